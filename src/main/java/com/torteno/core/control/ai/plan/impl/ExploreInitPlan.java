package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.LeafPlan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Build;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.IntentList;
import com.torteno.core.control.ai.stat.impl.IntentType;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.player.Detection;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Location;

/**
 * Leaf node that initializes a unit for exploration.
 */
public final strictfp class ExploreInitPlan extends LeafPlan {

	@Override
	public String getAbbreviation() {
		return "IEXP";
	}

	@Override
	public void reset() {
		// nothing
	}

	@Override
	public PlanResult execute(PlanController controller) {

		// try to find an exploration target
		for (int i = 0; i < 5; i++) {

			// local references
			Setup setup = controller.getMemory().getSetup();
			IntentList intents = controller.getMemory().getIntents();
			Detection detection = controller.getMemory().getPlayer().getDetection();

			// find unexplored place not currently explored by another group -
			// random position
			Memory memory = controller.getMemory();
			float x = 0, y = 0;
			boolean found = false;
			// Up to 32 random cells per attempt; if none is unexplored and free of other EXPLORE
			// intents, all attempts stop.
			for (int j = 0; j < 32; j++) {

				// check if it was an unexplored place (do it with center
				// position of the block) - also need to make sure no other
				// explore intent targets it
				x = memory.getRandom().nextInt(memory.getTerrainWidth()) + 0.5f;
				y = memory.getRandom().nextInt(memory.getTerrainHeight()) + 0.5f;
				if (detection.isExplored((int) x, (int) y) == false
						&& intents.size(IntentType.EXPLORE, x, y) == 0) {

					// found an unexplored place for exploration
					found = true;
					break;
				}
			}

			// check results
			if (found == true) {

				// get exploration mobility
				Mobility mobility;
				// Any cell that is not ground is treated as water, so only ground or water units
				// are ever chosen.
				if (memory.isGround((int) x, (int) y)) {
					mobility = Mobility.GROUND;
				} else {
					mobility = Mobility.WATER;
				}

				// get unassigned army units
				UnitList army = controller.getMemory().unassignedUnits();

				// find the closest accessible unit to give the intent to
				Unit unit = null;
				// Distances are squared and truncated to int; ties keep the earlier unit.
				// Reachability is tested only for units closer than the current best.
				int distance1 = Integer.MAX_VALUE;
				for (int j = 0; j < army.size(); j++) {
					Unit u = army.get(j);

					// check if it has the right mobility
					if (u.getType().getMobility() == mobility) {

						// check distance
						int distance2 = (int) u.getPosition().distanceSquared(x, y);
						if (distance2 < distance1) {

							// good for exploration; check if we can reach it
							if (memory.canReach(u, x, y)) {
								unit = u;
								distance1 = distance2;
							}
						}
					}
				}

				if (unit != null) {

					// we have a selected exploration unit; we're good to go so
					// adjust the intent and objective
					controller.getIntent().putTarget(x, y);

					// create exploration group
					Group group = Group.create();
					controller.getIntent().getGroups().add(group);

					// assign unit
					controller.getMemory().assignUnits(group.getUnits(), unit);

					// success right away!
					return PlanResult.SUCCESS;

				} else {

					// didn't find a suitable unit for this exploration
					// option; what about producing one at a capable host nearby?

					// get own fixed units
					UnitList fixed = controller.getMemory().getFixedUnitsOwned();

					// find exploration host
					Unit host = null;
					int hostDistance1 = Integer.MAX_VALUE;
					for (int j = 0; j < fixed.size(); j++) {
						Unit u = fixed.get(j);

						// make sure unit can still host/build something
						if (u.getHostedUnits().size() < u.getType().getHostCapacity()) {
							Location location = u.getPosition();

							// check distance
							int hostDistance2 = (int) location.distanceSquared(x, y);
							if (hostDistance2 < hostDistance1) {

								// base for ground exploration; shipyard for
								// water exploration
								if ((mobility == Mobility.GROUND && u.getType() == setup.getUnitTypeDump().getBaseStation())
										|| (mobility == Mobility.WATER && u.getType() == setup.getUnitTypeDump().getShipyard())) {

									// can we reach exploration target?
									if (memory.canReach(mobility, location.getX(), location.getY(), x, y)) {

										// found closest building host
										host = u;
										hostDistance1 = hostDistance2;
									}
								}
							}
						}
					}

					// build exploration option
					if (host != null) {

						// start building an explorer
						boolean enter = false;
						UnitType type = null;
						// The else branch is reached only for water targets, whose host is always
						// a shipyard.
						if (mobility == Mobility.GROUND && host.getType() == setup.getUnitTypeDump().getBaseStation()) {

							// check if we can build a missile tank
							if (controller.checkBuild(host, setup.getUnitTypeDump().getMissileTank())) {

								// enter build!
								type = setup.getUnitTypeDump().getMissileTank();
								controller.enterBuild(host, type);
								enter = true;
							}
						} else {

							// check if we can build a cruiser
							if (controller.checkBuild(host, setup.getUnitTypeDump().getCruiser())) {

								// enter build!
								type = setup.getUnitTypeDump().getCruiser();
								controller.enterBuild(host, type);
								enter = true;

							} else {

								// fall back to building a submarine hunter
								if (controller.checkBuild(host, setup.getUnitTypeDump().getSubmarineHunter())) {

									// enter build!
									type = setup.getUnitTypeDump().getSubmarineHunter();
									controller.enterBuild(host, type);
									enter = true;
								}
							}
						}

						// check if build entered
						if (enter == true) {

							// we have placed a building order; we're good to
							// go so adjust the intent and objective
							controller.getIntent().putTarget(x, y);

							// create exploration group
							Group group = Group.create();
							// The new group has no units yet, only the pending build order.
							controller.getIntent().getGroups().add(group);

							// add the build order of the host
							group.getBuilds().add(Build.create(host, type));

							// success right away!
							return PlanResult.SUCCESS;
						}
					}
				}
			} else {

				// no unexplored place found
				break;
			}
		}

		// didn't find a suitable unit to explore or produce
		return null;
	}
}
