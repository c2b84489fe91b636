/*
 * Shared search helpers for plans that hand units to groups. They find the nearest suitable
 * unassigned unit of given types, or the nearest owned fixed unit of a host type, that memory says
 * can be reached from a location. All distances are squared, so bounds passed in must be squared
 * too, and each helper returns null when nothing qualifies.
 */
package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.LeafPlan;
import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.element.UnitTypeList;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Position;

public abstract strictfp class AssignPlan extends LeafPlan {

	//---------------------------------- Implementation ---------------------------------
	//------------------------ Querying --------------------------
	
	protected final Unit findClosestReachableUnit(PlanController controller, UnitTypeList unitTypes, Location location) {
		return findClosestReachableUnit(controller, unitTypes, location, Float.MAX_VALUE);
	}
	
	/**
	 * Types are tried in list order and the first one with a match is returned, so the list sets
	 * the preference and closer units of later types are ignored.
	 */
	protected final Unit findClosestReachableUnit(PlanController controller, UnitTypeList unitTypes, Location location, float maxDistanceSquared) {
		Unit unit;

		int i;
		for (i=0; i < unitTypes.size(); i++) {
			unit = findClosestReachableUnit(controller, unitTypes.get(i), location, maxDistanceSquared);
			if (unit != null) {
				return unit;
			}
		}
		
		unit = null;
		
		return unit;
	}
	
	protected final Unit findClosestReachableUnit(PlanController controller, UnitType unitType, Location location) {
		return findClosestReachableUnit(controller, unitType, location, Float.MAX_VALUE);
	}	
		
	protected final Unit findClosestReachableUnit(PlanController controller, UnitType unitType, Location location, float maxDistanceSquared) {
		Memory memory = controller.getMemory();
		
		UnitList unassignedUnits;
		
		unassignedUnits = controller.getMemory().unassignedUnits();
	
		// The bound seeds the running minimum, so only units strictly closer than it qualify.
		// Float.MAX_VALUE leaves the search unbounded, and on equal distances the earlier unit
		// stays.
		float minDistance = maxDistanceSquared;
		Unit unit = null;
		
		Unit supportUnit;
		Position position;
		for (int i=0; i < unassignedUnits.size(); i++) {
			supportUnit = unassignedUnits.get(i);
			if (supportUnit.getType() == unitType) {
				position = supportUnit.getPosition();
				
				// A unit qualifies only when its position holds no unit or a fixed one, and when
				// its own type's mobility can reach it from the location.
				if ((position.getUnit() == null || position.getUnit().isFixed()) && 
					memory.canReach(
							unitType.getMobility(), 
								location.getX(), location.getY(),
									position.getX(), position.getY())) {
					
					float distance = location.distanceSquared(position);
			
					if (distance < minDistance) {
						unit = supportUnit;
						minDistance = distance;
					}
				}
			}
		}
		
		return unit;
	}
	
	protected final Unit findClosestReachableHostFixed(PlanController controller, Mobility mobility, Location location, UnitType hostType) {
		Memory intelligence = controller.getMemory();
				
		UnitList fixedUnits;
	
		fixedUnits = controller.getMemory().getFixedUnitsOwned();
	
		// Only owned fixed units of exactly the host type are scanned. Reachability is tested for
		// the given mobility rather than the host's own, and the closest match is kept.
		float minDistance = Float.MAX_VALUE;
		Unit host = null;
		
		Unit unit;
		for (int i=0; i < fixedUnits.size(); i++) {
			unit = fixedUnits.get(i);
			if (unit.getType() == hostType) {
				if (intelligence.canReach(mobility, location.getX(), location.getY(), unit.getPosition().getX(), unit.getPosition().getY())) {
					float distance = location.distanceSquared(unit.getPosition());
					if (distance < minDistance) {
						host = unit;
						minDistance = distance;
					}
				}
			}
		}
		
		return host;
	}	
}
