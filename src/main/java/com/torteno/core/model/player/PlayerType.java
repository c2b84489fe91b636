package com.torteno.core.model.player;

/**
 * Who plays a player. The constant order is part of the save format.
 */
public enum PlayerType {
	HUMAN(null),
	COMPUTER_EASY(Difficulty.EASY),
	COMPUTER_MEDIUM(Difficulty.MEDIUM),
	COMPUTER_HARD(Difficulty.HARD);

	private final Difficulty difficulty;

	private PlayerType(Difficulty difficulty) {
		this.difficulty = difficulty;
	}

	/** The computer's difficulty; null for a human. */
	public Difficulty getDifficulty() {
		return difficulty;
	}

}
