/*
 * Validates the local player's commands and, instead of changing the world, turns each accepted
 * command into an Action and sends it through the multiplayer client. Each check method fills in
 * the world and player from the client and delegates to the Director form that takes them
 * explicitly. Each enter method runs the matching check and, if it passes, sends one action built
 * with the same world and player and returns true; otherwise it sends nothing and returns false.
 * The action class follows the arguments: a single unit, a UnitList, a target unit or x and y
 * coordinates each select a different action type.
 */
package com.torteno.core.control.io;

import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.Squad;
import com.torteno.core.store.impl.MultiplayerClient;

/**
 * Director that checks the player's commands and sends them off
 * as actions to the server instead of executing them directly.
 */
public final class DirectorAction extends Director {

    /**
     * Supplies the world and player for every check and is the only channel for outgoing actions.
     * It is set once in the constructor.
     */
    private MultiplayerClient client;

    public DirectorAction(MultiplayerClient client) {
        this.client = client;
    }

    /**
     * Reads the world from the client on each call, so checks and created actions use whatever
     * world the client holds at that moment.
     */
    public final World getWorld() {
        return client.world();
    }

    /**
     * The player whose id is written into every action this director sends.
     */
    public final Player getPlayer() {
        return client.player();
    }

    public final boolean checkTarget(Unit unit) {
        return checkTarget(getWorld(), getPlayer(), unit);
    }

    public final boolean checkTarget(UnitList units) {
        return checkTarget(getWorld(), getPlayer(), units);
    }

    public final boolean checkTarget(Unit unit, float x, float y) {
        return checkTarget(getWorld(), getPlayer(), unit, x, y);
    }

    public final boolean checkTarget(UnitList units, float x, float y) {
        return checkTarget(getWorld(), getPlayer(), units, x, y);
    }

    /**
     * A true result means the action was sent, not that the order took effect. The world is
     * changed only when ActionTargetUnitXY.execute later calls Director.enterTarget with the world
     * it is given.
     */
    public final boolean enterTarget(Unit unit, float x, float y) {
        if (checkTarget(unit, x, y)) {
            // send action to server to process
            client.send(ActionTargetUnitXY.create(getWorld(), getPlayer(), unit, x, y));
            return true;
        }
        return false;
    }

    /**
     * ActionTargetUnitListXY.create flattens the list into unit ids in list order before sending,
     * so later changes to the UnitList do not alter the sent action.
     */
    public final boolean enterTarget(UnitList units, float x, float y) {
        if (checkTarget(units, x, y)) {
            // send action to server to process
            client.send(ActionTargetUnitListXY.create(getWorld(), getPlayer(), units, x, y));
            return true;
        }
        return false;
    }

    public final boolean checkTarget(Unit unit, Unit target) {
        return checkTarget(getWorld(), getPlayer(), unit, target);
    }

    public final boolean checkTarget(UnitList units, Unit target) {
        return checkTarget(getWorld(), getPlayer(), units, target);
    }

    /**
     * The sent action identifies the target only by id, so the receiver resolves it again in its
     * own world.
     */
    public final boolean enterTarget(Unit unit, Unit target) {
        if (checkTarget(unit, target)) {
            // send action to server to process
            client.send(ActionTargetUnitUnit.create(getWorld(), getPlayer(), unit, target));
            return true;
        }
        return false;
    }

    /**
     * Same pattern as the single-unit form, but it checks and sends the whole list as one action,
     * so one message covers every unit in the list.
     */
    public final boolean enterTarget(UnitList units, Unit target) {
        if (checkTarget(units, target)) {
            // send action to server to process
            client.send(ActionTargetUnitListUnit.create(getWorld(), getPlayer(), units, target));
            return true;
        }
        return false;
    }

    public final boolean checkPatrol(Unit unit) {
        return checkPatrol(getWorld(), getPlayer(), unit);
    }

    public final boolean checkPatrol(Unit unit, float x, float y) {
        return checkPatrol(getWorld(), getPlayer(), unit, x, y);
    }

    public final boolean enterPatrol(Unit unit, float x, float y) {
        if (checkPatrol(unit, x, y)) {
            // send action to server to process
            client.send(ActionPatrolUnitXY.create(getWorld(), getPlayer(), unit, x, y));
            return true;
        }
        return false;
    }

    public final boolean checkPatrol(Unit unit, Unit target) {
        return checkPatrol(getWorld(), getPlayer(), unit, target);
    }

    public final boolean enterPatrol(Unit unit, Unit target) {
        if (checkPatrol(unit, target)) {
            // send action to server to process
            client.send(ActionPatrolUnitUnit.create(getWorld(), getPlayer(), unit, target));
            return true;
        }
        return false;
    }

    public final boolean checkRepair(Unit unit) {
        return checkRepair(getWorld(), getPlayer(), unit);
    }

    public final boolean checkRepair(UnitList units) {
        return checkRepair(getWorld(), getPlayer(), units);
    }

    /**
     * Repair, auto and hosted-auto orders have single-unit and list forms, and each form sends its
     * own action type. When the check fails nothing is sent, and the caller only learns this from
     * the false result.
     */
    public final boolean enterRepair(Unit unit) {
        if (checkRepair(unit)) {
            // send action to server to process
            client.send(ActionRepairUnit.create(getWorld(), getPlayer(), unit));
            return true;
        }
        return false;
    }

    public final boolean enterRepair(UnitList units) {
        if (checkRepair(units)) {
            // send action to server to process
            client.send(ActionRepairUnitList.create(getWorld(), getPlayer(), units));
            return true;
        }
        return false;
    }

    public final boolean checkAuto(Unit unit) {
        return checkAuto(getWorld(), getPlayer(), unit);
    }

