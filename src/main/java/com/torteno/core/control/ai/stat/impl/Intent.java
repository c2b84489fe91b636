/*
 * An intent couples an IntentType with the groups assigned to it and an optional target. create
 * starts with an empty GroupList and an invalid target; the Position object lives as long as the
 * intent, and putTarget and delTarget switch targetValid while putTarget overwrites its contents,
 * so getTarget returns null until a putTarget call.
 */
package com.torteno.core.control.ai.stat.impl;

import com.torteno.core.model.element.Unit;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Position;

public final strictfp class Intent
{
	public static strictfp Intent create(IntentType intentType)
	{
		Intent intent = new Intent();
		intent.setType(intentType);
		intent.setGroups(new GroupList());
		intent.target = new Position();
		intent.targetValid = false;
		return intent;
	}

	public strictfp IntentType getType()
	{
		return this.intentType;
	}

	public strictfp void setType(IntentType intentType)
	{
		this.intentType = intentType;
	}

	public strictfp GroupList getGroups()
	{
		return this.groups;
	}

	public strictfp void setGroups(GroupList groupList)
	{
		this.groups = groupList;
	}

	public strictfp Location getTarget()
	{
		return this.targetValid ? this.target : null;
	}

	public strictfp Unit getTargetUnit()
	{
		return this.targetValid ? this.target.getUnit() : null;
	}

	public strictfp void putTarget(float x, float y)
	{
		this.targetValid = true;
		this.target.setX(x);
		this.target.setY(y);
	}

	public strictfp void putTarget(Unit unit)
	{
		this.targetValid = true;
		this.target.setUnit(unit);
	}

	/**
	 * Leaves the stored coordinates and unit in place; a later putTarget overwrites them.
	 */
	public strictfp void delTarget()
	{
		this.targetValid = false;
	}

	private IntentType intentType;
	private GroupList groups;
	private Position target;
	private boolean targetValid;
}
