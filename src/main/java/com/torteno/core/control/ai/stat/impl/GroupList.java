/*
 * ArrayList of Group that answers questions across all its groups: each has-check returns true as
 * soon as one group answers true, and false for an empty list. getGroup returns the first group,
 * in list order, whose unit list contains the unit, or null.
 */
package com.torteno.core.control.ai.stat.impl;

import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;

import java.util.ArrayList;

public final strictfp class GroupList extends ArrayList<Group>
{
	public boolean hasBuilds()
	{
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).hasBuilds())
				return true;
		return false;
	}

	public boolean hasUnits()
	{
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).hasUnits())
				return true;
		return false;
	}

	public boolean hasUnit(UnitType unitType)
	{
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).hasUnit(unitType))
				return true;
		return false;
	}

	public boolean hasCapturer()
	{
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).hasCapturer())
				return true;
		return false;
	}

	public Group getGroup(Unit unit)
	{
		Group foundGroup = null;
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).getUnits().contains(unit))
			{
				foundGroup = this.get(i);
				break;
			}
		return foundGroup;
	}

}
