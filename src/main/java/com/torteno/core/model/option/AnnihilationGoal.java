/*
 * Checks for annihilation by splitting the players into teams with SupremacyGoal.group and summing
 * each team's unit costs. The goal is reached once at most one team is still worth at least
 * aliveValue. The victors are then the strongest team with an alive player, as in supremacy.
 */
package com.torteno.core.model.option;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;

/**
 * Won when no other side keeps forces worth the alive value.
 */
public strictfp class AnnihilationGoal extends Goal {

	/** forces worth less than this count as annihilated */
	private long aliveValue;

	public static AnnihilationGoal create() {
		return new AnnihilationGoal();
	}

	public long getAliveValue() {
		return aliveValue;
	}

	public void setAliveValue(long aliveValue) {
		this.aliveValue = aliveValue;
	}

	@Override
	public String getName() {
		return Translator.getString("Annihilation[i18n]: Annihilation");
	}

	@Override
	protected String getText(Player player) {
		return Translator.getString("AnnihilationETC[i18n]: Destroy the enemy forces.");
	}

	@Override
	public PlayerList getVictors() {
		return SupremacyGoal.strongest(world);
	}

	@Override
	public boolean isReached() {
		// counted keeps a team from being summed again for each of its members, and a player
		// without a team forms a group of its own.
		PlayerList counted = new PlayerList();
		int groups = 0;
		for (int i = 0; i < world.getPlayers().size(); i++) {
			Player player = world.getPlayers().get(i);
			if (!counted.contains(player)) {
				PlayerList group = SupremacyGoal.group(world, player);
				counted.addAll(group);
				long value = 0;
				for (int j = 0; j < group.size(); j++) {
					value += SupremacyGoal.value(world, group.get(j));
				}
				// value > 0 keeps a team with no forces out even when aliveValue is zero or below.
				// Example: with aliveValue 500 and teams worth 1200, 300 and 0, only one group
				// counts, so the goal is reached.
				if (value >= aliveValue && value > 0) {
					groups++;
				}
			}
		}
		return groups <= 1;
	}

}
