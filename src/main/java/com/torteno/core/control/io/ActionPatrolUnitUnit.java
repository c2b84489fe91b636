/*
 * Records one player's order for a unit to patrol toward another unit, stored as three int ids. On
 * execute the player is found first; if present, both the patrolling unit and the target are
 * resolved from the same world unit registry and passed to Director.enterPatrol. The wire form is
 * player id, unit id, target id.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;

import java.io.IOException;

public final class ActionPatrolUnitUnit extends Action {

    private int playerId;
    private int unitId;
    private int targetId;

    public static ActionPatrolUnitUnit create(World world, Player player, Unit unit, Unit target) {
    	ActionPatrolUnitUnit action = new ActionPatrolUnitUnit();
    	action.playerId = player.getId();
    	action.unitId = unit.getId();
    	// The target is kept by id only, so it is resolved again against the world passed to
    	// execute.
    	action.targetId = target.getId();
        return action;
    }

    @Override
    public void execute(World world) {
        // retrieve player
        Player player = world.getPlayers().find(playerId);
        if (player != null) {
        	// retrieve units
            Unit unit = world.getUnits().find(unitId);
            // The target is looked up in the same registry as the patrolling unit, so it may
            // belong to any player.
            Unit target = world.getUnits().find(targetId);
	        		
	        // -> execute using director
	        Director.enterPatrol(world, player, unit, target);
        }
    }

    @Override
    protected void readObject(Input input) throws IOException {
    	// read this object
    	playerId = input.readInt();
    	unitId = input.readInt();
    	// Read in write order: player, unit, target.
    	targetId = input.readInt();
    }

    @Override
    protected void writeObject(Output output) throws IOException {
    	// write this object
    	output.writeInt(playerId);
    	output.writeInt(unitId);
    	output.writeInt(targetId);
    }
}
