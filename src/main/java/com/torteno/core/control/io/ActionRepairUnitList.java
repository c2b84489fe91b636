/*
 * Records one player's repair request for several units as a player id and an array of unit ids.
 * On execute it builds a UnitList sized to the id count, resolves each id in the world in stored
 * order, and passes the list to Director.enterRepair. The serialized form is player id, count,
 * then each id.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.player.Player;

import java.io.IOException;
import java.util.Arrays;

public final class ActionRepairUnitList extends Action {
	
	private int playerId;
    private int[] unitIds;
    
    public static ActionRepairUnitList create(World world, Player player, UnitList units) {
    	ActionRepairUnitList action = new ActionRepairUnitList();
    	action.playerId = player.getId();
        // One id slot per unit, filled in list order, so the order survives serialization.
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
        	
	        // -> execute using director
	        Director.enterRepair(world, player, units);
        }
    }

    @Override
    protected void readObject(Input input) throws IOException {
    	// read this object
    	playerId = input.readInt();
    	
        unitIds = readIds(input);
    }

    /**
     * A negative count fails with IOException. Capacity begins at min(count, 16) and doubles,
     * capped at count, as ids are read, ending exactly count long: count 20 grows 16 then 20;
     * count 0 returns an empty array without reading further.
     */
    private static int[] readIds(Input input) throws IOException {
        int count = input.readInt();
        if (count < 0) {
            throw new IOException("Invalid unit count: " + count);
        }
        int[] ids = new int[Math.min(count, 16)];
        for (int i = 0; i < count; i++) {
            if (i == ids.length) {
                // The product is computed as long so doubling a large length cannot overflow int
                // before the cap.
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
    	
        output.writeInt(unitIds.length);
        for (int i = 0; i < unitIds.length; i++) {
            output.writeInt(unitIds[i]);
        }
    }
}
