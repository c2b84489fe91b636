package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.LeafPlan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.setup.Setup;

/**
 * An abstract plan class for common behavior to movement based objectives.
 * 
 * When the plan is executed, it removes destroyed units, carrier groups without
 * aircraft and groups left with neither units nor builds. It fails when all troop
 * transports or all capturers were lost, waits while builds are pending, fails
 * when no units are left; otherwise it moves.
 */
public abstract strictfp class MovementPlan extends LeafPlan {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final PlanResult execute(PlanController controller) {
		Setup setup = controller.getMemory().getSetup();
		Intent intent = controller.getIntent();
		GroupList groups = intent.getGroups();
		boolean hasTransportCheck = false;
		boolean hasCapturerCheck = false;

		// The cleanup runs before move, so subclasses see only live units and groups that still
		// hold units.
		for (int i = 0; i < groups.size(); i++) {
			Group group = groups.get(i);
			UnitList units = group.getUnits();

			int j = 0;
			while (j < units.size()) {
				if (units.get(j).isDestroyed()) {
					UnitType type = units.get(j).getType();

					// Losing an airlift or transport ship arms the transport check, and losing a
					// capturer arms the capturer check. Each fails the plan only if no unit of
					// that kind is left in any group.
					if (type == setup.getUnitTypeDump().getAirlift()
							|| type == setup.getUnitTypeDump().getTransportShip()) {
						hasTransportCheck = true;
					} else if (type.isCapturer()) {
						hasCapturerCheck = true;
					}

					// losing a host drops the whole group
					if (type.canHost()) {
						// After clearing, the loop ends because j is no longer below the size; the
						// other units are dropped without their types being checked.
						units.clear();
					} else {
						units.remove(j);
					}

					continue;
				}

				j++;
			}
		}

		for (int i = 0; i < groups.size(); i++) {
			Group group = groups.get(i);
			UnitList units = group.getUnits();
			boolean containsCarriers = false;
			boolean containsPlanes = false;

			for (int j = 0; j < units.size(); j++) {
				UnitType unitType = units.get(j).getType();

				if (unitType == setup.getUnitTypeDump().getCarrier()) {
					containsCarriers = true;
				} else if (unitType == setup.getUnitTypeDump().getFighterPlane()
						|| unitType == setup.getUnitTypeDump().getHelicopter()) {
					containsPlanes = true;
				}
			}

			// A carrier group without a fighter plane or helicopter, and no build pending, is
			// emptied and then removed below.
			if (containsCarriers && !containsPlanes && !group.hasBuilds()) {
				units.clear();
			}
		}

		int i = 0;
		// The index advances only when the group is kept, so no group is skipped after a removal.
		while (i < groups.size()) {
			if (!groups.get(i).hasUnits() && !groups.get(i).hasBuilds()) {
				groups.remove(i);
			} else {
				i++;
			}
		}

		// Checked in order: all transports lost, all capturers lost, builds pending, no units at
		// all. move runs only if none of these applies.
		return (hasTransportCheck
				&& (!groups.hasUnit(setup.getUnitTypeDump().getAirlift())
						&& !groups.hasUnit(setup.getUnitTypeDump().getTransportShip()))) ? PlanResult.FAILURE
								: (hasCapturerCheck && !groups.hasCapturer()) ? PlanResult.FAILURE
										: groups.hasBuilds() ? null : !groups.hasUnits() ? PlanResult.FAILURE : move(controller);
	}

	/**
	 * Executes the plan after the generic destruction check. This is where the
	 * plan tasks are executed, including group movements and other actions
	 * relevant to the plan.
	 * 
	 * @param controller
	 *            the plan controller used to store shared plan state
	 * @return the success state, or null to keep executing
	 */
	public abstract PlanResult move(PlanController controller);

}
