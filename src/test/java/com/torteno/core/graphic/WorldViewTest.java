/*
 * Tests WorldView on the bundled three_shores map, with libGDX's application, GL, graphics and
 * texture data replaced by dynamic proxies. The proxy GL keeps the last vertex buffer passed to
 * glBufferSubData, so units renders one frame through ScreenBUF and decodes the unit quads from
 * those bytes, and drawn matches them against a unit's position. The static buffer, world and red
 * player are set up once and shared by both tests.
 */
package com.torteno.core.graphic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.torteno.core.config.MainConfig;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;
import com.torteno.core.render.ScreenBUF;
import com.torteno.core.transfer.WorldIO;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The bundled map drawn through ScreenBUF on a stand-in GL that keeps the uploaded quads; picks and drags. */
public class WorldViewTest {

	/**
	 * The last vertex data the proxy GL received, in native byte order; units reads it after each
	 * render.
	 */
	private static ByteBuffer vertices;
	private static ScreenBUF buffer;
	private static World world;
	private static Player red;

	@BeforeClass
	public static void setUp() {
		// Points the install path at the local assets directory, with a trailing slash.
		System.setProperty("getdown.runner.install.path", new File("assets").getAbsolutePath() + "/");
		GdxNativesLoader.load();
		Gdx.files = new Lwjgl3Files();
		// One handler serves every proxy: it answers the calls rendering needs and returns the
		// Custom texture type, 0, false or null for all others.
		InvocationHandler h = (p, m, a) -> {
			switch (m.getName()) {
				// Reports 1 for program queries so that shader setup proceeds.
				case "glGetProgramiv": ((IntBuffer)a[2]).put(0, 1); return null;
				// duplicate leaves the caller's buffer position untouched, and native order
				// matches how the floats were written.
				case "glBufferSubData": vertices = ((ByteBuffer)a[3]).duplicate().order(ByteOrder.nativeOrder()); return null;
				case "getPreferences": return new Lwjgl3Preferences((String)a[0], ".prefs/");
				case "isPrepared": return true;
				// Both the screen and the texture report 1024, which units uses to turn texture
				// coordinates back into pixels.
				case "getWidth": case "getHeight": return 1024;
			}
			Class<?> r = m.getReturnType();
			return r == TextureData.TextureDataType.class ? TextureData.TextureDataType.Custom : r == int.class ? (Object)0 : r == boolean.class ? (Object)false : null;
		};
		Gdx.app = stub(Application.class, h);
		Gdx.gl = Gdx.gl20 = stub(GL20.class, h);
		Gdx.graphics = stub(Graphics.class, h);
		MainConfig.setup("dsf", null, null, false, false);
		buffer = new ScreenBUF();
		buffer.setTexture(new Texture(stub(TextureData.class, h)));
		world = WorldIO.read("three_shores.world");
		red = world.getPlayers().get(0);
		// Detection runs for red so that fog hides what red cannot see.
		world.detect(red);
	}

	private static <T> T stub(Class<T> type, InvocationHandler h) {
		// A JDK dynamic proxy implementing only the given interface.
		return type.cast(Proxy.newProxyInstance(WorldViewTest.class.getClassLoader(), new Class<?>[] {type}, h));
	}

	/** The map points of the unit frames drawn (units start at row 7 of the art), in drawing order. */
	private static List<float[]> units(WorldView view) {
		buffer.begin(1536, 960);
		buffer.render(view);
		buffer.end();
		List<float[]> units = new ArrayList<float[]>();
		// Each quad takes 80 bytes, four vertices of 20, with x and y floats at 0 and 4 and u and
		// v at 8 and 12.
		for (int q = 0; q < vertices.limit() / 80; q++) {
			// A quad counts as a unit frame when v times 1024 is at or past row 7 of 48-pixel
			// cells (336 px) and u times 1024 is before column 18 (864 px).
			if (vertices.getFloat(q * 80 + 12) * 1024 >= 7 * 48 && vertices.getFloat(q * 80 + 8) * 1024 < 18 * 48) {
				// Quads are 48 pixels per map cell and start 24 pixels before the unit's centre,
				// so a unit at 3.5 draws from 144, and (144 + 24) / 48 gives back 3.5.
				units.add(new float[] {(vertices.getFloat(q * 80) + 24) / 48, (vertices.getFloat(q * 80 + 4) + 24) / 48});
			}
		}
		return units;
	}

