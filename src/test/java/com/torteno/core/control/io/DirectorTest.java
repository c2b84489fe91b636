/*
 * JUnit tests drive a DirectorLocal acting for the first player and check what each command does
 * to a small world built by hand. setUp builds a 16x10 all-ground terrain and two players with 500
 * money and their own copies of the unit types. It gives the first player a base and a tank and
 * the second a jeep, then runs terrain setup and detection for both before the director is made.
 * play advances the world in 50 ms updates until a condition holds, and the tests use it to wait
 * for moves, fights and assembly.
 */
package com.torteno.core.control.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvovex.lib.math.random.SeededRandom;
import com.torteno.core.TestWorlds;
import com.torteno.core.control.Monitor;
import com.torteno.core.model.World;
import com.torteno.core.model.WorldUpdater;
import com.torteno.core.model.element.BirdList;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitTypeList;
import com.torteno.core.model.player.Detection;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;
import com.torteno.core.model.player.Squad;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Terrain;

import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

public class DirectorTest {

	private World world;
	private UnitTypeList types;
	private Player me, enemy;
	/**
	 * Acts for me; each test issues commands through it and then reads the units' state back.
	 */
	private Director director;
	private Unit base, tank, jeep;

	@Before
	public void setUp() throws IOException {
		// Runs first, before the setup is read by name.
		TestWorlds.environment(false);
		Setup setup = Setup.get("dsf");
		types = setup.getUnitTypeList();
		world = new World();
		world.setSetup(setup);
		world.setRandom(new SeededRandom());
		world.setSpeedFactor(1);
		world.setUnits(new UnitList());
		world.setBirds(new BirdList());
		// Every cell of the 16x10 grid is ground, so land units can reach any point of the map.
		Terrain terrain = new Terrain(16, 10);
		for (int y = 0; y < 10; y++) {
			for (int x = 0; x < 16; x++) {
				terrain.setGround(x, y);
			}
		}
		world.setTerrain(terrain);
		world.setPlayers(new PlayerList());
		for (int i = 0; i < 2; i++) {
			// Each of the two players starts with 500 money, its own copy of the unit types and a
			// 16x10 detection grid matching the terrain.
			world.getPlayers().add(Player.create(i, setup.getNations().get(i), null, 500, 0, false, false, new UnitTypeList(types), new Detection(16, 10)));
		}
		me = world.getPlayers().get(0);
		enemy = world.getPlayers().get(1);
		// Units sit at cell centres (x.5); the enemy jeep is in the far corner, away from my base
		// and tank.
		base = world.createUnit(types.parse('B'), 2.5f, 2.5f, me);
		tank = world.createUnit(types.parse('T'), 5.5f, 5.5f, me);
		jeep = world.createUnit(types.parse('J'), 14.5f, 8.5f, enemy);
		// Terrain setup runs after the units are placed and before detection, with no progress
		// monitor.
		terrain.setup((Monitor) null);
		world.detect(me);
		world.detect(enemy);
		// The director acts for me, so it refuses commands on the enemy's units.
		director = new DirectorLocal(world, me);
	}

	/** Plays out up to the given seconds, until the condition holds. */
	private boolean play(float seconds, BooleanSupplier until) {
		// At 50 ms a step there are 20 steps a second, so play(20, ...) runs at most 400 updates
		// and stops early once until holds.
		for (int i = 0; i < seconds * 20 && !until.getAsBoolean(); i++) {
			WorldUpdater.update(world, 50);
		}
		// The condition is checked once more, so the caller learns whether it held when time ran
		// out.
		return until.getAsBoolean();
	}

	@Test
	public void unitsSentToPointArrive() {
		// the first unit leads, the second follows it in formation
		Unit tank2 = world.createUnit(types.parse('T'), 5.5f, 7.5f, me);
		// The list mixes in a null and an enemy unit, yet the call succeeds, and tank, the first
		// own unit, becomes the leader that tank2 targets.
		assertTrue(director.enterTarget(new UnitList(Arrays.asList(null, tank, jeep, tank2)), 10.5f, 4.5f));
		assertSame(tank, tank2.getTarget().getUnit());
		// The leader's target is cleared on arrival, which ends the wait.
		assertTrue(play(20, () -> !tank.hasTarget()));
		assertEquals(10.5f, tank.getPosition().getX(), 0.01f);
		assertEquals(4.5f, tank.getPosition().getY(), 0.01f);
		// The follower only has to end within 2 of the leader, not on the point itself.
		assertTrue(tank2.getPosition().distance(tank.getPosition()) < 2);
	}

