package com.torteno.core.control.ai.plan.impl;

import com.elvovex.lib.base.log.Log;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.control.ai.stat.impl.Objective;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.element.UnitTypeList;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Steering;

/**
 * Steps for loading units into a host.
 */
public final strictfp class LoadIntoHostPlan extends MovementPlan {

	// runtime variables
	private int iteration;
	/**
	 * Step only marks the first call; all later calls go straight to the scan below.
	 */
	private int step;
	private float time;

	@Override
	public String getAbbreviation() {
		return "LOAD";
	}

	@Override
	public void reset() {
		// reset method variables
		step = 0; // INITIAL STEP
	}

	@Override
	public PlanResult move(PlanController controller) {

		// setup reference
		Setup setup = controller.getMemory().getSetup();

		// current intent and its groups
		Intent intent = controller.getIntent();
		GroupList groups = intent.getGroups();

		// check movement steps
		PlanResult result = null;
		if (step == 0) {
			iteration = 0;

			// init movement; all groups wait for orders first
			for (int i = 0; i < groups.size(); i++) {
				Group group = groups.get(i);
				// Only waiting groups get a load target below, so this marks every group as not
				// yet ordered.
				group.setObjective(Objective.WAIT_FOR_ORDERS);
			}

			// go to next step
			step = 1;
		}

		// check each host group if it still has units to load
		boolean done = true;
		// Every call rescans all groups; done stays true only if no hosting leader has a carriable
		// unit outside it.
		for (int g = 0; g < groups.size(); g++) {

			// check if this is a suitable group of loading into host
			Group group = groups.get(g);
			Unit leader = group.getLeader();
			// Groups whose leader cannot host are ignored and never hold up completion.
			if (leader.getType().canHost() == true) {

				// find a unit the host can carry that isn't loaded yet
				UnitList units = group.getUnits();
				UnitTypeList hostCapabilities = leader.getType().getHostCapabilities();
				Unit qualifiedUnit = null;
				for (int i = 0; i < units.size(); i++) {
					Unit unit = units.get(i);
					if (hostCapabilities.contains(unit.getType())) {

						// check if unit is not already in host
						if (unit.getPosition().getUnit() != leader) {
							qualifiedUnit = unit;
							break;
						}
					}
				}

				// check if group can be loaded
				if (qualifiedUnit != null) {
					done = false;

					// only order groups that are still waiting for orders
					if (group.getObjective() == Objective.WAIT_FOR_ORDERS) {

						// find a suitable place to load
						boolean qualified = false;
						float lx = 0, ly = 0;
						UnitType type = leader.getType();
						if (type == setup.getUnitTypeDump().getTransportShip()) {

							// look for a place close to the landing zones
							Location[] zones = controller.getMemory().getLandingPoints(qualifiedUnit.getPosition());
							if (zones != null) {

								// we want a place that is close to the host
								// but also to the unit to load
								float distance1 = Float.MAX_VALUE;
								// Score is distance to the host plus distance to the unit; the
								// lowest reachable zone not targeted by another group wins.
								Location pick = null;
								for (int i = 0; i < zones.length; i++) {
									Location p = zones[i];
									float distance2 = p.distance(leader.getPosition()) + p.distance(qualifiedUnit.getPosition());
									if (distance2 < distance1) {

										// check if we can reach it; also check that
										// no other group has it as target
										if (controller.getMemory().canReach(leader, p.getX(), p.getY())
												&& !controller.getMemory().getIntents().containsGroupTarget(p)) {

											// found a good block for loading!
											pick = p;
											distance1 = distance2;
										}
									}
								}

								// check results
								if (pick != null) {

									// found a good position for us...
									qualified = true;
									lx = pick.getX();
									ly = pick.getY();
								}
							}

						} else if (type == setup.getUnitTypeDump().getAirlift()) {
							// Airlift needs no landing zone or reachability check.
							qualified = true;

							// airlift picks up the unit at its own position
							lx = qualifiedUnit.getPosition().getX();
							ly = qualifiedUnit.getPosition().getY();

						} else if (type == setup.getUnitTypeDump().getCarrier()) {

							// look for a place close to the landing zones
							Location[] zones = controller.getMemory().getLandingPoints(qualifiedUnit.getPosition());
							if (zones != null) {

								// we want a place that is close to the host
								// but also to the unit to load, within helicopter fuel range
								float distance1 = setup.getUnitTypeDump().getHelicopter().getMaxFuel() - 4.0f;
								Location pick = null;
								for (int i = 0; i < zones.length; i++) {
									Location p = zones[i];
									float distance2 = p.distance(leader.getPosition()) + p.distance(qualifiedUnit.getPosition());
									if (distance2 < distance1) {

										// check if we can reach it
										if (controller.getMemory().canReach(leader, p.getX(), p.getY())) {

											// found a good block for loading!
											pick = p;
											distance1 = distance2;
										}
									}
								}

								// check results
								if (pick != null) {

									// found a good position for us...
									qualified = true;
									lx = pick.getX();
									ly = pick.getY();

									// step up to 3 blocks over water from the
									// landing point towards the host
									float nx = lx;
									float ny = ly;
									// At most 3 steps; an invalid steering leaves the point where
									// it is for that step.
									for (int i = 0; i < 3; i++) {
										Steering nsteering = controller.getMemory().getSteering(Mobility.WATER, nx, ny, leader.getPosition().getX(), leader.getPosition().getY());
										if (nsteering.valid()) {
											nx += nsteering.dx();
											ny += nsteering.dy();
										}
									}

									// use the stepped position
									lx = nx;
									ly = ny;
								}
							}
						} else {

							// unsupported host type
							Log.err("Unknown host encountered: " + leader);
						}

						// check results
						if (qualified == true) {

							// set group objective
							group.putTarget(lx, ly);
							group.setObjective(Objective.LOAD_INTO_HOST);
							group.setFormation(false);
						} else {
							// The method returns right after removal, so the shifted indices are
							// never walked in this call.
							groups.remove(g); // cannot be loaded into a host
						}
						// Only one group is ordered per call; the rest are handled on later calls.
						return null;
					}
				}
			}
		}

		// check if we're done already
		if (done == true) {

			// check results - yes, we're done!
			result = PlanResult.SUCCESS;

		} else {
			// The timeout clock starts at the first call that still has loading left, not at step
			// 0.
			if (iteration == 0) {
				time = controller.getMemory().getTime();
			}
			iteration++;

			// check for maximum iteration or time
			if (result == null && (time + 180.0 < controller.getMemory().getTime() && iteration >= 5)) {
				result = PlanResult.FAILURE;
			}
		}

		return result;
	}
}
