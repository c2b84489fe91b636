package com.torteno.core.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvovex.lib.math.random.SeededRandom;
import com.torteno.core.TestWorlds;
import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.control.ai.stat.impl.IntentList;
import com.torteno.core.control.ai.stat.impl.IntentType;
import com.torteno.core.model.World;
import com.torteno.core.model.WorldListener;
import com.torteno.core.model.WorldUpdater;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitTypeDump;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.terrain.Location;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ComputerPlayerTest {

	private World world;
	private Player blue;
	private ComputerPlayer ai;

	@BeforeClass
	public static void environment() throws IOException {
		TestWorlds.environment(true);
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("getdown.runner.install.path");
	}

	/** A 16x6 ground map with a fixed seed; units as "x,y:CODE". Red (0) is human, Blue (1) the computer, with fog of war and exploring as given. */
	private void load(String fogExplore, String... units) throws IOException {
		load(16, 17, fogExplore, units);
	}

	/** The same on a map of the width, ground left of the column land, sea right of it. */
	private void load(int width, int land, String fogExplore, String... units) throws IOException {
		world = TestWorlds.map(width, 6, land, "goal = SUPREMACY(100)\ntime_limit = 3600\nnations:\n0 = Red - 1000 100 NO NO 0\n1 = Blue - 1000 100 "
				+ fogExplore + " 0\nunits:\n", units);
		world.setRandom(new SeededRandom(7));
		blue = world.getPlayers().get(1);
		ai = new ComputerPlayer(world, blue);
	}

	private Unit unit(int x, int y) {
		return TestWorlds.unit(world, x, y);
	}

	/** Steps world and computer as the game screen does (50 ms frames) until the condition holds or time runs out. */
	private boolean play(float seconds, BooleanSupplier until) {
		WorldListener listener = (WorldListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {WorldListener.class},
				(p, m, a) -> {
					if (m.getName().matches("handleUnit(Constructed|Attacked)")) {
						ComputerPlayer.class.getMethod(m.getName(), Unit.class).invoke(ai, a[0]);
					}
					return null;
				});
		for (int i = 0; i < seconds * 20 && !until.getAsBoolean(); i++) {
			WorldUpdater.update(world, listener, 50);
			ai.update(0.05f);
		}
		return until.getAsBoolean();
	}

	private Intent attack() {
		IntentList intents = ai.getMemory().getIntents();
		return intents.isEmpty() ? null : intents.get(0);
	}

	@Test
	public void buildsExploresAndDestroysAnEnemyItFinds() throws IOException {
		load("YES YES", "1,1:B 1", "14,4:I 0");
		Unit infantry = unit(14, 4);
		assertTrue(play(300, () -> infantry.isDestroyed()));
		// the one explorer it built (its group waited for it) found the soldier and shot it
		assertEquals(1, world.getUnits().size(world.getSetup().getUnitTypeDump().getMissileTank(), blue));
		assertEquals(600, blue.getMoney());
		assertTrue(blue.getDetection().isExplored(14, 4));
		assertEquals(1, blue.getStat().getUnitsDestroyed());
	}

	@Test
	public void groupLosingItsUnitsEndsTheIntentAndAnotherUnitTakesOver() throws IOException {
		load("NO NO", "1,1:T 1", "1,4:T 1", "14,2:I 0");
		Unit tank = unit(1, 1), other = unit(1, 4);
		assertTrue(play(5, () -> attack() != null));
		assertSame(tank, attack().getGroups().get(0).getUnits().get(0));
		tank.setStrength(0);
		assertTrue(play(10, () -> attack() != null && attack().getGroups().get(0).getUnits().contains(other)));
		assertSame(unit(14, 2), attack().getTargetUnit());
		assertEquals(1, ai.getMemory().getIntents().size());
	}

	@Test
	public void targetGoneFreesTheGroupForTheNextOne() throws IOException {
		load("NO NO", "1,1:T 1", "14,2:I 0", "14,4:J 0");
		Unit tank = unit(1, 1), infantry = unit(14, 2), jeep = unit(14, 4);
		assertTrue(play(5, () -> attack() != null));
		assertSame(infantry, attack().getTargetUnit());
		infantry.setStrength(0);
		// the intent ends at once; freed, the tank goes for the jeep and destroys it
		assertTrue(play(3, () -> attack() != null && attack().getTargetUnit() == jeep));
		assertSame(tank, attack().getGroups().get(0).getUnits().get(0));
		assertTrue(play(120, () -> jeep.isDestroyed()));
	}

	/** Plays until an intent of the type is open and returns it; its first group holds the units given. */
	private Intent open(IntentType type, Unit... units) {
		IntentList intents = ai.getMemory().getIntents();
		assertTrue(play(10, () -> intents.size(type) == 1));
		Intent intent = intents.stream().filter(each -> each.getType() == type).findFirst().get();
		assertEquals(Arrays.asList(units), intent.getGroups().get(0).getUnits());
		return intent;
	}

	@Test
	public void commandoGoesWhereFewerEnemiesAre() throws IOException {
		load("NO NO", "9,2:O 1", "12,2:K 0");
		Unit commando = unit(9, 2);
		Intent intent = open(IntentType.COMMANDO, commando);
		assertEquals(1, intent.getGroups().size());
		Location target = intent.getTarget();
		assertTrue(ai.getMemory().getHostiles().getValue(target) < ai.getMemory().getHostiles().getValue(9, 2));
		assertTrue(play(20, () -> commando.getPosition().distance(target) < 2.7f));
	}

	@Test
	public void airUnitsAreOrderedHelicopterAndFighterInTurn() throws IOException {
		// an airfield near the target builds an air group
		load("NO NO", "3,2:A 1", "1,4:T 1", "7,2:I 0");
		assertOrdersInTurn(unit(3, 2));
		// one on the coast, too far from the enemy cruiser to serve it, builds for the carrier that joins Blue's cruiser
		load(32, 4, "NO NO", "1,2:A 1", "6,2:V 1", "8,4:C 1", "29,3:C 0");
		assertOrdersInTurn(unit(1, 2));
	}

	private void assertOrdersInTurn(Unit airfield) {
		blue.setMoney(3000);
		UnitList hosted = airfield.getHostedUnits();
		assertTrue(play(20, () -> hosted.size() == 4));
		UnitTypeDump types = world.getSetup().getUnitTypeDump();
		assertEquals(Arrays.asList(types.getHelicopter(), types.getFighterPlane(), types.getHelicopter(), types.getFighterPlane()),
				hosted.stream().map(Unit::getType).collect(Collectors.toList()));
	}

	@Test
	public void attackedBaseIsDefendedByTheFreeUnits() throws IOException {
		// the tank cannot reach the enemy tank walled in by rocks, but comes to the base it shells
		load("NO NO", "3,1:B 1", "13,4:T 1", "0,0:T 0", "1,0: R0", "0,1: R0", "1,1: R0");
		Unit base = unit(3, 1), tank = unit(13, 4);
		assertTrue(open(IntentType.DEFEND, tank).getTarget().matches(base.getPosition()));
		assertTrue(play(20, () -> tank.getPosition().distance(base.getPosition()) < 2.7f));
	}

	@Test
	public void withNoEnemyKnownFreeUnitsPatrol() throws IOException {
		load("YES NO", "1,1:T 1", "2,4:T 1", "14,4:I 0");
		Unit infantry = unit(14, 4);
		open(IntentType.PATROL, unit(2, 4), unit(1, 1));
		// patrolling, they find the soldier and attack it
		assertTrue(play(120, () -> infantry.isDestroyed()));
	}
}
