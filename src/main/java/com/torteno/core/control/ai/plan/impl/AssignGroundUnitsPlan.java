/*
 * Gives each group of the intent ground units to go with it, one group per step across repeated
 * calls, and returns null until every group is handled. For a water group the room is the host
 * capacity of its first transport ship; for a ground group it grows with the hostile value at the
 * intent target. Each step first runs one search per call for idle units near the group's ground
 * units or their fixed host, while iter counts up. It then orders builds for places still open at
 * a fixed host and moves step on. The type list used for the search is built once and kept across
 * resets.
 */
package com.torteno.core.control.ai.plan.impl;

import com.torteno.core.control.ai.plan.PlanController;
import com.torteno.core.control.ai.plan.PlanResult;
import com.torteno.core.control.ai.stat.impl.Build;
import com.torteno.core.control.ai.stat.impl.BuildList;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.GroupList;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.element.UnitTypeDump;
import com.torteno.core.model.element.UnitTypeList;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Position;

public final strictfp class AssignGroundUnitsPlan extends AssignPlan {

	//---------------------------------- Attributes -------------------------------------
	
	private int step;
	
	private int iter;
	
	private UnitTypeList supportUnits;
	
	//---------------------------------- Interface --------------------------------------
	
	@Override
	public String getAbbreviation() {
		return "AGRD";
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
			

			int supportUnitsMaximum, supportUnitsAssigned = 0;
			Unit supportUnitsHost = null;
			Position supportPosition = null;
			Mobility primaryMobility = group.getPrimaryMobility();
			if (primaryMobility == Mobility.WATER) {
				Unit transportShip = null;
				int i;
				for (i=0; i < groupUnits.size(); i++) {
					if (groupUnits.get(i).getType() == setup.getUnitTypeDump().getTransportShip()) {
						transportShip = groupUnits.get(i);
						break;
					}
				}
				
				// Ground units in the group count as already assigned. A fixed unit found at one
				// of their positions becomes the host, and the last one's position is where new
				// support is sought. Pending ground builds count too and make their builder the
				// host.
				if (transportShip != null) {
					supportUnitsMaximum = transportShip.getType().getHostCapacity();
					
					for (i=0; i < groupUnits.size(); i++) {
						Unit unit = groupUnits.get(i);
						if (unit.getType().getMobility() == Mobility.GROUND) {
							if (unit.getPosition().getUnit() != null && unit.getPosition().getUnit().isFixed()) {
								supportUnitsHost = unit.getPosition().getUnit();
							}
							supportPosition = unit.getPosition();
							
							supportUnitsAssigned++;							
						}
					}
					
					for (i=0; i < groupBuilds.size(); i++) {
						Build build = groupBuilds.get(i);
						if (build.getUnitType().getMobility() == Mobility.GROUND) {
							supportUnitsHost = build.getHost();
							supportUnitsAssigned++;						
						}
					}
				} else {
					supportUnitsMaximum = 0;
				}
				
			} else if (primaryMobility == Mobility.GROUND) {
				// The hostile value is divided by 2.3 and truncated, so a value of 10 gives 4;
				// anything that yields 7 or more is cut to 6, which makes 6 the cap.
				supportUnitsMaximum = (int) (controller.getMemory().getHostiles().getValue(controller.getIntent().getTarget()) / 2.3f);
				if (supportUnitsMaximum >= 9 - 2) {
					supportUnitsMaximum = 9 - 3;
				}
				
				int i;
				for (i=0; i < groupUnits.size(); i++) {
					Unit unit = groupUnits.get(i);
					if (unit.getType().getMobility() == Mobility.GROUND) {
						if (unit.getPosition().getUnit() != null && unit.getPosition().getUnit().isFixed()) {
							supportUnitsHost = unit.getPosition().getUnit();
						}
						supportPosition = unit.getPosition();
						
						supportUnitsAssigned++;							
					}
				}			
				
				for (i=0; i < groupBuilds.size(); i++) {
					Build build = groupBuilds.get(i);
					if (build.getUnitType().getMobility() == Mobility.GROUND) {
						supportUnitsHost = build.getHost();
						supportUnitsAssigned++;						
					}
				}
			} else {
				supportUnitsMaximum = 0;
			}
			
			// With room but neither a position nor a host there is nowhere to gather support, so
			// the group is skipped.
			if (supportUnitsMaximum > 0 && (supportPosition == null && supportUnitsHost == null)) {
				++step;
				iter = 0;
				
			} else if (iter < supportUnitsMaximum) {
				boolean assigned = false;
				if (supportUnitsAssigned < supportUnitsMaximum) {
					Unit supportUnit = null;
					// Even iterations try a capturer first; odd ones, and even ones that find no
					// capturer, fall back to the combat types.
					if ((iter & 1) == 0) {
						UnitType unitType = setup.getUnitTypeDump().getCapturer();
						supportUnit = findClosestReachableUnit(
							controller, unitType, 
								supportPosition != null ? supportPosition : supportUnitsHost.getPosition());
					}
					if (supportUnit == null) {
						// Built on first use from the setup's unit types and cached in the field;
						// mechanic and 4x4 are added only when the setup has them.
						if (this.supportUnits == null) {
							UnitTypeDump dump = setup.getUnitTypeDump();
							this.supportUnits = new UnitTypeList(8);
							this.supportUnits.add(dump.getBattleTank());
							this.supportUnits.add(dump.getArtillery());
							if (dump.getMechanic() != null) {
								this.supportUnits.add(dump.getMechanic());
							}
							if (dump.getVehicle4x4() != null) {
								this.supportUnits.add(dump.getVehicle4x4());
							}
						}
						// Types are tried in list order within a distance of 13 (squared 169), so
						// the first type with any match wins even when a unit of another type is
						// closer.
						supportUnit = findClosestReachableUnit(controller, supportUnits, supportPosition != null ? supportPosition : supportUnitsHost.getPosition(), 
								13f*13f);
					}
					if (supportUnit != null) {
						// The count returned by assignUnits is added, so the limit check on the
						// next call sees every unit that joined.
						supportUnitsAssigned += controller.getMemory().assignUnits(groupUnits, supportUnit);
						assigned = true;
					}
				}
				// A failed search sets iter to the maximum, so the next call goes straight to
				// building.
				if (assigned) {
					iter++;
				} else {
					iter = supportUnitsMaximum;
				}
				
			} else {
				
				// Without a host, the closest base station reachable by ground from the support
				// position is used.
				if (supportUnitsHost == null && supportPosition != null) {
					supportUnitsHost = findClosestReachableHostFixed(controller, Mobility.GROUND, supportPosition, setup.getUnitTypeDump().getBaseStation());
				}
				
				if (supportUnitsHost != null) {
					int j;
					
					// Capturers fill every open place but the last, and a failed checkBuild leaves
					// the count unchanged. With a maximum of 4 and 1 assigned, j runs over 1 and
					// 2, ordering up to two capturers, and the last place goes to the random type
					// below.
					for (j=supportUnitsAssigned; j < supportUnitsMaximum - 1; j++) {
						if (controller.checkBuild(supportUnitsHost, setup.getUnitTypeDump().getCapturer())) {
							controller.enterBuild(supportUnitsHost, setup.getUnitTypeDump().getCapturer());
							group.getBuilds().add(Build.create(supportUnitsHost, setup.getUnitTypeDump().getCapturer()));
							++supportUnitsAssigned;
						}
					}
					
					if (supportUnitsAssigned < supportUnitsMaximum) {
						UnitType unitType = capturerSupport(controller.getMemory());
						if (controller.checkBuild(supportUnitsHost, unitType)) {
							controller.enterBuild(supportUnitsHost, unitType);
							group.getBuilds().add(Build.create(supportUnitsHost, unitType));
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
	
	//---------------------------------- Implementation ---------------------------------

	private UnitType capturerSupport(Memory memory) {
		UnitTypeDump dump = memory.getSetup().getUnitTypeDump();
		// Four equally likely values: 0 and 1 give a battle tank, 2 gives artillery, and 3 gives a
		// mechanic when the setup has one and artillery otherwise.
		int random = memory.getRandom().nextInt(4);
		return random < 2 ? dump.getBattleTank() : 
			(dump.getMechanic() != null ? (random < 3 ? dump.getArtillery() : dump.getMechanic()) : dump.getArtillery());
	}
}
