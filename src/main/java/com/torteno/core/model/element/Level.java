package com.torteno.core.model.element;

/**
 * The height a unit moves at; units only collide with units on the same level.
 */
public enum Level {
	UNDER,
	SURFACE,
	AIR
}
