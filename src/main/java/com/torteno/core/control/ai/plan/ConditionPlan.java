/*
 * Gates a child on accept: the node counts as valid only when accept holds, and execute fails
 * unless the child is valid, otherwise running one step of it.
 */
package com.torteno.core.control.ai.plan;

public abstract strictfp class ConditionPlan extends CasePlan
{
   protected ConditionPlan(Plan plan)
   {
      super(plan);
   }
   
   public final boolean valid(PlanController controller)
   {
      return accept(controller);
   }
   
   public final PlanResult execute(PlanController controller)
   {
      return plan.valid(controller) ? plan.execute(controller) : PlanResult.FAILURE;
   }
}
