package com.torteno.core.model.element;

public final strictfp class Explosion {

	/**
	 * An explosion is played in a given time and removed after that.
	 */
	public static final float MAX_ELAPSED = (1.5f);

	/**
	 * The elapsed time.
	 */
	private float elapsed;
	
	/**
	 * Use this method to instanciate an explosion.
	 */
	static final Explosion create() {
		// elapsed starts at zero. Callers advance it and drop the explosion once it reaches
		// MAX_ELAPSED.
		return new Explosion();
	}
	
	public final float getElapsed() {
		return elapsed;
	}
	
	public final void setElapsed(float elapsed) {
		this.elapsed = elapsed;
	}
	
}
