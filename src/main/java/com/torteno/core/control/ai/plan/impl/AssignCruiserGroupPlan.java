/*
 * Decides whether the AI intent gets a cruiser group and supplies one. It first tries to take an
 * existing unassigned cruiser and, on a later call, orders one built instead. With no groups yet,
 * the cruiser is aimed at the intent target when memory does not mark that target as ground.
 * Otherwise it only supports a first group that is water-borne and holds, or is building, a
 * carrier or transport ship. The found or ordered cruiser goes into a new group appended to the
 * intent's group list, and the iter field carries the switch from searching to building between
 * calls until reset clears it.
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

public final strictfp class AssignCruiserGroupPlan extends AssignPlan {

	//---------------------------------- Attributes -------------------------------------
	
	private int iter;

	//---------------------------------- Interface --------------------------------------
	
	@Override
	public String getAbbreviation() {
		return "ACRU";
	}
	
	@Override
	public void reset() {
		this.iter = 0;
	}
	
	@Override
	public PlanResult execute(PlanController controller) {
		Setup setup = controller.getMemory().getSetup();
		
		GroupList groups = controller.getIntent().getGroups();  
		
		boolean admissable;
		Location location;
		
		// An empty group list always admits the plan; the location is the target only when memory
		// does not mark it as ground.
		if (groups.size() == 0) {
			admissable = true;
			Location target = controller.getIntent().getTarget();
			if (!controller.getMemory().isGround(target)) {
				location = controller.getIntent().getTarget();
			} else {
				location = null;
			}
			
		} else {
			Group group = groups.get(0);
			if (group.getPrimaryMobility() == Mobility.WATER) {
				UnitList groupUnits = group.getUnits();
				BuildList groupBuilds = group.getBuilds();
				UnitType unitType;
				
				// Admissible only when a unit or a pending build of the group is a carrier or
				// transport ship; both loops set the same flag, so a hit in either one is enough.
				admissable = false;
				int i;
				for (i=0; i < groupUnits.size(); i++) {
					unitType = groupUnits.get(i).getType();
					if (unitType == setup.getUnitTypeDump().getCarrier() || 
						unitType == setup.getUnitTypeDump().getTransportShip()) {
						admissable = true;
						break;
					}
				}
				for (i=0; i < groupBuilds.size(); i++) {
					unitType = groupBuilds.get(i).getUnitType();
					if (unitType == setup.getUnitTypeDump().getCarrier() || 
						unitType == setup.getUnitTypeDump().getTransportShip()) {
						admissable = true;
						break;
					}
				}
			} else {
				admissable = false;
			}
			location = group.getPrimaryLocation();
		}
		
		PlanResult result;
		
		if (admissable) {
			// The first call searches for an idle cruiser. On failure iter becomes 1 and null is
			// returned, so the next call takes the build branch instead.
			if (iter == 0) {
				Unit supportUnit = findClosestReachableUnit(controller, setup.getUnitTypeDump().getCruiser(), location);
				if (supportUnit != null) {
					Group group = Group.create();
					controller.getIntent().getGroups().add(group);
					
					controller.getMemory().assignUnits(group.getUnits(), supportUnit);
					result = PlanResult.SUCCESS;
					
				} else {
					iter = 1;
					result = null;
				}
				
			} else {
				
				long money = controller.getMemory().getPlayer().getMoney();
				 
				int availableDestroyers = 0;
				UnitList unassignedUnits = controller.getMemory().unassignedUnits();
				for (int i=0; i < unassignedUnits.size(); i++) {
					UnitType subUnitType = unassignedUnits.get(i).getType();
					if (subUnitType == setup.getUnitTypeDump().getSubmarineHunter()) {
						availableDestroyers++;					
					}
				}
				
				// The cost counts the cruiser plus one submarine hunter for each of the two places
				// that unassigned hunters cannot fill. With one unassigned hunter the sum is one
				// cruiser and one hunter; with three or more it is the cruiser alone.
				final int MaximumDestroyers = 2;
				
				if (availableDestroyers > MaximumDestroyers) {
					availableDestroyers = MaximumDestroyers;
				}
				
				long cost;
				cost = setup.getUnitTypeDump().getCruiser().getCost() + 
					   (MaximumDestroyers - availableDestroyers) * setup.getUnitTypeDump().getSubmarineHunter().getCost();
									
				if (money >= cost) {
					// The builder is the closest owned fixed unit of the cruiser's builder type
					// that memory says is reachable by water from the location.
					Unit supportUnitsHost = findClosestReachableHostFixed(controller, Mobility.WATER, location, setup.getUnitTypeDump().getCruiser().getBuilder());
					if (supportUnitsHost != null && controller.checkBuild(supportUnitsHost, setup.getUnitTypeDump().getCruiser())) {
						controller.enterBuild(supportUnitsHost, setup.getUnitTypeDump().getCruiser());
						
						Group group = Group.create();
						groups.add(group);
						group.getBuilds().add(Build.create(supportUnitsHost, setup.getUnitTypeDump().getCruiser()));
						result = PlanResult.SUCCESS;
						
					} else {
						// Lacking a host, failing checkBuild or lacking money all end the plan
						// with success rather than retrying.
						result = PlanResult.SUCCESS;
					}
				} else {
					result = PlanResult.SUCCESS;
				}
			}
			
		} else {
			result = PlanResult.SUCCESS;
		}
		
		return result;
	}
	
}
