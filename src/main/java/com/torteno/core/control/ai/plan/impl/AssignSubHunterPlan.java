/*
 * Gives each water group that holds, or is building, a carrier, cruiser or transport ship two
 * submarine hunters. It handles one group per step across calls and returns null until all groups
 * are done. Each step first runs one search per call, counted by iter, for idle hunters near the
 * group's primary location. It then orders hunters at the nearest water-reachable builder for any
 * places still open. The hunter count is taken afresh from the group's units and builds on every
 * call.
 */
package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Build;
import com.torteno.core.control.ai.stat.impl.BuildList;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Location;

public final strictfp class AssignSubHunterPlan extends AssignPlan {

	//---------------------------------- Attributes -------------------------------------

	private int step;
	
	/**
	 * Counts search calls for the current group; it is set to the maximum to end searching and
	 * cleared with each new step.
	 */
	private int iter;		
		
	//---------------------------------- Interface --------------------------------------
	
	@Override
	public String getAbbreviation() {
		return "ADES";
	}
	
	@Override
	public void reset() {
		this.step = 0;
		this.iter = 0;
	}
	
	@Override
	public PlanResult execute(PlanController controller) {
		Setup setup = controller.getMemory().getSetup();
		
		GroupList groups = controller.getIntent().getGroups();		
		
		if (step < groups.size()) {
			Group group = groups.get(step);
			UnitList groupUnits = group.getUnits();
			BuildList groupBuilds = group.getBuilds();
			
			Mobility primaryMobility = group.getPrimaryMobility();
			Location primaryLocation = group.getPrimaryLocation();

			int supportUnitsMaximum, supportUnitsAssigned = 0;
			// Only water groups get hunters; the maximum is 2 once any unit or build is one of the
			// three large ship types, and 0 otherwise.
			if (primaryMobility == Mobility.WATER) {
				supportUnitsMaximum = 0;
				
				int i;
				UnitType unitType;
				for (i=0; i < groupUnits.size(); i++) {
					unitType = groupUnits.get(i).getType();
					if (unitType == setup.getUnitTypeDump().getCarrier() ||
						unitType == setup.getUnitTypeDump().getCruiser() ||
						unitType == setup.getUnitTypeDump().getTransportShip()) {
						supportUnitsMaximum = 2;
						break;
					}
				}
				for (i=0; i < groupBuilds.size(); i++) {
					unitType = groupBuilds.get(i).getUnitType();
					if (unitType == setup.getUnitTypeDump().getCarrier() ||
							unitType == setup.getUnitTypeDump().getCruiser() ||
							unitType == setup.getUnitTypeDump().getTransportShip()) {
							supportUnitsMaximum = 2;
							break;
					}
				}
				
				Unit unit;
				for (i=0; i < groupUnits.size(); i++) {
					unit = groupUnits.get(i);
					if (unit.getType() == setup.getUnitTypeDump().getSubmarineHunter()) {
						supportUnitsAssigned++;
					}
				}			
				
				Build build;
				for (i=0; i < groupBuilds.size(); i++) {
					build = groupBuilds.get(i);
					if (build.getUnitType() == setup.getUnitTypeDump().getSubmarineHunter()) {
						supportUnitsAssigned++;
					}
				}
			} else {
				supportUnitsMaximum = 0;
			}
			
			// Example: a group with a cruiser and one hunter has a maximum of 2 and 1 assigned.
			// The first call adds an idle hunter and sets iter to 1, the next finds the count full
			// and sets iter to 2, and the third builds nothing and moves on.
			if (iter < supportUnitsMaximum) {				
				boolean assigned = false;
				if (supportUnitsAssigned < supportUnitsMaximum) {
					Unit supportUnit = findClosestReachableUnit(controller, setup.getUnitTypeDump().getSubmarineHunter(), 
																		primaryLocation);
					if (supportUnit != null) {
						supportUnitsAssigned += controller.getMemory().assignUnits(groupUnits, supportUnit);
						assigned = true;
					}
				} 
				if (assigned) {
					iter++;
				} else {
					// No match, or no open place, ends the search phase for this group.
					iter = supportUnitsMaximum;
				}
				
			} else {
				// The host is the closest owned fixed unit of the hunter's builder type reachable
				// by water; without one nothing is built and the group is still passed.
				Unit supportUnitsHost = findClosestReachableHostFixed(controller, 
						Mobility.WATER, primaryLocation, setup.getUnitTypeDump().getSubmarineHunter().getBuilder());
				
				if (supportUnitsHost != null) {
											
					int j;
					// One build per open place; a failed checkBuild skips that place without
					// retrying.
					for (j=supportUnitsAssigned; j < supportUnitsMaximum; j++) {
						if (controller.checkBuild(supportUnitsHost, setup.getUnitTypeDump().getSubmarineHunter())) {
							controller.enterBuild(supportUnitsHost, setup.getUnitTypeDump().getSubmarineHunter());
							group.getBuilds().add(Build.create(supportUnitsHost, setup.getUnitTypeDump().getSubmarineHunter()));
							++supportUnitsAssigned;
						}
					}
				}
				
				++step;
				iter = 0;
			}
		}
		
		return step >= groups.size() ? PlanResult.SUCCESS : null;
	}
	
}