	@Test
	public void attackDestroys() {
		// Targeting an enemy unit sets an attack target rather than a move.
		assertTrue(director.enterTarget(tank, jeep));
		assertTrue(tank.hasAttackTarget());
		// Up to 120 seconds, 2400 updates, for the tank to destroy the jeep.
		assertTrue(play(120, () -> jeep.isDestroyed()));
		assertFalse(tank.isDestroyed());
		// Both players' stats record the kill: one unit destroyed for me and one lost for the
		// enemy.
		assertEquals(1, me.getStat().getUnitsDestroyed());
		assertEquals(1, enemy.getStat().getUnitsLost());
	}

	@Test
	public void buildQueuesAssemblesAndIsPaid_cancelRefunds() {
		// The rally point is set before building, so the assembled unit later leaves toward 6.5,
		// 2.5.
		assertTrue(director.enterRally(base, 6.5f, 2.5f));
		assertTrue(director.enterBuild(base, types.parse('I')));
		assertTrue(director.enterBuild(base, types.parse('J')));
		// Infantry costs 100 and the jeep 150, both paid when queued: 500 - 250 leaves 250.
		assertEquals(500 - 100 - 150, me.getMoney());
		// With 250 left, a tank is refused on cost; F is refused because this base does not
		// produce it.
		assertFalse("too expensive", director.checkBuild(base, types.parse('T')));
		assertFalse("not built here", director.checkBuild(base, types.parse('F')));
		// Queued units are hosted by the base in queue order.
		Unit infantry = base.getHostedUnits().get(0);
		Unit queued = base.getHostedUnits().get(1);
		assertTrue(infantry.isQueuedForAssembly() && queued.isQueuedForAssembly());

		// Cancelling refunds the jeep's 150, so 250 + 150 = 400, and the unit leaves both the
		// world and the base.
		assertTrue(director.enterCancel(queued));
		assertEquals(400, me.getMoney());
		assertFalse(world.getUnits().contains(queued));
		assertEquals(Arrays.asList(infantry), base.getHostedUnits());
		assertFalse("already cancelled", director.checkCancel(queued));

		// Once the infantry is assembled, it can no longer be cancelled.
		assertTrue(play(10, () -> infantry.isAssembled()));
		assertFalse("assembled", director.checkCancel(infantry));
		// the assembled unit leaves for the rally point
		assertTrue(play(10, () -> infantry.getPosition().getUnit() == null));
	}

	@Test
	public void patrolSwapsTargets() {
		// a soldier standing at the point keeps the tank from its exact spot
		world.createUnit(types.parse('I'), 8.8f, 5.8f, me);
		// The tank patrols between its start at 5.5 and the point at 8.5, and the test waits on
		// the tank's target x rather than its position.
		assertTrue(director.enterPatrol(tank, 8.5f, 5.5f));
		assertSame(Unit.Mode.PATROL, tank.getMode());
		// checkPatrol is false while the tank is already patrolling.
		assertFalse("the panel shows the mode on the disabled button", director.checkPatrol(tank));
		// Reaching one end swaps the target: first back to 5.5 with 8.5 queued next, then to 8.5
		// again.
		assertTrue(play(20, () -> tank.getTarget().getX() == 5.5f));
		assertEquals(8.5f, tank.getTargetNext().getX(), 0);
		assertTrue(play(20, () -> tank.getTarget().getX() == 8.5f));
		// Stop clears both the target and the next target and returns the mode to DIRECT.
		assertTrue(director.enterStop(tank));
		assertFalse(tank.hasTarget() || tank.hasTargetNext());
		assertSame(Unit.Mode.DIRECT, tank.getMode());
	}

