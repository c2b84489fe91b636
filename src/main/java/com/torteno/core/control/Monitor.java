package com.torteno.core.control;

/**
 * Receives the progress of a long task.
 */
public interface Monitor {

	/** Progress from 0 (started) to 1 (done). */
	void setProgress(float progress);

}
