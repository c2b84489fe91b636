/*
 * Lets the wrapped task run only when the controller reports a valid group for its unit; units
 * without a group are rejected.
 */
package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.task.ConditionTask;
import com.torteno.core.control.ai.task.Task;
import com.torteno.core.control.ai.task.TaskController;

public final strictfp class GroupCondition extends ConditionTask {

  public GroupCondition(Task task) {
    super(task);
  }

  @Override
  public boolean accept(TaskController tasker) {

    // is this unit assigned to a group?
    return tasker.valGroup();
  }
}
