package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.control.ai.stat.impl.Objective;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;

/**
 * Steps for engaging a target.
 */
public final strictfp class EngageTargetPlan extends MovementPlan {

	// runtime variables
	private int iteration;
	/**
	 * Step 0 issues the move orders; step 1 polls for completion on every later call until reset.
	 */
	private int step;
	private float time;

	@Override
	public String getAbbreviation() {
		return "MENG";
	}

	@Override
	public void reset() {
		// reset method variables
		step = 0; // INITIAL STEP
	}

	@Override
	public PlanResult move(PlanController controller) {

		// get player reference and current intent
		Player player = controller.getMemory().getPlayer();
		Intent intent = controller.getIntent();
		Unit target = intent.getTargetUnit();

		// head towards target
		PlanResult result = null;
		if (step == 0) {
			// Start time and call count are taken once, so the timeout below is measured from the
			// first order.
			time = controller.getMemory().getTime();
			iteration = 0;

			// check if target is owned by a non-enemy
			if (target != null && target.getOwner() != null && player.isEnemy(target.getOwner()) == false) {
				result = PlanResult.SUCCESS;

			} else {

				// queue for units to engage
				GroupList groups = intent.getGroups();
				for (int i = 0; i < groups.size(); i++) {

					Group group = groups.get(i);

					// update objective and head towards enemy target (target
					// unit or position)
					if (target != null) {
						group.putTarget(target);
					} else {
						// Without a target unit, every group heads for the intent's target
						// position.
						group.putTarget(intent.getTarget().getX(), intent.getTarget().getY());
					}
					group.setObjective(Objective.MOVE_TO_POSITION);
					group.setFormation(false);
				}

				// go to next step
				step = 1;
			}

		} else {
			iteration++;

			// check if we should stop or continue engaging the enemy
			if (target == null) {

				// check if all group leaders got close to the target position
				GroupList groups = intent.getGroups();
				boolean done = true;
				for (int i = 0; i < groups.size(); i++) {

					Group group = groups.get(i);
					Unit leader = group.getLeader();

					// check if leader has reached the target yet
					if (leader.getPosition().distanceSquared(group.getTarget()) >= 7.0f) {
						done = false;
						break;
					}
				}

				// check result
				if (done == true) {
					result = PlanResult.SUCCESS;
				}

			} else {

				// check if we're (still/now) engaging enemy
				Player owner = target.getOwner();
				boolean capturer = intent.getGroups().hasCapturer();
				boolean captureable = target.getType().isCapturable();
				// A capturer facing a capturable target waits for the owner to change; the target
				// being destroyed does not end the plan in this branch.
				if (capturer == true && captureable == true) {

					// check if target has already been captured
					if (owner != null && player.isEnemy(owner) == false) {
						result = PlanResult.SUCCESS;
					}

				} else {

					// hostile target destruction is done; check if unit
					// has already been destroyed or is neutral
					if (target.isDestroyed() == true || owner == null || player.isEnemy(owner) == false) {
						result = PlanResult.SUCCESS;
					}
				}
			}

			// check for maximum iteration or time
			if (result == null && (time + 180.0 < controller.getMemory().getTime() && iteration >= 5)) {
				// Failure needs both more than 180 time units since step 0 and at least 5 polling
				// calls; neither alone ends the plan.
				result = PlanResult.FAILURE;
			}
		}

		return result;
	}
}
