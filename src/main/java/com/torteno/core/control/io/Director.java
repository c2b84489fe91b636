/*
 * Player orders come as pairs: a check that says whether an order may be given and an enter that
 * gives it. The abstract instance methods are the per-player face, and the static rules take the
 * world and player explicitly. Every static enter calls its own check first and changes state only
 * when it passes, returning whether it did. List variants fold the per-unit results through each,
 * so a list order counts as given when any one unit took it. Orders write straight into unit modes
 * and targets, squads, rally points, host queues and the player's money.
 */
package com.torteno.core.control.io;

import com.torteno.core.model.World;
import com.torteno.core.model.WorldUpdater;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.Squad;
import com.torteno.core.model.terrain.Position;

import java.util.function.Predicate;

/**
 * Gives a player's orders. Subclasses apply them locally or send them as actions; the static rules
 * below check and enter every order on a world, and each enter checks on its own, since actions
 * pass units looked up by id (possibly null).
 */
public abstract class Director {

    /**
     * Each abstract check or enter has a static rule below of the same name that takes the same
     * units plus a world and a player.
     */
    public abstract World getWorld();
    public abstract Player getPlayer();
    public abstract boolean checkTarget(Unit unit);
    public abstract boolean checkTarget(UnitList units);
    public abstract boolean checkTarget(Unit unit, float x, float y);
    public abstract boolean checkTarget(UnitList units, float x, float y);
    public abstract boolean enterTarget(Unit unit, float x, float y);
    public abstract boolean enterTarget(UnitList units, float x, float y);
    public abstract boolean checkTarget(Unit unit, Unit target);
    public abstract boolean checkTarget(UnitList units, Unit target);
    public abstract boolean enterTarget(Unit unit, Unit target);
    public abstract boolean enterTarget(UnitList units, Unit target);
    public abstract boolean checkPatrol(Unit unit);
    public abstract boolean checkPatrol(Unit unit, float x, float y);
    public abstract boolean enterPatrol(Unit unit, float x, float y);
    public abstract boolean checkPatrol(Unit unit, Unit target);
    public abstract boolean enterPatrol(Unit unit, Unit target);
    public abstract boolean checkRepair(Unit unit);
    public abstract boolean checkRepair(UnitList units);
    public abstract boolean enterRepair(Unit unit);
    public abstract boolean enterRepair(UnitList units);
    public abstract boolean checkAuto(Unit unit);
    public abstract boolean enterAuto(Unit unit);
    public abstract boolean checkAutoHosted(Unit unit);
    public abstract boolean checkAutoHosted(UnitList units);
    public abstract boolean enterAutoHosted(Unit unit);
    public abstract boolean enterAutoHosted(UnitList units);
    public abstract boolean checkStop(Unit unit);
    public abstract boolean checkStop(UnitList units);
    public abstract boolean enterStop(Unit unit);
    public abstract boolean enterStop(UnitList units);
    public abstract boolean checkSquad(Squad squad, UnitList units);
    public abstract boolean enterSquad(Squad squad, UnitList units);
    public abstract boolean checkSquad(UnitList units);
    public abstract boolean enterSquad(UnitList units);
    public abstract boolean checkUnSquad(Unit unit);
    public abstract boolean checkUnSquad(UnitList units);
    public abstract boolean enterUnSquad(Unit unit);
    public abstract boolean enterUnSquad(UnitList units);
    public abstract boolean checkRally(Unit host, float x, float y);
    public abstract boolean enterRally(Unit host, float x, float y);
    public abstract boolean checkUnRally(Unit host);
    public abstract boolean enterUnRally(Unit host);
    public abstract boolean checkBuild(Unit host, UnitType type);
    public abstract boolean enterBuild(Unit host, UnitType type);
    public abstract boolean checkCancel(Unit unit);
    public abstract boolean enterCancel(Unit unit);

    // rules

    /** The player's own unit, not destroyed and assembled. */
    private static boolean owns(Player player, Unit unit) {
        // The null test comes first so the later calls are never made on null. Unassembled units,
        // still queued in a host, fail here; cancelling them goes through checkCancel, which
        // requires the opposite.
        return unit != null && unit.getOwner() == player && !unit.isDestroyed() && unit.isAssembled();
    }

    /** Applies the rule to every entry (nulls too); true if it held for any. */
    private static boolean each(UnitList units, Predicate<Unit> rule) {
        // Uses |= rather than ||, so the rule runs on every entry even after one succeeds. This
        // matters when the rule is an enter with side effects. A null or empty list yields false.
        boolean any = false;
        for (int i = 0; units != null && i < units.size(); i++) {
            any |= rule.test(units.get(i));
        }
        return any;
    }

