package com.torteno.core.control.ai.task;

import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.control.io.Director;
import com.torteno.core.model.element.Unit;

/**
 * Bundles memory, the current unit with its group and the director's orders for tasks.
 */
public final strictfp class TaskController {
  private Memory memory;
  private Director director;
  private Unit unit;
  private Group group;

  public TaskController(Memory memory, Director director) {
    this.memory = memory;
    this.director = director;
  }

  /**
   * Unit and group stay null until setup is called, so call it before executing tasks.
   */
  public final void setup(Unit unit) {
    this.unit = unit;
    this.group = memory.getIntents().getGroup(unit);
  }

  public final Unit getUnit() {
    return unit;
  }

  public final Memory getMemory() {
    return memory;
  }

  /**
   * The unit's group, or null when the unit is in none.
   */
  public final Group getGroup() {
    return group;
  }

  public final boolean valGroup() {
    return group != null;
  }

  public final boolean checkStop() {
    return director.checkStop(unit);
  }

  public final boolean enterStop() {
    return director.enterStop(unit);
  }

  public final boolean enterTarget(Unit target) {
    return director.enterTarget(unit, target);
  }

  public final boolean enterTarget(float x, float y) {
    return director.enterTarget(unit, x, y);
  }
}
