/*
 * Tracks a single flag base unit. The goal is reached once the base has an owner and the world
 * time is at least captureDuration past captureTime. This class only reads captureTime, so
 * whatever hands the flag to a new owner must also set that time.
 */
package com.torteno.core.model.option;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.control.Texter;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;

/**
 * Won by holding the flag base for the capture duration.
 */
public strictfp class CaptureFlagGoal extends Goal {

	private Unit captureUnit;
	/** seconds the flag must be held */
	private float captureDuration;
	/** world time the flag was last taken */
	private float captureTime;

	public static CaptureFlagGoal create() {
		return new CaptureFlagGoal();
	}

	public Unit getCaptureUnit() {
		return captureUnit;
	}

	public void setCaptureUnit(Unit captureUnit) {
		this.captureUnit = captureUnit;
	}

	public float getCaptureDuration() {
		return captureDuration;
	}

	public void setCaptureDuration(float captureDuration) {
		this.captureDuration = captureDuration;
	}

	public float getCaptureTime() {
		return captureTime;
	}

	public void setCaptureTime(float captureTime) {
		this.captureTime = captureTime;
	}

	@Override
	public String getName() {
		return Translator.getString("CaptureFlag[i18n]: Capture the Flag");
	}

	@Override
	protected String getText(Player player) {
		return Translator.getString("CaptureFlagETC[i18n]: Take the flag base and hold it for {0}.", Texter.timeText(captureDuration));
	}

	@Override
	public PlayerList getVictors() {
		// With an owner, that owner's team wins; without one, the strongest team with an alive
		// player wins.
		return captureUnit.getOwner() != null ? SupremacyGoal.group(world, captureUnit.getOwner()) : SupremacyGoal.strongest(world);
	}

	@Override
	public boolean isReached() {
		// captureUnit must be set before any check. Example: a flag taken at time 100 with a
		// duration of 60 reaches the goal from time 160 on.
		return captureUnit.getOwner() != null && world.getTime() - captureTime >= captureDuration;
	}

}
