package com.torteno.core.model;

import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;

/**
 * A simple observer pattern for the world.
 */
public interface WorldListener {

	/**
	 * This is called shortly before a new unit is launched.
	 */
	public void handleUnitConstructed(Unit unit);

	/**
	 * This is called shortly before the unit is cosumed before it becomes a new unit.
	 */
	public void handleUnitCaptured(Unit unit);

	/**
	 * This will be called for a projectile that has been created. Note that this will
	 * not be automatically recalled, even if the unit dies.
	 */
	public void handleProjectile(Unit unit);

	/**
	 * This will be called if an allied flag is taken.
	 */
	public void handleFlagTaken(Player player);

	/**
	 * This will be called if a hostile flag is taken.
	 */
	public void handleFlagLost(Player player);
	
	/**
	 * The player passed here is whatever the caller supplies.
	 */
	public void handleUnitAttacked(Unit unit, Player player);
	
	/**
	 * The two players are passed in the order the caller chooses.
	 */
	public void handleUnitDestroyed(Unit unit, Player firstPlayer, Player secondPlayer);
	
	public void handlePlayerEliminated(Player player);
	
	/**
	 * Takes no arguments, so income data must be read elsewhere.
	 */
	public void handleIncome();
	
}
