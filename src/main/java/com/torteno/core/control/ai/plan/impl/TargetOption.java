package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.OptionPlan;
import com.torteno.core.control.ai.plan.Plan;
import com.torteno.core.control.ai.plan.PlanController;

/**
 * An option plan to verify if the intent has a target position.
 */
public final strictfp class TargetOption extends OptionPlan {

	/**
	 * Instantiates a target option.
	 * 
	 * @param plan
	 *            the plan
	 */
	public TargetOption(Plan plan) {
		super(plan);
	}

	/**
	 * Returns the plan abbreviation.
	 * 
	 * @return the plan abbreviation
	 */
	@Override
	public String getAbbreviation() {
		return "OTAG";
	}

	/**
	 * If the intent has a target.
	 * 
	 * @return true for accepted, false otherwise
	 */
	@Override
	public boolean accept(PlanController controller) {
		// Only getTarget is tested; a target unit plays no part in the decision.
		return controller.getIntent().getTarget() != null;
	}

}
