package com.torteno.core.control.ai;

import com.torteno.core.control.ai.plan.Plan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanControllerList;
import com.torteno.core.control.ai.plan.SelectorPlan;
import com.torteno.core.control.ai.plan.SequencePlan;
import com.torteno.core.control.ai.plan.impl.AssignAirUnitsPlan;
import com.torteno.core.control.ai.plan.impl.AssignCarrierGroupPlan;
import com.torteno.core.control.ai.plan.impl.AssignCruiserGroupPlan;
import com.torteno.core.control.ai.plan.impl.AssignGroundUnitsPlan;
import com.torteno.core.control.ai.plan.impl.AssignSubHunterPlan;
import com.torteno.core.control.ai.plan.impl.CommandoInitPlan;
import com.torteno.core.control.ai.plan.impl.DefendCondition;
import com.torteno.core.control.ai.plan.impl.EngageTargetPlan;
import com.torteno.core.control.ai.plan.impl.ExploreCondition;
import com.torteno.core.control.ai.plan.impl.ExploreInitPlan;
import com.torteno.core.control.ai.plan.impl.LoadIntoHostPlan;
import com.torteno.core.control.ai.plan.impl.MoveTowardsTargetPlan;
import com.torteno.core.control.ai.plan.impl.PatrolCondition;
import com.torteno.core.control.ai.plan.impl.ReachTargetPlan;
import com.torteno.core.control.ai.plan.impl.RogueCondition;
import com.torteno.core.control.ai.plan.impl.RogueInitPlan;
import com.torteno.core.control.ai.plan.impl.RogueMovementPlan;
import com.torteno.core.control.ai.plan.impl.TargetOption;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.control.ai.stat.impl.IntentList;
import com.torteno.core.control.ai.stat.impl.IntentType;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.control.ai.task.SelectorTask;
import com.torteno.core.control.ai.task.Task;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.impl.ChaseCondition;
import com.torteno.core.control.ai.task.impl.ChaseTask;
import com.torteno.core.control.ai.task.impl.FleeCondition;
import com.torteno.core.control.ai.task.impl.FleeTask;
import com.torteno.core.control.ai.task.impl.GroupCondition;
import com.torteno.core.control.ai.task.impl.IdleTask;
import com.torteno.core.control.ai.task.impl.LoadIntoHostObjective;
import com.torteno.core.control.ai.task.impl.LoadIntoHostTask;
import com.torteno.core.control.ai.task.impl.MoveToHostTask;
import com.torteno.core.control.ai.task.impl.MoveToPositionObjective;
import com.torteno.core.control.ai.task.impl.MoveToPositionTask;
import com.torteno.core.control.ai.task.impl.RepairCondition;
import com.torteno.core.control.ai.task.impl.UnloadFromHostObjective;
import com.torteno.core.control.ai.task.impl.UnloadFromHostTask;
import com.torteno.core.control.io.DirectorLocal;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.player.Difficulty;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.model.terrain.Location;

import java.util.ArrayList;

/**
 * Plays one computer player: refreshes its memory, opens intents (move a commando to a safer place,
 * defend an attacked fixed unit, attack or capture what it knows of, explore, roam with a submarine,
 * patrol with the units left when no enemy is known), runs each intent's plan tree until it ends,
 * and every own unit through the task tree. It thinks every 2, 1 or 0.67 seconds (easy, medium,
 * hard) and runs 1, 2 or 3 attacks at once; easy players do not roam.
 */
