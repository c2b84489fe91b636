package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.task.LeafTask;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.TaskResult;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.setup.Setup;

/**
 * Moves group members toward the group target. Limited-fuel units use the fuel logic instead.
 */
public final strictfp class MoveToPositionTask extends LeafTask {

  @Override
  public void reset() {
  }

  /**
   * In a formation, the leader heads for the group's target unit if it can target it, or else for
   * the target centre; the others follow the leader. Without a formation each unit does the same
   * on its own, but carriers and cruisers skip a target unit whose owner is an enemy. If a target
   * unit exists but cannot be targeted, nothing is entered. Orders are only given while the unit
   * is neither at nor already heading to the group target. Apart from the fuel logic, it always
   * returns null.
   */
  @Override
  public TaskResult execute(TaskController tasker) {

    // limited fuel logic
    if (LimitedFuelTasker.valid(tasker)) {

      // task using limited fuel
      return LimitedFuelTasker.execute(tasker);

    } else {

      // get setup
      Setup setup = tasker.getMemory().getSetup();

      // get group
      Group group = tasker.getGroup();

      // get unit
      Unit unit = tasker.getUnit();
      UnitType unitType = unit.getType();

      // only move if not carried by a mobile host
      Unit host = unit.getPosition().getUnit();
      // Units on no host or on a fixed host may move. Units carried by a mobile host get no order.
      if (host == null || host.getType().isFixed()) {

        // do we have a formation?
        if (group.isFormation()) {

          // get group, leader
          Unit leader = group.getLeader();

          // are we the leader?
          if (unit == leader) {

            // check for leader arrived at target
            if ( !unit.getPosition().equals(group.getTarget()) &&
                (unit.getTarget() == null || !unit.getTarget().equals(group.getTarget())) ) {

              // get target unit
              Unit targetUnit = group.getTargetUnit();

              // is this the actual target unit?
              if (targetUnit != null) {

                // is this within my range?
                if (unit.canTarget(targetUnit)) {

                  // then we will attack this
                  tasker.enterTarget(targetUnit);
                }

              } else {

                // get target (go towards center of target)
                tasker.enterTarget(group.getTarget().getX(), group.getTarget().getY());
              }
            }

          } else {

            // follow leader
            if ( (unit.getTarget() == null) || (unit.getTarget().getUnit() != leader) ) {

              // enter follow leader target
              tasker.enterTarget(leader);
            }
          }

        } else {

          // get group target
          if ( !unit.getPosition().equals(group.getTarget()) &&
              (unit.getTarget() == null || !unit.getTarget().equals(group.getTarget())) ) {

            // carriers and cruisers do not go for enemy target units
            if ( (unitType == setup.getUnitTypeDump().getCarrier()) ||
                 (unitType == setup.getUnitTypeDump().getCruiser()) ) {

              // get target unit
              Unit targetUnit = group.getTargetUnit();

              // skip enemy target units
              if ( (targetUnit != null) && (unit.getOwner().isEnemy(targetUnit.getOwner())) ) {

                // ignore task and move on
                return null;

              } else {

                // otherwise move as usual
                if (targetUnit != null) {

                  // is this within my range?
                  if (unit.canTarget(targetUnit)) {

                    // then we will target this
                    tasker.enterTarget(targetUnit);
                  }

                } else {

                  // get target (go towards center of target)
                  tasker.enterTarget(group.getTarget().getX(), group.getTarget().getY());
                }
              }

            } else {

              // get target unit
              Unit targetUnit = group.getTargetUnit();

              // is this the actual target unit?
              if (targetUnit != null) {

                // is this within my range?
                if (unit.canTarget(targetUnit)) {

                  // then we will attack this
                  tasker.enterTarget(targetUnit);
                }

              } else {

                // get target (go towards center of target)
                tasker.enterTarget(group.getTarget().getX(), group.getTarget().getY());
              }
            }
          }
        }
      }

      // nothing to add, moving to target
      return null;
    }
  }
}