	@Test
	public void repairGoesIntoHost() {
		// Lowered strength makes the tank need repair, and the director sends it to the base as
		// its host.
		tank.setStrength(500);
		assertTrue(director.enterRepair(tank));
		assertSame(base, tank.getTarget().getUnit());
		// Once inside, the tank's position names the base as its unit.
		assertTrue(play(30, () -> tank.getPosition().getUnit() == base));
		assertFalse("already in", director.checkRepair(tank));
		// an amphibian enters from the same access as the path leads it to
		Unit hovercraft = world.createUnit(types.parse('H'), 6.5f, 2.5f, me);
		// The hovercraft starts at 6.5, 2.5, east of the base, with low strength so it needs
		// repair.
		hovercraft.setStrength(100);
		assertTrue(director.enterRepair(hovercraft));
		assertTrue(play(30, () -> hovercraft.getPosition().getUnit() == base));
	}

	@Test
	public void tankBoardsTransport() {
		// the transport and its widest guest come within reach of each other
		Unit ship = world.createUnit(types.parse('P'), 8.5f, 5.5f, me);
		// Targeting an own transport makes the tank board it rather than attack it.
		assertTrue(director.enterTarget(tank, ship));
		assertTrue(play(10, () -> tank.getPosition().getUnit() == ship));
	}

	@Test
	public void squadTakesAndDropsUnits() {
		// My squads already exist after setup, so index 0 is used directly.
		Squad squad = me.getSquads().get(0);
		Unit tank2 = world.createUnit(types.parse('T'), 7.5f, 7.5f, me);
		UnitList units = new UnitList(Arrays.asList(tank, jeep, null));
		// Only my own units join: the jeep and the null are dropped, which leaves [tank].
		assertTrue(director.enterSquad(squad, units));
		assertEquals(Arrays.asList(tank), squad.getUnits());
		assertSame(squad, tank.getSquad());
		// without a squad: the first empty one; assigning replaces a squad's units
		assertTrue(director.enterSquad(new UnitList(Arrays.asList(tank2))));
		// Squad 0 is taken, so tank2 goes to squad 1, the first empty one.
		assertSame(me.getSquads().get(1), tank2.getSquad());
		// Assigning tank2 to squad 0 replaces tank, whose squad is cleared, and empties squad 1,
		// which tank2 left.
		assertTrue(director.enterSquad(squad, new UnitList(Arrays.asList(tank2))));
		assertNull(tank.getSquad());
		assertEquals(Arrays.asList(tank2), squad.getUnits());
		assertTrue(me.getSquads().get(1).getUnits().isEmpty());
		// Unsquading leaves squad 0 empty, and a second unsquad is refused.
		assertTrue(director.enterUnSquad(tank2));
		assertTrue(squad.getUnits().isEmpty());
		assertFalse(director.checkUnSquad(tank2));
	}

	@Test
	public void rulesRefuseOthersAndDestroyedUnits() {
		// Every command on the enemy's jeep is refused and leaves the jeep unchanged.
		assertFalse(director.checkTarget(jeep));
		assertFalse(director.enterTarget(jeep, 3.5f, 3.5f));
		assertFalse(jeep.hasTarget());
		assertFalse(director.enterStop(new UnitList(Arrays.asList(jeep, null))));
		// A director acting for the enemy cannot build at my base.
		assertFalse(new DirectorLocal(world, enemy).checkBuild(base, types.parse('I')));
		// A unit cannot target itself, and a null unit is refused.
		assertFalse(director.enterTarget(tank, tank));
		assertFalse(director.enterTarget((Unit) null, null));
		// an action naming a unit that is gone changes nothing
		ActionTargetUnitXY action = ActionTargetUnitXY.create(world, me, tank, 3.5f, 3.5f);
		// At zero strength the tank is refused by both checks and commands.
		tank.setStrength(0);
		assertFalse(director.checkTarget(tank));
		assertFalse(director.enterPatrol(tank, 3.5f, 3.5f));
		// The action was created while the tank still stood; removing the tank before execute
		// leaves it without a target.
		world.getUnits().remove(tank);
		action.execute(world);
		assertFalse(tank.hasTarget());
	}
}
