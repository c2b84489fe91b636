/*
 * Tests whole-world behaviour on small maps built by TestWorlds: saving and reloading, combat
 * range, how each goal ends, fog of war and the loss of a player's last commando. load writes a
 * settings text with a goal, a 600 second time limit, two nations and a carrier template V0
 * holding two fighter planes, and passes it to TestWorlds.map together with the unit placements.
 * step advances the world in 50 ms updates, and save writes it to bytes through WorldIO. The
 * environment is prepared once per class, and the install path property is cleared after all
 * tests.
 */
package com.torteno.core.model;

import static com.torteno.core.TestWorlds.unit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.torteno.core.TestWorlds;
import com.torteno.core.control.Monitor;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.option.CaptureFlagGoal;
import com.torteno.core.model.option.Goal;
import com.torteno.core.model.player.Detection;
import com.torteno.core.model.player.Player;
import com.torteno.core.transfer.WorldIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WorldTest {

	@BeforeClass
	public static void environment() throws IOException {
		TestWorlds.environment(true);
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("getdown.runner.install.path");
	}

	/** A 12x6 map (ground to column 8, beach 9, sea 10 and 11); units as "x,y:CODE". */
	private static World load(String goal, String fog, String... units) throws IOException {
		// The fog argument is written twice into Red's nation line, while Blue's line has NO in
		// both places.
		return TestWorlds.map(12, 6, 10, "goal = " + goal + "\ntime_limit = 600\nnations:\n0 = Red - 1000 100 " + fog + " " + fog
				+ " 0\n1 = Blue - 1000 100 NO NO 0\nunits:\nV0 = CARRIER(FIGHTER_PLANE, FIGHTER_PLANE)\n", units);
	}

	private static void step(World world, int steps) {
		for (int i = 0; i < steps; i++) {
			// Each update is 50 ms, so 20 steps make a second and 150 steps make 7.5 s.
			WorldUpdater.update(world, 50);
		}
	}

	private static byte[] save(World world) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		StreamOutput output = new StreamOutput(bytes);
		WorldIO.write(output, world);
		output.close();
		return bytes.toByteArray();
	}

	@Test
	public void savedGameReadsBackEqualAndRunsOn() throws IOException {
		World world = load("SUPREMACY(75)", "NO", "1,1:B 0", "8,1:B 1", "3,3:T 0", "6,4:T 1", "11,1:V00", "11,5:C 1");
		// The V0 placement puts the carrier on the map with its two fighter planes hosted.
		assertEquals(2, unit(world, 11, 1).getHostedUnits().size());
		// The carrier is sent toward 10.5, 3.5.
		unit(world, 11, 1).putTarget(10.5f, 3.5f);
		// saved halfway through the fights: the tanks and the carrier are hit, none is destroyed yet
		step(world, 150);
		assertTrue(world.getPlayers().get(1).getStat().getDamageInflicted() > 0);
		// Eight units: the six placed plus the two hosted fighters.
		assertEquals(8, world.getUnits().size());

		byte[] saved = save(world);
		World loaded = WorldIO.read(new StreamInput(new ByteArrayInputStream(saved)));
		// Terrain setup runs on the loaded copy, as on any freshly built terrain.
		loaded.getTerrain().setup((Monitor) null);
		// Saving the copy must give identical bytes, so the round trip neither loses nor adds
		// anything.
		assertArrayEquals(saved, save(loaded));
		step(world, 300);
		step(loaded, 300);
		// After 300 more steps each, both worlds must still save identically, which shows the
		// loaded world runs exactly as the original.
		assertArrayEquals(save(world), save(loaded));
		// Only three units are left once the fights are over.
		assertEquals(3, loaded.getUnits().size());
	}

	@Test
	public void enemyInRangeOnTheOuterRingIsShotAt() throws IOException {
		// 1.2 apart, within the soldiers' range of 2, but two sites apart
		World world = load("SUPREMACY(75)", "NO", "1,1:B 0", "8,1:B 1", "3,3:I 0", "5,3:I 1");
		// Moving both soldiers to 3.9 and 5.1 puts them 1.2 apart, across cells 3 and 5.
		unit(world, 3, 3).setPosition(3.9f, 3.5f);
		unit(world, 5, 3).setPosition(5.1f, 3.5f);
		// 64 steps give 3.2 seconds for a shot to land.
		step(world, 64);
		assertTrue(world.getPlayers().get(0).getStat().getDamageInflicted() > 0);
	}

	@Test
	public void eachGoalEndsWhenItShould() throws IOException {
		// Red: base and jeep (a truck), worth 1150; Blue: base and tank, worth 1400
		String[] units = { "1,1:B 0", "8,1:B 1", "1,3:J 0", "9,5:T 1" };
		World world = load("SUPREMACY(70)", "NO", units);
		Player red = world.getPlayers().get(0), blue = world.getPlayers().get(1);
		assertFalse(world.getGoal().hasEnded());
		// Taking the owner off Blue's base ends the goal with Red as the sole victor; the same
		// holds for ANNIHILATION below.
		unit(world, 8, 1).setOwner(null);
		assertEnded(world, red);

		world = load("ANNIHILATION(500)", "NO", units);
		assertFalse(world.getGoal().hasEnded());
		unit(world, 8, 1).setOwner(null);
		assertEnded(world, world.getPlayers().get(0));

		world = load("SURVIVAL(0, 1)", "NO", units);
		assertFalse(world.getGoal().hasEnded());
		// Reaching the 600 second time limit ends SURVIVAL for Red; after the time is reset, Red
		// losing its base hands the win to Blue.
		world.setTime(600);
		assertEnded(world, world.getPlayers().get(0));
		world.setTime(0);
		unit(world, 1, 1).setOwner(null);
		assertEnded(world, world.getPlayers().get(1));

		world = load("ESCORT(0, 1, 5:5)", "NO", units);
		Unit jeep = unit(world, 1, 3);
		assertFalse(world.getGoal().hasEnded());
		// ESCORT ends for Red when the jeep reaches cell 5:5 and for Blue once the jeep is
		// destroyed.
		jeep.setPosition(5.5f, 5.5f);
		assertEnded(world, world.getPlayers().get(0));
		jeep.setStrength(0);
		assertEnded(world, world.getPlayers().get(1));

		// the flag is taken by walking a capturer in, then held for 30 seconds
		world = load("CAPTURE_FLAG(30, 4:2)", "NO", "1,1:B 0", "8,1:B 1", "4,2:B  ", "6,2:I 0", "9,5:T 1");
		red = world.getPlayers().get(0);
		// The flag is the base placed at 4,2 with a blank owner field.
		Unit flag = unit(world, 4, 2);
		unit(world, 6, 2).putTarget(flag);
		// Steps one update at a time, up to 400 (20 s), so the loop stops on the very update that
		// captures the flag.
		for (int i = 0; i < 400 && flag.getOwner() == null; i++) {
			step(world, 1);
		}
		assertSame(red, flag.getOwner());
		// The capture time equals the world time of that update.
		assertEquals(world.getTime(), ((CaptureFlagGoal) world.getGoal()).getCaptureTime(), 0f);
		// 580 steps are 29 s, short of the 30 s hold; the 40 steps after that pass it.
		step(world, 580);
		assertFalse(world.getGoal().hasEnded());
		step(world, 40);
		assertEnded(world, red);
	}

	private static void assertEnded(World world, Player victor) {
		Goal goal = world.getGoal();
		assertTrue(goal.hasEnded());
		// Exactly one victor is expected, as a single-element list.
		assertEquals(Collections.singletonList(victor), goal.getVictors());
	}

	@Test
	public void fogHidesWhatNoRadarReaches() throws IOException {
		World world = load("SUPREMACY(75)", "YES", "1,1:B 0", "8,1:B 1", "6,2:I 0", "9,5:T 1");
		Player red = world.getPlayers().get(0);
		Detection detection = red.getDetection();
		Unit scout = unit(world, 6, 2), tank = unit(world, 9, 5);
		// Red has fog (YES), so detection must run again after each move to update what Red sees.
		world.detect(red);
		assertFalse(detection.canSee(tank));
		// The scout cannot attack a tank it cannot see.
		assertFalse(scout.canAttack(tank));
		assertFalse(detection.isExplored(11, 5));

		// Moved to 7.5, 3.5, the tank becomes attackable once detection runs.
		tank.setPosition(7.5f, 3.5f);
		world.detect(red);
		assertTrue(scout.canAttack(tank));

		scout.setPosition(9.5f, 4.5f);
		world.detect(red);
		// Cell 11,5 is visible while the scout stands near it and stays explored after the scout
		// leaves, though it is no longer visible.
		assertTrue(detection.isVisible(11, 5));
		scout.setPosition(6.5f, 2.5f);
		world.detect(red);
		assertTrue(detection.isExplored(11, 5));
		assertFalse(detection.isVisible(11, 5));

		// without fog of war everything is seen
		world.detect(world.getPlayers().get(1));
		assertTrue(world.getPlayers().get(1).getDetection().canSee(unit(world, 1, 1)));
	}

	@Test
	public void lastCommandoLostTakesItsPlayersUnits() throws IOException {
		// ANNIHILATION(1) with two Blue commandos (O) besides Blue's base and tank.
		World world = load("ANNIHILATION(1)", "NO", "1,1:B 0", "8,1:B 1", "5,3:O 1", "5,5:O 1", "7,4:T 1");
		Player red = world.getPlayers().get(0), blue = world.getPlayers().get(1);
		Unit commando = unit(world, 5, 3), last = unit(world, 5, 5), tank = unit(world, 7, 4), base = unit(world, 8, 1);
		// Losing one commando removes only that unit; Blue's tank stays.
		commando.setStrength(0);
		step(world, 10);
		assertFalse(world.getUnits().contains(commando));
		assertFalse(tank.isDestroyed());
		// 30 more steps, 1.5 s, let the loss of the last commando play out.
		last.setStrength(0);
		step(world, 30);
		// the tank goes, the base is left to be captured, Blue is out
		assertFalse(world.getUnits().contains(tank));
		assertEquals(null, base.getOwner());
		assertFalse(blue.isAlive());
		// Red keeps its own base.
		assertSame(red, unit(world, 1, 1).getOwner());
	}

}
