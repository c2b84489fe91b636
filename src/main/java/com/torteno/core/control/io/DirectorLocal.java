package com.torteno.core.control.io;

import com.torteno.core.model.World;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.Squad;

/**
 * Represents a local director.
 */
public final class DirectorLocal extends Director {

    /**
     * Both fields are set only by the constructor. Every check and enter call below works on this
     * world and this player.
     */
    private World world;
    private Player player;

    /**
     * Creates a new local director.
     * @param world the world.
     * @param player the player.
     */
    public DirectorLocal(World world, Player player) {
        // Neither argument is checked for null. Both are passed as they are to every inherited
        // Director call.
        this.world = world;
        this.player = player;
    }

    /**
     * Returns the world.
     * @return the world.
     */
    public final World getWorld() {
        return world;
    }

    /**
     * Returns the player.
     * @return the player.
     */
    public final Player getPlayer() {
        return player;
    }

    /**
     * Checks whether the specified unit can be given a move or attack order (with no target).
     * @param unit the unit.
     * @return whether the specified unit can be given a move or attack order (with no target).
     */
    public final boolean checkTarget(Unit unit) {
        // Each method here only forwards to the Director overload that takes world and player
        // first. This class adds no rule of its own, so the result is whatever that overload
        // returns.
        return checkTarget(world, player, unit);
    }

    /**
     * Checks whether the specified units can be given a move or attack order (with no target).
     * @param units the units.
     * @return whether the specified units can be given a move or attack order (with no target).
     */
    public final boolean checkTarget(UnitList units) {
        // The whole list is passed in one call rather than unit by unit. How an empty or mixed
        // list is judged is left to Director.
        return checkTarget(world, player, units);
    }

    /**
     * Checks whether the specified unit can be given a move or attack order.
     * @param unit the unit.
     * @param x the x-axis position.
     * @param y the y-axis position.
     * @return whether the specified unit can be given a move or attack order.
     */
    public final boolean checkTarget(Unit unit, float x, float y) {
        return checkTarget(world, player, unit, x, y);
    }

    /**
     * Checks whether the specified units can be given a move or attack order.
     * @param units the units.
     * @param x the x-axis position.
     * @param y the y-axis position.
     * @return whether the specified units can be given a move or attack order.
     */
    public final boolean checkTarget(UnitList units, float x, float y) {
        return checkTarget(world, player, units, x, y);
    }

    /**
     * Enters a move or attack order.
     * @param unit the unit.
     * @param x the x-axis position.
     * @param y the y-axis position.
     * @return whether the order was entered.
     */
    public final boolean enterTarget(Unit unit, float x, float y) {
        // Entering does not call checkTarget first in this class. A caller that wants the check
        // must run it separately before entering.
        return enterTarget(world, player, unit, x, y);
    }

    /**
     * Enters a move or attack order.
     * @param units the units.
     * @param x the x-axis position.
     * @param y the y-axis position.
     * @return whether the order was entered.
     */
    public final boolean enterTarget(UnitList units, float x, float y) {
        return enterTarget(world, player, units, x, y);
    }

    /**
     * Checks whether the specified unit can be given a move or attack order.
     * @param unit the unit.
     * @param target the target.
     * @return whether the specified unit can be given a move or attack order.
     */
    public final boolean checkTarget(Unit unit, Unit target) {
        // This overload takes a target unit instead of a map position. The same check and enter
        // pairing applies as with coordinates.
        return checkTarget(world, player, unit, target);
    }

    /**
     * Checks whether the specified units can be given a move or attack order.
     * @param units the units.
     * @param target the target.
     * @return whether the specified units can be given a move or attack order.
     */
    public final boolean checkTarget(UnitList units, Unit target) {
        return checkTarget(world, player, units, target);
    }

    /**
     * Enters a move or attack order.
     * @param unit the unit.
     * @param target the target.
     * @return whether the order was entered.
     */
    public final boolean enterTarget(Unit unit, Unit target) {
        return enterTarget(world, player, unit, target);
    }

    /**
     * Enters a move or attack order.
     * @param units the units.
     * @param target the target.
     * @return whether the order was entered.
     */
    public final boolean enterTarget(UnitList units, Unit target) {
        return enterTarget(world, player, units, target);
    }

    /**
     * Checks whether the specified unit can be given a patrol or force-fire order (with no target).
     * @param unit the unit.
     * @return whether the specified unit can be given a patrol or force-fire order (with no target).
     */
    public final boolean checkPatrol(Unit unit) {
        // Patrol has only single-unit forms here. There is no UnitList overload for checkPatrol or
        // enterPatrol.
        return checkPatrol(world, player, unit);
    }

