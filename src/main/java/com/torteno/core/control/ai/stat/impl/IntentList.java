/*
 * ArrayList of Intent with lookups through each intent's groups, removal by type, and counters of
 * intents sharing a type or target. getIntent and getGroup return the first match in list order,
 * or null. The size overloads count intents whose valid target matches a point or is the given
 * unit; containsGroupTarget checks group targets instead.
 */
package com.torteno.core.control.ai.stat.impl;

import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.terrain.Location;

import java.util.ArrayList;

public final strictfp class IntentList extends ArrayList<Intent>
{
	public Intent getIntent(Unit unit)
	{
		Intent foundIntent = null;
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).getGroups().getGroup(unit) != null)
			{
				foundIntent = this.get(i);
				break;
			}
		return foundIntent;
	}

	public Group getGroup(Unit unit)
	{
		Group foundGroup = null;
		for (int i = 0; i < this.size(); i++)
		{
			foundGroup = this.get(i).getGroups().getGroup(unit);
			if (foundGroup != null)
				return foundGroup;
		}
		return null;
	}

	public void removeAll(IntentType intentType)
	{
		// Index advances only when nothing was removed, because remove shifts the next element
		// into slot i; for types A, B, B, C removing B deletes index 1 twice.
		for (int i = 0; i < this.size();)
		{
			Intent intent = this.get(i);
			if (intent.getType() == intentType)
				this.remove(i);
			else
				i++;
		}
	}

	/**
	 * Scores each intent of the type by summing unit type costs over all its groups' units and
	 * removes the lowest; ties keep the earliest since only a strictly smaller total wins. Pending
	 * builds add nothing, so an intent with only builds scores 0. Returns null when no intent has
	 * the type.
	 */
	public Intent removeWeakest(IntentType intentType)
	{
		long weakestCost = Long.MAX_VALUE;
		int weakestIndex = -1;
		for (int i = 0; i < this.size(); i++)
		{
			Intent intent = this.get(i);
			if (intent.getType() == intentType)
			{
				long totalCost = 0;
				GroupList groups = intent.getGroups();
				for (int j = 0; j < groups.size(); j++)
				{
					UnitList units = groups.get(j).getUnits();
					for (int k = 0; k < units.size(); k++)
					{
						Unit unit = units.get(k);
						totalCost += unit.getType().getCost();
					}
				}

				if (totalCost < weakestCost)
				{
					weakestCost = totalCost;
					weakestIndex = i;
				}
			}
		}

		return weakestIndex >= 0 ? this.remove(weakestIndex) : null;
	}

	public int size(Location location)
	{
		return this.size(location.getX(), location.getY());
	}

	public int size(float x, float y)
	{
		int count = 0;
		for (int i = 0; i < this.size(); i++)
		{
			Location target = this.get(i).getTarget();
			if (target != null && target.matches(x, y))
				count++;
		}

		return count;
	}

	public int size(IntentType intentType, Location location)
	{
		return this.size(intentType, location.getX(), location.getY());
	}

	public int size(IntentType intentType, float x, float y)
	{
		int count = 0;
		for (int i = 0; i < this.size(); i++)
		{
			if (this.get(i).getType() == intentType)
			{
				Location target = this.get(i).getTarget();
				if (target != null && target.matches(x, y))
					count++;
			}
		}

		return count;
	}

	public int size(Unit targetUnit)
	{
		int count = 0;
		for (int i = 0; i < this.size(); i++)
		{
			// getTargetUnit is null for an invalid target, so passing null also counts intents
			// whose target is invalid.
			Unit target = this.get(i).getTargetUnit();
			if (target == targetUnit)
				count++;
		}

		return count;
	}

	public int size(IntentType intentType, Unit targetUnit)
	{
		int count = 0;
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).getType() == intentType)
			{
				Unit target = this.get(i).getTargetUnit();
				if (target == targetUnit)
					count++;
			}

		return count;
	}

	public int size(IntentType intentType)
	{
		int count = 0;
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).getType() == intentType)
				count++;

		return count;
	}

	public boolean containsGroupTarget(Location location)
	{
		return this.containsGroupTarget(location.getX(), location.getY());
	}

	/**
	 * Stops at the first group, across all intents, whose valid target matches.
	 */
	public boolean containsGroupTarget(float x, float y)
	{
		for (int i = 0; i < this.size(); i++)
		{
			GroupList groups = this.get(i).getGroups();
			for (int j = 0; j < groups.size(); j++)
			{
				Location target = groups.get(j).getTarget();
				if (target != null && target.matches(x, y))
					return true;
			}
		}

		return false;
	}

}
