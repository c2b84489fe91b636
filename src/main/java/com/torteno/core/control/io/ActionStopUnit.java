/*
 * Records one player's stop order for a single unit as a player id and a unit id. On execute the
 * ids are resolved in the given world and passed to Director.enterStop. Action.write frames the
 * ints with a presence flag and the class index, and Action.read strips that framing before
 * readObject.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;

import java.io.IOException;

public final class ActionStopUnit extends Action {

    private int playerId;
    private int unitId;

    public static ActionStopUnit create(World world, Player player, Unit unit) {
    	ActionStopUnit action = new ActionStopUnit();
    	action.playerId = player.getId();
    	action.unitId = unit.getId();
        return action;
    }

    @Override
    public void execute(World world) {
        // retrieve player
        Player player = world.getPlayers().find(playerId);
        // If the player id does not resolve, the stop order is dropped.
        if (player != null) {
        	// retrieve unit
            Unit unit = world.getUnits().find(unitId);
	        		
	        // -> execute using director
	        Director.enterStop(world, player, unit);
        }
    }

    @Override
    protected void readObject(Input input) throws IOException {
    	// read this object
    	playerId = input.readInt();
    	// Read order matches writeObject: player id, then unit id.
    	unitId = input.readInt();
    }

    @Override
    protected void writeObject(Output output) throws IOException {
    	// write this object
    	output.writeInt(playerId);
    	output.writeInt(unitId);
    }
}
