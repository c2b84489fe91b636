package com.torteno.core.model.player;

import java.util.ArrayList;

/**
 * The nations of a setup, in index order.
 */
public final class NationList extends ArrayList<Nation> {

	/** The nation with the given name (case ignored), or null. */
	public Nation parse(String name) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getName().equalsIgnoreCase(name)) {
				return get(i);
			}
		}
		return null;
	}

}
