/*
 * Lets its wrapped task run only while the unit's group has the move-to-position objective.
 */
package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.stat.impl.Objective;
import com.torteno.core.control.ai.task.ConditionTask;
import com.torteno.core.control.ai.task.Task;
import com.torteno.core.control.ai.task.TaskController;

public final strictfp class MoveToPositionObjective extends ConditionTask {

  public MoveToPositionObjective(Task task) {
    super(task);
  }

  @Override
  public boolean accept(TaskController tasker) {

    // Needs a group here, since getGroup is dereferenced without a null check.
    return (tasker.getGroup().getObjective() == Objective.MOVE_TO_POSITION);
  }
}
