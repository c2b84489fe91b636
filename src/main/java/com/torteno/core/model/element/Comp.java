package com.torteno.core.model.element;

/**
 * The elements to compare for quick sorting @see CompList.
 */
public interface Comp {

	/**
	 * Returns whether this is a site.
	 */
	public boolean isSite();
	
	/*
	 * Returns whether this is a flag.
	 */
	public boolean isFlag();
	
	/**
	 * Returns whether this element is fixed.
	 */
	public boolean isFixed();
	
	/**
	 * The depth used for optimized rendering.
	 */
	public float getDepth();
	
}
