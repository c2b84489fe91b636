package com.torteno.core.model.player;

import java.util.ArrayList;

/**
 * The players of a world.
 */
public final class PlayerList extends ArrayList<Player> {

	/** The player with the id, or null. */
	public Player find(int id) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getId() == id) {
				return get(i);
			}
		}
		return null;
	}

	/** Alive teams, a player without a team counting as a group of its own. */
	public int getAliveGroupCount() {
		int count = 0;
		for (int i = 0; i < size(); i++) {
			Player player = get(i);
			if (player.isAlive()) {
				boolean counted = false;
				for (int j = 0; j < i && player.getTeam() != null; j++) {
					counted |= get(j).isAlive() && get(j).getTeam() == player.getTeam();
				}
				if (!counted) {
					count++;
				}
			}
		}
		return count;
	}

}
