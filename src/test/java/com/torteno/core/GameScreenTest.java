/*
 * Plays a game screen headless. A class-wide set-up replaces libGDX's audio and application with
 * proxies and reads files from the project's assets. Each test loads a map, makes the first player
 * human and builds a 1600x1000 screen on it. Helpers turn a tile position or a panel button into a
 * press and release through GameScreen.fire, with a shared listener that hands each event source
 * to the screen. The tests then step screen.update to let orders play out, and read units,
 * selection and shown panels back from the same objects.
 */
package com.torteno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.config.MainConfig;
import com.torteno.core.control.Monitor;
import com.torteno.core.graphic.SquadPanel;
import com.torteno.core.graphic.TutorialPanel;
import com.torteno.core.graphic.UnitFullPanel;
import com.torteno.core.graphic.UnitHostPanel;
import com.torteno.core.graphic.UnitInfoPanel;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXObject;
import com.torteno.core.transfer.WorldIO;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Orders as the player gives them: picks on the map and clicks on the panels of a game screen. */
public class GameScreenTest {

	private World world;
	private GameScreen screen;
	/**
	 * Reads the screen field at each call, not at creation, so it also serves the screen that the
	 * tutorial test puts in its place.
	 */
	private final GFXObject.Listener listener = source -> screen.handle(source);

	/**
	 * One shared store that every getPreferences call returns.
	 */
	private static final Lwjgl3Preferences PREFERENCES = new Lwjgl3Preferences("torteno.user", ".prefs/");

