/*
 * Named ArrayList of plans, used by NodePlan to hold its children.
 */
package com.torteno.core.control.ai.plan;

import java.util.ArrayList;

public final strictfp class PlanList extends ArrayList<Plan>
{
}
