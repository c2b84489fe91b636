package com.torteno.core.control.ai.task.impl;

import com.elvovex.lib.base.log.Log;
import com.torteno.core.control.ai.stat.impl.Group;
import com.torteno.core.control.ai.stat.impl.Memory;
import com.torteno.core.control.ai.task.LeafTask;
import com.torteno.core.control.ai.task.TaskController;
import com.torteno.core.control.ai.task.TaskResult;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Position;

/**
 * Leaf task to unload (enter the deployment position for) the given unit which is currently hosted on another (transport) unit.
 */
public final class UnloadFromHostTask extends LeafTask {

	// deployment positions (array locations relative to host transport)
	private static final int[][] DEPLOYMENT_POSITIONS = {
		{0, 0}, 
		{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {-1, 1}, {-1, -1}, {1, 1}, {1, -1},
		{-2, 2}, {-1, 2}, {0, 2}, {1, 2}, {2, 2}, {2, 1}, {2, 0}, {2, -1}, {2, -2}, {1, -2}, {0, -2}, {-1, -2}, {-2, -2}, {-2, -1}, {-2, 0}, {-2, 1}
	};

    @Override
    public strictfp void reset() {
    }
    
	/**
	 * Gives a unit riding a host in its own group a move target, once only: a unit that already
	 * has a target is left alone. Always returns null.
	 */
	@Override
	public strictfp TaskResult execute(TaskController controller) {	
		Setup setup = controller.getMemory().getSetup();
		Group group = controller.getGroup();
		Unit unit = controller.getUnit();
		Unit host = unit.getPosition().getUnit();
		
		// check we are on a host?
		if (host != null && group.getUnits().contains(host)) {
			// no target assigned yet?
			if (unit.getTarget() == null) {
				// check if it is a transport ship?
				UnitType hostType = host.getType();
				// Transport ships unload onto nearby tiles, while airlifts and carriers send the
				// unit to the group's target.
				if (hostType == setup.getUnitTypeDump().getTransportShip()) {
					Memory memory = controller.getMemory();
		
					// determine host's position
					Position position = host.getPosition();
					// Each hosted unit gets the slot of its place in the host's list, so units
					// aboard the same host go to different tiles.
					int hostedIndex = host.getHostedUnits().indexOf(unit);
							
					// find the deployment position for this hosted unit
					int x0 = (int)position.getX();
					int y0 = (int)position.getY();
					int x;
					int y;
					int dx;
					int dy;
					// Stays 0, the host's own tile, when no ring tile is valid and reachable. If
					// fewer tiles qualify than the slot needs, the last one found is reused.
					int deploymentIndex = 0;
					int deploymentCount = 0;
					// Starts at 1 to skip the host tile, so the eight neighbours are tried before
					// the outer ring, in table order.
					for (int i = 1; i < DEPLOYMENT_POSITIONS.length; i++) {
						// determine the deployment position tile
						dx = DEPLOYMENT_POSITIONS[i][0];
						dy = DEPLOYMENT_POSITIONS[i][1];
						x = x0 + dx;
						y = y0 + dy;
						
						// check position is valid and can be reached by ground units?
						if (memory.isValid(x, y) && memory.canReach(Mobility.GROUND, x0, y0, x, y)) {
							deploymentIndex = i;
							
							// found the right one?
							if (deploymentCount < hostedIndex) {
								// continue with next...
								deploymentCount++;
							} else {
								// done...
								break;
							}
						}
					}
					
					// target the center of the chosen deployment tile
					float x1 = DEPLOYMENT_POSITIONS[deploymentIndex][0] + x0 + 0.5f;
					// Offset {1, 0} from tile (10, 4) targets the tile centre (11.5, 4.5).
					float y1 = DEPLOYMENT_POSITIONS[deploymentIndex][1] + y0 + 0.5f;
					controller.enterTarget(x1, y1);
				} else if (hostType == setup.getUnitTypeDump().getAirlift()) {
					// airlift: target the group's target location
					controller.enterTarget(group.getTarget().getX(), group.getTarget().getY());
				} else if (hostType == setup.getUnitTypeDump().getCarrier()) {
					// carrier: target the group's target location
					controller.enterTarget(group.getTarget().getX(), group.getTarget().getY());
				} else {
					// uh! unknown host type
					Log.out("Unknown host encountered: " + host);
				}
			}
		}
		
		return null;
	}
}
