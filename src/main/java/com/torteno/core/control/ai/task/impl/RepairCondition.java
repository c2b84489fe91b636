package com.torteno.core.control.ai.task.impl;

import com.torteno.core.control.ai.task.ConditionTask;
import com.torteno.core.control.ai.task.Task;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.model.element.Unit;

/**
 * Asks for repair at a quarter strength or less, or for any damage while on a host. Limited-fuel
 * units never ask.
 */
public final strictfp class RepairCondition extends ConditionTask {

  public RepairCondition(Task task) {
    super(task);
  }

  @Override
  public boolean accept(TaskController tasker) {

    // check if unit needs repair (never for limited fuel)
    Unit unit = tasker.getUnit();
    if (!unit.getType().isLimitedFuel()) {

      // check strength
      int strength = unit.getStrength();
      // strengthMax >> 2 is a floored quarter. Max 10 gives 2, so off a host strength 2 repairs
      // and 3 does not.
      int strengthMax = unit.getType().getMaxStrength();

      // repair at 1/4 strength or below, or when on a host and not at full strength
      return ( (strength <= (strengthMax >> 2)) ||
               ( (unit.getPosition().getUnit() != null) && (strength < strengthMax) ) );

    } else {

      return false;
    }
  }
}
