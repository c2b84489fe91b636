package com.torteno.core.model.element;

import com.torteno.core.model.terrain.Position;

/**
 * The base definition of a flag. 
 */
public abstract class Flag implements Comp {

	@Override
	public boolean isSite() {
		return false;
	}

	@Override
	public boolean isFixed() {
		return false;
	}

	@Override
	public boolean isFlag() {
		return true;
	}
	
	@Override
	public float getDepth() {
		// Depth is x+y, the same scale Site uses, so CompList orders both together. It is
		// recomputed on every call because the position can change.
		Position pos = getPosition();
		return (pos.getX()+pos.getY());
	}

	/**
	 * Returns the position of this flag.
	 */
	public abstract Position getPosition();
	
}
