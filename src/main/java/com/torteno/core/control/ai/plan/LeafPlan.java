/*
 * Terminal plan that is always valid and is its own leaf, so any descent through the tree stops
 * here.
 */
package com.torteno.core.control.ai.plan;

public abstract class LeafPlan extends Plan
{
   public final strictfp boolean valid(PlanController controller)
   {
      return true;
   }
   
   public final strictfp LeafPlan getLeaf(PlanController controller)
   {
      return this;
   }
}
