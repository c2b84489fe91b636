package com.torteno.core.control.ai.task.impl;

import com.elvovex.lib.math.calculate.FastMath;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.TaskResult;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.player.Difficulty;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Position;

/**
 * Shared behaviour for limited-fuel units. It issues orders only while the unit has no target and
 * is assembled, operational and resting on a base.
 */
public final strictfp class LimitedFuelTasker {

  private LimitedFuelTasker() {
  }

  /**
   * True only for limited-fuel unit types. The idle and move tasks call execute just then.
   */
  public static final boolean valid(TaskController tasker) {

    // validate that unit uses limited fuel at all
    return (tasker.getUnit().getType().isLimitedFuel());
  }

  public static final TaskResult execute(TaskController tasker) {

    // get unit
    Unit unit = tasker.getUnit();
    UnitType unitType = unit.getType();

    // return or attack
    if ( (unit.getTarget() == null) && unit.isAssembled() && unit.isOperational() ) {

      // only if we are on a base
      Position position = unit.getPosition();
      // A base means the unit is carried by a host that is not itself carried by another unit.
      if (position.getUnit() != null && position.getUnit().getPosition().getUnit() == null) {

        // get player
        Player player = tasker.getMemory().getPlayer();

        // get group if any
        Group group = tasker.getGroup();

        // get group target unit if any
        Unit targetUnit = (group != null) ? group.getTargetUnit() : null;

        // do we have an enemy unit to attack?
        if ( (targetUnit != null) && (!targetUnit.isDestroyed()) && targetUnit.getOwner() != null &&
            player.isEnemy(targetUnit.getOwner()) ) {

          // is this within my range?
          if (unit.canTarget(targetUnit)) {

            // then attack it
            tasker.enterTarget(targetUnit);
          }

        } else {

          // is this an easy player?
          boolean easy = (tasker.getMemory().getPlayer().getType().getDifficulty() == Difficulty.EASY);

          // can we go and attack some enemy?
          UnitList units = tasker.getMemory().getUnitsEnemy();

          // get attack range, look for enemies as far as we can attack
          int fuelMax = (int) (unitType.getMaxFuel() - unitType.getMinFuelReturn());
          // Search range is the fuel left after keeping the return reserve. Max fuel 20 with
          // reserve 8 gives 12, squared 144.
          int rangeSquaredMax = fuelMax * fuelMax;

          // get best attack
          Unit unitAtack = null;
          int damageBest = 0;
          int distanceBestSquared = rangeSquaredMax;

          // check immediate vicinity for enemies to attack
          for (int i = 0, unitsSize = units.size(); i < unitsSize; i++) {

            // get other unit
            Unit other = units.get(i);

            // check for range and strength
            int distanceSquared = (int) position.distanceSquared(other.getPosition());
            if (distanceSquared <= rangeSquaredMax) {

              // prefer commandos unless easy
              int damage;
              // Commandos score a fixed 1000 instead of base damage, except for easy players.
              if (!easy && other.isCommando()) {

                // take the commando when in range
                damage = 1000;

              } else {

                // check base damage
                damage = unitType.getDamage(other.getType());
              }

              // better damage?
              if ( (damage > damageBest) ||
                   ( (damage == damageBest) && (distanceSquared <= distanceBestSquared) ) ) {

                // check that unit can even be attacked
                if (unit.canAttack(other)) {

                  // then is a target we should attack
                  unitAtack = other;
                  // Higher damage wins. Equal damage goes to the nearer or equally near enemy.
                  // Since damageBest starts at 0, a zero-damage enemy can still be picked.
                  damageBest = damage;
                  distanceBestSquared = distanceSquared;
                }
              }
            }
          }

          // get setup
          Setup setup = tasker.getMemory().getSetup();

          if (unitAtack != null) {

            // is the enemy a fighter plane?
            if (unitAtack.getType() == setup.getUnitTypeDump().getFighterPlane()) {

              // move to the enemy's current position
              Position targetPosition = unitAtack.getPosition();
              // An enemy fighter plane is approached at its current position rather than targeted
              // as a unit.
              tasker.enterTarget(targetPosition.getX(), targetPosition.getY());

            } else {

              // enter a target to fire at this enemy
              tasker.enterTarget(unitAtack);
            }

          } else if ( (unitType == setup.getUnitTypeDump().getFighterPlane()) &&
              (player.isExplore() || player.isFogOfWar()) ) {

            // explore random area around (anti-hide weapon)
            Position pos = unit.getPosition();
            // A fighter with nothing to attack scouts under exploration or fog of war. The angle
            // is whole degrees taken from time: time 0.0123 gives 123, about 2.15 radians. The
            // point lies fuelMax cells away in that direction.
            float x = pos.getX();
            float y = pos.getY();

            // get time for random factor
            float time = tasker.getMemory().getTime();

            // get rotation angle
            float angle = ((int) (10000 * time)) % 360 / 360.0f * (float) Math.PI * 2.0f;

            // get coords
            x += fuelMax * FastMath.cos(angle);
            y += fuelMax * FastMath.sin(angle);

            // enter target
            tasker.enterTarget(x, y);
          }
        }
      }
    }

    // Always null. Orders are given only through the tasker.
    return null;
  }
}
