/*
 * Carries one player's order to stop a group of units as plain integer ids, so the order can be
 * serialized, sent and replayed against a world. create copies the player's id and each unit's id
 * in list order. writeObject emits the player id, the count and then the unit ids, and readObject
 * must consume them in that same order. execute resolves the ids in the given world and passes the
 * rebuilt list to Director.enterStop, doing nothing if the player id is no longer found.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.player.Player;

import java.io.IOException;
import java.util.Arrays;

/**
 * Action represents a single command such as when a player
 * orders a list of units to stop.
 */
public final class ActionStopUnitList extends Action {

    private int playerId;
    private int[] unitIds;

    public static ActionStopUnitList create(World world, Player player, UnitList units) {
        ActionStopUnitList action = new ActionStopUnitList();
        action.playerId = player.getId();
        action.unitIds = new int[units.size()];
        for (int i = 0; i < units.size(); i++) {
            action.unitIds[i] = units.get(i).getId();
        }
        return action;
    }

    public void execute(World world) {
        Player player = world.getPlayers().find(playerId);
        if (player != null) {
            UnitList units = new UnitList(unitIds.length);
            for (int i = 0; i < unitIds.length; i++) {
                units.add(world.getUnits().find(unitIds[i]));
            }
            Director.enterStop(world, player, units);
        }
    }

    protected void readObject(Input input) throws IOException {
        playerId = input.readInt();
        unitIds = readIds(input);
    }

    private static int[] readIds(Input input) throws IOException {
        int count = input.readInt();
        if (count < 0) {
            throw new IOException("Invalid unit count: " + count);
        }
        // A negative count was rejected above. Capacity starts at no more than 64 and doubles up
        // to count, so a count of 200 grows 64, 128, 200.
        int[] ids = new int[Math.min(count, 64)];
        for (int i = 0; i < count; i++) {
            if (i == ids.length) {
                ids = Arrays.copyOf(ids, (int) Math.min(count, ids.length * 2L));
            }
            ids[i] = input.readInt();
        }
        return ids;
    }

    protected void writeObject(Output output) throws IOException {
        output.writeInt(playerId);
        output.writeInt(unitIds.length);
        for (int i = 0; i < unitIds.length; i++) {
            output.writeInt(unitIds[i]);
        }
    }
}
