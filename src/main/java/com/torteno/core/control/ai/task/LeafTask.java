package com.torteno.core.control.ai.task;

/**
 * Always valid; the leaves give the unit its orders.
 */
public abstract strictfp class LeafTask extends Task {
  public final boolean valid(TaskController tasker) {
    return true;
  }
}
