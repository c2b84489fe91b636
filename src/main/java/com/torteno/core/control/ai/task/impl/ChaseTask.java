package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.task.LeafTask;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.TaskResult;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.terrain.Position;

/**
 * Picks the nearest enemy within this unit's own attack range that the unit is good against, and
 * hunts it.
 */
public final strictfp class ChaseTask extends LeafTask {

  @Override
  public void reset() {
  }

  @Override
  public TaskResult execute(TaskController tasker) {

    // get unit
    Unit unit = tasker.getUnit();
    UnitType unitType = unit.getType();

    // get best catch unit
    Unit prey = null;

    // get all nearby enemies
    UnitList units = tasker.getMemory().getMobileUnitsEnemy();

    // get attack range so we may catch up to this guy
    Position position = unit.getPosition();
    int range = unit.getType().getAttackRange();
    int rangeSquared = range * range;
    // Starting at the range itself means no enemy outside attack range is ever picked.
    float distanceBestSquared = rangeSquared;

    // check immediate vicinity for enemies to attack
    for (int i = 0; i < units.size(); i++) {

      // get other unit
      Unit other = units.get(i);

      // check for range and strength
      float distanceSquared = position.distanceSquared(other.getPosition());
      // Using <= lets a later enemy at an equal distance replace an earlier one.
      if ( (distanceSquared <= distanceBestSquared) && (unitType.isGoodAgainst(other.getType())) ) {

        // then we might want to catch it
        prey = other;
        distanceBestSquared = distanceSquared;
      }
    }

    // do we have a unit to chase?
    if (prey != null) {

      // are we already targeting this enemy?
      if ( (unit.getTarget() == null) || (unit.getTarget().getUnit() != prey) ) {

        // enter new target to hunt and get shortest path
        tasker.enterTarget(prey);
      }

      // Succeeds whether a new target was entered or the same enemy was already being hunted.
      return TaskResult.SUCCESS;

    } else {

      // cannot chase
      return TaskResult.FAILURE;
    }
  }
}
