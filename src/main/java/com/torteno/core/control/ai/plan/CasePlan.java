/*
 * Wraps a single child plan: reset passes straight to the child, and getLeaf descends into the
 * child only while it is valid, otherwise returning this case node.
 */
package com.torteno.core.control.ai.plan;

public abstract strictfp class CasePlan extends Plan
{
   protected Plan plan;
   
   CasePlan(Plan plan)
   {
      this.plan = plan;
   }
   
   public final void reset()
   {
      plan.reset();
   }
   
   public abstract boolean accept(PlanController controller);
   
   public final Plan getLeaf(PlanController controller)
   {
      return plan.valid(controller) ? plan.getLeaf(controller) : this;
   }
}
