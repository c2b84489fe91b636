/*
 * Pairs a host unit with a unit type so later steps can read both; create fills both fields
 * through the setters and applies no null checks.
 */
package com.torteno.core.control.ai.stat.impl;

import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;

public final strictfp class Build
{
	private Unit host;
	private UnitType unitType;

	public static Build create(Unit host, UnitType unitType)
	{
		Build build = new Build();
		build.setHost(host);
		build.setUnitType(unitType);
		return build;
	}

	public Unit getHost()
	{
		return host;
	}

	public void setHost(Unit host)
	{
		this.host = host;
	}

	public UnitType getUnitType()
	{
		return unitType;
	}

	public void setUnitType(UnitType unitType)
	{
		this.unitType = unitType;
	}

}
