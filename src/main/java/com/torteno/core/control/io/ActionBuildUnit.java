/*
 * Records one player's order for a unit to build a unit type, stored as three int ids. On execute
 * the player and unit are resolved from the world's registries and the type from the setup's unit
 * type list, and all three are passed to Director.enterBuild. The wire form is player id, unit id,
 * type id.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.player.Player;

import java.io.IOException;

public final class ActionBuildUnit extends Action {

    private int playerId;
    private int unitId;
    private int unitTypeId;

    public static ActionBuildUnit create(World world, Player player, Unit unit, UnitType type) {
    	ActionBuildUnit action = new ActionBuildUnit();
    	action.playerId = player.getId();
    	action.unitId = unit.getId();
    	// The type is stored by its id, which execute later uses as a position in the setup's unit
    	// type list.
    	action.unitTypeId = type.getId();
        return action;
    }

    @Override
    public void execute(World world) {
        // retrieve player
        Player player = world.getPlayers().find(playerId);
        if (player != null) {
        	// retrieve unit
            Unit unit = world.getUnits().find(unitId);
            // The type is fetched by list position, not by a find, so its id has to equal its
            // index in getUnitTypeList for the right type to come back.
            UnitType type = world.getSetup().getUnitTypeList().get(unitTypeId);
	        		
	        // -> execute using director
	        Director.enterBuild(world, player, unit, type);
        }
    }

    @Override
    protected void readObject(Input input) throws IOException {
    	// read this object
    	playerId = input.readInt();
    	unitId = input.readInt();
    	// Read in the order writeObject writes: player, unit, type.
    	unitTypeId = input.readInt();
    }

    @Override
    protected void writeObject(Output output) throws IOException {
    	// write this object
    	output.writeInt(playerId);
    	output.writeInt(unitId);
    	output.writeInt(unitTypeId);
    }
}
