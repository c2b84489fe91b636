/*
 * Models a game's end condition. Subclasses supply the name, the text, the victors and whether
 * their own goal is reached. The base class keeps an optional time limit and the World given to
 * setup, and hasEnded combines these checks.
 */
package com.torteno.core.model.option;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.control.Texter;
import com.torteno.core.model.World;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;

import java.io.Serializable;

public abstract strictfp class Goal implements Serializable {

	/**
	 * A value of zero or less means no limit. It is compared with world.getTime().
	 */
	private float timeLimit;

	protected World world;

	public void setup(World world) {
		this.world = world;
	}

	public float getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(float timeLimit) {
		this.timeLimit = timeLimit;
	}

	public boolean isTimeLimit() {
		return timeLimit > 0;
	}

	/**
	 * Call setup first, because world is dereferenced here. The game ends on any one of three
	 * checks: the time limit is reached, at most one alive group remains, or isReached is true.
	 * For example, with a limit of 10 and a world time of 10, the game has ended.
	 */
	public final boolean hasEnded() {
		return (timeLimit > 0 && world.getTime() >= timeLimit) ||
				// No one left or someone is the VICTOR?
				(world.getPlayers().getAliveGroupCount() <= 1) || isReached();
	}

	/**
	 * The time-limit sentence is appended only when the limit is positive.
	 */
	public String getDescription(Player player) {
		String message = getText(player);
		if (isTimeLimit()) {
			message = message + Translator.getSentenceSplitter() + Translator.getString("TimeLimitETC[i18n]: The time limit is {0} minutes.", Texter.timeText(getTimeLimit()));
		}
		return message;
	}

	@Override
	public final String toString() {
		return getName();
	}

	public abstract String getName();

	protected abstract String getText(Player player);

	public abstract PlayerList getVictors();

	public abstract boolean isReached();

}
