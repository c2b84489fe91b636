/*
 * Nodes of the task tree; callers check valid before execute, which returns null while running.
 */
package com.torteno.core.control.ai.task;

public abstract strictfp class Task {
  public abstract boolean valid(TaskController tasker);

  public abstract void reset();

  public abstract TaskResult execute(TaskController tasker);
}
