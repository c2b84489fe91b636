/*
 * Holds ordered child plans plus the index of the running child, where -1 means none is running;
 * the node is valid only while it has at least one child.
 */
package com.torteno.core.control.ai.plan;

public abstract strictfp class NodePlan extends Plan
{
   protected PlanList plans;
   protected int currentPlan;
   
   NodePlan()
   {
      plans = new PlanList();
      
      reset();
   }
   
   public void add(Plan plan)
   {
      plans.add(plan);
   }
   
   public final boolean valid(PlanController controller)
   {
      return plans.size() > 0;
   }
   
   public final void reset()
   {
      currentPlan = -1;
   }
}
