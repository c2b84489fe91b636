/*
 * Finished outcomes of a step; plans return null instead while a step is still running.
 */
package com.torteno.core.control.ai.plan;

public enum PlanResult
{
   SUCCESS,
   FAILURE
}