    /** Movable: own and not fixed. */
    public static boolean checkTarget(World world, Player player, Unit unit) {
        // Fixed units cannot be moved. Stop, patrol and repair all build on this test.
        return owns(player, unit) && !unit.isFixed();
    }

    public static boolean checkTarget(World world, Player player, UnitList units) {
        return each(units, unit -> checkTarget(world, player, unit));
    }

    public static boolean checkTarget(World world, Player player, Unit unit, float x, float y) {
        // The unit is tested before the point, so a foreign or null unit fails without a terrain
        // lookup.
        return checkTarget(world, player, unit) && world.getTerrain().isValid(x, y);
    }

    public static boolean checkTarget(World world, Player player, UnitList units, float x, float y) {
        // True if any unit in the list is movable, even when others are not.
        return checkTarget(world, player, units) && world.getTerrain().isValid(x, y);
    }

    /** Move to a point. */
    public static boolean enterTarget(World world, Player player, Unit unit, float x, float y) {
        if (checkTarget(world, player, unit, x, y)) {
            // Clearing the next target drops any patrol return leg, so the unit stops shuttling
            // and just goes to the point.
            unit.setMode(Unit.Mode.DIRECT);
            unit.delTargetNext();
            unit.putTarget(x, y);
            return true;
        }
        return false;
    }

    /** The first unit moves to the point; the others that can follow it take their formation slots. */
    public static boolean enterTarget(World world, Player player, UnitList units, float x, float y) {
        // The leader is the first unit whose point move succeeds. For [A, B, C], A moves and
        // leads, B (able to follow A, not hostable by A) is ordered onto A, and C, unable to
        // follow, moves to the point itself.
        Unit leader = null;
        for (int i = 0; units != null && i < units.size(); i++) {
            Unit unit = units.get(i);
            // A unit the leader can host is sent to the point instead, so a move order never makes
            // it board the leader. Null entries skip this branch and fail in the point move's owns
            // test.
            if (leader != null && unit != null && unit.canFollow(leader) && !leader.canHost(unit)) {
                enterTarget(world, player, unit, leader);
            } else if (enterTarget(world, player, unit, x, y) && leader == null) {
                leader = unit;
            }
        }
        // Followers alone never make this true; only a unit that took the point move does.
        return leader != null;
    }

    /** Attack, follow, board or capture the target. */
    public static boolean checkTarget(World world, Player player, Unit unit, Unit target) {
        // A unit may not target itself or a destroyed unit; canTarget decides whether the target
        // can be taken at all.
        return checkTarget(world, player, unit) && target != null && target != unit && !target.isDestroyed() && unit.canTarget(target);
    }

    public static boolean checkTarget(World world, Player player, UnitList units, Unit target) {
        return each(units, unit -> checkTarget(world, player, unit, target));
    }

    public static boolean enterTarget(World world, Player player, Unit unit, Unit target) {
        if (checkTarget(world, player, unit, target)) {
            unit.setMode(Unit.Mode.DIRECT);
            unit.delTargetNext();
            unit.putTarget(target);
            return true;
        }
        return false;
    }

    public static boolean enterTarget(World world, Player player, UnitList units, Unit target) {
        return each(units, unit -> enterTarget(world, player, unit, target));
    }

    /** Not while patrolling: the panels show the mode on the disabled button, and Stop ends it. */
    public static boolean checkPatrol(World world, Player player, Unit unit) {
        return checkTarget(world, player, unit) && unit.getMode() != Unit.Mode.PATROL;
    }

    public static boolean checkPatrol(World world, Player player, Unit unit, float x, float y) {
        // Unlike the plain check, the point and target variants do not look at the mode, so a
        // patrolling unit can be given a new patrol leg.
        return checkTarget(world, player, unit, x, y);
    }

    public static boolean checkPatrol(World world, Player player, Unit unit, Unit target) {
        return checkTarget(world, player, unit, target);
    }

    /** Shuttles between the point and where the unit is now (Unit.supTarget swaps the two). */
    public static boolean enterPatrol(World world, Player player, Unit unit, float x, float y) {
        if (checkPatrol(world, player, unit, x, y)) {
            // patrol stores the return leg as the next target before the point becomes the current
            // one.
            patrol(unit);
            unit.putTarget(x, y);
            return true;
        }
        return false;
    }

    /** Force-fire or escort the target, then return. */
    public static boolean enterPatrol(World world, Player player, Unit unit, Unit target) {
        if (checkPatrol(world, player, unit, target)) {
            patrol(unit);
            unit.putTarget(target);
            return true;
        }
        return false;
    }

    /** Patrol mode with the unit's host or spot as the next target. */
    private static void patrol(Unit unit) {
        // The position is read before the mode changes, so the return leg is where the unit stands
        // when the order is entered.
        Position position = unit.getPosition();
        unit.setMode(Unit.Mode.PATROL);
        // A hosted unit returns to its host unit rather than to coordinates.
        if (position.getUnit() != null) {
            unit.putTargetNext(position.getUnit());
        } else {
            unit.putTargetNext(position.getX(), position.getY());
        }
    }