    /**
     * Checks whether the specified unit can be given a patrol or force-fire order.
     * @param unit the unit.
     * @param x the x-axis position.
     * @param y the y-axis position.
     * @return whether the specified unit can be given a patrol or force-fire order.
     */
    public final boolean checkPatrol(Unit unit, float x, float y) {
        return checkPatrol(world, player, unit, x, y);
    }

    /**
     * Enters a patrol or force-fire order.
     * @param unit the unit.
     * @param x the x-axis position.
     * @param y the y-axis position.
     * @return whether the order was entered.
     */
    public final boolean enterPatrol(Unit unit, float x, float y) {
        return enterPatrol(world, player, unit, x, y);
    }

    /**
     * Checks whether the specified unit can be given a patrol or force-fire order.
     * @param unit the unit.
     * @param target the target.
     * @return whether the specified unit can be given a patrol or force-fire order.
     */
    public final boolean checkPatrol(Unit unit, Unit target) {
        return checkPatrol(world, player, unit, target);
    }

    /**
     * Enters a patrol or force-fire order.
     * @param unit the unit.
     * @param target the target.
     * @return whether the order was entered.
     */
    public final boolean enterPatrol(Unit unit, Unit target) {
        return enterPatrol(world, player, unit, target);
    }

    /**
     * Checks whether the specified unit can be given a repair order.
     * @param unit the unit.
     * @return whether the specified unit can be given a repair order.
     */
    public final boolean checkRepair(Unit unit) {
        // Repair takes no position or target, only the unit or units that are ordered.
        return checkRepair(world, player, unit);
    }

    /**
     * Checks whether the specified units can be given a repair order.
     * @param units the units.
     * @return whether the specified units can be given a repair order.
     */
    public final boolean checkRepair(UnitList units) {
        return checkRepair(world, player, units);
    }

    /**
     * Enters a repair order.
     * @param unit the unit.
     * @return whether the order was entered.
     */
    public final boolean enterRepair(Unit unit) {
        return enterRepair(world, player, unit);
    }

    /**
     * Enters a repair order.
     * @param units the units.
     * @return whether the order was entered.
     */
    public final boolean enterRepair(UnitList units) {
        return enterRepair(world, player, units);
    }

    /**
     * Checks whether auto-defend is allowed.
     * @param unit the unit.
     * @return whether auto-defend is allowed.
     */
    public final boolean checkAuto(Unit unit) {
        // Plain auto-defend exists only for a single unit. The hosted variant below also accepts a
        // UnitList.
        return checkAuto(world, player, unit);
    }

    /**
     * Enters auto-defend.
     * @param unit the unit.
     * @return whether auto-defend was entered.
     */
    public final boolean enterAuto(Unit unit) {
        return enterAuto(world, player, unit);
    }

    /**
     * Checks whether auto-defend hosted is allowed.
     * @param unit the unit.
     * @return whether auto-defend hosted is allowed.
     */
    public final boolean checkAutoHosted(Unit unit) {
        return checkAutoHosted(world, player, unit);
    }

    /**
     * Checks whether auto-defend hosted is allowed.
     * @param units the units.
     * @return whether auto-defend hosted is allowed.
     */
    public final boolean checkAutoHosted(UnitList units) {
        return checkAutoHosted(world, player, units);
    }

    /**
     * Enters auto-defend hosted.
     * @param unit the unit.
     * @return whether auto-defend hosted was entered.
     */
    public final boolean enterAutoHosted(Unit unit) {
        return enterAutoHosted(world, player, unit);
    }

    /**
     * Enters auto-defend hosted.
     * @param units the units.
     * @return whether auto-defend hosted was entered.
     */
    public final boolean enterAutoHosted(UnitList units) {
        return enterAutoHosted(world, player, units);
    }

    /**
     * Checks whether the specified unit can be given a stop order.
     * @param unit the unit.
     * @return whether the specified unit can be given a stop order.
     */
    public final boolean checkStop(Unit unit) {
        // Stop takes no position or target. Unit and list forms forward the same way.
        return checkStop(world, player, unit);
    }

    /**
     * Checks whether the specified units can be given a stop order.
     * @param units the units.
     * @return whether the specified units can be given a stop order.
     */
    public final boolean checkStop(UnitList units) {
        return checkStop(world, player, units);
    }

    /**
     * Enters a stop order.
     * @param unit the unit.
     * @return whether the order was entered.
     */
    public final boolean enterStop(Unit unit) {
        return enterStop(world, player, unit);
    }

