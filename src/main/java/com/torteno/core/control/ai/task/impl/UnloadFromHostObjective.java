/*
 * Accepts the wrapped task only while the group objective is unload from host.
 */
package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.stat.impl.Objective;
import com.torteno.core.control.ai.task.ConditionTask;
import com.torteno.core.control.ai.task.Task;
import com.torteno.core.control.ai.task.TaskController;

public final strictfp class UnloadFromHostObjective extends ConditionTask {

  public UnloadFromHostObjective(Task task) {
    super(task);
  }

  /**
   * The group is read without a null check, so the unit must have one.
   */
  @Override
  public boolean accept(TaskController tasker) {

    // check that on unload from host objective
    return (tasker.getGroup().getObjective() == Objective.UNLOAD_FROM_HOST);
  }
}
