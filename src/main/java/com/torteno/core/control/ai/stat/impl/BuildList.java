/*
 * ArrayList of Build entries adding a linear, reference-equality check for whether any entry has a
 * given unit type.
 */
package com.torteno.core.control.ai.stat.impl;

import com.torteno.core.model.element.UnitType;

import java.util.ArrayList;

public final strictfp class BuildList extends ArrayList<Build>
{
	public boolean containsType(UnitType unitType)
	{
		for (int i = 0; i < this.size(); i++)
			if (this.get(i).getUnitType() == unitType)
				return true;
		return false;
	}
}