    public final boolean enterAuto(Unit unit) {
        if (checkAuto(unit)) {
            // send action to server to process
            client.send(ActionAutoUnit.create(getWorld(), getPlayer(), unit));
            return true;
        }
        return false;
    }

    public final boolean checkAutoHosted(Unit unit) {
        return checkAutoHosted(getWorld(), getPlayer(), unit);
    }

    public final boolean checkAutoHosted(UnitList units) {
        return checkAutoHosted(getWorld(), getPlayer(), units);
    }

    public final boolean enterAutoHosted(Unit unit) {
        if (checkAutoHosted(unit)) {
            // send action to server to process
            client.send(ActionAutoHostedUnit.create(getWorld(), getPlayer(), unit));
            return true;
        }
        return false;
    }

    public final boolean enterAutoHosted(UnitList units) {
        if (checkAutoHosted(units)) {
            // send action to server to process
            client.send(ActionAutoHostedUnitList.create(getWorld(), getPlayer(), units));
            return true;
        }
        return false;
    }

    public final boolean checkStop(Unit unit) {
        return checkStop(getWorld(), getPlayer(), unit);
    }

    public final boolean checkStop(UnitList units) {
        return checkStop(getWorld(), getPlayer(), units);
    }

    public final boolean enterStop(Unit unit) {
        if (checkStop(unit)) {
            // send action to server to process
            client.send(ActionStopUnit.create(getWorld(), getPlayer(), unit));
            return true;
        }
        return false;
    }

    /**
     * A stop order for a list is sent as ActionStopUnitList, whose readObject rejects a negative
     * count when the action is decoded.
     */
    public final boolean enterStop(UnitList units) {
        if (checkStop(units)) {
            // send action to server to process
            client.send(ActionStopUnitList.create(getWorld(), getPlayer(), units));
            return true;
        }
        return false;
    }

    public final boolean checkSquad(Squad squad, UnitList units) {
        return checkSquad(getWorld(), getPlayer(), squad, units);
    }

    /**
     * The squad-and-units form sends ActionSquadUnitListSquad, while the units-only form below
     * sends ActionSquadUnitList. Both first run checkSquad with the matching arguments.
     */
    public final boolean enterSquad(Squad squad, UnitList units) {
        if (checkSquad(squad, units)) {
            // send action to server to process
            client.send(ActionSquadUnitListSquad.create(getWorld(), getPlayer(), squad, units));
            return true;
        }
        return false;
    }

    public final boolean checkSquad(UnitList units) {
        return checkSquad(getWorld(), getPlayer(), units);
    }

    public final boolean enterSquad(UnitList units) {
        if (checkSquad(units)) {
            // send action to server to process
            client.send(ActionSquadUnitList.create(getWorld(), getPlayer(), units));
            return true;
        }
        return false;
    }

    public final boolean checkUnSquad(Unit unit) {
        return checkUnSquad(getWorld(), getPlayer(), unit);
    }

    public final boolean checkUnSquad(UnitList units) {
        return checkUnSquad(getWorld(), getPlayer(), units);
    }

    public final boolean enterUnSquad(Unit unit) {
        if (checkUnSquad(unit)) {
            // send action to server to process
            client.send(ActionUnSquadUnit.create(getWorld(), getPlayer(), unit));
            return true;
        }
        return false;
    }

    /**
     * Sends ActionUnSquadUnitList, whose execute rebuilds the list from ids and calls the list
     * form of Director.enterUnSquad.
     */
    public final boolean enterUnSquad(UnitList units) {
        if (checkUnSquad(units)) {
            // send action to server to process
            client.send(ActionUnSquadUnitList.create(getWorld(), getPlayer(), units));
            return true;
        }
        return false;
    }

    public final boolean checkRally(Unit host, float x, float y) {
        return checkRally(getWorld(), getPlayer(), host, x, y);
    }

    /**
     * The host unit and coordinates go into ActionRallyUnitXY only after checkRally accepts them
     * for this player.
     */
    public final boolean enterRally(Unit host, float x, float y) {
        if (checkRally(host, x, y)) {
            // send action to server to process
            client.send(ActionRallyUnitXY.create(getWorld(), getPlayer(), host,x, y));
            return true;
        }
        return false;
    }

    public final boolean checkUnRally(Unit host) {
        return checkUnRally(getWorld(), getPlayer(), host);
    }

    /**
     * Sends ActionUnRallyUnit, which carries just the player and host ids.
     */
    public final boolean enterUnRally(Unit host) {
        if (checkUnRally(host)) {
            // send action to server to process
            client.send(ActionUnRallyUnit.create(getWorld(), getPlayer(), host));
            return true;
        }
        return false;
    }

    public final boolean checkBuild(Unit host, UnitType unitType) {
        return checkBuild(getWorld(), getPlayer(), host, unitType);
    }

    /**
     * The unit type to build is handed to ActionBuildUnit.create along with the host, and
     * checkBuild decides whether the request is sent at all.
     */
    public final boolean enterBuild(Unit host, UnitType unitType) {
        if (checkBuild(host, unitType)) {
            // send action to server to process
            client.send(ActionBuildUnit.create(getWorld(), getPlayer(), host,unitType));
            return true;
        }
        return false;
    }

    public final boolean checkCancel(Unit unit) {
        return checkCancel(getWorld(), getPlayer(), unit);
    }

    /**
     * Cancel follows the same rule as every enter method here: no action is sent unless
     * checkCancel returns true for the client's current world and player.
     */
    public final boolean enterCancel(Unit unit) {
        if (checkCancel(unit)) {
            // send action to server to process
            client.send(ActionCancelUnit.create(getWorld(), getPlayer(), unit));
            return true;
        }
        return false;
    }
}
