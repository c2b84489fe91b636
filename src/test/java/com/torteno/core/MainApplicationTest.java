/*
 * Runs MainApplication off-device through its menus. libGDX's audio, graphics and application are
 * proxies, reporting a 1024x640 window, and preferences live in one shared file cleared before and
 * after the class. An anonymous subclass supplies the platform hooks and records each URL it is
 * asked to open. Tests click buttons found by their label text through application.pointer and
 * step the application. Work the loaders post is queued and run on the test thread by clickAndWait
 * until the progress dialog goes.
 */
package com.torteno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.elvovex.lib.base.net.NetAdapter;
import com.elvovex.lib.base.net.NetMapper;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.cash.grantor.Grantor;
import com.elvovex.lib.cash.grantor.GrantorAccept;
import com.elvovex.lib.cash.grantor.GrantorExpiring;
import com.elvovex.lib.cash.market.Market;
import com.elvovex.lib.cash.market.MarketReview;
import com.torteno.core.config.MainConfig;
import com.torteno.core.graphic.CustomDialog;
import com.torteno.core.graphic.ProgressDialog;
import com.torteno.core.model.World;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXLabel;
import com.torteno.core.render.GFXObject;
import com.torteno.core.render.GFXSelect;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The grant gate as the application shows it, with the window and the sound stood in for. */
public class MainApplicationTest {

	/**
	 * URLs passed to openURL, in call order; the upgrade test reads the first.
	 */
	private final List<String> opened = new ArrayList<String>();

	private static final Lwjgl3Preferences PREFERENCES = new Lwjgl3Preferences("torteno.user", ".prefs/");

	/** What the loaders post, run on the test's thread as libGDX runs it on its own. */
	private static final BlockingQueue<Runnable> POSTED = new LinkedBlockingQueue<Runnable>();

	@BeforeClass
	public static void setUp() {
		System.setProperty("getdown.runner.install.path", new File("assets").getAbsolutePath() + "/");
		Gdx.files = new Lwjgl3Files();
		// Shared by audio and graphics. newSound gives a Sound whose calls answer 0L, getWidth and
		// getHeight report 1024 and 640, and anything else gives null.
		InvocationHandler h = (p, m, a) -> m.getName().equals("newSound") ? stub(Sound.class, (q, n, b) -> 0L)
				: m.getName().equals("getWidth") ? (Object)1024 : m.getName().equals("getHeight") ? (Object)640 : null;
		Gdx.audio = stub(Audio.class, h);
		// Records each posted runnable and answers getPreferences with the shared store.
		Gdx.app = stub(Application.class, (p, m, a) -> {
			if (m.getName().equals("postRunnable")) {
				POSTED.add((Runnable)a[0]);
			}
			return m.getName().equals("getPreferences") ? PREFERENCES : null;
		});
		Gdx.graphics = stub(Graphics.class, h);
		MainConfig.setup("dsf", new Version("1.0.0"), new DateTime(), false, false);
		// Clears the store first as well, so options left by earlier runs do not change these
		// tests.
		tearDown();
	}

	/** The options start from their defaults, and go back to them for the tests after these. */
	@AfterClass
	public static void tearDown() {
		PREFERENCES.clear();
		// flush writes the emptied store to its file, which a new Lwjgl3Preferences then reads.
		PREFERENCES.flush();
	}

	private static <T> T stub(Class<T> type, InvocationHandler h) {
		return type.cast(Proxy.newProxyInstance(MainApplicationTest.class.getClassLoader(), new Class<?>[] {type}, h));
	}

	private MainApplication application(Market market, Grantor grantor) {
		// English, a mouse and no network; initialize and refreshWindow do nothing.
		return new MainApplication(market, grantor) {
			public String getDefaultLanguage() { return "en"; }
			public boolean hasMouse() { return true; }
			public NetAdapter getNetAdapter() { return null; }
			public NetMapper getNetMapper() { return null; }
			public void openURL(String url) { opened.add(url); }
			public void refreshWindow() { }
			public void initialize() { }
		};
	}

	/** Clicks the screen's button labelled with the given text. */
	static boolean click(MainApplication application, String text) {
		GFXGroup screen = (GFXGroup)application.getScreen();
		for (int i = 0; i < screen.getChildren(); i++) {
			GFXObject child = screen.getChild(i);
			if (child instanceof GFXButton && text.equals(label(((GFXButton)child).getObject()))) {
				float x = screen.getX() + child.getX() + 5;
				float y = screen.getY() + child.getY() + 5;
				application.pointer(x, y, true);
				application.pointer(x, y, false);
				return true;
			}
		}
		return false;
	}

	private static String label(GFXObject object) {
		// A button's object is either a label or a group whose first child, searched the same way,
		// carries the text; anything else gives null.
		return object instanceof GFXLabel ? ((GFXLabel)object).getText() : object instanceof GFXGroup ? label(((GFXGroup)object).getChild(0)) : null;
	}

