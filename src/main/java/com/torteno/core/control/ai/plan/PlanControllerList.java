/*
 * Named list type for plan controllers, adding nothing to ArrayList.
 */
package com.torteno.core.control.ai.plan;

import java.util.ArrayList;

public strictfp class PlanControllerList extends ArrayList<PlanController>
{
}
