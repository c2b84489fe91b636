/*
 * Loads the bundled Three Shores map by its listed name, runs terrain setup without a monitor, and
 * checks the map's players, the mobilities of Red's units, the exits of producers and the unit
 * type ids. The map is loaded again before each test; the environment is prepared once per class,
 * and the install path property is cleared afterwards.
 */
package com.torteno.core.model.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torteno.core.TestWorlds;
import com.torteno.core.control.Monitor;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Terrain;
import com.torteno.core.transfer.WorldIO;

import java.io.IOException;
import java.util.EnumSet;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The bundled map, read as the program does. */
public class SetupTest {

	private World world;
	private Terrain terrain;
	private Player red;

	@BeforeClass
	public static void environment() throws IOException {
		TestWorlds.environment(false);
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("getdown.runner.install.path");
	}

	@Before
	public void load() {
		// The map is found by its listed name, not its file name; if nothing matches, world stays
		// null and the next line fails.
		for (WorldIO.File map : WorldIO.list()) {
			if (map.name.equals("Three Shores")) {
				world = WorldIO.read(map.file);
			}
		}
		terrain = world.getTerrain();
		terrain.setup((Monitor) null);
		red = world.getPlayers().get(0);
	}

	@Test
	public void mapHasEveryKindOfUnitAndProducersCanBeLeft() {
		assertEquals(3, world.getPlayers().size());
		assertEquals("Red", red.getNation().getName());
		EnumSet<Mobility> mobilities = EnumSet.noneOf(Mobility.class);
		UnitList units = world.getUnits();
		// Every unit is checked for exits, but only Red's units count toward the mobility set.
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			if (unit.getOwner() == red) {
				mobilities.add(unit.getType().getMobility());
			}
			// every product can step out of its producer onto its own terrain
			for (Mobility mobility : EnumSet.of(Mobility.GROUND, Mobility.WATER)) {
				if (unit.getType().getProductionCapabilities().containsMobility(mobility)) {
					// For ground and for water, if a unit can produce that mobility, the fixed
					// access cell beside it must allow a transfer of that mobility.
					Location access = terrain.getFixedAccess(unit.getPosition(), mobility);
					assertTrue(unit + " " + mobility, terrain.canTransfer(mobility, (int) access.getX(), (int) access.getY()));
				}
			}
		}
		// Red alone must own a unit of every Mobility value.
		assertEquals(EnumSet.allOf(Mobility.class), mobilities);
		for (int i = 0; i < world.getSetup().getUnitTypeList().size(); i++) {
			// Each type's id must equal its index in the list.
			assertEquals(i, world.getSetup().getUnitTypeList().get(i).getId());
		}
		// An unknown setup name gives null.
		assertNull(Setup.get("xyz"));
	}

}