    /** A movable unit on the map with a reachable host that takes it. */
    public static boolean checkRepair(World world, Player player, Unit unit) {
        // The unit must be on the map, not inside a host, and some host must be found for it.
        return checkTarget(world, player, unit) && unit.getPosition().getUnit() == null && WorldUpdater.findClosestHost(world, unit) != null;
    }

    public static boolean checkRepair(World world, Player player, UnitList units) {
        return each(units, unit -> checkRepair(world, player, unit));
    }

    public static boolean enterRepair(World world, Player player, Unit unit) {
        if (checkRepair(world, player, unit)) {
            unit.setMode(Unit.Mode.REPAIR);
            unit.delTargetNext();
            // The closest host is looked up again here, separately from the check, so it reflects
            // the world at entry.
            unit.putTarget(WorldUpdater.findClosestHost(world, unit));
            return true;
        }
        return false;
    }

    public static boolean enterRepair(World world, Player player, UnitList units) {
        return each(units, unit -> enterRepair(world, player, unit));
    }

    /** Auto-defend from its host: own limited-fuel units not yet on auto (Stop ends it). */
    public static boolean checkAuto(World world, Player player, Unit unit) {
        // Uses owns, not checkTarget, so fixed units of a limited-fuel type also qualify.
        return owns(player, unit) && unit.getType().isLimitedFuel() && unit.getMode() != Unit.Mode.AUTO;
    }

    public static boolean enterAuto(World world, Player player, Unit unit) {
        if (checkAuto(world, player, unit)) {
            unit.setMode(Unit.Mode.AUTO);
            return true;
        }
        return false;
    }

    /** Own hosts of a type that sends its hosted units out on auto. */
    public static boolean checkAutoHosted(World world, Player player, Unit unit) {
        return owns(player, unit) && unit.getType().isHostAuto();
    }

    public static boolean checkAutoHosted(World world, Player player, UnitList units) {
        return each(units, unit -> checkAutoHosted(world, player, unit));
    }

    /** Toggles auto for the hosted units (WorldUpdater sets them to auto); off puts them back to direct. */
    public static boolean enterAutoHosted(World world, Player player, Unit unit) {
        if (checkAutoHosted(world, player, unit)) {
            // The loop condition is true only right after auto was switched off; switching on
            // leaves the loop unrun. Hosted units in a mode other than AUTO keep it.
            unit.setHostedAuto(!unit.isHostedAuto());
            for (int i = 0; !unit.isHostedAuto() && i < unit.getHostedUnits().size(); i++) {
                if (unit.getHostedUnits().get(i).getMode() == Unit.Mode.AUTO) {
                    unit.getHostedUnits().get(i).setMode(Unit.Mode.DIRECT);
                }
            }
            return true;
        }
        return false;
    }

    public static boolean enterAutoHosted(World world, Player player, UnitList units) {
        return each(units, unit -> enterAutoHosted(world, player, unit));
    }

    public static boolean checkStop(World world, Player player, Unit unit) {
        // Any movable own unit can be stopped, whatever its mode.
        return checkTarget(world, player, unit);
    }

    public static boolean checkStop(World world, Player player, UnitList units) {
        return each(units, unit -> checkStop(world, player, unit));
    }

    public static boolean enterStop(World world, Player player, Unit unit) {
        if (checkStop(world, player, unit)) {
            unit.setMode(Unit.Mode.DIRECT);
            // Clearing both the target and the next target is what ends a patrol or auto sortie.
            unit.delTarget();
            unit.delTargetNext();
            return true;
        }
        return false;
    }

    public static boolean enterStop(World world, Player player, UnitList units) {
        return each(units, unit -> enterStop(world, player, unit));
    }

    /** One of the player's squads and at least one own unit. */
    public static boolean checkSquad(World world, Player player, Squad squad, UnitList units) {
        // A null squad, as emptySquad returns when every squad is in use, fails the check; each
        // needs at least one own, assembled, live unit.
        return squad != null && player.getSquads().contains(squad) && each(units, unit -> owns(player, unit));
    }

    /** The own units become the squad's units. */
    public static boolean enterSquad(World world, Player player, Squad squad, UnitList units) {
        if (checkSquad(world, player, squad, units)) {
            // The old members lose their squad reference first, then the list is emptied, so units
            // already in this squad are not removed twice below.
            for (int i = 0; i < squad.getUnits().size(); i++) {
                squad.getUnits().get(i).setSquad(null);
            }
            squad.getUnits().clear();
            for (int i = 0; i < units.size(); i++) {
                if (owns(player, units.get(i))) {
                    // Removing a unit from its previous squad before joining keeps it in at most
                    // one squad list. Entries that are not own units are skipped.
                    enterUnSquad(world, player, units.get(i));
                    units.get(i).setSquad(squad);
                    squad.getUnits().add(units.get(i));
                }
            }
            return true;
        }
        return false;
    }

