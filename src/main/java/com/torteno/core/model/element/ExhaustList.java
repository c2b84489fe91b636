package com.torteno.core.model.element;

import java.util.ArrayList;

/**
 * The trail of a projectile.
 */
public final strictfp class ExhaustList extends ArrayList<Exhaust> {

	public ExhaustList() {
		super();
	}

	public ExhaustList(int capacity) {
		super(capacity);
	}

	/** Clears the trail for a new shot. */
	public final void reset() {
		for (int i = 0; i < size(); i++) {
			get(i).setValid(false);
		}
	}

}
