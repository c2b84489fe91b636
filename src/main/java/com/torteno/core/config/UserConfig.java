/*
 * Reads and writes three user options in the libGDX preferences store "torteno.user", giving a
 * default for any key never saved. Touch scrolling takes its default from SysConfig.
 */
package com.torteno.core.config;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The user's options, kept in libGDX preferences across starts; each change is saved at once.
 */
public final class UserConfig {

	private static final String RENDER_DETAILS = "renderDetails";
	private static final String TOUCH_SCROLL = "touchScroll";
	private static final String WORLD_SPEED_FACTOR = "worldSpeedFactor";

	private UserConfig() {
	}

	/**
	 * The store is looked up again on every call rather than kept in a field, so Gdx.app must be
	 * set before any option is read or written.
	 */
	private static Preferences preferences() {
		return Gdx.app.getPreferences("torteno.user");
	}

	public static boolean isRenderDetails() {
		return preferences().getBoolean(RENDER_DETAILS, true);
	}

	public static void setRenderDetails(boolean renderDetails) {
		preferences().putBoolean(RENDER_DETAILS, renderDetails).flush();
	}

	/** Defaults to on without a mouse. */
	public static boolean isTouchScroll() {
		// SysConfig is read on each call, so before SysConfig.setup runs, hasMouse is false and
		// touch scroll reads as on.
		return preferences().getBoolean(TOUCH_SCROLL, !SysConfig.hasMouse());
	}

	public static void setTouchScroll(boolean touchScroll) {
		preferences().putBoolean(TOUCH_SCROLL, touchScroll).flush();
	}

	public static float getWorldSpeedFactor() {
		// A factor that was never saved reads as 1.
		return preferences().getFloat(WORLD_SPEED_FACTOR, 1.0f);
	}

	public static void setWorldSpeedFactor(float worldSpeedFactor) {
		preferences().putFloat(WORLD_SPEED_FACTOR, worldSpeedFactor).flush();
	}

}
