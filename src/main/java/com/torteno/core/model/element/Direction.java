package com.torteno.core.model.element;

/**
 * It handles the given directions for our world.
 */
public enum Direction {

	/**
	 * index is the sprite slot, not the ordinal: DIR_315 takes 0 and the others shift up by one.
	 * dx and dy are grid steps, and the angle is in radians.
	 */
	DIR_000(1, 1, 0, 0f),
	DIR_045(2, 1, 1, (float)(Math.PI/4)),
	DIR_090(3, 0, 1, (float)(Math.PI/2)),
	DIR_135(4,-1, 1, (float)(3*Math.PI/4)),
	DIR_180(5,-1, 0, (float)(Math.PI)),
	DIR_225(6,-1,-1, (float)(5*Math.PI/4)),
	DIR_270(7, 0,-1, (float)(3*Math.PI/2)),
	DIR_315(0, 1,-1, (float)(7*Math.PI/4)),
	;
	
	/**
	 * The index value of the direction. This is used to retrieve the unit image
	 * for our sprite.
	 */
	private int index;
	
	/**
	 * The dx of the direction. This is used for the our grid iteration.
	 */
	private int dx;

	/**
	 * The dy of the direction. This is used for the our grid iteration.
	 */
	private int dy;
	
	/**
	 * The angle of the direction. This is used for rendering purposes.
	 */
	private float angle;
	
	/**
	 * Constructs a new direction.
	 * 
	 * @param index the index value of the direction
	 * @param dx the dx
	 * @param dy the dy
	 * @param angle the angle
	 */
	Direction(int index, int dx, int dy, float angle) {
		this.index = index;
		this.dx = dx;
		this.dy = dy;
		this.angle = angle;
	}
	
	/**
	 * Returns the index of the direction.
	 */
	public final int index() {
		return index;
	}

	/**
	 * Returns the dx of the direction.
	 */
	public final int dx() {
		return dx;
	}

	/**
	 * Returns the dy of the direction.
	 */
	public final int dy() {
		return dy;
	}
	
	/**
	 * Returns the angle of the direction.
	 */
	public final float angle() {
		return angle;
	}
	
	/**
	 * Returns the opposite direction of this direction.
	 */
	public final Direction opposite() {
		// Depends on the eight constants being declared in angle order. It adds four modulo eight;
		// for example, DIR_045 (ordinal 1) gives DIR_225 (ordinal 5).
		return values()[(ordinal()+values().length/2)%values().length];
	}

}
