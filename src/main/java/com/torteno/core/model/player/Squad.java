package com.torteno.core.model.player;

import com.torteno.core.model.element.UnitList;

/**
 * A group of units the player can select at once.
 */
public final class Squad {

	private final int id;
	private final UnitList units = new UnitList();

	public Squad(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public UnitList getUnits() {
		return units;
	}

}
