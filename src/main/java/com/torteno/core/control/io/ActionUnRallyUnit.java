/*
 * Carries one player's order to clear the rally point of a host unit, as a player id and a unit id
 * written and read as two ints in that order. execute finds the player in the given world and,
 * when it exists, looks up the unit by id and hands both to Director.enterUnRally. An unknown
 * player id makes it a no-op.
 */
package com.torteno.core.control.io;

import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.player.Player;

import java.io.IOException;

/**
 * Action represents a single command such as when a player
 * removes the rally point of a host unit.
 */
public final class ActionUnRallyUnit extends Action {

    private int playerId;
    private int unitId;

    public static ActionUnRallyUnit create(World world, Player player, Unit unit) {
        ActionUnRallyUnit action = new ActionUnRallyUnit();
        action.playerId = player.getId();
        action.unitId = unit.getId();
        return action;
    }

    public void execute(World world) {
        Player player = world.getPlayers().find(playerId);
        if (player != null) {
            Unit unit = world.getUnits().find(unitId);
            Director.enterUnRally(world, player, unit);
        }
    }

    protected void readObject(Input input) throws IOException {
        playerId = input.readInt();
        unitId = input.readInt();
    }

    protected void writeObject(Output output) throws IOException {
        output.writeInt(playerId);
        output.writeInt(unitId);
    }
}
