package com.torteno.core.model.terrain;

import com.torteno.core.model.element.Unit;

/**
 * A changeable location: a point, or a unit (a host, or a unit targeted) whose position it follows.
 */
public final strictfp class Position extends Location {

	private Unit unit;

	public Position() {
		super(0, 0);
	}

	public Unit getUnit() {
		return unit;
	}

	/** Refers to the unit; the point is kept for when it is dropped. */
	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	@Override
	public float getX() {
		return unit != null ? unit.getPosition().getX() : x;
	}

	@Override
	public float getY() {
		return unit != null ? unit.getPosition().getY() : y;
	}

	/** Sets the point and drops the unit. */
	public void setX(float x) {
		this.unit = null;
		this.x = x;
	}

	public void setY(float y) {
		this.unit = null;
		this.y = y;
	}

}
