/*
 * Records one player's request to add several units to an existing squad, stored as a player id, a
 * squad id and an array of unit ids. On execute the units are resolved from the world's registry
 * and the squad from that player's own squads, then all are passed to Director.enterSquad. The
 * wire form is player id, squad id, count, then each unit id.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.Squad;

import java.io.IOException;
import java.util.Arrays;

public final class ActionSquadUnitListSquad extends Action {

    private int playerId;
    private int squadId;
    private int[] unitIds;

    public static ActionSquadUnitListSquad create(World world, Player player, Squad squad, UnitList units) {
    	ActionSquadUnitListSquad action = new ActionSquadUnitListSquad();
    	action.playerId = player.getId();
    	// The squad is kept by id and, unlike the units, resolved later within the player rather
    	// than the world.
    	action.squadId = squad.getId();
        action.unitIds = new int[units.size()];
        for (int i = 0; i < units.size(); i++) {
        	action.unitIds[i] = units.get(i).getId();
        }
        return action;
    }

    @Override
    public void execute(World world) {
        // retrieve player
        Player player = world.getPlayers().find(playerId);
        if (player != null) {
        	// retrieve units
        	UnitList units = new UnitList(unitIds.length);
        	for (int i = 0; i < unitIds.length; i++) {
        		units.add(world.getUnits().find(unitIds[i]));
        	}		
        	// The squad id is looked up only among this player's squads, so it has meaning only
        	// together with the player id.
        	Squad squad = player.getSquads().find(squadId);
	        		
	        // -> execute using director
	        Director.enterSquad(world, player, squad, units);
        }
    }

    @Override
    protected void readObject(Input input) throws IOException {
    	// read this object
    	playerId = input.readInt();
    	// Squad id comes right after player id and before the unit count, matching writeObject.
    	squadId = input.readInt();
    	
        unitIds = readIds(input);
    }

    /**
     * Negative counts fail with IOException. The array starts at min(count, 16) and doubles, never
     * past count, as ids arrive, so its final length equals count: for count 50 it grows 16, 32,
     * 50.
     */
    private static int[] readIds(Input input) throws IOException {
        int count = input.readInt();
        if (count < 0) {
            throw new IOException("Invalid unit count: " + count);
        }
        int[] ids = new int[Math.min(count, 16)];
        for (int i = 0; i < count; i++) {
            if (i == ids.length) {
                // Doubling in long prevents int overflow before Math.min caps the size.
                ids = Arrays.copyOf(ids, (int)Math.min(count, ids.length * 2L));
            }
            ids[i] = input.readInt();
        }
        return ids;
    }

    @Override
    protected void writeObject(Output output) throws IOException {
    	// write this object
    	output.writeInt(playerId);
    	output.writeInt(squadId);
    	
        output.writeInt(unitIds.length);
        for (int i = 0; i < unitIds.length; i++) {
            output.writeInt(unitIds[i]);
        }
    }
}
