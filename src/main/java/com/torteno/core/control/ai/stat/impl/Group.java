/*
 * A group of live units plus pending builds, with an objective, a formation flag and an optional
 * target. create gives empty lists, WAIT_FOR_ORDERS, no formation and an invalid target. Leader,
 * primary mobility and primary location are derived on demand from the units and builds; the
 * target Position object is reused, and targetValid decides whether the getters expose it.
 */
package com.torteno.core.control.ai.stat.impl;

import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Position;

public final class Group
{
	public static final strictfp Group create()
	{
		Group group = new Group();
		group.setBuilds(new BuildList());
		group.setUnits(new UnitList());
		group.setFormation(false);
		group.setObjective(Objective.WAIT_FOR_ORDERS);
		group.target = new Position();
		group.targetValid = false;
		return group;
	}

	/**
	 * Picks the unit whose type priority is highest; ties keep the earlier unit since only a
	 * strictly greater priority replaces it, so priorities 2, 5, 5 return the second unit. An
	 * empty group yields null.
	 */
	public final strictfp Unit getLeader()
	{
		Unit leader;
		if (this.units.size() >= 1)
		{
			leader = this.units.get(0);
			int priority = leader.getType().getPriority();
			for (int i = 1; i < this.units.size(); i++)
			{
				Unit unit = this.units.get(i);
				int unitPriority = unit.getType().getPriority();
				if (unitPriority > priority)
				{
					leader = unit;
					priority = unitPriority;
				}
			}
		}
		else
			leader = null;

		return leader;
	}

	/**
	 * Walks MOBILITY_PRIORITY in order and returns the first mobility held by any unit or build,
	 * so a ground unit plus a pending air build reports AIR; returns null when neither list
	 * matches any listed mobility.
	 */
	public final strictfp Mobility getPrimaryMobility()
	{
		for (int i = 0; i < MOBILITY_PRIORITY.length; i++)
		{
			Mobility testMobility = MOBILITY_PRIORITY[i];

			for (int j = 0; j < this.units.size(); j++)
				if (this.units.get(j).getType().getMobility() == testMobility)
					return testMobility;

			for (int j = 0; j < this.builds.size(); j++)
				if (this.builds.get(j).getUnitType().getMobility() == testMobility)
					return testMobility;
		}

		return null;
	}

	/**
	 * Units win over builds: the first unit with the primary mobility gives its own position,
	 * otherwise the first matching build gives its host's position, else null.
	 */
	public final strictfp Location getPrimaryLocation()
	{
		Mobility primaryMobility = this.getPrimaryMobility();

		for (int i = 0; i < this.units.size(); i++)
			if (this.units.get(i).getType().getMobility() == primaryMobility)
				return this.units.get(i).getPosition();

		for (int i = 0; i < this.builds.size(); i++)
			if (this.builds.get(i).getUnitType().getMobility() == primaryMobility)
				return this.builds.get(i).getHost().getPosition();

		return null;
	}

	public final strictfp boolean hasBuilds()
	{
		return this.builds.size() > 0;
	}

	public final strictfp boolean hasBuild(UnitType unitType)
	{
		return this.builds.containsType(unitType);
	}

	public final strictfp boolean hasUnits()
	{
		return this.units.size() > 0;
	}

	public final strictfp boolean hasUnit(UnitType unitType)
	{
		return this.units.containsType(unitType);
	}

	public final strictfp boolean hasCapturer()
	{
		return this.units.containsCapturer();
	}

	public final strictfp BuildList getBuilds()
	{
		return this.builds;
	}

	public final strictfp void setBuilds(BuildList buildList)
	{
		this.builds = buildList;
	}

	public final strictfp UnitList getUnits()
	{
		return this.units;
	}

	public final strictfp void setUnits(UnitList unitList)
	{
		this.units = unitList;
	}

	public final strictfp Location getTarget()
	{
		return this.targetValid ? this.target : null;
	}

	public final strictfp Unit getTargetUnit()
	{
		return this.targetValid ? this.target.getUnit() : null;
	}

	/**
	 * Both putTarget overloads write into the same Position object, so the getters see whatever it
	 * holds from earlier calls; delTarget only hides it through targetValid.
	 */
	public final strictfp void putTarget(float x, float y)
	{
		this.targetValid = true;
		this.target.setX(x);
		this.target.setY(y);
	}

	public final strictfp void putTarget(Unit unit)
	{
		this.targetValid = true;
		this.target.setUnit(unit);
	}

	public final strictfp void delTarget()
	{
		this.targetValid = false;
	}

	public final strictfp Objective getObjective()
	{
		return this.objective;
	}

	public final strictfp void setObjective(Objective objective)
	{
		this.objective = objective;
	}

	public final strictfp boolean isFormation()
	{
		return this.formation;
	}

	public final strictfp void setFormation(boolean formation)
	{
		this.formation = formation;
	}

	// Unit mobility classes in priority order
	private static final Mobility[] MOBILITY_PRIORITY = { Mobility.WATER, Mobility.AIR, Mobility.GROUND, Mobility.AMPHIBIAN };

	private BuildList builds;
	private UnitList units;
	private Position target;
	private boolean targetValid;
	private Objective objective;
	private boolean formation;
}
