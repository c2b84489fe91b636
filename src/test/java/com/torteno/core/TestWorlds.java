package com.torteno.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.torteno.core.config.MainConfig;
import com.torteno.core.control.Monitor;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.transfer.WorldIO;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

/** The tests' shared set-up: assets, preferences that answer their defaults, and small maps read as the program reads its own. */
public final class TestWorlds {

	private static File install;

	private TestWorlds() {
	}

	/** The project's assets, or a folder for the tests' maps; preferences answer their defaults unless a test set its own. */
	public static void environment(boolean maps) throws IOException {
		if (maps) {
			install = Files.createTempDirectory("maps").toFile();
			new File(install, "data/dsf").mkdirs();
		}
		System.setProperty("getdown.runner.install.path", (maps ? install : new File("assets")).getAbsolutePath() + "/");
		Gdx.files = new Lwjgl3Files();
		if (Gdx.app == null) {
			Object preferences = Proxy.newProxyInstance(TestWorlds.class.getClassLoader(), new Class[] {Preferences.class},
					(q, m, a) -> m.getName().startsWith("get") ? a[a.length - 1] : q);
			Gdx.app = (Application) Proxy.newProxyInstance(TestWorlds.class.getClassLoader(), new Class[] {Application.class},
					(p, m, a) -> m.getName().equals("getPreferences") ? preferences : null);
		}
		MainConfig.setup("dsf", new Version("1.0.0"), new DateTime(), false, false);
	}

	/**
	 * A map written as the program's map files are, read by WorldIO and with its path tables: node
	 * columns left of land are ground, the others sea; setup gives the goal, nations and unit kinds;
	 * units as "x,y:CODE" (the three letters of a map cell).
	 */
	public static World map(int width, int height, int land, String setup, String... units) throws IOException {
		char[][] tiles = new char[height][3 * width];
		for (char[] row : tiles) {
			Arrays.fill(row, ' ');
		}
		for (String unit : units) {
			String[] p = unit.split("[,:]");
			p[2].getChars(0, 3, tiles[Integer.parseInt(p[1])], 3 * Integer.parseInt(p[0]));
		}
		StringBuilder map = new StringBuilder("dsf\nsetup:\nsize = " + width + "x" + height + "\nname = Test\n" + setup + "map:\n");
		for (int y = 0; y <= height; y++) {
			for (int x = 0; x <= width; x++) {
				map.append(x < land ? 'o' : ' ').append(x < width ? ". ." : "\n");
			}
			for (int x = 0; x < width && y < height; x++) {
				map.append('.').append(tiles[y], 3 * x, 3).append(x < width - 1 ? "" : ".\n");
			}
		}
		Files.write(new File(install, "data/dsf/test.world").toPath(), map.toString().getBytes());
		World world = WorldIO.read("test.world");
		world.getTerrain().setup((Monitor) null);
		return world;
	}

	/** The cell's fixed unit, else its first mobile one. */
	public static Unit unit(World world, int x, int y) {
		Unit fixed = world.getTerrain().getFixedUnit(x, y);
		return fixed != null ? fixed : world.getTerrain().getMobileUnits(x, y).get(0);
	}
}
