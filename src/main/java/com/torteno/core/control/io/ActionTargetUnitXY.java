/*
 * Carries one player's order for one unit to target a location, as the player id, the unit id and
 * float coordinates x and y. The stream layout is player int, unit int, x float, y float, in the
 * same order on write and read. execute resolves the player and unit by id in the given world and
 * calls Director.enterTarget with the stored coordinates, or does nothing if the player id is not
 * found.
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
 * orders a unit to target a location.
 */
public final class ActionTargetUnitXY extends Action {

    private int playerId;
    private int unitId;
    private float x,y;

    public static ActionTargetUnitXY create(World world, Player player, Unit unit, float x, float y) {
        ActionTargetUnitXY action = new ActionTargetUnitXY();
        action.playerId = player.getId();
        action.unitId = unit.getId();
        action.x = x;
        action.y = y;
        return action;
    }

    public void execute(World world) {
        Player player = world.getPlayers().find(playerId);
        if (player != null) {
            Unit unit = world.getUnits().find(unitId);
            Director.enterTarget(world, player, unit, x, y);
        }
    }

    protected void readObject(Input input) throws IOException {
        playerId = input.readInt();
        unitId = input.readInt();
        x = input.readFloat();
        y = input.readFloat();
    }

    protected void writeObject(Output output) throws IOException {
        output.writeInt(playerId);
        output.writeInt(unitId);
        output.writeFloat(x);
        output.writeFloat(y);
    }
}
