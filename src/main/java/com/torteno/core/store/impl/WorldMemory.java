/*
 * Keeps at most one world in memory with no file behind it; each save replaces the held reference,
 * and loading returns it.
 */
package com.torteno.core.store.impl;

import com.torteno.core.model.World;
import com.torteno.core.store.WorldStore;

public final class WorldMemory implements WorldStore {
	
	// members
	private World world;
	
	
	@Override
	public World loadWorld() {
		return world;
	}
	
	@Override
	public boolean saveWorld(World world) {
		this.world = world;
		return true;
	}
	
	@Override
	public boolean hasWorld() {
		// Saving null also makes this return false.
		return world != null;
	}
	
	@Override
	public boolean delWorld() {
		world = null;
		return true;
	}
	
}
