/*
 * Starts the game on the desktop by loading the release config, version and stamp into the shared
 * settings. It then builds the main application with a review market and a grantor that expires 90
 * days after the stamp, and opens it in a 1024 x 640 LWJGL3 window. SysConfig and MainConfig must
 * be set up first, because the title and stamp are read back from MainConfig.
 */
package com.torteno.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.elvovex.lib.base.net.NetAdapter;
import com.elvovex.lib.base.net.NetAdapterImpl;
import com.elvovex.lib.base.net.NetMapper;
import com.elvovex.lib.cash.grantor.GrantorExpiring;
import com.elvovex.lib.cash.market.MarketReview;
import com.torteno.core.MainApplication;
import com.torteno.core.config.MainConfig;
import com.torteno.core.config.SysConfig;

import java.util.Locale;

/**
 * The desktop start: a review build that expires 90 days after its release stamp.
 */
public final class DesktopLauncher {

    private DesktopLauncher() {
        // do not use.
    }

    public static void main(String[] args) {
        String config = MainRelease.getReleaseConfig();
        // Treats the machine as mouse-driven exactly when no touchable display is found; the same
        // flag reaches SysConfig and hasMouse.
        final boolean mouse = !SystemHook.hasDisplayTouchable();
        SysConfig.setup(mouse);
        // When the release carries no config, getReleaseConfig gives null and the fixed name is
        // used instead.
        MainConfig.setup(config != null ? config : "dsf", MainRelease.getReleaseVersion(), MainRelease.getReleaseStampDateTime(), false, false);

        final String title = MainConfig.getUpgradeAppName();
        MainApplication application = new MainApplication(new MarketReview(), new GrantorExpiring(MainConfig.getStamp(), 90)) {

            @Override
            public String getDefaultLanguage() {
                return Locale.getDefault().getLanguage();
            }

            @Override
            public boolean hasMouse() {
                return mouse;
            }

            @Override
            public NetAdapter getNetAdapter() {
                return new NetAdapterImpl();
            }

            @Override
            public NetMapper getNetMapper() {
                // Desktop supplies no mapper, so callers of getNetMapper receive null.
                return null;
            }

            @Override
            public void openURL(String url) {
                Gdx.net.openURI(url);
            }

            @Override
            public void refreshWindow() {
                // the window keeps its mode
            }

            @Override
            public void initialize() {
                // the window exists now
                SystemHook.useDisplayTouchable(title);
                // Allows both landscape directions, combined as a bit mask.
                SystemHook.setDisplayOrientation(SystemHook.ORIENTATION_LANDSCAPE | SystemHook.ORIENTATION_LANDSCAPE_FLIPPED);
            }
        };

        Lwjgl3ApplicationConfiguration configuration = new Lwjgl3ApplicationConfiguration();
        configuration.setTitle(title);
        configuration.setWindowedMode(1024, 640);
        new Lwjgl3Application(application, configuration);
    }
}
