package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.control.ai.stat.impl.Objective;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.player.Player;

/**
 * A plan for simply reaching a destination.
 * 
 * When the plan is executed, groups are set to move towards the target unit or
 * the target position. With a target position, the plan succeeds when all group
 * leaders are close to it (trucks need to be closer). With a target unit, it
 * succeeds when all units it can host are inside it, and fails when the target
 * unit has no owner or an enemy owner. The plan fails when it takes too long.
 */
public final strictfp class ReachTargetPlan extends MovementPlan {

	/** Start time. */
	private float time;

	/** Iteration count. */
	private int iteration;


	/** Step index. */
	private int step;

	/**
	 * Returns the plan abbreviation.
	 * 
	 * @return the plan abbreviation
	 */
	@Override
	public String getAbbreviation() {
		return "MREA";
	}

	/**
	 * Sets the default initial state.
	 */
	@Override
	public void reset() {
		// Only the step is reset; time and iteration are set again when step 0 runs.
		step = 0;
	}

	/**
	 * Executes the plan with the step index control mechanism. At step 0,
	 * assigns the target to the groups. At step 1, checks if the groups have
	 * reached the target.
	 * 
	 * @param controller
	 *            the plan controller used to store shared plan state
	 * @return the success state, or null to keep executing
	 */
	@Override
	public PlanResult move(PlanController controller) {
		Player player = controller.getMemory().getPlayer();

		Intent intent = controller.getIntent();
		Unit target = intent.getTargetUnit();
		PlanResult result = null;

		if (step == 0) {
			time = controller.getMemory().getTime();
			iteration = 0;

			// A target unit with no owner or an enemy owner fails the plan at once, before any
			// group gets orders.
			if (target != null && (target.getOwner() == null || player.isEnemy(target.getOwner()))) {
				result = PlanResult.FAILURE;
			} else {
				GroupList groups = intent.getGroups();
				
				for (int i = 0; i < groups.size(); i++) {
					Group group = groups.get(i);
					
					if (target != null) {
						// Groups are pointed at the target unit itself, not at a fixed copy of its
						// position.
						group.putTarget(target);
					} else {
						group.putTarget(intent.getTarget().getX(), intent.getTarget().getY());
					}
					
					group.setObjective(Objective.MOVE_TO_POSITION);
					group.setFormation(false);
				}

				// Step 0 never reports success; the first arrival check happens on the next call.
				step = 1;
			}
		} else {
			iteration++;
			
			if (target == null) {
				GroupList groups = intent.getGroups();
				boolean reached = true;
				
				for (int i = 0; i < groups.size(); i++) {
					Group group = groups.get(i);
					Unit leader = group.getLeader();
					
					if (leader.getType().isTruck()) {
						// Thresholds are squared distances. 0.2 means within about 0.45 of the
						// target for trucks, and 7 means about 2.65 for all other types.
						if (leader.getPosition().distanceSquared(group.getTarget()) >= 0.2f) {
							reached = false;
							break;
						}
					} else {
						if (leader.getPosition().distanceSquared(group.getTarget()) >= 7) {
							reached = false;
							break;
						}
					}
				}
				
				if (reached) {
					result = PlanResult.SUCCESS;
				}
			} else {
				// Ownership is checked again on every call, so the plan fails once the target unit
				// has no owner or an enemy owner.
				if (target.getOwner() == null || player.isEnemy(target.getOwner())) {
					result = PlanResult.FAILURE;
				} else {
					GroupList groups = intent.getGroups();
					boolean reached = true;
					
					for (int i = 0; i < groups.size(); i++) {
						Group group = groups.get(i);
						UnitList units = group.getUnits();
						
						for (int j = 0; j < units.size(); j++) {
							Unit unit = units.get(j);
							
							// Units the target cannot host are ignored; success needs every
							// hostable unit to be positioned inside the target unit.
							if (target.canHost(unit) && unit.getPosition().getUnit()!=target) {
								reached = false;
								break;
							}
						}
					}
					
					if (reached) {
						result = PlanResult.SUCCESS;
					}
				}
			}
			
			// Times out only when both more than 180 time units have passed since step 0 and at
			// least 5 checks have run.
			if (result == null && time + 180.0 < controller.getMemory().getTime() && iteration >= 5) {
				result = PlanResult.FAILURE;
			}
		}

		return result;
	}

}
