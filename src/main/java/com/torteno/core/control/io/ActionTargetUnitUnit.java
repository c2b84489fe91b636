/*
 * Carries one player's order for one unit to target another unit, as three integer ids: player,
 * unit and target. writeObject and readObject use that same fixed order of three ints. execute
 * resolves the player first and, only if it is found, looks up both units by id in the given world
 * and passes them to Director.enterTarget.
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
 * orders a unit to target another unit.
 */
public final class ActionTargetUnitUnit extends Action {

    private int playerId;
    private int unitId;
    private int targetId;

    public static ActionTargetUnitUnit create(World world, Player player, Unit unit, Unit target) {
        ActionTargetUnitUnit action = new ActionTargetUnitUnit();
        action.playerId = player.getId();
        action.unitId = unit.getId();
        action.targetId = target.getId();
        return action;
    }

    public void execute(World world) {
        Player player = world.getPlayers().find(playerId);
        if (player != null) {
            // The lookups happen at execution time, so they reflect the world passed to execute
            // rather than the one seen when create ran.
            Unit unit = world.getUnits().find(unitId);
            Unit target = world.getUnits().find(targetId);
            Director.enterTarget(world, player, unit, target);
        }
    }

    protected void readObject(Input input) throws IOException {
        playerId = input.readInt();
        unitId = input.readInt();
        targetId = input.readInt();
    }

    protected void writeObject(Output output) throws IOException {
        output.writeInt(playerId);
        output.writeInt(unitId);
        output.writeInt(targetId);
    }
}
