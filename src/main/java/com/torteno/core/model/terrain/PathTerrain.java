package com.torteno.core.model.terrain;

import com.torteno.core.model.element.Mobility;

/**
 * The terrain as a path handler sees it.
 */
public interface PathTerrain {

	int getWidth();

	int getHeight();

	/** Whether the mobility may stand on the cell. */
	boolean canTransfer(Mobility mobility, int x, int y);

	/** Whether the mobility may step from a cell to a neighbouring one. */
	boolean canTransfer(Mobility mobility, int x0, int y0, int x1, int y1);

	/** The cost of a step (10000 straight, 14142 diagonal). */
	int getMovementCost(int x0, int y0, int x1, int y1);

}
