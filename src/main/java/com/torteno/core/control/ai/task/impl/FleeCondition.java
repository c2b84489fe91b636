package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.task.ConditionTask;
import com.torteno.core.control.ai.task.Task;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.terrain.Position;

/**
 * Accepts fleeing when an enemy this unit is weak against is within that enemy's attack range.
 * Formation members, limited-fuel units and carried units never flee.
 */
public final strictfp class FleeCondition extends ConditionTask {

  public FleeCondition(Task task) {
    super(task);
  }

  @Override
  public boolean accept(TaskController tasker) {

    // no need to flee if moving in formation
    if ( !tasker.valGroup() || !tasker.getGroup().isFormation() ) {

      // get unit
      Unit unit = tasker.getUnit();
      UnitType unitType = unit.getType();

      // skip if limited on fuel or on a host
      if (!unitType.isLimitedFuel() && unit.getPosition().getUnit() == null) {

        // get all nearby enemies
        UnitList units = tasker.getMemory().getMobileUnitsEnemy();

        // get position
        Position position = unit.getPosition();

        // check immediate vicinity for enemies that may attack us
        for (int i = 0; i < units.size(); i++) {

          // get other unit
          Unit other = units.get(i);

          // check for distance and strength
          float distanceSquared = position.distanceSquared(other.getPosition());
          // Uses the enemy's range, not ours, because the test is whether it can hit us.
          int range = other.getType().getAttackRange();
          // An enemy with range 2 is a threat up to distance squared 4.
          if ( (distanceSquared <= range*range) && (unitType.isWeakAgainst(other.getType())) ) {

            // then we must flee
            return true;
          }
        }

        // not fleeing at all
        return false;

      } else {

        // skip flee at all
        return false;
      }
    } else {

      // part of formation
      return false;
    }
  }
}