	@Test
	public void refusedGrantorShowsDialogWhoseUpgradeOpensTheMarket() {
		Market market = new MarketReview();
		// The test expects this grantor to refuse play, so start shows a dialog instead of the
		// menu.
		MainApplication application = application(market, new GrantorExpiring(new DateTime(0), 90));
		application.start();
		assertTrue(application.getScreen() instanceof CustomDialog);
		click(application, "Upgrade");
		// Upgrade opens the market's upgrade URL through openURL.
		assertEquals(market.getUpgradeURL(), opened.get(0));
	}

	@Test
	public void grantedPlayShowsTheMenu() {
		MainApplication application = application(new MarketReview(), new GrantorAccept());
		application.start();
		assertTrue(!(application.getScreen() instanceof CustomDialog));
	}

	/** Clicks the button, then runs what the loader posts while its progress dialog shows. */
	private static void clickAndWait(MainApplication application, String text) throws InterruptedException {
		click(application, text);
		// Runs posted work while a progress dialog shows. It stops once another screen replaces
		// the dialog, or when nothing is posted within 10 s.
		for (Runnable run; application.getScreen() instanceof ProgressDialog && (run = POSTED.poll(10, TimeUnit.SECONDS)) != null;) {
			run.run();
		}
	}

	@Test
	public void newGameRunsIsKeptOnLeavingContinuesAndEnds() throws InterruptedException {
		MainApplication application = application(new MarketReview(), new GrantorAccept());
		application.start();
		clickAndWait(application, "New Game");
		clickAndWait(application, "Start");
		click(application, "Play");
		World world = application.getGame().getWorld();
		// 50 steps of 0.1 s make the 5 s of world time checked below.
		for (int i = 0; i < 50; i++) {
			application.step(0.1f);
		}
		assertEquals(5, world.getTime(), 0.01f);
		// the HUD's menu button at the top left, then leave
		application.pointer(10, 10, true);
		application.pointer(10, 10, false);
		click(application, "Leave");
		assertEquals(null, application.getGame());
		// Continue reloads the kept game: a new World object with the same time and number of
		// units.
		clickAndWait(application, "Continue");
		click(application, "Play");
		World kept = application.getGame().getWorld();
		assertTrue(kept != world);
		assertEquals(5, kept.getTime(), 0.01f);
		assertEquals(world.getUnits().size(), kept.getUnits().size());
		// World time is at 5 s, so a 6 s limit ends the game within the 20 steps (2 s). The loop
		// treats a null screen as play still going on.
		kept.getGoal().setTimeLimit(6);
		for (int i = 0; i < 20 && application.getScreen() == null; i++) {
			application.step(0.1f);
		}
		// the statistics, then the menu without the ended game
		assertTrue(click(application, "Continue"));
		assertEquals(null, application.getGame());
		// The ended game is not kept, so the menu no longer offers Continue.
		assertTrue(!click(application, "Continue") && click(application, "New Game"));
	}

	@Test
	public void corruptKeptGameGoesBackToTheMenu() throws Exception {
		// a world of version 1 whose one player has the type 9, which does not exist
		byte[] bytes = new byte[31];
		bytes[0] = bytes[4] = bytes[26] = 1;
		bytes[30] = 9;
		// The kept game is read from .dsf/game.sav in the user's home, so this test writes that
		// file there.
		File kept = new File(System.getProperty("user.home"), ".dsf/game.sav");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), bytes);
		MainApplication application = application(new MarketReview(), new GrantorAccept());
		application.start();
		clickAndWait(application, "Continue");
		// After the failed load the menu shows again, with New Game on it.
		assertTrue(click(application, "New Game"));
	}

	@Test
	public void optionsAreKeptAndNewWorldsTakeTheSpeed() throws InterruptedException {
		MainApplication application = application(new MarketReview(), new GrantorAccept());
		application.start();
		click(application, "Options");
		GFXGroup options = (GFXGroup)application.getScreen();
		for (int i = 0; i < options.getChildren(); i++) {
			// the increment at the right end of the speed selection
			if (options.getChild(i) instanceof GFXSelect) {
				GFXObject speed = options.getChild(i);
				// The press lands 5 px in from the right end of each GFXSelect on the options
				// screen, where its increment is.
				application.pointer(options.getX() + speed.getX() + speed.getWidth() - 5, options.getY() + speed.getY() + 5, true);
				application.pointer(options.getX() + speed.getX() + speed.getWidth() - 5, options.getY() + speed.getY() + 5, false);
			}
		}
		// A fresh Lwjgl3Preferences reads the file, so this checks that the option was written
		// out, not just held in memory.
		assertEquals(1.5f, new Lwjgl3Preferences("torteno.user", ".prefs/").getFloat("worldSpeedFactor"), 0);
		click(application, "Back");
		clickAndWait(application, "New Game");
		clickAndWait(application, "Start");
		click(application, "Play");
		// A new world takes the saved speed factor.
		assertEquals(1.5f, application.getGame().getWorld().getSpeedFactor(), 0);
	}
}
