package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.task.LeafTask;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.TaskResult;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.terrain.Position;

/**
 * Sends a unit to the nearest reachable fixed host it owns. Succeeds once it sits on any host.
 */
public final strictfp class MoveToHostTask extends LeafTask {

  @Override
  public void reset() {
  }

  @Override
  public TaskResult execute(TaskController tasker) {

    // get unit
    Unit unit = tasker.getUnit();

    // is this unit currently on a host?
    if ( unit.getPosition().getUnit() == null ) {

      // find nearest fixed host we can reach
      Unit nearestHost = null;
      float distanceSquaredMin = Float.MAX_VALUE;
      Position position = unit.getPosition();

      // get units
      UnitList units = tasker.getMemory().getFixedUnitsOwned();
      for (int i = 0; i < units.size(); i++) {

        // get host
        Unit host = units.get(i);

        // check that is a good host
        if (host.canHost(unit) && tasker.getMemory().canReach(unit, host)) {

          // check if is best distance
          float distanceSquared = host.getPosition().distanceSquared(position);
          // Strict < keeps the first of equally near hosts.
          if (distanceSquared < distanceSquaredMin) {

            nearestHost = host;
            distanceSquaredMin = distanceSquared;
          }
        }
      }

      // Returns null while moving. FAILURE only when no owned fixed host can take and reach the
      // unit.
      if ( nearestHost != null ) {

        // get target
        if ( (unit.getTarget() == null) || (unit.getTarget().getUnit() != nearestHost) ) {
          // Entered only when the host changes, so the same target is not entered again each run.
          tasker.enterTarget(nearestHost);
        }

        // will be handled
        return null;

      } else {

        // no reachable host
        return TaskResult.FAILURE;
      }
    } else {

      // is on host
      return TaskResult.SUCCESS;
    }
  }
}
