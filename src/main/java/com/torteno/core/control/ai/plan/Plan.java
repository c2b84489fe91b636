/*
 * Contract for plan-tree nodes: a validity check, a reset, one execute step per call, and the
 * lookup of the leaf currently in effect.
 */
package com.torteno.core.control.ai.plan;

public abstract strictfp class Plan
{
   public abstract String getAbbreviation();
   
   public abstract boolean valid(PlanController controller);
   
   public abstract void reset();
   
   public abstract PlanResult execute(PlanController controller);
   
   public abstract Plan getLeaf(PlanController controller);
}
