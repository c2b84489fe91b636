/*
 * Mutable state of one bird flock: its type, a coordinate, a heading in radians and the distance
 * flown so far. create gives each new flock its own Vector, so flocks made that way never share a
 * coordinate object.
 */
package com.torteno.core.model.element;

import com.torteno.core.model.terrain.Vector;

/**
 * A flock of birds flying straight over the map.
 */
public final strictfp class Bird {

	private BirdType type;
	private Vector coordinate;
	/** heading in radians */
	private float angle;
	/** distance flown */
	private float distance;

	public static Bird create(BirdType type) {
		Bird bird = new Bird();
		bird.setType(type);
		bird.setCoordinate(new Vector());
		return bird;
	}

	public final BirdType getType() {
		return type;
	}

	public final void setType(BirdType type) {
		this.type = type;
	}

	public final Vector getCoordinate() {
		return coordinate;
	}

	public final void setCoordinate(Vector coordinate) {
		this.coordinate = coordinate;
	}

	public final float getAngle() {
		return angle;
	}

	public final void setAngle(float angle) {
		this.angle = angle;
	}

	public final float getDistance() {
		return distance;
	}

	public final void setDistance(float distance) {
		this.distance = distance;
	}

}
