package com.torteno.core.model.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.torteno.core.config.MainConfig;
import com.torteno.core.control.Monitor;
import com.torteno.core.model.World;
import com.torteno.core.model.WorldUpdater;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.element.UnitTypeDump;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Terrain;
import com.torteno.core.transfer.WorldIO;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.EnumSet;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The bundled map, read and run as the program does. */
public class SetupTest {

	private World world;
	private Terrain terrain;
	private Player red, blue;
	private UnitTypeDump dump;

	@BeforeClass
	public static void environment() {
		System.setProperty("getdown.runner.install.path", new File("assets").getAbsolutePath() + "/");
		Gdx.files = new Lwjgl3Files();
		if (Gdx.app == null) {
			// preferences answer their defaults
			Object preferences = Proxy.newProxyInstance(SetupTest.class.getClassLoader(), new Class[] {Preferences.class},
					(q, m, a) -> m.getName().startsWith("get") ? a[a.length - 1] : q);
			Gdx.app = (Application) Proxy.newProxyInstance(SetupTest.class.getClassLoader(), new Class[] {Application.class},
					(p, m, a) -> m.getName().equals("getPreferences") ? preferences : null);
		}
		MainConfig.setup("dsf", new Version("1.0.0"), new DateTime(), false, false);
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("getdown.runner.install.path");
	}

	@Before
	public void load() {
		for (WorldIO.File map : WorldIO.list()) {
			if (map.name.equals("Three Shores")) {
				world = WorldIO.read(map.file);
			}
		}
		terrain = world.getTerrain();
		terrain.setup((Monitor) null);
		red = world.getPlayers().get(0);
		blue = world.getPlayers().get(1);
		dump = world.getSetup().getUnitTypeDump();
	}

	/** Runs the world in 50 ms steps until the condition holds; false when the time runs out first. */
	private boolean run(float seconds, BooleanSupplier until) {
		while (!until.getAsBoolean()) {
			if (world.getTime() >= seconds) {
				return false;
			}
			WorldUpdater.update(world, 50);
		}
		return true;
	}

	@Test
	public void mapHasEveryKindOfUnitAndProducersCanBeLeft() {
		assertEquals(3, world.getPlayers().size());
		assertEquals("Red", red.getNation().getName());
		EnumSet<Mobility> mobilities = EnumSet.noneOf(Mobility.class);
		UnitList units = world.getUnits();
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			if (unit.getOwner() == red) {
				mobilities.add(unit.getType().getMobility());
			}
			// every product can step out of its producer onto its own terrain
			for (Mobility mobility : EnumSet.of(Mobility.GROUND, Mobility.WATER)) {
				if (unit.getType().getProductionCapabilities().containsMobility(mobility)) {
					Location access = terrain.getFixedAccess(unit.getPosition(), mobility);
					assertTrue(unit + " " + mobility, terrain.canTransfer(mobility, (int) access.getX(), (int) access.getY()));
				}
			}
		}
		assertEquals(EnumSet.allOf(Mobility.class), mobilities);
		for (int i = 0; i < world.getSetup().getUnitTypeList().size(); i++) {
			assertEquals(i, world.getSetup().getUnitTypeList().get(i).getId());
		}
		assertNull(Setup.get("xyz"));
	}

	@Test
	public void unitsSentToPointsReachThem() {
		Unit tank = terrain.getMobileUnits(5, 7).get(0);
		Unit hovercraft = terrain.getMobileUnits(8, 15).get(0);
		tank.putTarget(4.5f, 1.5f);
		// the hovercraft crosses the sea to the southern island
		hovercraft.putTarget(16.5f, 16.5f);
		assertTrue(run(60, () -> !tank.hasTarget() && !hovercraft.hasTarget()));
		assertEquals(0, tank.getPosition().distance(4.5f, 1.5f), 0.01f);
		assertEquals(0, hovercraft.getPosition().distance(16.5f, 16.5f), 0.01f);
	}

	@Test
	public void shotsDamageAndDestroy() {
		Unit tank = terrain.getMobileUnits(5, 7).get(0);
		Unit mechanic = world.createUnit(dump.getMechanic(), 8.5f, 7.5f, blue);
		tank.putTarget(mechanic);
		assertTrue(run(30, () -> mechanic.getStrength() < 1000));
		assertTrue(mechanic.getStrength() > 0);
		assertTrue(run(60, () -> !world.getUnits().contains(mechanic)));
		assertEquals(1, red.getStat().getUnitsDestroyed());
		assertEquals(1, blue.getStat().getUnitsLost());
	}

	@Test
	public void queuedUnitIsAssembledAndLeavesItsProducer() {
		Unit base = terrain.getFixedUnit(3, 9);
		UnitType tankType = dump.getBattleTank();
		Unit tank = world.createUnit(tankType, base, red);
		tank.setAssemblyRemaining(tankType.getAssembly());
		base.setRallyPoint(6.5f, 6.5f);
		run(10, () -> false);
		assertFalse(tank.isAssembled());
		assertTrue(base.getHostedUnits().contains(tank));
		assertTrue(run(40, () -> tank.getPosition().getUnit() == null && terrain.isValid(tank.getPosition())));
		assertTrue(tank.isAssembled());
		// it heads for the rally point, where the base's two soldiers get the first places
		run(35, () -> false);
		assertTrue(tank.getPosition().distance(6.5f, 6.5f) < 1.5f);
	}

	@Test
	public void incomeIsPaidEveryEightySeconds() {
		run(79.9f, () -> false);
		assertEquals(2000, red.getMoney());
		run(80.1f, () -> false);
		assertEquals(2300, red.getMoney());
	}

}
