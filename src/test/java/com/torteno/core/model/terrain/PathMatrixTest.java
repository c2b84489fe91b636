/*
 * Checks terrain steering on a 9x5 sea with an island. A ship is walked one step at a time from
 * 1,1 to column 7, and no step may touch land. Single queries then check a ground unit on the
 * island, a ship aimed at land, and air units flying straight.
 */
package com.torteno.core.model.terrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.torteno.core.model.element.Mobility;

import org.junit.Test;

public class PathMatrixTest {

	@Test
	public void waterSteersAroundLand() {
		// 9x5 sea with an island on columns 3..5, rows 0..3: ships must pass below it
		Terrain terrain = new Terrain(9, 5);
		for (int y = 0; y < 4; y++) {
			for (int x = 3; x < 6; x++) {
				terrain.setGround(x, y);
			}
		}
		float[] progress = new float[1];
		// Setup reports progress through the callback and ends at 1.
		terrain.setup(p -> progress[0] = p);
		assertEquals(1f, progress[0], 0f);

		int x = 1, y = 1, steps = 0, lowest = 0;
		Steering steering;
		// Y0X0 means no further step; each other result moves one cell by dx and dy.
		while ((steering = terrain.getSteering(Mobility.WATER, x + .5f, y + .5f, 7.5f, 1.5f)) != Steering.Y0X0) {
			assertTrue(steering.valid());
			x += steering.dx();
			y += steering.dy();
			assertFalse("on land at " + x + "," + y, terrain.isGround(x, y));
			lowest = Math.max(lowest, y);
			// The test fails past 20 steps, so the loop cannot run forever.
			assertTrue(++steps < 20);
		}
		assertEquals(7, x);
		assertEquals(4, lowest);
		// down 3, across 6, up 3; no corner of the island may be cut, so only 2 steps are diagonal
		assertEquals(10, steps);

		// A ground unit on the island and a ship aimed at land both get INVALID, while air goes
		// straight: YPXP for down and right, YPX0 for straight down.
		assertSame(Steering.INVALID, terrain.getSteering(Mobility.GROUND, 4.5f, 1.5f, 0.5f, 4.5f));
		assertSame(Steering.INVALID, terrain.getSteering(Mobility.WATER, 1.5f, 1.5f, 4.5f, 1.5f));
		assertSame(Steering.YPXP, terrain.getSteering(Mobility.AIR, 1.5f, 1.5f, 7.5f, 4.5f));
		assertSame(Steering.YPX0, terrain.getSteering(Mobility.AIR, 1.5f, 1.5f, 1.5f, 4.5f));
	}

}
