/*
 * Runs its children in order, one child step per call, and needs at least one child, which valid
 * checks. currentPlan of -1 means start at child 0, resetting it first; a SUCCESS moves to and
 * resets the next child and returns null, so the caller keeps calling until SUCCESS after the last
 * child, or FAILURE when a child fails or is invalid.
 */
package com.torteno.core.control.ai.plan;

public final strictfp class SequencePlan extends NodePlan
{
   public String getAbbreviation()
   {
      return "SEQU";
   }

   public final PlanResult execute(PlanController controller)
   {
      PlanResult res = null;
      
      Plan plan;
      
      if(currentPlan == -1)
      {
         currentPlan = 0;

         plan = plans.get(currentPlan);
         
         plan.reset();
      }
      else
      {
         plan = plans.get(currentPlan);
      }
      
      // An invalid current child ends the whole sequence with FAILURE rather than being skipped.
      if(plan.valid(controller))
      {
         res = plan.execute(controller);
         
         if(res == null)
         {
            // do nothing
         }
         else if(res == PlanResult.SUCCESS)
         {
            ++currentPlan;
            
            // Example: with three children, success of child 2 makes currentPlan 3, which ends the
            // sequence with SUCCESS and sets currentPlan back to -1.
            if(currentPlan >= plans.size())
            {
               currentPlan = -1;
               
               res = PlanResult.SUCCESS;
            }
            else
            {
               plans.get(currentPlan).reset();
               
               res = null;
            }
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
    * Mirrors execute's choice of child, including starting and resetting child 0 when idle, so
    * calling it moves the node out of the -1 state; returns the child's leaf, or this node when
    * the child is invalid.
    */
   public final Plan getLeaf(PlanController controller)
   {
      Plan res = this;

      Plan plan;
      
      if(currentPlan == -1)
      {
         currentPlan = 0;

         plan = plans.get(currentPlan);
         
         plan.reset();
      }
      else
      {
         plan = plans.get(currentPlan);
      }
      
      if(plan.valid(controller))
      {
         res = plan.getLeaf(controller);
      }
      
      return res;
   }
}
