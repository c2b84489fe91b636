/*
 * Inverts the usual sense of isReached: it turns true when the survivors have failed. That happens
 * when none of them is alive or when they own fewer base stations than minBaseStations. getVictors
 * therefore picks the non-survivors when it holds and the survivors otherwise, so calling it
 * before the end names the survivors.
 */
package com.torteno.core.model.option;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;

/**
 * The survivors win unless they fall below the minimum of base stations (or are eliminated).
 */
public strictfp class SurvivalGoal extends Goal {

	private PlayerList survivors;
	private int minBaseStations;

	public static SurvivalGoal create() {
		SurvivalGoal goal = new SurvivalGoal();
		goal.setSurvivors(new PlayerList());
		return goal;
	}

	public PlayerList getSurvivors() {
		return survivors;
	}

	public void setSurvivors(PlayerList survivors) {
		this.survivors = survivors;
	}

	public int getMinBaseStations() {
		return minBaseStations;
	}

	public void setMinBaseStations(int minBaseStations) {
		this.minBaseStations = minBaseStations;
	}

	@Override
	public String getName() {
		return Translator.getString("Survival[i18n]: Survival");
	}

	@Override
	protected String getText(Player player) {
		if (survivors.contains(player)) {
			return Translator.getString("SurvivalETC[i18n]: Survive and keep at least {0} base stations.", String.valueOf(minBaseStations));
		}
		return Translator.getString("SurvivalEnemyETC[i18n]: Leave the enemy less than {0} base stations.", String.valueOf(minBaseStations));
	}

	@Override
	public PlayerList getVictors() {
		return isReached() ? SupremacyGoal.others(world, survivors) : survivors;
	}

	/** The survivors have failed. */
	@Override
	public boolean isReached() {
		// Every unit of the base-station type owned by any survivor adds to one shared total.
		// Example: with minBaseStations 2 and two survivors owning one station each, bases is 2,
		// so the goal is not reached.
		UnitType baseStation = world.getSetup().getUnitTypeDump().getBaseStation();
		int bases = 0;
		for (int i = 0; i < world.getUnits().size(); i++) {
			Unit unit = world.getUnits().get(i);
			if (unit.getType() == baseStation && survivors.contains(unit.getOwner())) {
				bases++;
			}
		}
		return !SupremacyGoal.alive(survivors) || bases < minBaseStations;
	}

}
