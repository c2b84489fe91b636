package com.torteno.core.model.terrain;

import com.torteno.core.control.Monitor;
import com.torteno.core.model.element.Mobility;

/**
 * Finds the first step of a path between two cells.
 */
public interface PathHandler {

	/** Prepares the handler for the terrain, reporting progress to the monitor when not null. */
	void setup(PathTerrain terrain, Monitor monitor);

	/** The step from (x0, y0) toward (x1, y1): Y0X0 when there, INVALID when unreachable. */
	Steering find(Mobility mobility, int x0, int y0, int x1, int y1);

}
