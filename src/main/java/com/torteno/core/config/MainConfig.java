package com.torteno.core.config;

import com.elvovex.lib.base.app.Access;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Locale;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.text.translate.Translator;

/**
 * The build's configuration, set once by the platform start: game config ("dsf" or "tsf"),
 * version, build stamp and debug (the start's lite flag is taken, and nothing reads it).
 */
public final class MainConfig {

	/** Set for markets that want no political content. */
	public static boolean politicallyCorrect;

	private static String config;
	private static Version version;
	private static DateTime stamp;
	private static boolean debug;
	private static Access access;

	private MainConfig() {
	}

	public static void setup(String config, Version version, DateTime stamp, boolean debug, boolean lite) {
		MainConfig.config = config;
		MainConfig.version = version;
		MainConfig.stamp = stamp;
		MainConfig.debug = debug;
		// storage is the app's own folder below the external storage, e.g. ".dsf/"
		MainConfig.access = new Access("." + config + "/");
	}

	/** The game's asset folder, e.g. "dsf/". */
	public static String getConfig() {
		return config + "/";
	}

	/** The asset folder both games share. */
	public static String getShared() {
		return "shared/";
	}

	public static Access getAccess() {
		return access;
	}

	public static Version getVersion() {
		return version;
	}

	public static DateTime getStamp() {
		return stamp;
	}

	public static boolean isDebug() {
		return debug;
	}

	/** All captions are translated when the language is not English. */
	public static boolean hasTranslateAll() {
		return Translator.getLocale() != Locale.EN;
	}

	/** The name the full game is found by in a store, e.g. "DSF". */
	public static String getUpgradeAppName() {
		return config.toUpperCase();
	}

	/** The full game's package id. */
	public static String getUpgradeAppPack() {
		return config.equals("tsf") ? "com.tropicalstormfront.android.full" : "com.peltedor.android.full";
	}

}
