/*
 * A named ArrayList of Bird; each constructor only forwards to ArrayList: empty, with a capacity,
 * or copied from a collection.
 */
package com.torteno.core.model.element;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A simple list of birds. 
 */
public final strictfp class BirdList extends ArrayList<Bird> {

	public BirdList() {
		super();
	}

	public BirdList(int capacity) {
		super(capacity);
	}

	public BirdList(Collection<Bird> birds) {
		super(birds);
	}
	
}
