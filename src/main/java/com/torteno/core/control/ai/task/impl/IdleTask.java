/*
 * Idle behaviour: limited-fuel units defer to the shared fuel logic; others stop only if they hold
 * a target and the controller requests a stop.
 */
package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.task.LeafTask;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.TaskResult;

public final strictfp class IdleTask extends LeafTask {

  @Override
  public void reset() {
  }

  @Override
  public TaskResult execute(TaskController tasker) {

    // limited fuel logic
    if (LimitedFuelTasker.valid(tasker)) {

      // task using limited fuel
      return LimitedFuelTasker.execute(tasker);

    } else {

      // enter stop if told to
      if ( (tasker.getUnit().getTarget() != null) && tasker.checkStop() ) {
        tasker.enterStop();
      }

      // Returns null, not SUCCESS or FAILURE, for units without limited fuel.
      return null;
    }
  }
}
