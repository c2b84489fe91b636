/*
 * Records one player's order to set a rally point for a unit at a map location, stored as a player
 * id, a unit id and float x and y. On execute the ids are resolved in the given world and the
 * coordinates passed unchanged to Director.enterRally. Serialized form is player id, unit id, x,
 * y.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;

import java.io.IOException;

public final class ActionRallyUnitXY extends Action {

    private int playerId;
    private int unitId;
	/**
	 * The rally coordinates are stored as given by create and written as raw floats.
	 */
	private float x;
	private float y;

    public static ActionRallyUnitXY create(World world, Player player, Unit unit, float x, float y) {
    	ActionRallyUnitXY action = new ActionRallyUnitXY();
    	action.playerId = player.getId();
    	action.unitId = unit.getId();
    	action.x = x;
    	action.y = y;
        return action;
    }

    @Override
    public void execute(World world) {
        // retrieve player
        Player player = world.getPlayers().find(playerId);
        // A player id that no longer resolves makes the action do nothing.
        if (player != null) {
        	// retrieve unit
            Unit unit = world.getUnits().find(unitId);
	        		
	        // -> execute using director
	        Director.enterRally(world, player, unit, x, y);
        }
    }

    @Override
    protected void readObject(Input input) throws IOException {
    	// read this object
    	playerId = input.readInt();
    	unitId = input.readInt();
    	// Coordinates follow the two ids, in the same order writeObject uses.
    	x = input.readFloat();
    	y = input.readFloat();
    }

    @Override
    protected void writeObject(Output output) throws IOException {
    	// write this object
    	output.writeInt(playerId);
    	output.writeInt(unitId);
    	output.writeFloat(x);
    	output.writeFloat(y);
    }
}
