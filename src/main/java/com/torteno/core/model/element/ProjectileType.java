package com.torteno.core.model.element;

/**
 * Projectile kinds. The constant order is part of the save format.
 */
public enum ProjectileType {

	/** velocity (distance per second), rotation (maximum turn in rad/s), trail length, seconds between trail points */
	SHELL(8f, 20f, 0, 0f),
	CANNONBALL(6f, 20f, 0, 0f),
	MISSILE(5f, 4f, 6, 0.06f),
	TORPEDO(2.5f, 3f, 4, 0.2f);

	/** Exhausts every projectile keeps, at least the longest trail. */
	public static final int MAX_EXHAUSTS = 6;

	private final float velocity;
	private final float rotation;
	private final int exhausts;
	private final float exhaustInterval;

	private ProjectileType(float velocity, float rotation, int exhausts, float exhaustInterval) {
		this.velocity = velocity;
		this.rotation = rotation;
		this.exhausts = exhausts;
		this.exhaustInterval = exhaustInterval;
	}

	public final float getVelocity() {
		return velocity;
	}

	public final float getRotation() {
		return rotation;
	}

	public final boolean hasExhausts() {
		return exhausts > 0;
	}

	public final int getExhausts() {
		return exhausts;
	}

	public final float getExhaustInterval() {
		return exhaustInterval;
	}

}
