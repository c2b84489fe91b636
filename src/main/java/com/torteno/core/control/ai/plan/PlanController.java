/*
 * Bundles what a plan needs while it runs: the memory and intent it reads, and a director through
 * which build and cancel checks and orders are passed on. Memory and director are fixed at
 * construction, but the intent is only set by setup, so getIntent returns null until setup has
 * been called.
 */
package com.torteno.core.control.ai.plan;

import com.torteno.core.control.ai.stat.impl.Intent;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.control.io.Director;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;

public final strictfp class PlanController
{
   private Memory memory;
   private Intent intent;
   private Director director;
   
   public PlanController(Memory memory, Director director)
   {
      this.memory = memory;
      this.director = director;
   }
   
   public final void setup(Intent intent)
   {
      this.intent = intent;
   }
   
   public final Memory getMemory()
   {
      return memory;
   }
   
   public final Intent getIntent()
   {
      return intent;
   }
   
   /**
    * Each check and enter pair delegates to the director; the plans shown call checkBuild first
    * and enterBuild only when it passes.
    */
   public final boolean checkBuild(Unit host, UnitType unitType)
   {
      return director.checkBuild(host, unitType);
   }
   
   public final boolean enterBuild(Unit host, UnitType unitType)
   {
      return director.enterBuild(host, unitType);
   }
   
   public final boolean checkCancel(Unit unit)
   {
      return director.checkCancel(unit);
   }
   
   public final boolean enterCancel(Unit unit)
   {
      return director.enterCancel(unit);
   }
}
