package com.torteno.core.model.player;

/**
 * Players of one team are allies. The constant order is part of the save format.
 */
public enum Team {
	A,
	B,
	C,
	D;

	/** The team named in a map (case ignored), or null for no team (e.g. "-"). */
	public static Team parse(String name) {
		for (Team team : values()) {
			if (team.name().equalsIgnoreCase(name)) {
				return team;
			}
		}
		return null;
	}

}
