package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.control.ai.stat.impl.Objective;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.terrain.Location;

/**
 * A plan for moving units around between random reachable water positions.
 */
public final strictfp class RogueMovementPlan extends MovementPlan {

	/**
	 * Returns the plan abbreviation.
	 * 
	 * @return the plan abbreviation
	 */
	@Override
	public String getAbbreviation() {
		return "MROG";
	}

	/**
	 * Sets the default initial state.
	 */
	@Override
	public void reset() {
	}

	/**
	 * Picks a new random water target once all units have reached the current
	 * one, and sends the groups towards the target.
	 * 
	 * @param controller
	 *            the plan controller used to store shared plan state
	 * @return always null to keep executing
	 */
	@Override
	public PlanResult move(PlanController controller) {
		Intent intent = controller.getIntent();
		GroupList groups = intent.getGroups();

		// Every unit, not only the leaders, must match the target before a new one is picked.
		if (intent.getTarget() != null) {
			Location target = intent.getTarget();
			boolean reached = true;

			for (int i = 0; i < groups.size(); i++) {
				UnitList units = groups.get(i).getUnits();

				for (int j = 0; j < units.size(); j++) {
					if (!units.get(j).getPosition().matches(target)) {
						reached = false;
						break;
					}
				}

				if (!reached) {
					break;
				}
			}

			if (reached) {
				intent.delTarget();
			}
		}

		if (intent.getTarget() == null) {
			Memory memory = controller.getMemory();
			boolean found = false;
			float targetX = 0;
			float targetY = 0;

			// Up to 32 random cells are tried per call. A cell qualifies only if it is water and
			// reachable by the first unit of the first group. execute has already removed empty
			// groups and fails when none are left, so that unit exists.
			for (int i = 0; i < 32; i++) {
				if (found) {
					break;
				}

				int x = memory.getRandom().nextInt(memory.getTerrainWidth());
				int y = memory.getRandom().nextInt(memory.getTerrainHeight());
				Unit unit = groups.get(0).getUnits().get(0);

				if (memory.isWater(x, y) && memory.canReach(unit, x, y)) {
					found = true;
					targetX = x + 0.5f;
					targetY = y + 0.5f;
				}
			}

			if (found) {
				intent.putTarget(targetX, targetY);
			} else {
				// If no cell is found, the target stays unset and the groups keep their previous
				// orders until a later call.
				return null;
			}
		}

		// Every call reassigns the target to all groups, even when it has not changed.
		for (int i = 0; i < groups.size(); i++) {
			Group group = groups.get(i);

			group.putTarget(intent.getTarget().getX(), intent.getTarget().getY());
			group.setObjective(Objective.MOVE_TO_POSITION);
			group.setFormation(false);
		}

		return null;
	}

}
