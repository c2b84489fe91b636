/*
 * Condition plan that holds the plan passed to its constructor and accepts only while the
 * controller's current intent has type DEFEND.
 */
package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.ConditionPlan;
import com.torteno.core.control.ai.plan.Plan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.stat.impl.IntentType;

/**
 * Checks if we are defending an objective.
 */
public final strictfp class DefendCondition extends ConditionPlan {

	public DefendCondition(Plan defend) {
		super(defend);
	}

	@Override
	public String getAbbreviation() {
		return "CDEF";
	}

	@Override
	public boolean accept(PlanController controller) {
		// Any other intent type, or a null type, makes this return false.
		return (controller.getIntent().getType() == IntentType.DEFEND);
	}
}