    /**
     * Enters a stop order.
     * @param units the units.
     * @return whether the order was entered.
     */
    public final boolean enterStop(UnitList units) {
        return enterStop(world, player, units);
    }

    /**
     * Checks whether the specified units can be assigned to a squad.
     * @param squad the squad.
     * @param units the units.
     * @return whether the specified units can be assigned to a squad.
     */
    public final boolean checkSquad(Squad squad, UnitList units) {
        // This form names the squad explicitly. The overloads without a squad leave the choice to
        // Director.
        return checkSquad(world, player, squad, units);
    }

    /**
     * Assigns the specified units to a squad.
     * @param squad the squad.
     * @param units the units.
     * @return whether the units were assigned to the squad.
     */
    public final boolean enterSquad(Squad squad, UnitList units) {
        return enterSquad(world, player, squad, units);
    }

    /**
     * Checks whether the specified units can be assigned to a squad.
     * @param units the units.
     * @return whether the specified units can be assigned to a squad.
     */
    public final boolean checkSquad(UnitList units) {
        return checkSquad(world, player, units);
    }

    /**
     * Assigns the specified units to a squad.
     * @param units the units.
     * @return whether the units were assigned to the squad.
     */
    public final boolean enterSquad(UnitList units) {
        return enterSquad(world, player, units);
    }

    /**
     * Checks whether the specified unit can be unassigned from a squad.
     * @param unit the unit.
     * @return whether the specified unit can be unassigned from a squad.
     */
    public final boolean checkUnSquad(Unit unit) {
        // Unsquad takes no squad argument. The units alone determine what is unassigned.
        return checkUnSquad(world, player, unit);
    }

    /**
     * Checks whether the specified units can be unassigned from a squad.
     * @param units the units.
     * @return whether the specified units can be unassigned from a squad.
     */
    public final boolean checkUnSquad(UnitList units) {
        return checkUnSquad(world, player, units);
    }

    /**
     * Unassigns the specified unit from a squad.
     * @param unit the unit.
     * @return whether the unit was unassigned from a squad.
     */
    public final boolean enterUnSquad(Unit unit) {
        return enterUnSquad(world, player, unit);
    }

    /**
     * Unassigns the specified units from a squad.
     * @param units the units.
     * @return whether the units were unassigned from a squad.
     */
    public final boolean enterUnSquad(UnitList units) {
        return enterUnSquad(world, player, units);
    }

    /**
     * Checks whether a move rally order can be given.
     * @param host the host.
     * @param x the x-axis position.
     * @param y the y-axis position.
     * @return whether a move rally order can be given.
     */
    public final boolean checkRally(Unit host, float x, float y) {
        // Rally and build act on a host unit, cancel on a unit queued in one; none has a list form.
        return checkRally(world, player, host, x, y);
    }

    /**
     * Enters a move rally order.
     * @param host the host.
     * @param x the x-axis position.
     * @param y the y-axis position.
     * @return whether the order was entered.
     */
    public final boolean enterRally(Unit host, float x, float y) {
        return enterRally(world, player, host, x, y);
    }

    /**
     * Checks whether an un-rally order can be given.
     * @param host the host.
     * @return whether an un-rally order can be given.
     */
    public final boolean checkUnRally(Unit host) {
        return checkUnRally(world, player, host);
    }

    /**
     * Enters an un-rally order.
     * @param host the host.
     * @return whether the order was entered.
     */
    public final boolean enterUnRally(Unit host) {
        return enterUnRally(world, player, host);
    }

    /**
     * Checks whether a build order can be given.
     * @param host the host.
     * @param type the unit type.
     * @return whether a build order can be given.
     */
    public final boolean checkBuild(Unit host, UnitType type) {
        // The unit type is forwarded unchanged. Whether the host may build it is decided by
        // Director.
        return checkBuild(world, player, host, type);
    }

    /**
     * Enters a build order.
     * @param host the host.
     * @param type the unit type.
     * @return whether the order was entered.
     */
    public final boolean enterBuild(Unit host, UnitType type) {
        return enterBuild(world, player, host, type);
    }

    /**
     * Checks whether a cancel order can be given.
     * @param unit the unit.
     * @return whether a cancel order can be given.
     */
    public final boolean checkCancel(Unit unit) {
        return checkCancel(world, player, unit);
    }

    /**
     * Enters a cancel order.
     * @param unit the unit.
     * @return whether the order was entered.
     */
    public final boolean enterCancel(Unit unit) {
        return enterCancel(world, player, unit);
    }

}
