package com.torteno.core.model.player;

/**
 * How hard a computer player plays.
 */
public enum Difficulty {
	EASY,
	MEDIUM,
	HARD
}
