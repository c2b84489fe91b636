package com.torteno.core.control;

import com.torteno.core.model.element.UnitType;

/**
 * Formats numbers for display.
 */
public final class Texter {

	private Texter() {
	}

	public static String moneyText(long money) {
		return Long.toString(money);
	}

	/** Seconds as "m:ss", e.g. 605 gives "10:05". */
	public static String timeText(float seconds) {
		int time = (int)seconds;
		int s = time % 60;
		return (time / 60) + (s < 10 ? ":0" : ":") + s;
	}

	/** Damage in units' worth of strength with one decimal, e.g. 2500 gives "2.5". */
	public static String damageText(int damage) {
		return (damage / UnitType.MAX_STRENGTH) + "." + (damage % UnitType.MAX_STRENGTH) * 10 / UnitType.MAX_STRENGTH;
	}

}
