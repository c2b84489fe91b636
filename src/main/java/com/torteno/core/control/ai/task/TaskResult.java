package com.torteno.core.control.ai.task;

/**
 * Execute may also return null, meaning the task is still running.
 */
public enum TaskResult {
  SUCCESS,
  FAILURE
}
