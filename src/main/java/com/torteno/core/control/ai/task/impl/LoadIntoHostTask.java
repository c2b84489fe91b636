package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.task.LeafTask;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.TaskResult;
import com.torteno.core.model.element.Unit;

/**
 * Hosts move to the group target. Other units board the group leader once it waits there.
 */
public final strictfp class LoadIntoHostTask extends LeafTask {

  @Override
  public void reset() {
  }

  @Override
  public TaskResult execute(TaskController tasker) {

    // get group
    Group group = tasker.getGroup();

    // get unit
    Unit unit = tasker.getUnit();

    // A host enters the target only when it is neither at the group target nor already heading
    // there.
    if (unit.getType().canHost()) {

      // move host itself to take units
      if ( !unit.getPosition().matches(group.getTarget()) &&
          (unit.getTarget() == null || !unit.getTarget().matches(group.getTarget())) ) {

        // enter new target
        tasker.enterTarget(group.getTarget().getX(), group.getTarget().getY());
      }

    } else {

      // move to host if we can
      Unit host = group.getLeader();
      // Boarding requires the leader to accept this unit and the unit not to be on it already.
      if (host != null && host.canHost(unit) && unit.getPosition().getUnit() != host) {

        // but host must be standing still
        if (host.getTarget() == null && host.getPosition().matches(group.getTarget())) {

          // check if already following host
          if (unit.getTarget() == null || unit.getTarget().getUnit() != host) {

            // then we enter host as target
            tasker.enterTarget(host);
          }
        }
      }
    }

    // nothing to add
    return null;
  }
}
