package com.torteno.core.model.option;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;

/**
 * Won by the side whose forces are worth the given share of all forces; the default goal.
 */
public strictfp class SupremacyGoal extends Goal {

	/** share of all forces' value, 0..1 */
	private float factor;

	public static SupremacyGoal create() {
		SupremacyGoal goal = new SupremacyGoal();
		goal.setFactor(1f);
		return goal;
	}

	public float getFactor() {
		return factor;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	@Override
	public String getName() {
		return Translator.getString("Supremacy[i18n]: Supremacy");
	}

	@Override
	protected String getText(Player player) {
		return Translator.getString("SupremacyETC[i18n]: Win by holding {0}% of all forces.", String.valueOf(Math.round(factor * 100)));
	}

	@Override
	public PlayerList getVictors() {
		return strongest(world);
	}

	@Override
	public boolean isReached() {
		PlayerList players = world.getPlayers();
		long total = 0;
		for (int i = 0; i < players.size(); i++) {
			total += value(world, players.get(i));
		}
		PlayerList strongest = strongest(world);
		long value = 0;
		for (int i = 0; i < strongest.size(); i++) {
			value += value(world, strongest.get(i));
		}
		return total > 0 && value >= factor * total;
	}

	/** The cost of all units the player owns. */
	static long value(World world, Player player) {
		long value = 0;
		for (int i = 0; i < world.getUnits().size(); i++) {
			Unit unit = world.getUnits().get(i);
			if (unit.getOwner() == player && !unit.isDestroyed()) {
				value += unit.getType().getCost();
			}
		}
		return value;
	}

	/** The player and its team mates. */
	static PlayerList group(World world, Player player) {
		PlayerList group = new PlayerList();
		for (int i = 0; i < world.getPlayers().size(); i++) {
			Player other = world.getPlayers().get(i);
			if (other == player || (player.getTeam() != null && other.getTeam() == player.getTeam())) {
				group.add(other);
			}
		}
		return group;
	}

	/** The group with an alive player whose forces are worth most (empty when none is alive). */
	static PlayerList strongest(World world) {
		PlayerList strongest = new PlayerList();
		long max = -1;
		for (int i = 0; i < world.getPlayers().size(); i++) {
			if (world.getPlayers().get(i).isAlive()) {
				PlayerList group = group(world, world.getPlayers().get(i));
				long value = 0;
				for (int j = 0; j < group.size(); j++) {
					value += value(world, group.get(j));
				}
				if (value > max) {
					max = value;
					strongest = group;
				}
			}
		}
		return strongest;
	}

	/** The players not in the list. */
	static PlayerList others(World world, PlayerList players) {
		PlayerList others = new PlayerList();
		for (int i = 0; i < world.getPlayers().size(); i++) {
			if (!players.contains(world.getPlayers().get(i))) {
				others.add(world.getPlayers().get(i));
			}
		}
		return others;
	}

	/** Whether a player of the list is alive. */
	static boolean alive(PlayerList players) {
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).isAlive()) {
				return true;
			}
		}
		return false;
	}

}
