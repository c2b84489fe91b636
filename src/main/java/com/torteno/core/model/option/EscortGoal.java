/*
 * Splits the players into escorters and everyone else and decides the game by the escorters'
 * trucks that are not destroyed. count tallies either all of those trucks or only the ones
 * standing on the target location. getText gives each side its own task text. getVictors picks the
 * escorters when enough trucks have arrived or no other player is alive, and picks the others
 * otherwise.
 */
package com.torteno.core.model.option;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;
import com.torteno.core.model.terrain.Location;

/**
 * The escorters win by bringing the trucks to the target tile; they lose when too few are left.
 */
public strictfp class EscortGoal extends Goal {

	private PlayerList escorters;
	private int trucks;
	private Location target;

	public static EscortGoal create() {
		EscortGoal goal = new EscortGoal();
		goal.setEscorters(new PlayerList());
		return goal;
	}

	public PlayerList getEscorters() {
		return escorters;
	}

	public void setEscorters(PlayerList escorters) {
		this.escorters = escorters;
	}

	public int getTrucks() {
		return trucks;
	}

	public void setTrucks(int trucks) {
		this.trucks = trucks;
	}

	public Location getTarget() {
		return target;
	}

	public void setTarget(Location target) {
		this.target = target;
	}

	@Override
	public String getName() {
		return Translator.getString("Escort[i18n]: Escort");
	}

	@Override
	protected String getText(Player player) {
		if (escorters.contains(player)) {
			return Translator.getString("EscortETC[i18n]: Bring {0} trucks to the marked place.", String.valueOf(trucks));
		}
		return Translator.getString("EscortEnemyETC[i18n]: Stop the enemy bringing {0} trucks to the marked place.", String.valueOf(trucks));
	}

	@Override
	public PlayerList getVictors() {
		PlayerList others = SupremacyGoal.others(world, escorters);
		// Even when the game ends because too few trucks are left, the escorters are still named
		// victors if every opponent is dead.
		return count(true) >= trucks || !SupremacyGoal.alive(others) ? escorters : others;
	}

	/** The trucks have arrived, or too few are left. */
	@Override
	public boolean isReached() {
		// Example with trucks 3: three trucks arriving ends the game for the escorters, and
		// falling to two live trucks ends it for the others. With trucks 0, the goal is reached at
		// once.
		return count(true) >= trucks || count(false) < trucks;
	}

	/** The escorters' trucks, only those on the target tile when arrived. */
	private int count(boolean arrived) {
		int count = 0;
		for (int i = 0; i < world.getUnits().size(); i++) {
			Unit unit = world.getUnits().get(i);
			// A truck owned by a non-escorter never counts, even when it stands on the target.
			if (unit.getType().isTruck() && !unit.isDestroyed() && escorters.contains(unit.getOwner()) && (!arrived || unit.getPosition().matches(target))) {
				count++;
			}
		}
		return count;
	}

}
