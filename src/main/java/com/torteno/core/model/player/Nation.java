package com.torteno.core.model.player;

/**
 * A nation a player plays for. The index is its place in the setup's nation list (and its flag).
 */
public final class Nation {

	private final int index;
	private final String name;

	public Nation(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	/** The name maps use in their nations section. */
	public String getName() {
		return name;
	}

}
