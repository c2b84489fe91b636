/*
 * Holds a point in tile units and offers distance, same-tile and equality tests. Each test reads
 * through getX/getY rather than the fields, so a subclass that overrides them, as Position does to
 * follow a unit, gets distances and comparisons against its current point.
 */
package com.torteno.core.model.terrain;

import com.elvovex.lib.math.calculate.FastMath;

/**
 * A point on the map in tile units; tile (x, y) spans x..x+1 and y..y+1.
 */
public strictfp class Location {

	protected float x;
	protected float y;

	public Location(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public final float distance(Location location) {
		return FastMath.sqrt(distanceSquared(location));
	}

	public final float distance(float x, float y) {
		return FastMath.sqrt(distanceSquared(x, y));
	}

	public final float distanceSquared(Location location) {
		return distanceSquared(location.getX(), location.getY());
	}

	/**
	 * Skips the square root, so comparing two squared distances orders points the same way as
	 * comparing distances.
	 */
	public final float distanceSquared(float x, float y) {
		float dx = getX() - x;
		float dy = getY() - y;
		return dx * dx + dy * dy;
	}

	/** Whether both lie on the same tile. */
	public final boolean matches(Location location) {
		return matches(location.getX(), location.getY());
	}

	public final boolean matches(float x, float y) {
		// The int cast truncates, which gives the tile index for coordinates of 0 or more; for
		// example, 2.1 and 2.9 both fall on tile 2.
		return (int) getX() == (int) x && (int) getY() == (int) y;
	}

	/** Same point. */
	@Override
	public final boolean equals(Object object) {
		// Compares the coordinates as read now, so two positions that follow units can match at
		// one moment and differ at the next.
		return object instanceof Location && getX() == ((Location) object).getX() && getY() == ((Location) object).getY();
	}

	@Override
	public final int hashCode() {
		return Float.floatToIntBits(getX()) * 31 + Float.floatToIntBits(getY());
	}

}
