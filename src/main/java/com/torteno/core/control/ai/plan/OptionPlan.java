/*
 * Makes a child optional: the node is always valid, and execute returns SUCCESS without touching
 * the child when accept fails, otherwise runs the child if valid, else FAILURE.
 */
package com.torteno.core.control.ai.plan;

public abstract strictfp class OptionPlan extends CasePlan
{
   protected OptionPlan(Plan plan)
   {
      super(plan);
   }

   public final boolean valid(PlanController controller)
   {
      return true;
   }
   
   public final PlanResult execute(PlanController controller)
   {
      return accept(controller) ? (plan.valid(controller) ? plan.execute(controller) : PlanResult.FAILURE) : PlanResult.SUCCESS;
   }
}
