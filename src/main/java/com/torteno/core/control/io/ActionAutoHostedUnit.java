/*
 * Records one player's request to put a hosted unit under automatic control as a player id and a
 * unit id, and on execute resolves both ids in the given world and passes them to
 * Director.enterAutoHosted. Action.write puts a presence flag and this class's index in the action
 * list before writeObject, and Action.read undoes that framing before calling readObject.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;

import java.io.IOException;

public final class ActionAutoHostedUnit extends Action {

    private int playerId;
    private int unitId;

    public static ActionAutoHostedUnit create(World world, Player player, Unit unit) {
    	ActionAutoHostedUnit action = new ActionAutoHostedUnit();
    	// Only ids are stored, so execute looks the player and unit up again in whatever world it
    	// is handed.
    	action.playerId = player.getId();
    	action.unitId = unit.getId();
        return action;
    }

    @Override
    public void execute(World world) {
        // retrieve player
        Player player = world.getPlayers().find(playerId);
        // An unknown player id makes the whole action a no-op.
        if (player != null) {
	        // retrieve unit
	        Unit unit = world.getUnits().find(unitId);
	        		
	        // -> execute using director
	        Director.enterAutoHosted(world, player, unit);
        }
    }

    @Override
    protected void readObject(Input input) throws IOException {
    	// read this object
    	playerId = input.readInt();
    	// Must read in the same order writeObject writes: player id, then unit id.
    	unitId = input.readInt();
    }

    @Override
    protected void writeObject(Output output) throws IOException {
    	// write this object
    	output.writeInt(playerId);
    	output.writeInt(unitId);
    }
}
