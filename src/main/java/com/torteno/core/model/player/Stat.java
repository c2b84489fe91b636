/*
 * Keeps six counters in gained/lost pairs (units, damage, bases) and turns each pair into a 0–3
 * star rating through the shared stars helper. Ratings are computed on each call from the current
 * counts. The setters replace values outright, so callers add to a counter by reading it first.
 */
package com.torteno.core.model.player;

/**
 * A player's game statistics.
 */
public final class Stat {

	private int unitsDestroyed;
	private int unitsLost;
	private int damageInflicted;
	private int damageReceived;
	private int basesCaptured;
	private int basesLost;

	public int getUnitsDestroyed() {
		return unitsDestroyed;
	}

	public void setUnitsDestroyed(int unitsDestroyed) {
		this.unitsDestroyed = unitsDestroyed;
	}

	public int getUnitsLost() {
		return unitsLost;
	}

	public void setUnitsLost(int unitsLost) {
		this.unitsLost = unitsLost;
	}

	public int getDamageInflicted() {
		return damageInflicted;
	}

	public void setDamageInflicted(int damageInflicted) {
		this.damageInflicted = damageInflicted;
	}

	public int getDamageReceived() {
		return damageReceived;
	}

	public void setDamageReceived(int damageReceived) {
		this.damageReceived = damageReceived;
	}

	public int getBasesCaptured() {
		return basesCaptured;
	}

	public void setBasesCaptured(int basesCaptured) {
		this.basesCaptured = basesCaptured;
	}

	public int getBasesLost() {
		return basesLost;
	}

	public void setBasesLost(int basesLost) {
		this.basesLost = basesLost;
	}

	public int getStarsUnits() {
		return stars(unitsDestroyed, unitsLost);
	}

	public int getStarsDamage() {
		return stars(damageInflicted, damageReceived);
	}

	public int getStarsBases() {
		return stars(basesCaptured, basesLost);
	}

	/** 0 stars for nothing gained, 1 for less than lost, 2 for more, 3 for three times as much. */
	private static int stars(int gained, int lost) {
		// Nothing gained scores 0 even when nothing was lost.
		if (gained == 0) {
			return 0;
		}
		// Traces: 6 gained against 2 lost gives 3 stars (6 >= 6); 3 against 2 gives 2; 2 against 2
		// gives 1, since a tie does not count as more; any gain with 0 lost gives 3.
		return gained >= 3 * lost ? 3 : (gained > lost ? 2 : 1);
	}

}
