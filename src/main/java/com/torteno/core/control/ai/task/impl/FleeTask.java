package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.control.ai.task.LeafTask;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.TaskResult;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.terrain.Position;

/**
 * Moves the unit away from the nearest enemy that can hit it and that it is weak against.
 */
public final strictfp class FleeTask extends LeafTask {

  @Override
  public void reset() {
  }

  @Override
  public TaskResult execute(TaskController tasker) {

    // get unit
    Unit unit = tasker.getUnit();
    UnitType unitType = unit.getType();

    // get nearest attacker
    Unit attacker = null;

    // get all nearby enemies
    UnitList units = tasker.getMemory().getMobileUnitsEnemy();

    // get position
    Position position = unit.getPosition();
    float distanceBestSquared = Float.MAX_VALUE;

    // check immediate vicinity for enemies that may attack us
    for (int i = 0; i < units.size(); i++) {

      // get other unit
      Unit other = units.get(i);

      // check for strength and distance
      float distanceSquared = position.distanceSquared(other.getPosition());
      // The cheap distance test runs first, so range and type checks are skipped for enemies no
      // nearer than the current pick.
      if (distanceSquared < distanceBestSquared) {
        int range = other.getType().getAttackRange();
        if ( (distanceSquared <= range*range) && (unitType.isWeakAgainst(other.getType())) ) {

          // then it might be attacking us
          attacker = other;
          distanceBestSquared = distanceSquared;
        }
      }
    }

    // do we have to flee?
    if (attacker != null) {

      // get attacker position
      Position pos = attacker.getPosition();

      // get difference
      float x = position.getX() - pos.getX();
      float y = position.getY() - pos.getY();
      // Length of the offset from attacker to unit, used to turn it into a unit vector.
      float dist = (float) Math.sqrt(distanceBestSquared);

      // check for division by zero
      // (this may happen if on same cell)
      if (dist < 0.0001f) {

        // pick some random direction
        x = tasker.getMemory().getRandom().nextBoolean() ? 1 : -1;
        // Each axis gets plus or minus 1, so dist becomes the square root of 2 and each normalized
        // axis is about 0.707.
        y = tasker.getMemory().getRandom().nextBoolean() ? 1 : -1;
        // re-calculate the distance
        dist = (float) Math.sqrt(x*x + y*y);
      }

      // normalize into -1..1
      x /= dist;
      y /= dist;

      // get memory to check for valid, passable location
      Memory memory = tasker.getMemory();

      // try 4 to 1 fields far away
      for (int i = 4; i > 0; i--) {
        // Tries 4 cells away first and falls back to nearer ones. The cast truncates, so 5.9 + 4 *
        // -0.707 gives cell 3.
        int a = (int) (position.getX() + i * x);
        int b = (int) (position.getY() + i * y);
        if (memory.isValid(a, b) && memory.canReach(unit, a, b)) { // can be any type of cell
          if ( (unit.getTarget() == null) || ( (unit.getTarget().getX() != a) || (unit.getTarget().getY() != b) ) ) {
            // The 0.5 aims at the cell centre. The target is only entered again when it differs
            // from the current one.
            tasker.enterTarget(a + 0.5f, b + 0.5f);
          }

          // Succeeds on the first reachable cell, even if that target was already set.
          return TaskResult.SUCCESS;
        }
      }

      // cannot flee
      return TaskResult.FAILURE;

    } else {

      // cannot flee
      return TaskResult.FAILURE;
    }
  }
}