    /** Into the player's first empty squad. */
    public static boolean checkSquad(World world, Player player, UnitList units) {
        return checkSquad(world, player, emptySquad(player), units);
    }

    public static boolean enterSquad(World world, Player player, UnitList units) {
        return enterSquad(world, player, emptySquad(player), units);
    }

    private static Squad emptySquad(Player player) {
        // Scans in squad order and returns the first with no units.
        for (int i = 0; i < player.getSquads().size(); i++) {
            if (player.getSquads().get(i).getUnits().isEmpty()) {
                return player.getSquads().get(i);
            }
        }
        return null;
    }

    public static boolean checkUnSquad(World world, Player player, Unit unit) {
        // Only units already in a squad can leave one.
        return owns(player, unit) && unit.getSquad() != null;
    }

    public static boolean checkUnSquad(World world, Player player, UnitList units) {
        return each(units, unit -> checkUnSquad(world, player, unit));
    }

    public static boolean enterUnSquad(World world, Player player, Unit unit) {
        if (checkUnSquad(world, player, unit)) {
            // The squad list is updated while the unit still points to it, before the reference is
            // cleared.
            unit.getSquad().getUnits().remove(unit);
            unit.setSquad(null);
            return true;
        }
        return false;
    }

    public static boolean enterUnSquad(World world, Player player, UnitList units) {
        return each(units, unit -> enterUnSquad(world, player, unit));
    }

    /** Own hosts, to a point on the map. */
    public static boolean checkRally(World world, Player player, Unit host, float x, float y) {
        // Only a type with host capacity can hold a rally point.
        return owns(player, host) && host.getType().getHostCapacity() > 0 && world.getTerrain().isValid(x, y);
    }

    public static boolean enterRally(World world, Player player, Unit host, float x, float y) {
        if (checkRally(world, player, host, x, y)) {
            host.setRallyPoint(x, y);
            return true;
        }
        return false;
    }

    public static boolean checkUnRally(World world, Player player, Unit host) {
        return owns(player, host) && host.hasRallyPoint();
    }

    public static boolean enterUnRally(World world, Player player, Unit host) {
        if (checkUnRally(world, player, host)) {
            host.delRallyPoint();
            return true;
        }
        return false;
    }

    /** The host produces the type, the player may build it and pays for it, and the host has room. */
    public static boolean checkBuild(World world, Player player, Unit host, UnitType type) {
        // The money test keeps the balance from going negative. enterCancel removes queued units
        // from the host's hosted list, so queued units count against capacity too: with capacity 2
        // and one unit inside plus one queued, 2 < 2 fails.
        return owns(player, host) && type != null && host.getType().getProductionCapabilities().contains(type)
                && player.getBuildCapabilities().contains(type) && player.getMoney() >= type.getCost()
                && host.getHostedUnits().size() < host.getType().getHostCapacity();
    }

    /** Queues a new unit in the host (WorldUpdater assembles it) and pays for it. */
    public static boolean enterBuild(World world, Player player, Unit host, UnitType type) {
        if (checkBuild(world, player, host, type)) {
            // The new unit is placed in the host with a full assembly time and is paid for at
            // once; WorldUpdater does the assembling.
            Unit unit = world.getUnits().createUnit(type, player);
            unit.setPosition(host);
            unit.setAssemblyRemaining(type.getAssembly());
            player.setMoney(player.getMoney() - type.getCost());
            return true;
        }
        return false;
    }

    /** An own unit of this world whose assembly in its host has not started. */
    public static boolean checkCancel(World world, Player player, Unit unit) {
        // The contains test ties the unit to this world, so a unit looked up elsewhere cannot be
        // cancelled here. A unit still assembled or no longer queued is refused.
        return unit != null && unit.getOwner() == player && !unit.isDestroyed() && !unit.isAssembled() && unit.isQueuedForAssembly()
                && world.getUnits().contains(unit);
    }

    /** Removes the queued unit and refunds it. */
    public static boolean enterCancel(World world, Player player, Unit unit) {
        if (checkCancel(world, player, unit)) {
            // The unit's position unit is its host. The unit is dropped from the host's list and
            // the world's list, and the full cost is refunded.
            unit.getPosition().getUnit().getHostedUnits().remove(unit);
            world.getUnits().remove(unit);
            player.setMoney(player.getMoney() + unit.getType().getCost());
            return true;
        }
        return false;
    }
}
