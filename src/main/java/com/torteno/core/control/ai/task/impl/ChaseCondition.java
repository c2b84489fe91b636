package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.task.ConditionTask;
import com.torteno.core.control.ai.task.Task;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.terrain.Position;

/**
 * Accepts a chase when an enemy this unit is good against lies within the unit's own attack range.
 * Units with limited fuel or carried by a host never chase.
 */
public final strictfp class ChaseCondition extends ConditionTask {

  public ChaseCondition(Task task) {
    super(task);
  }

  @Override
  public boolean accept(TaskController tasker) {

    // get unit
    Unit unit = tasker.getUnit();
    UnitType unitType = unit.getType();

    // skip if limited on fuel or on a host
    if (!unit.getType().isLimitedFuel() && unit.getPosition().getUnit() == null) {

      // get all nearby enemies
      UnitList units = tasker.getMemory().getMobileUnitsEnemy();

      // get attack range so we may chase up to this
      Position position = unit.getPosition();
      int range = unit.getType().getAttackRange();
      // Distances are compared squared to avoid a square root. Range 3 gives 9, so an enemy at
      // distance squared 9 still counts.
      int rangeSquared = range * range;

      // check immediate vicinity for enemies to attack
      for (int i = 0; i < units.size(); i++) {

        // get other unit
        Unit other = units.get(i);

        // check for range and strength
        float distanceSquared = position.distanceSquared(other.getPosition());
        // Stops at the first match. This is the same test ChaseTask starts its search with.
        if ( (distanceSquared <= rangeSquared) && (unitType.isGoodAgainst(other.getType())) ) {

          // will chase
          return true;
        }
      }

      // not chase at all
      return false;

    } else {

      // skip chase at all
      return false;
    }
  }
}
