package com.torteno.core.control.ai.task;

import java.util.ArrayList;

/**
 * Runs the first valid child in list order.
 */
public final strictfp class SelectorTask extends Task {
  private final ArrayList<Task> tasks = new ArrayList<Task>();
  /** -1 means no child is running. */
  private int currentTask = -1;

  public void add(Task task) {
    tasks.add(task);
  }

  public boolean valid(TaskController tasker) {
    return tasks.size() > 0;
  }

  public void reset() {
    currentTask = -1;
  }

  public TaskResult execute(TaskController tasker) {
    for(int i = 0; i < tasks.size(); i++) {
      Task task = tasks.get(i);

      // Only the running child skips reset, so it resumes while the others restart.
      if(i != currentTask) task.reset();

      if(task.valid(tasker)) {
        TaskResult res = task.execute(tasker);

        // null means the child is still running
        currentTask = res == null ? i : -1;

        return res;
      }
    }

    currentTask = -1;

    return TaskResult.FAILURE;
  }
}
