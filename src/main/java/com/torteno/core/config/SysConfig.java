package com.torteno.core.config;

/**
 * What the system offers, set once by the platform start.
 */
public final class SysConfig {

	private static boolean hasMouse;

	private SysConfig() {
	}

	public static void setup(boolean hasMouse) {
		SysConfig.hasMouse = hasMouse;
	}

	public static boolean hasMouse() {
		return hasMouse;
	}

}
