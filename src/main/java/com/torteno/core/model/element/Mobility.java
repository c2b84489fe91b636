package com.torteno.core.model.element;

/**
 * How a unit moves. The ordinal of the first three is the squad button texture index.
 */
public enum Mobility {
	GROUND,
	WATER,
	AIR,
	AMPHIBIAN
}
