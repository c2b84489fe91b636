package com.torteno.core.store;

import com.torteno.core.model.World;

/**
 * Keeps one game for later.
 */
public interface WorldStore {

	/** The kept world, or null. */
	World loadWorld();

	boolean saveWorld(World world);

	boolean hasWorld();

	boolean delWorld();

}
