package com.torteno.core.control.ai.stat.impl;

import com.elvovex.lib.math.random.SeededRandom;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Steering;

/**
 * What a computer player knows: its intents, its own units, the enemy units it sees (and the
 * fixed ones) with their strength per area, and the terrain it plans on.
 */
public final strictfp class Memory
{
	/** Raw cells per scaled chart cell. */
	private static final int CHART_SCALE = 4;

	private final World world;
	private final Player player;
	private final SeededRandom random;
	private final IntentList intents = new IntentList();
	private final Chart hostiles;
	private final UnitList unassignedUnits = new UnitList();
	private final UnitList fixedUnitsOwned = new UnitList();
	private final UnitList mobileUnitsEnemy = new UnitList();
	private final UnitList unitsEnemy = new UnitList();

	public Memory(World world, Player player)
	{
		this.world = world;
		this.player = player;
		this.random = new SeededRandom(world.getRandom().getSeed() + player.getId());
		this.hostiles = Chart.create(world.getTerrain().getWidth(), world.getTerrain().getHeight(), CHART_SCALE);
	}

	/**
	 * Drops builds whose host is gone or lost and groups left with neither units nor builds, then
	 * refreshes the unit lists and the hostile chart (unit cost / 100 per enemy unit known: in
	 * sight, or fixed).
	 */
	public void update()
	{
		for (int i = 0; i < intents.size(); i++)
		{
			GroupList groups = intents.get(i).getGroups();
			for (int j = groups.size() - 1; j >= 0; j--)
			{
				BuildList builds = groups.get(j).getBuilds();
				for (int k = builds.size() - 1; k >= 0; k--)
					if (builds.get(k).getHost().isDestroyed() || builds.get(k).getHost().getOwner() != player)
						builds.remove(k);
				if (!groups.get(j).hasUnits() && !groups.get(j).hasBuilds())
					groups.remove(j);
			}
		}

		unassignedUnits.clear();
		fixedUnitsOwned.clear();
		mobileUnitsEnemy.clear();
		unitsEnemy.clear();
		for (int y = 0; y < getTerrainHeight(); y++)
			for (int x = 0; x < getTerrainWidth(); x++)
				hostiles.setRawValue(x, y, 0);

		UnitList units = world.getUnits();
		for (int i = 0; i < units.size(); i++)
		{
			Unit unit = units.get(i);
			if (unit.isDestroyed())
				continue;
			if (unit.getOwner() == player)
			{
				if (unit.isFixed())
					fixedUnitsOwned.add(unit);
				else if (unit.isAssembled() && intents.getGroup(unit) == null)
					unassignedUnits.add(unit);
			}
			else if (player.isEnemy(unit.getOwner()) && (unit.isFixed() || player.getDetection().canSee(unit)))
			{
				unitsEnemy.add(unit);
				if (!unit.isFixed() && unit.getPosition().getUnit() == null)
					mobileUnitsEnemy.add(unit);
				int x = (int) unit.getPosition().getX();
				int y = (int) unit.getPosition().getY();
				hostiles.setRawValue(x, y, hostiles.getRawValue(x, y) + unit.getType().getCost() / 100f);
			}
		}
		hostiles.interpolate();
	}

	/** Hands a unit constructed for one of the intents' builds to that build's group. */
	public void handleUnitConstructed(Unit unit)
	{
		for (int i = 0; i < intents.size(); i++)
		{
			GroupList groups = intents.get(i).getGroups();
			for (int j = 0; j < groups.size(); j++)
			{
				BuildList builds = groups.get(j).getBuilds();
				for (int k = 0; k < builds.size(); k++)
					if (builds.get(k).getHost() == unit.getPosition().getUnit() && builds.get(k).getUnitType() == unit.getType())
					{
						builds.remove(k);
						groups.get(j).getUnits().add(unit);
						return;
					}
			}
		}
	}

	/**
	 * Moves the unit, with the units it carries, from the unassigned pool into the group units;
	 * returns how many units were added. Plans iterating the pool rely on the removal.
	 */
	public int assignUnits(UnitList groupUnits, Unit unit)
	{
		groupUnits.add(unit);
		unassignedUnits.remove(unit);
		int count = 1;
		for (int i = 0; i < unit.getHostedUnits().size(); i++)
			if (unassignedUnits.remove(unit.getHostedUnits().get(i)))
			{
				groupUnits.add(unit.getHostedUnits().get(i));
				count++;
			}
		return count;
	}

	public Setup getSetup()
	{
		return world.getSetup();
	}

	public Player getPlayer()
	{
		return player;
	}

	public SeededRandom getRandom()
	{
		return random;
	}

	public IntentList getIntents()
	{
		return intents;
	}

	public Chart getHostiles()
	{
		return hostiles;
	}

	/** Own mobile units, assembled and in no group; the live list assignUnits removes from. */
	public UnitList unassignedUnits()
	{
		return unassignedUnits;
	}

	public UnitList getFixedUnitsOwned()
	{
		return fixedUnitsOwned;
	}

	/** Enemy mobile units in sight, not carried. */
	public UnitList getMobileUnitsEnemy()
	{
		return mobileUnitsEnemy;
	}

	public UnitList getUnitsEnemy()
	{
		return unitsEnemy;
	}

	public float getTime()
	{
		return world.getTime();
	}

	public int getTerrainWidth()
	{
		return world.getTerrain().getWidth();
	}

	public int getTerrainHeight()
	{
		return world.getTerrain().getHeight();
	}

	public boolean isValid(int x, int y)
	{
		return world.getTerrain().isValid(x, y);
	}

	public boolean isWater(int x, int y)
	{
		return world.getTerrain().isWater(x, y);
	}

	public boolean isGround(int x, int y)
	{
		return world.getTerrain().isGround(x, y);
	}

	public boolean isGround(Location location)
	{
		return world.getTerrain().isGround(location);
	}

	public boolean canReach(Mobility mobility, float sourceX, float sourceY, float targetX, float targetY)
	{
		return world.getTerrain().canReach(mobility, sourceX, sourceY, targetX, targetY);
	}

	public boolean canReach(Unit unit, float targetX, float targetY)
	{
		return world.getTerrain().canReach(unit, targetX, targetY);
	}

	public boolean canReach(Unit unit, Unit target)
	{
		return world.getTerrain().canReach(unit, target);
	}

	public Location[] getLandingPoints(Location location)
	{
		return world.getTerrain().getLandingPoints(location);
	}

	public Steering getSteering(Mobility mobility, float sourceX, float sourceY, float targetX, float targetY)
	{
		return world.getTerrain().getSteering(mobility, sourceX, sourceY, targetX, targetY);
	}
}
