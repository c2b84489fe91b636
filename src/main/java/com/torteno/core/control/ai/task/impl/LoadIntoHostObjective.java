/*
 * Accepts the wrapped task only while the group's objective is load into host.
 */
package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.stat.impl.Objective;
import com.torteno.core.control.ai.task.ConditionTask;
import com.torteno.core.control.ai.task.Task;
import com.torteno.core.control.ai.task.TaskController;

public final class LoadIntoHostObjective extends ConditionTask {

  public LoadIntoHostObjective(Task task) {
    super(task);
  }

  @Override
  public boolean accept(TaskController tasker) {

    // Dereferences the group directly, so the unit must already have one.
    return (tasker.getGroup().getObjective() == Objective.LOAD_INTO_HOST);
  }
}