	@BeforeClass
	public static void setUpClass() {
		// The install path ends in a slash, so files are looked up inside the assets folder.
		System.setProperty("getdown.runner.install.path", new File("assets").getAbsolutePath() + "/");
		Gdx.files = new Lwjgl3Files();
		// Every Audio call returns a Sound proxy whose every call answers 0L, so sounds load and
		// play without a device.
		Gdx.audio = (Audio)Proxy.newProxyInstance(Audio.class.getClassLoader(), new Class<?>[] {Audio.class},
				(p, m, a) -> Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[] {Sound.class}, (q, n, b) -> 0L));
		// Only getPreferences answers; every other Application call returns null.
		Gdx.app = (Application)Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
				(p, m, a) -> m.getName().equals("getPreferences") ? PREFERENCES : null);
		MainConfig.setup("dsf", new Version("1.0.0"), new DateTime(), false, false);
		Translator.setLanguage("en");
	}

	@Before
	public void setUp() {
		world = WorldIO.read("three_shores.world");
		// Player 0 becomes human and the others easy computers. The tests take the screen's player
		// as the owner of their own units and player 1 as the enemy.
		for (int i = 0; i < world.getPlayers().size(); i++) {
			world.getPlayers().get(i).setType(i == 0 ? PlayerType.HUMAN : PlayerType.COMPUTER_EASY);
		}
		// The cast picks the Monitor overload of setup for the null argument.
		world.getTerrain().setup((Monitor)null);
		// The third argument is the tutorial instructions, none here.
		screen = new GameScreen(world, null, null);
		screen.resize(1600, 1000);
	}

	/** The player's first unit of the type. */
	private Unit own(char code) {
		// Returns null when no such unit exists, and the callers then fail on first use.
		for (Unit unit : world.getUnits()) {
			if (unit.getOwner() == screen.getPlayer() && unit.getType().getCode() == code) {
				return unit;
			}
		}
		return null;
	}

	/** A press and release on the map at the point (in tiles; the view shows the map from its corner). */
	private void pick(float x, float y) {
		// Each tile is 48 pixels, so pick(3, 2) presses and releases at (144, 96).
		screen.fire(listener, x * 48, y * 48, true);
		screen.fire(listener, x * 48, y * 48, false);
	}

	private void pick(Unit unit) {
		pick(unit.getPosition().getX(), unit.getPosition().getY());
	}

	/** The shown widget of that class. */
	private <T extends GFXGroup> T shown(Class<T> type) {
		// Returns the first visible child of the class in child order, or null.
		for (int i = 0; i < screen.getChildren(); i++) {
			if (type.isInstance(screen.getChild(i)) && screen.getChild(i).isVisible()) {
				return type.cast(screen.getChild(i));
			}
		}
		return null;
	}

	/** Clicks the widget's button with the id. */
	private void click(GFXGroup group, int id) {
		for (int i = 0; i < group.getChildren(); i++) {
			GFXObject button = group.getChild(i);
			// The id is compared through a boxed equals, so a null id simply fails to match;
			// hidden buttons are passed over.
			if (Integer.valueOf(id).equals(button.getId()) && button.isVisible()) {
				// Five pixels in from the button's corner, in screen coordinates, since the
				// button's position is relative to its group.
				float x = group.getX() + button.getX() + 5;
				float y = group.getY() + button.getY() + 5;
				screen.fire(listener, x, y, true);
				screen.fire(listener, x, y, false);
				return;
			}
		}
		throw new AssertionError("no button " + id);
	}

	@Test
	public void pickSelectsWithFittingPanelAndTargetButtonSendsUnitToNextPick() {
		Unit tank = own('T');
		// A pick on this unit shows the host panel, checked before the tank is picked.
		pick(own('P'));
		assertTrue(shown(UnitHostPanel.class) != null);
		pick(tank);
		assertEquals(Arrays.asList(tank), screen.getSelection());
		// Button 0 makes the next pick on the map the tank's move target.
		click(shown(UnitInfoPanel.class), 0);
		float x = tank.getPosition().getX() + 2;
		float y = tank.getPosition().getY() + 1;
		pick(x, y);
		// At most 300 frames of 0.1 s, 30 s of game time, ending early once the tank has arrived
		// and dropped its target.
		for (int i = 0; i < 300 && tank.hasTarget(); i++) {
			screen.update(0.1f);
		}
		assertEquals(x, tank.getPosition().getX(), 0.01f);
		assertEquals(y, tank.getPosition().getY(), 0.01f);
		// Button 1 makes the next pick a patrol point.
		click(shown(UnitInfoPanel.class), 1);
		pick(x - 2, y);
		assertEquals(Unit.Mode.PATROL, tank.getMode());
		// a pick on an enemy in sight attacks it
		Unit enemy = world.getUnits().stream().filter(unit -> unit.getOwner() == world.getPlayers().get(1) && !unit.isFixed()).findFirst().get();
		enemy.setPosition(x + 3, y);
		// Updates what the player sees, so the pick below finds the moved enemy in sight.
		world.detect(screen.getPlayer());
		pick(enemy);
		assertTrue(tank.hasAttackTarget() && tank.getTarget().getUnit() == enemy);
	}

	@Test
	public void slowFramesKeepTheIncome() {
		// 600 frames of 0.15 s make 90 s of game time. The money expected after that time is
		// checked, so longer frames must not lose income.
		for (int i = 0; i < 600; i++) {
			screen.update(0.15f);
		}
		assertEquals(2300, screen.getPlayer().getMoney());
	}

	@Test
	public void buildButtonQueuesAndItsSlotCancels() {
		Unit base = own('B');
		int hosted = base.getHostedUnits().size();
		pick(base);
		UnitFullPanel full = shown(UnitFullPanel.class);
		// Button 1 queues a unit, appended at index hosted.
		click(full, 1);
		assertTrue(base.getHostedUnits().get(hosted).isQueuedForAssembly());
		// Slot buttons have ids -1 for hosted index 0, -2 for index 1, and so on. With two hosted
		// units the new one is at index 2 and its slot is -3; clicking it removes the queued unit.
		click(full, -hosted - 1);
		assertEquals(hosted, base.getHostedUnits().size());
		// an assembled hosted unit is selected
		click(full, -1);
		assertEquals(Arrays.asList(base.getHostedUnits().get(0)), screen.getSelection());
	}

	@Test
	public void squadTakesSelectionAndSelectsItsUnits() {
		Unit tank = own('T');
		Unit jeep = own('J');
		SquadPanel squads = shown(SquadPanel.class);
		pick(tank);
		// With one unit selected, squad button 0 stores the selection in squad 0.
		click(squads, 0);
		assertEquals(Arrays.asList(tank), screen.getPlayer().getSquads().get(0).getUnits());
		pick(jeep);
		// Without grouping, the same button selects the squad's units instead of taking the jeep.
		click(squads, 0);
		assertEquals(Arrays.asList(tank), screen.getSelection());
		// the group button adds picks; the shown squad takes the changed selection
		click(squads, -1);
		pick(jeep);
		click(squads, 0);
		assertEquals(Arrays.asList(tank, jeep), screen.getPlayer().getSquads().get(0).getUnits());
	}

	@Test
	public void tutorialAdvancesByItsButtonAndTheGamesTriggersToItsEnd() {
		world = WorldIO.read("tutorial/basics.world");
		world.getTerrain().setup((Monitor)null);
		// The listener follows this new screen, since it reads the field at each call.
		screen = new GameScreen(world, null, MainApplication.instructions("tutorial/basics.txt"));
		screen.resize(1600, 1000);
		TutorialPanel tutorial = shown(TutorialPanel.class);
		Unit tank = own('T');
		// only the button moves a modal step on
		pick(tank);
		assertTrue(tutorial.isModal() && screen.getSelection().isEmpty());
		click((GFXGroup)tutorial.getChild(1), 0);
		// Each step is expected to report this option string.
		assertEquals("168:96", tutorial.getOption());
		pick(tank);
		pick(5, 5);
		assertEquals("120:240", tutorial.getOption());
		pick(own('B'));
		click(shown(UnitFullPanel.class), 1);
		// Up to 60 s of game time, until the tutorial reaches the option of the step that follows
		// the build.
		for (int i = 0; i < 600 && !"456:168".equals(tutorial.getOption()); i++) {
			screen.update(0.1f);
		}
		Unit jeep = world.getUnits().stream().filter(unit -> unit.getOwner() == world.getPlayers().get(1)).findFirst().get();
		// the jeep drives about: go for it, attack it once in sight
		for (int i = 0; i < 1200 && tutorial.isVisible(); i++) {
			// The jeep moves, so every 50 frames (5 s) the attack is given again. The loop runs at
			// most 1200 frames, 120 s, or until the tutorial hides.
			if (i % 50 == 0) {
				pick(tank);
				pick(jeep);
			}
			screen.update(0.1f);
		}
		assertTrue(jeep.isDestroyed());
		assertFalse(tutorial.isVisible());
	}
}
