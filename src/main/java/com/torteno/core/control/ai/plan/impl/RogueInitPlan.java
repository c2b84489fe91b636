package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.LeafPlan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Build;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.setup.Setup;

/**
 * An initialization plan for rogue units.
 * 
 * Randomly picks a submarine or a submarine hunter as unit type. If an
 * unassigned unit of that type exists, it is assigned to a new group.
 * Otherwise the unit is ordered to be built at a randomly chosen shipyard, and
 * a new group waits for the build.
 */
public final strictfp class RogueInitPlan extends LeafPlan {

	/** Cached hosts. */
	private UnitList hosts;

	/**
	 * Instantiates a rogue initialization plan.
	 */
	public RogueInitPlan() {
		// hosts is reused across calls and is emptied only by reset.
		hosts = new UnitList();
	}

	/**
	 * Returns the plan abbreviation.
	 * 
	 * @return the plan abbreviation
	 */
	@Override
	public String getAbbreviation() {
		return "IROG";
	}

	/**
	 * Sets the default initial state.
	 */
	@Override
	public void reset() {
		hosts.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PlanResult execute(PlanController controller) {
		PlanResult result;
		Unit unit = null;
		Setup setup = controller.getMemory().getSetup();
		UnitType type;

		// nextInt(100) < 70 picks a submarine for 70 of the 100 values (0 to 69) and a submarine
		// hunter otherwise.
		if (controller.getMemory().getRandom().nextInt(100) < 70) {
			type = setup.getUnitTypeDump().getSubmarine();
		} else {
			type = setup.getUnitTypeDump().getSubmarineHunter();
		}

		UnitList units = controller.getMemory().unassignedUnits();

		for (int i = 0; i < units.size(); i++) {
			Unit currentUnit = units.get(i);

			// The first unassigned unit of the chosen type is taken; no distance or state is
			// compared.
			if (currentUnit.getType() == type) {
				unit = currentUnit;
				break;
			}
		}

		if (unit == null) {
			units = controller.getMemory().getFixedUnitsOwned();

			for (int i = 0; i < units.size(); i++) {
				if (units.get(i).getType() == controller.getMemory().getSetup().getUnitTypeDump().getShipyard()) {
					hosts.add(units.get(i));
				}
			}

			if (hosts.size() > 0) {
				// One shipyard is picked at random. If checkBuild refuses, the plan fails without
				// trying another shipyard.
				Unit host = hosts.get(controller.getMemory().getRandom().nextInt(hosts.size()));

				if (controller.checkBuild(host, type)) {
					controller.enterBuild(host, type);

					// The new group holds no units yet, only the pending build.
					Group group = Group.create();
					group.getBuilds().add(Build.create(host, type));
					controller.getIntent().getGroups().add(group);

					result = PlanResult.SUCCESS;
				} else {
					result = PlanResult.FAILURE;
				}
			} else {
				result = PlanResult.FAILURE;
			}
		} else {
			// The group is added to the intent before the unit is assigned to it.
			Group group = Group.create();
			controller.getIntent().getGroups().add(group);
			controller.getMemory().assignUnits(group.getUnits(), unit);
			result = PlanResult.SUCCESS;
		}

		return result;
	}

}
