/*
 * Mutable record of one trail point: where it lies, when it was laid and whether it counts.
 * ExhaustList.reset clears a trail by marking its points invalid rather than removing them, so the
 * point objects are reused from shot to shot.
 */
package com.torteno.core.model.element;

import com.torteno.core.model.terrain.Vector;

/**
 * One point of a projectile's trail, stamped with the world time it was laid.
 */
public final strictfp class Exhaust {

	private float time;
	private boolean valid;
	private Vector coordinate;

	public static Exhaust create() {
		Exhaust exhaust = new Exhaust();
		exhaust.setCoordinate(new Vector());
		return exhaust;
	}

	public final float getTime() {
		return time;
	}

	public final void setTime(float time) {
		this.time = time;
	}

	public final boolean isValid() {
		return valid;
	}

	public final void setValid(boolean valid) {
		this.valid = valid;
	}

	public final Vector getCoordinate() {
		return coordinate;
	}

	public final void setCoordinate(Vector coordinate) {
		this.coordinate = coordinate;
	}

}
