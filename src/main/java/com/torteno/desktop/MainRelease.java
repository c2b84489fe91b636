/*
 * Serves release metadata taken from the "@...@" placeholders, with defaults applied once in the
 * static initializer so every getter sees final values.
 */
package com.torteno.desktop;

import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;

public final class MainRelease {
    private static String releaseVersion = "@release.version@";
    private static String releaseStamp = "@release.stamp@";
    private static String releaseConfig = "@release.config@";

    static {
        // fall back to defaults where the "@...@" placeholders were not filled in
        if (releaseVersion.startsWith("@")) {
            releaseVersion = "0.0.0";
        }
        if (releaseStamp.startsWith("@")) {
            // Uses the same pattern that getReleaseStampDateTime parses, so an unstamped build
            // still yields a parseable stamp.
            releaseStamp = new DateTime().formatLOC("{yyyy}{MM}{dd}.{hh}{mm}");
        }
        if (releaseConfig.startsWith("@")) {
            // null means no config was supplied, so callers of getReleaseConfig must handle null.
            releaseConfig = null;
        }
    }

    private MainRelease() {
        // do not use.
    }

    public static Version getReleaseVersion() {
        // Builds a new Version on each call; an unfilled build reports 0.0.0.
        return new Version(releaseVersion);
    }

    public static String getReleaseStamp() {
        return releaseStamp;
    }

    public static DateTime getReleaseStampDateTime() {
        return DateTime.parseLOC("{yyyy}{MM}{dd}.{hh}{mm}", releaseStamp);
    }

    public static String getReleaseConfig() {
        return releaseConfig;
    }
}