public final strictfp class ComputerPlayer
{
	private final World world;
	private final Player player;
	private final Memory memory;
	private final DirectorLocal director;
	private final TaskController tasker;
	private final Task task = task();
	/** The plan tree and the controller of each intent, at the intent's index (plans keep their state). */
	private final ArrayList<Plan> plans = new ArrayList<Plan>();
	private final PlanControllerList planners = new PlanControllerList();
	private final int level;
	private float elapsed;
	/** The own fixed unit last hit since the last think, or null. */
	private Unit attacked;

	public ComputerPlayer(World world, Player player)
	{
		this.world = world;
		this.player = player;
		director = new DirectorLocal(world, player);
		memory = new Memory(world, player);
		tasker = new TaskController(memory, director);
		level = player.getType().getDifficulty().ordinal() + 1;
	}

	/** Called after each world step with the seconds it took. */
	public void update(float seconds)
	{
		elapsed += seconds;
		if (elapsed < 2f / level || !player.isAlive() || player.getType() == PlayerType.HUMAN)
			return;
		elapsed = 0;
		memory.update();
		open();

		IntentList intents = memory.getIntents();
		for (int i = 0; i < intents.size(); )
		{
			Intent intent = intents.get(i);
			Unit target = intent.getTargetUnit();
			// a gone target or a finished plan ends the intent; its units are free at the next update
			if (target != null && (target.isDestroyed() || target.getOwner() == player) || plans.get(i).execute(planners.get(i)) != null)
			{
				intents.remove(i);
				plans.remove(i);
				planners.remove(i);
			}
			else
				i++;
		}
		// with no enemy known, the units nothing else took patrol to a random place to find one
		if (intents.size(IntentType.PATROL) == 0 && memory.getUnitsEnemy().isEmpty() && !memory.unassignedUnits().isEmpty())
			open(IntentType.PATROL, new Location(memory.getRandom().nextInt(memory.getTerrainWidth()) + 0.5f,
					memory.getRandom().nextInt(memory.getTerrainHeight()) + 0.5f));

		UnitList units = world.getUnits();
		for (int i = 0; i < units.size(); i++)
		{
			Unit unit = units.get(i);
			if (unit.getOwner() == player && !unit.isDestroyed() && !unit.isFixed() && unit.isAssembled())
			{
				tasker.setup(unit);
				task.execute(tasker);
			}
		}
	}

	/** Forwarded from WorldListener.handleUnitConstructed. */
	public void handleUnitConstructed(Unit unit)
	{
		if (unit.getOwner() == player)
			memory.handleUnitConstructed(unit);
	}

	/** Forwarded from WorldListener.handleUnitAttacked. */
	public void handleUnitAttacked(Unit unit)
	{
		if (unit.getOwner() == player && unit.isFixed())
			attacked = unit;
	}

	Memory getMemory()
	{
		return memory;
	}

	/**
	 * A commando intent while a commando is free, a defence of the fixed unit last hit, attacks up
	 * to the level's number, one exploration when the map starts unexplored, one roamer.
	 */
	private void open()
	{
		IntentList intents = memory.getIntents();
		if (intents.size(IntentType.COMMANDO) == 0 && memory.unassignedUnits().containsCommando())
			add(Intent.create(IntentType.COMMANDO));
		if (attacked != null && intents.size(IntentType.DEFEND, attacked.getPosition()) == 0)
			open(IntentType.DEFEND, attacked.getPosition());
		attacked = null;
		while (intents.size(IntentType.ATTACK) + intents.size(IntentType.CAPTURE) < level && attack())
			;
		if (player.isExplore() && intents.size(IntentType.EXPLORE) == 0)
			add(Intent.create(IntentType.EXPLORE));
		if (player.getType().getDifficulty() != Difficulty.EASY && intents.size(IntentType.ROGUE) == 0
				&& memory.getFixedUnitsOwned().containsType(memory.getSetup().getUnitTypeDump().getShipyard()))
			add(Intent.create(IntentType.ROGUE));
	}

	/**
	 * Opens an intent on the closest pair of a unit no intent targets (an enemy's, in sight or
	 * fixed, not an aircraft; or a free one to capture) and a free unit not due for repair, able to
	 * hit or capture it, not weak against it, that reaches it (a cruiser: a landing point by it, to
	 * shell it from). That unit forms the intent's first group; the plans add the rest.
	 */
	private boolean attack()
	{
		UnitList free = memory.unassignedUnits();
		UnitList units = world.getUnits();
		UnitType cruiser = memory.getSetup().getUnitTypeDump().getCruiser();
		Unit seed = null, target = null;
		float distance = Float.MAX_VALUE;
		for (int i = 0; i < units.size(); i++)
		{
			Unit other = units.get(i);
			if (!other.isDestroyed() && other.getPosition().getUnit() == null && !other.getType().isLimitedFuel()
					&& (other.isFixed() || player.getDetection().canSee(other))
					&& (player.isEnemy(other.getOwner()) || other.getOwner() == null && other.getType().isCapturable())
					&& memory.getIntents().size(other) == 0)
				for (int j = 0; j < free.size(); j++)
				{
					Unit unit = free.get(j);
					float d = unit.getPosition().distanceSquared(other.getPosition());
					if (d < distance && !unit.getType().isLimitedFuel() && unit.getStrength() > unit.getType().getMaxStrength() >> 2
							&& !unit.getType().isWeakAgainst(other.getType())
							&& (other.getOwner() != null ? unit.getType().getDamage(other.getType()) > 0 : unit.canCapture(other))
							&& (memory.canReach(unit, other) || unit.getType() == cruiser && memory.getLandingPoints(other.getPosition()) != null))
					{
						seed = unit;
						target = other;
						distance = d;
					}
				}
		}
		if (seed == null)
			return false;
		Intent intent = Intent.create(target.getType().isCapturable() ? IntentType.CAPTURE : IntentType.ATTACK);
		intent.putTarget(target);
		Group group = Group.create();
		intent.getGroups().add(group);
		memory.assignUnits(group.getUnits(), seed);
		add(intent);
		return true;
	}

	/**
	 * Opens an intent of the type at the location with one group of the free units that reach it
	 * (not aircraft, not commandos); none when no unit does.
	 */
	private void open(IntentType type, Location location)
	{
		Intent intent = Intent.create(type);
		intent.putTarget(location.getX(), location.getY());
		Group group = Group.create();
		UnitList free = memory.unassignedUnits();
		for (int i = free.size() - 1; i >= 0; i--)
		{
			Unit unit = free.get(i);
			if (!unit.getType().isLimitedFuel() && !unit.getType().isCommando() && memory.canReach(unit, location.getX(), location.getY()))
				memory.assignUnits(group.getUnits(), unit);
		}
		if (group.hasUnits())
		{
			intent.getGroups().add(group);
			add(intent);
		}
	}

	private void add(Intent intent)
	{
		memory.getIntents().add(intent);
		PlanController planner = new PlanController(memory, director);
		planner.setup(intent);
		planners.add(planner);
		// a commando's tree: find it a safer place, then go there
		plans.add(intent.getType() == IntentType.COMMANDO ? sequence(new CommandoInitPlan(), new ReachTargetPlan()) : plan());
	}

	/** A new plan tree for one intent. */
	static Plan plan()
	{
		SelectorPlan root = new SelectorPlan();
		root.add(new ExploreCondition(sequence(new ExploreInitPlan(), new ReachTargetPlan())));
		root.add(new RogueCondition(sequence(new RogueInitPlan(), new RogueMovementPlan())));
		root.add(new DefendCondition(new ReachTargetPlan()));
		root.add(new PatrolCondition(new ReachTargetPlan()));
		root.add(sequence(new AssignCarrierGroupPlan(), new AssignCruiserGroupPlan(), new AssignSubHunterPlan(), new AssignAirUnitsPlan(),
				new AssignGroundUnitsPlan(), new LoadIntoHostPlan(), new MoveTowardsTargetPlan(), new TargetOption(new EngageTargetPlan())));
		return root;
	}

	private static SequencePlan sequence(Plan... plans)
	{
		SequencePlan sequence = new SequencePlan();
		for (Plan plan : plans)
			sequence.add(plan);
		return sequence;
	}

	/** The task tree every own unit runs through (tasks keep no state of their own). */
	private static Task task()
	{
		SelectorTask objectives = new SelectorTask();
		objectives.add(new LoadIntoHostObjective(new LoadIntoHostTask()));
		objectives.add(new UnloadFromHostObjective(new UnloadFromHostTask()));
		objectives.add(new MoveToPositionObjective(new MoveToPositionTask()));
		SelectorTask root = new SelectorTask();
		root.add(new RepairCondition(new MoveToHostTask()));
		root.add(new FleeCondition(new FleeTask()));
		root.add(new ChaseCondition(new ChaseTask()));
		root.add(new GroupCondition(objectives));
		root.add(new IdleTask());
		return root;
	}
}
