package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.control.ai.stat.impl.Objective;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Steering;

/**
 * A plan for moving groups towards the target position of the intent.
 * 
 * The plan keeps a step index: Step 0 : Sets all groups to wait for orders.
 * Step 1 : Gives one waiting group per call a position to move to, depending
 * on the type of its leader (landing points for transport ships, cruisers and
 * carriers, a nearby reachable ground point for airlifts, the target itself
 * otherwise). Groups for which no position is found are removed. Step 2 :
 * Succeeds once every group leader has reached its position; fails when that
 * takes more than 180 time units from step 0.
 */
public final strictfp class MoveTowardsTargetPlan extends MovementPlan {

	/** Step index. */
	private int step;

	/** Start time. */
	private float time;

	/**
	 * Sets the default initial state.
	 */
	@Override
	public void reset() {
		// Only the step is reset; targets already given to groups stay on them until step 0 sets
		// every group back to waiting.
		step = 0;
	}

	/**
	 * Returns the plan abbreviation.
	 * 
	 * @return the plan abbreviation
	 */
	@Override
	public String getAbbreviation() {
		return "M2TA";
	}

	/**
	 * Executes the plan with the step index control mechanism. At step 0, sets
	 * the groups to wait for orders. At step 1, assigns new positions. At step
	 * 2, succeeds when all group leaders have reached their positions.
	 * 
	 * @param controller
	 *            the plan controller used to store shared plan state
	 * @return the success state, or null to keep executing
	 */
	@Override
	public PlanResult move(PlanController controller) {
		Setup setup = controller.getMemory().getSetup();
		Intent intent = controller.getIntent();
		GroupList groups = intent.getGroups();

		// Steps 0 and 1 can both run within one call, since step 0 falls through once all groups
		// are waiting.
		if (step == 0) {
			for (int i = 0; i < groups.size(); i++) {
				groups.get(i).setObjective(Objective.WAIT_FOR_ORDERS);
			}

			step = 1;
			time = controller.getMemory().getTime();
		}

		if (step == 1) {
			Location target = intent.getTarget();

			// Only the first waiting group is handled per call because of the return below, so n
			// groups need at least n + 1 calls before step 2 is reached.
			for (int i = 0; i < groups.size(); i++) {
				Group group = groups.get(i);

				if (group.getObjective() == Objective.WAIT_FOR_ORDERS) {
					boolean hasPosition = false;
					float x = 0;
					float y = 0;
					Unit leader = group.getLeader();
					UnitType leaderType = leader.getType();

					if (leaderType == setup.getUnitTypeDump().getTransportShip()) {
						Location[] landingPoints = controller.getMemory().getLandingPoints(intent.getTarget());

						if (landingPoints != null) {
							float minAdjustedDistance = Float.MAX_VALUE;
							Location optimalLandingPoint = null;

							for (int j = 0; j < landingPoints.length; j++) {
								Location landingPoint = landingPoints[j];
								// The adjusted distance is the path leader -> landing point ->
								// target. A point near the target but far from the ship can lose
								// to one on the way. Points for which the memory's intents report
								// containsGroupTarget are skipped.
								float distance = landingPoint.distance(leader.getPosition())
										+ landingPoint.distance(intent.getTarget());

								if (distance < minAdjustedDistance
										&& controller.getMemory().canReach(leader, landingPoint.getX(),
												landingPoint.getY())
										&& !controller.getMemory().getIntents().containsGroupTarget(landingPoint)) {
									optimalLandingPoint = landingPoint;
									minAdjustedDistance = distance;
								}
							}

							if (optimalLandingPoint != null) {
								hasPosition = true;
								x = optimalLandingPoint.getX();
								y = optimalLandingPoint.getY();
							}
						}
					} else if (leaderType == setup.getUnitTypeDump().getAirlift()) {
						int position = getLandingPoint(controller.getMemory(), leader.getPosition(),
								(int) target.getX(), (int) target.getY());

						if (position >= 0) {
							hasPosition = true;
							// Converts the 1D index back to a cell centre; with a terrain width of
							// 100, index 250 gives x = 50.5 and y = 2.5.
							x = position % controller.getMemory().getTerrainWidth() + 0.5f;
							y = position / controller.getMemory().getTerrainWidth() + 0.5f;
						}
					} else if (leaderType == setup.getUnitTypeDump().getCruiser()) {
						Location[] landingPoints = controller.getMemory().getLandingPoints(intent.getTarget());

						if (landingPoints != null) {
							float minAdjustedDistance = Float.MAX_VALUE;
							Location optimalLandingPoint = null;

							for (int j = 0; j < landingPoints.length; j++) {
								Location landingPoint = landingPoints[j];
								// Cruisers and carriers rank landing points by distance to the
								// target only; the leader's position matters just through
								// canReach.
								float distance = landingPoint.distance(intent.getTarget());

								if (distance < minAdjustedDistance && controller.getMemory().canReach(leader,
										landingPoint.getX(), landingPoint.getY())) {
									optimalLandingPoint = landingPoint;
									minAdjustedDistance = distance;
								}
							}

							if (optimalLandingPoint != null) {
								hasPosition = true;
								x = optimalLandingPoint.getX();
								y = optimalLandingPoint.getY();

								// Shifts the point by up to two water steering steps computed
								// between it and the leader's position. A step that is not valid
								// leaves the point unchanged for that round. Carriers take four
								// rounds instead of two.
								for (int j = 0; j < 2; j++) {
									Steering steering = controller.getMemory().getSteering(Mobility.WATER, x, y,
											leader.getPosition().getX(), leader.getPosition().getY());

									if (steering.valid()) {
										x += steering.dx();
										y += steering.dy();
									}
								}
							}
						} else if (intent.getTargetUnit() != null
								&& intent.getTargetUnit().getType().getMobility() == Mobility.WATER) {
							// Without landing points, a cruiser gets a position only when the
							// target unit moves on water; otherwise the group is removed below.
							int position = getApproachPoint(controller.getMemory(), leader.getPosition(),
									(int) target.getX(), (int) target.getY());

							if (position >= 0) {
								hasPosition = true;
								x = position % controller.getMemory().getTerrainWidth() + 0.5f;
								y = position / controller.getMemory().getTerrainWidth() + 0.5f;
							}
						}
					} else if (leaderType == setup.getUnitTypeDump().getCarrier()) {
						Location[] landingPoints = controller.getMemory().getLandingPoints(intent.getTarget());

						if (landingPoints != null) {
							float minAdjustedDistance = Float.MAX_VALUE;
							Location optimalLandingPoint = null;

							for (int j = 0; j < landingPoints.length; j++) {
								Location landingPoint = landingPoints[j];
								float distance = landingPoint.distance(intent.getTarget());

								if (distance < minAdjustedDistance && controller.getMemory().canReach(leader,
										landingPoint.getX(), landingPoint.getY())) {
									optimalLandingPoint = landingPoint;
									minAdjustedDistance = distance;
								}
							}

							if (optimalLandingPoint != null) {
								hasPosition = true;
								x = optimalLandingPoint.getX();
								y = optimalLandingPoint.getY();

								for (int j = 0; j < 4; j++) {
									Steering steering = controller.getMemory().getSteering(Mobility.WATER, x, y,
											leader.getPosition().getX(), leader.getPosition().getY());

									if (steering.valid()) {
										x += steering.dx();
										y += steering.dy();
									}
								}
							}
						} else if (intent.getTargetUnit() != null
								&& intent.getTargetUnit().getType().getMobility() == Mobility.WATER) {
							int position = getApproachPoint(controller.getMemory(), leader.getPosition(),
									(int) target.getX(), (int) target.getY());

							if (position >= 0) {
								hasPosition = true;
								x = position % controller.getMemory().getTerrainWidth() + 0.5f;
								y = position / controller.getMemory().getTerrainWidth() + 0.5f;
							}
						}
					} else {
						// Every other leader type always gets a position, so such groups are never
						// removed here. The target is shifted by up to four steering steps for the
						// leader's own mobility.
						hasPosition = true;
						x = intent.getTarget().getX();
						y = intent.getTarget().getY();

						for (int j = 0; j < 4; j++) {
							Steering steering = controller.getMemory().getSteering(leader.getType().getMobility(), x,
									y, leader.getPosition().getX(), leader.getPosition().getY());

							if (steering.valid()) {
								x += steering.dx();
								y += steering.dy();
							}
						}
					}

					if (hasPosition) {
						group.putTarget(x, y);
						group.setObjective(Objective.MOVE_TO_POSITION);
						group.setFormation(true);
					} else {
						// The group is dropped, not retried; the next call goes on with the
						// remaining waiting groups.
						groups.remove(i);
					}

					return null;
				}
			}

			step = 2;

			return null;
		}

		// Succeeds only when every leader's position matches its group target. execute has already
		// failed the plan if no group with units remains.
		PlanResult result = PlanResult.SUCCESS;

		for (int i = 0; i < groups.size(); i++) {
			Group group = groups.get(i);
			Unit leader = group.getLeader();

			if (!leader.getPosition().matches(group.getTarget())) {
				result = null;
				break;
			}
		}

		// a leader that cannot get there would otherwise hold the plan forever
		if (result == null && time + 180.0 < controller.getMemory().getTime()) {
			result = PlanResult.FAILURE;
		}

		return result;
	}

	/**
	 * Returns the 1D coordinates in memory of the reachable ground point around
	 * the specified target that is closest to the source, or -1 if there is
	 * none.
	 * 
	 * @param memory
	 *            the memory
	 * @param source
	 *            the position distances are measured from
	 * @param x0
	 *            the x target
	 * @param y0
	 *            the y target
	 * @return the 1D coordinates in memory where to land, or -1
	 */
	private final int getLandingPoint(Memory memory, Location source, int x0, int y0) {
		// Scans square rings of radius 4 down to 1 around (x0, y0), never the centre cell. The
		// first loop covers the left and right columns (x steps by 2 * radius), the second the top
		// and bottom rows, so corners are checked twice without effect. A cell counts if valid and
		// reachable over ground from the target. The smallest squared distance to the source wins,
		// and on ties the cell found first, from an outer ring, is kept.
		int position = -1;
		float distance = Float.MAX_VALUE;

		for (int radius = 4; radius >= 1; radius--) {
			for (int x = x0 - radius; x <= x0 + radius; x += radius + radius) {
				for (int y = y0 - radius; y <= y0 + radius; y++) {
					if (memory.isValid(x, y) && memory.canReach(Mobility.GROUND, x, y, x0, y0)) {
						float currentDistance = source.distanceSquared(x, y);

						if (currentDistance < distance) {
							// Row-major index; on a terrain 100 wide, cell (12, 3) is stored as
							// 312.
							position = memory.getTerrainWidth() * y + x;
							distance = currentDistance;
						}
					}
				}
			}

			for (int y = y0 - radius; y <= y0 + radius; y += radius + radius) {
				for (int x = x0 - radius; x <= x0 + radius; x++) {
					if (memory.isValid(x, y) && memory.canReach(Mobility.GROUND, x, y, x0, y0)) {
						float currentDistance = source.distanceSquared(x, y);

						if (currentDistance < distance) {
							position = memory.getTerrainWidth() * y + x;
							distance = currentDistance;
						}
					}
				}
			}
		}

		return position;
	}

	/**
	 * Returns the 1D coordinates in memory of the point around the specified
	 * target that is reachable by water and closest to the source, or -1 if
	 * there is none.
	 * 
	 * @param memory
	 *            the memory
	 * @param source
	 *            the position distances are measured from
	 * @param x0
	 *            the x target
	 * @param y0
	 *            the y target
	 * @return the 1D coordinates in memory, or -1
	 */
	private final int getApproachPoint(Memory memory, Location source, int x0, int y0) {
		// Same ring scan as getLandingPoint, but cells must be reachable over water from the
		// target.
		int position = -1;
		float distance = Float.MAX_VALUE;

		for (int radius = 4; radius >= 1; radius--) {
			for (int x = x0 - radius; x <= x0 + radius; x += radius + radius) {
				for (int y = y0 - radius; y <= y0 + radius; y++) {
					if (memory.isValid(x, y) && memory.canReach(Mobility.WATER, x, y, x0, y0)) {
						float currentDistance = source.distanceSquared(x, y);

						if (currentDistance < distance) {
							position = memory.getTerrainWidth() * y + x;
							distance = currentDistance;
						}
					}
				}
			}

			for (int y = y0 - radius; y <= y0 + radius; y += radius + radius) {
				for (int x = x0 - radius; x <= x0 + radius; x++) {
					if (memory.isValid(x, y) && memory.canReach(Mobility.WATER, x, y, x0, y0)) {
						float currentDistance = source.distanceSquared(x, y);

						if (currentDistance < distance) {
							position = memory.getTerrainWidth() * y + x;
							distance = currentDistance;
						}
					}
				}
			}
		}

		return position;
	}

}
