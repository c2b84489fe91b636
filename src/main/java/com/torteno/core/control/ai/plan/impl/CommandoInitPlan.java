package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.LeafPlan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Chart;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.player.Detection;

/**
 * Leaf node that initializes a commando unit by targeting a nearby place
 * with fewer hostiles.
 */
public final strictfp class CommandoInitPlan extends LeafPlan {

	@Override
	public String getAbbreviation() {
		return "ICOM";
	}

	@Override
	public void reset() {
		// nothing
	}

	@Override
	public PlanResult execute(PlanController controller) {

		// local copy
		Memory memory = controller.getMemory();

		// get unassigned army units
		UnitList army = controller.getMemory().unassignedUnits();

		// check to confirm we still have a commando unit
		Unit commando = null;
		// Only the first unassigned commando found is used; the loop stops there, so any further
		// commandos stay unassigned.
		for (int i = 0; i < army.size(); i++) {
			Unit unit = army.get(i);
			if (unit.getType().isCommando()) {
				commando = unit;
				break;
			}
		}

		// check result
		if (commando == null) {
			// Returns null rather than FAILURE when no unassigned commando exists.
			return null;
		}

		// get enemy strength chart and player detection
		Chart hostiles = memory.getHostiles();
		// The commando's own block value is the starting bound, so only strictly lower blocks
		// qualify; if no block is lower, no place is found and the plan returns null.
		float min = hostiles.getValue(commando.getPosition());
		Detection detection = memory.getPlayer().getDetection();

		// seek a safe place for the commando
		boolean place = false;
		float x = 0, y = 0;

		// search the surrounding chart blocks for the place with the fewest hostiles
		int border = hostiles.getScale();
		int x0 = (int) commando.getPosition().getX();
		int y0 = (int) commando.getPosition().getY();
		// Scans a 5x5 grid of points spaced by the chart scale and centred on the commando; e.g.
		// scale 4 at x0 = 10 gives xx = 2, 6, 10, 14, 18.
		int x1 = x0 - 2 * border;
		int x2 = x0 + 2 * border;
		int y1 = y0 - 2 * border;
		int y2 = y0 + 2 * border;
		for (int yy = y1; yy <= y2; yy += border) {
			for (int xx = x1; xx <= x2; xx += border) {

				// test if coordinates are valid
				if (memory.isValid(xx, yy)) {

					float value = hostiles.getValue(xx, yy);

					// check if block qualifies: fewer hostiles than the best so far
					// and visible
					if (value < min) {
						if (detection.isVisible(xx, yy)) {

							// skip water blocks
							if (memory.isWater(xx, yy)) {
								// Skips only this block; the scan goes on with the next one.
								continue;
							}

							// check if we can reach it
							if (memory.canReach(commando, xx, yy)) {

								// found a good block for the commando!
								place = true;
								// Half a unit is added so the target sits mid-cell; e.g. cell 6
								// becomes 6.5.
								x = xx + 0.5f; // block center x
								y = yy + 0.5f; // block center y
								// Later blocks must beat this value, so the lowest block wins and
								// ties keep the first one found.
								min = value;
							}
						}
					}
				}
			}
		}

		// check results
		if (place == true) {

			// we're good to go so adjust the intent and objective
			controller.getIntent().putTarget(x, y);

			// create commando group
			Group group = Group.create();
			controller.getIntent().getGroups().add(group);

			// assign unit
			controller.getMemory().assignUnits(group.getUnits(), commando);

			// success right away!
			return PlanResult.SUCCESS;

		} else {

			// failed for lack of a good place
			return null;
		}
	}
}
