/*
 * Records one player's order for a unit to patrol toward a map point, stored as two int ids and
 * two float coordinates. On execute the ids are resolved in the given world and the coordinates
 * passed unchanged to Director.enterPatrol. The wire form is player id, unit id, x, y.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;

import java.io.IOException;

public final class ActionPatrolUnitXY extends Action {

    private int playerId;
    private int unitId;
	/**
	 * Coordinates are kept exactly as given to create and written as raw floats, with no rounding
	 * or snapping to a tile.
	 */
	private float x;
	private float y;

    public static ActionPatrolUnitXY create(World world, Player player, Unit unit, float x, float y) {
    	ActionPatrolUnitXY action = new ActionPatrolUnitXY();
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
        // A missing player ends execute without calling the director.
        if (player != null) {
        	// retrieve unit
            Unit unit = world.getUnits().find(unitId);
	        		
	        // -> execute using director
	        Director.enterPatrol(world, player, unit, x, y);
        }
    }

    @Override
    protected void readObject(Input input) throws IOException {
    	// read this object
    	playerId = input.readInt();
    	unitId = input.readInt();
    	// Read the two ints first, then x and y, matching writeObject.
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
