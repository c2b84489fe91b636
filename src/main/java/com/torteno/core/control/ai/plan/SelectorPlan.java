/*
 * Runs the first valid child in list order, checking children once per call. Every child except
 * the one that ran last is reset before it is checked, so a child resumed across calls keeps its
 * state while the others start fresh. A null result means the child is still running and leaves
 * currentPlan on it; a finished result clears currentPlan and is passed up.
 */
package com.torteno.core.control.ai.plan;

public final strictfp class SelectorPlan extends NodePlan
{
   public String getAbbreviation()
   {
      return "SELE";
   }
   
   public final PlanResult execute(PlanController controller)
   {
      PlanResult res = null;

      boolean found = false;
      int i = 0;
      while(found == false && i < plans.size())
      {
         if(i != currentPlan) plans.get(i).reset();
         
         if(plans.get(i).valid(controller))
            found = true;
         else
            ++i;
      }
      
      if(found)
      {
         // Example: if child 0 is invalid and child 1 valid, child 1 runs, and currentPlan stays 1
         // only if it returns null.
         currentPlan = i;
         
         Plan plan = plans.get(currentPlan);
         
         res = plan.execute(controller);
         
         if(res == null)
         {
            // do nothing
         }
         else if(res == PlanResult.SUCCESS)
         {
            currentPlan = -1;
            
            res = PlanResult.SUCCESS;
         }
         else
         {
            currentPlan = -1;
            
            res = PlanResult.FAILURE;
         }
      }
      else
      {
         currentPlan = -1;
         
         res = PlanResult.FAILURE;
      }
      
      return res;
   }
   
   /**
    * Same scan as execute, resetting non-current children on the way, but it returns the first
    * valid child's leaf without running it, or this node when no child is valid.
    */
   public final Plan getLeaf(PlanController controller)
   {
      Plan res = this;

      boolean found = false;
      int i = 0;
      while(found == false && i < plans.size())
      {
         if(i != currentPlan) plans.get(i).reset();
         
         if(plans.get(i).valid(controller))
            found = true;
         else
            ++i;
      }
      
      if(found)
      {
         res = plans.get(i).getLeaf(controller);
      }

      return res;
   }
}