	private static boolean drawn(List<float[]> units, Unit unit) {
		for (float[] u : units) {
			// A match within 0.01 on both axes counts as drawn.
			if (Math.abs(u[0] - unit.getPosition().getX()) < 0.01f && Math.abs(u[1] - unit.getPosition().getY()) < 0.01f) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void drawsUnitsInDepthOrderAndHidesEnemiesInFog() {
		WorldView view = new WorldView(world, red);
		view.setWidth(1536);
		view.setHeight(960);
		Unit enemy = null;
		for (Unit unit : world.getUnits()) {
			// The loop keeps the last match, and the assert below requires that unit to be out of
			// red's sight.
			if (unit.getOwner() == world.getPlayers().get(1) && !unit.isFixed() && unit.getPosition().getUnit() == null) {
				enemy = unit;
			}
		}
		assertFalse(red.getDetection().canSee(enemy));
		List<float[]> units = units(view);
		assertTrue(units.size() > 10);
		for (int i = 1; i < units.size(); i++) {
			// Each quad's x + y must not decrease, so units further down and to the right draw
			// later.
			assertTrue(units.get(i - 1)[0] + units.get(i - 1)[1] <= units.get(i)[0] + units.get(i)[1]);
		}
		assertFalse(drawn(units, enemy));
		// With fog off and detection run again, the enemy is drawn; fog is then restored, since
		// the world is shared with the other test.
		red.setFogOfWar(false);
		world.detect(red);
		assertTrue(drawn(units(view), enemy));
		red.setFogOfWar(true);
		world.detect(red);
	}

	@Test
	public void clickPicksTheUnitThereAndDragScrollsWithoutPicking() {
		WorldView view = new WorldView(world, red);
		view.setWidth(640);
		view.setHeight(480);
		Unit tank = world.getUnits().get(0);
		// Takes the last red battle tank in the top ten rows; get(0) only seeds the variable.
		for (Unit unit : world.getUnits()) {
			if (unit.getOwner() == red && unit.getType().getTag().equals("BATTLE_TANK") && unit.getPosition().getY() < 10) {
				tank = unit;
			}
		}
		final int[] picks = new int[1];
		WorldView.Listener listener = source -> picks[0]++;
		// A point 5 pixels right of and above the tank's centre, at 48 pixels a cell, still falls
		// on the tank.
		float x = tank.getPosition().getX() * 48 + 5;
		float y = tank.getPosition().getY() * 48 - 5;
		// A press and a release at the same point count as one pick.
		view.fire(listener, x, y, true);
		view.fire(listener, x, y, false);
		assertEquals(1, picks[0]);
		assertSame(tank, view.getPickUnit());
		assertEquals(x / 48, view.getPickX(), 0.001f);
		// A press moved from 300,300 to 200,250 drags and scrolls, and its release ends the drag
		// without a pick.
		view.fire(listener, 300, 300, true);
		view.fire(listener, 250, 280, true);
		view.fire(listener, 200, 250, true);
		view.fire(listener, 200, 250, false);
		assertEquals(1, picks[0]);
		// The drag scrolled the view by 100 and 50 pixels, so a click at 300,300 picks map point
		// 400/48, 350/48, where no unit stands.
		view.fire(listener, 300, 300, true);
		view.fire(listener, 300, 300, false);
		assertEquals(400 / 48f, view.getPickX(), 0.001f);
		assertEquals(350 / 48f, view.getPickY(), 0.001f);
		assertEquals(null, view.getPickUnit());
	}
}
