package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.ConditionPlan;
import com.torteno.core.control.ai.plan.Plan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.stat.impl.IntentType;

/**
 * A condition plan to verify if the intent is for having units go rogue.
 */
public final strictfp class RogueCondition extends ConditionPlan {

	/**
	 * Instantiates a rogue condition.
	 * 
	 * @param plan
	 *            the plan
	 */
	public RogueCondition(Plan plan) {
		// The wrapped plan is passed to ConditionPlan unchanged.
		super(plan);
	}

	/**
	 * Returns the plan abbreviation.
	 * 
	 * @return the plan abbreviation
	 */
	@Override
	public String getAbbreviation() {
		return "CROG";
	}

	/**
	 * If the intent is for going rogue.
	 * 
	 * @return true for accepted, false otherwise
	 */
	@Override
	public boolean accept(PlanController controller) {
		// Only the intent type is checked; ROGUE is accepted and every other type rejected.
		return controller.getIntent().getType() == IntentType.ROGUE;
	}

}
