package com.torteno.core.control.ai.stat.impl;

/**
 * What a group's units do now; plans set it, the task tree reads it.
 */
public enum Objective
{
	WAIT_FOR_ORDERS, MOVE_TO_POSITION, LOAD_INTO_HOST, UNLOAD_FROM_HOST
}
