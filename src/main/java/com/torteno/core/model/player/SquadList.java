package com.torteno.core.model.player;

import java.util.ArrayList;

/**
 * A player's squads, with ids 0..n-1.
 */
public final class SquadList extends ArrayList<Squad> {

	public SquadList() {
		super();
	}

	/** Creates n empty squads. */
	public SquadList(int n) {
		super(n);
		for (int i = 0; i < n; i++) {
			add(new Squad(i));
		}
	}

	/** The squad with the id, or null. */
	public Squad find(int id) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getId() == id) {
				return get(i);
			}
		}
		return null;
	}

}
