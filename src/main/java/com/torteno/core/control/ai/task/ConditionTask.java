package com.torteno.core.control.ai.task;

public abstract strictfp class ConditionTask extends Task {
  protected Task task;

  protected ConditionTask(Task task) {
    this.task = task;
  }

  public abstract boolean accept(TaskController tasker);

  /**
   * Validity comes from the condition alone; the wrapped task is checked only when executing.
   */
  public final boolean valid(TaskController tasker) {
    return accept(tasker);
  }

  public final void reset() {
    task.reset();
  }

  public final TaskResult execute(TaskController tasker) {
    return task.valid(tasker) ? task.execute(tasker) : TaskResult.FAILURE;
  }
}
