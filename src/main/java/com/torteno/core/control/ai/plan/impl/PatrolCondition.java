package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.ConditionPlan;
import com.torteno.core.control.ai.plan.Plan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.stat.impl.IntentType;

/**
 * A condition plan to verify if the intent is for having units patrol an area.
 */
public final strictfp class PatrolCondition extends ConditionPlan {

	/**
	 * Instantiates a patrol condition.
	 * 
	 * @param plan
	 *            the plan
	 */
	public PatrolCondition(Plan plan) {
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
		return "CPAT";
	}

	/**
	 * If the intent is for patrolling an area.
	 * 
	 * @return true for accepted, false otherwise
	 */
	@Override
	public boolean accept(PlanController controller) {
		// Only the intent type is checked; PATROL is accepted and every other type rejected.
		return controller.getIntent().getType() == IntentType.PATROL;
	}

}
