package com.torteno.core.model.element;

/**
 * The bird types. Note that their movement speed is in relation to the map.
 */
public enum BirdType {
	
	/**
	 * Speeds are map units per second; sparrows move slightly faster than seagulls.
	 */
	SPARROWS("Sparrows[i18n]: Sparrows", 0.28f),
	SEAGULLS("Seagulls[i18n]: Seagulls", 0.24f),
	;
	
	/**
	 * The name of the bird.
	 */
	private String name;
	
	/**
	 * The bird's speed, i.e. movement in units per second relative to the map.
	 */
	private float speed;
	
	/**
	 * Constructs a bird type with given properties.
	 * 
	 * @param name the name of the bird
	 * @param speed the speed of the bird 
	 */
	BirdType(String name, float speed) {
		this.name = name;
		this.speed = speed;
	}
	
	/**
	 * Returns the birds's speed, i.e. movement in units per second relative to the map.
	 */
	public final float getSpeed() {
		return speed;
	}
	
	/**
	 * Returns the bird's name. 
	 */
	public final String getName() {
		return name;
	}
	
	/**
	 * Returns the whole name string, the same value as getName.
	 */
	@Override
	public final String toString() {
		return name;
	}
	
}
