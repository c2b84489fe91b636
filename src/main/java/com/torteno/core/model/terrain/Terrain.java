/*
 * Models a grid of cells whose ground, water or beach type comes from a second grid of corner
 * nodes, one larger in each direction, and answers path and shoreline queries over it. Callers
 * fill nodes, sites, streets and fixed units first, then call setup, which hands the terrain to a
 * PathHandler and precomputes two things for each cell: the cell a ground or water path must start
 * from (its transfer), and a list of nearby reachable beach cells used as amphibian landings.
 * getSteering maps source and target to those transfer cells and asks the handler for a route,
 * falling back to landing points for amphibians. canTransfer and getMovementCost are the
 * PathTerrain step rules, and the handler receives this terrain in setup. The beach methods
 * classify a point inside a shoreline cell from its four corners and clamp it toward the land or
 * water side.
 */
package com.torteno.core.model.terrain;

import com.elvovex.lib.base.log.Log;
import com.elvovex.lib.math.calculate.FastMath;
import com.torteno.core.control.Monitor;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Site;
import com.torteno.core.model.element.SiteType;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents the terrain of a scenario.
 */
public final strictfp class Terrain implements PathTerrain {
	
	/**
	 * Radius around a corner node that getBeachAdjust keeps a point within on a single-corner
	 * beach cell; on straight shoreline cells it is a plain offset from the edge.
	 */
	private static final float MAX_BEACH_ADJUST_DISTANCE_SQUARED = 0.25f * 0.25f;
	private static final float MAX_BEACH_ADJUST_DISTANCE = 0.25f;
	/**
	 * Radius 0.75 (1 − 0.25) that getBeachAdjust keeps a point away from the lone opposite-type
	 * corner of a three-corner cell, so the point stays on the side of the three matching corners.
	 */
	private static final float MAX_BEACH_ADJUST_DISTANCE_INVERSE = 1.0f - MAX_BEACH_ADJUST_DISTANCE;
	private static final float MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED = MAX_BEACH_ADJUST_DISTANCE_INVERSE * MAX_BEACH_ADJUST_DISTANCE_INVERSE;
	/**
	 * Threshold for onBeachGround: a point counts as ground when it is more than 0.5 from a lone
	 * water corner, or within 0.5 of a lone ground corner.
	 */
	private static final float MAX_BEACH_GROUND_DISTANCE_SQUARED = 0.5f * 0.5f;
	private static final float MAX_BEACH_GROUND_DISTANCE = 0.5f;
	private static final float MAX_BEACH_GROUND_DISTANCE_INVERSE = 1.0f - MAX_BEACH_GROUND_DISTANCE;
	private static final float MAX_BEACH_GROUND_DISTANCE_INVERSE_SQUARED = MAX_BEACH_GROUND_DISTANCE_INVERSE * MAX_BEACH_GROUND_DISTANCE_INVERSE;
	
	// map dimensions in cells 
	private int width;
	private int height;
	
	// map (with Dirt and Water)
	private	int groundNodesWidth;
	private	int groundNodesHeight;
	/**
	 * Corner nodes, stored row-major with stride groundNodesWidth; true marks a ground node. Cell
	 * (x, y) owns nodes (x, y), (x+1, y), (x, y+1) and (x+1, y+1), so neighbouring cells share
	 * edge nodes and each cell's type follows from its four corners.
	 */
	private boolean[] groundNodes;
	
	// cells description and contents
	private TerrainCell[] cells;
	
	// path-finding
	private Location[] locations;
	/**
	 * Route finder that receives this terrain in setup; it is shared by reference with any terrain
	 * set up from this one.
	 */
	private PathHandler pathHandler;
	/**
	 * Start cell for ground paths, per cell, built in setup: the cell itself when ground can enter
	 * it, a neighbour chosen from a fixed unit's direction, or null.
	 */
	private Location[] transfersGround;
	private Location[] transfersWater;
	/**
	 * Per cell, nearby beach cells reachable by ground from the cell's ground transfer, or null
	 * when there are none; used as amphibian landing points.
	 */
	private Location[][] landings;
	
	/**
	 * Creates the terrain with the specified width and height.
	 */
	public Terrain(int width, int height) {
		this.width = width;
		this.height = height;
		
		// One more node than cells in each direction, because nodes sit on cell corners; for
		// example a 4×3 map has 5×4 = 20 nodes.
		groundNodesWidth = width + 1;
		groundNodesHeight = height + 1;
		
		// Java zeroes the array, so every node starts false and every cell starts as water until
		// setGround or setGroundNode changes it.
		groundNodes = new boolean[groundNodesWidth * groundNodesHeight];
		
		cells = new TerrainCell[width * height];
		
		locations = new Location[width * height];
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				cells[x + y * width] = new TerrainCell();
				// Each cell's Location is its centre, so the integer cast in the lookup methods
				// maps it back to the same cell; these objects are reused by the transfer tables,
				// landing lists and sites.
				locations[x + y * width] = new Location(x + 0.5f, y + 0.5f);
			}
		}
	}
	
	/**
	 * Sets up the terrain for pathfinding with the height and width set.
	 * Default is the PathMatrix pathfinding algorithm.
	 */
	public final void setup(Monitor monitor) {
		// Uses a new PathMatrix as the handler.
		setup(new PathMatrix(), monitor);
	}
	
	/**
	 * Sets up the terrain for pathfinding with the height and width set.
	 */
	public final void setup(PathHandler pathHandler) {
		// Passes a null monitor on to the handler's setup.
		setup(pathHandler, null);
	}
	
	/**
	 * Sets up the terrain for pathfinding with the height and width set.
	 */
	public final void setup(PathHandler pathHandler, Monitor monitor) {
		// Order matters: the handler is set up first because the landing pass below calls
		// canReach, which runs getSteering and so pathHandler.find, using transfersGround built
		// just before it. All tables are computed once, so later changes to nodes, blocking or
		// fixed units are not reflected in them.
		this.pathHandler = pathHandler;
		this.pathHandler.setup(this, monitor);
		
		// check for illegal diagonal ground configurations
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				// Flags cells whose corners form a checkerboard, with ground on one diagonal and
				// water on the other; such cells are only logged, and setup carries on.
				if ((groundNodes[x + y * groundNodesWidth] && !groundNodes[x+1 + y * groundNodesWidth] && !groundNodes[x + (y+1) * groundNodesWidth] && groundNodes[x+1 + (y+1) * groundNodesWidth])
						|| (!groundNodes[x + y * groundNodesWidth] && groundNodes[x+1 + y * groundNodesWidth] && groundNodes[x + (y+1) * groundNodesWidth] && !groundNodes[x+1 + (y+1) * groundNodesWidth])) {
					Log.err("Illegal tile configuration at (" + x + ", " + y + ")");
				}
			}
		}
		
		// build transfer locations for ground and water
		transfersGround = new Location[width * height];
		transfersWater = new Location[width * height];
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				for (int i = 0; i < Mobility.values().length; ++i) {
					// A cell that ground can enter is its own transfer. Otherwise a fixed unit
					// decides: if it can produce water units, ground paths start on the cell
					// opposite its facing direction, else on the cell it faces. With no unit the
					// entry is null and ground paths from or to this cell fail.
					if (canTransfer(Mobility.GROUND, x, y)) {
						transfersGround[x + y*width] = locations[x + y*width];
					} else if (getFixedUnit(x, y) != null) {
						Unit unit = getFixedUnit(x, y);
						
						if (unit.getType().getProductionCapabilities().containsMobility(Mobility.WATER)) {
							int dx = unit.getDirection().opposite().dx();
							int dy = unit.getDirection().opposite().dy();
							
							transfersGround[x + y*width] = locations[(x+dx) + (y+dy)*width];
						} else {
							int dx = unit.getDirection().dx();
							int dy = unit.getDirection().dy();
							
							transfersGround[x + y*width] = locations[(x+dx) + (y+dy)*width];
						}
					} else {
						transfersGround[x + y*width] = null;
					}
					
					// Water transfer: the cell itself if water can enter it, else the faced
					// neighbour of a fixed unit that can produce water units, else null.
					if (canTransfer(Mobility.WATER, x, y)) {
						transfersWater[x + y*width] = locations[x + y*width];
					} else if (getFixedUnit(x, y) != null) {
						Unit unit = getFixedUnit(x, y);
						
						if (unit.getType().getProductionCapabilities().containsMobility(Mobility.WATER)) {
							int dx = unit.getDirection().dx();
							int dy = unit.getDirection().dy();
							
							transfersWater[x + y*width] = locations[(x+dx) + (y+dy)*width];
						} else {
							transfersWater[x + y*width] = null;
						}
					} else {
						transfersWater[x + y*width] = null;
					}
				}
			}
		}
		
		// pre-calculate landing points
		List<Location> tempLanding = new ArrayList<Location>();
		landings = new Location[width * height][];
		// Rings are searched out to radius max(width, height) − 1; the bounds test below skips
		// ring cells that fall off the map.
		int maxRadius = (height >= width ? height : width);
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				tempLanding.clear();
				
				// figure transfer location
				Location transfer = transfersGround[x + y*width];
				// Only cells with a ground transfer get landing points, since reachability is
				// checked by ground from that transfer.
				if (transfer != null) {
					// rotate circle
					for (int r = 1; r < maxRadius; ++r) {
						// Each ring of radius r is the border of the (2r+1)-square centred on the
						// cell. It is walked clockwise from its top-left corner in 8r steps: 2r
						// right, 2r down, 2r left, 2r up. For r = 1 at (5, 5) the walk visits
						// (4,4), (5,4), (6,4), (6,5), (6,6), (5,6), (4,6), (4,5).
						int rTimes2 = (r << 1);
						int rTimes4 = (r << 2);
						int rTimes6 = (rTimes2 + rTimes4);
						
						// start at the top
						int rx = x - r;
						int ry = y - r;
						
						int maxD = (r << 3);
						for (int d = 0; d < maxD; ++d) {
							// A ring cell qualifies when it is on the map, is a beach cell, can be
							// entered by ground and has a ground route from the transfer; the
							// break leaves the current ring once the list holds 12 entries.
							if (rx >= 0 && rx < width && ry >= 0 && ry < height && isBeach(rx, ry) && canTransfer(Mobility.GROUND, rx, ry) && canReach(Mobility.GROUND, transfer.getX(), transfer.getY(), rx, ry)) {
								tempLanding.add(locations[rx + ry*width]);
								if (tempLanding.size() >= 12) {
									break;
								}
							}
							
							// iterate around
							if (d < rTimes2) {
								// right
								rx += 1;
							} else if (d < rTimes4) {
								// down
								ry += 1;
							} else if (d < rTimes6) {
								// left
								rx -= 1;
							} else {
								// up
								ry -= 1;
							}
						}
					}
				}
				
				// Copies the list into an exact-size array in ring order, nearer rings first; an
				// empty result is stored as null, which getLandingPoint reports as no landing.
				if (tempLanding.size() > 0) {
					Location[] landing = new Location[tempLanding.size()];
					for (int k = 0; k < landing.length; ++k) {
						landing[k] = tempLanding.get(k);
					}
					
					landings[x + y*width] = landing;
				} else {
					landings[x + y*width] = null;
				}
			}
		}
	}
	
	/**
	 * Sets this terrain up to use the same static data as the specified terrain.
	 */
	public final void setup(Terrain terrain) {
		// use the same data from the specified terrain
		this.pathHandler = terrain.pathHandler;
		// Shares the other terrain's handler and precomputed arrays by reference, not copies, so
		// both terrains read the same transfer and landing data. Nodes, cells and locations stay
		// this terrain's own, and no tables are rebuilt.
		this.transfersGround = terrain.transfersGround;
		this.transfersWater = terrain.transfersWater;
		this.landings = terrain.landings;
	}
	
	@Override
	public final int getWidth() {
		return width;
	}
	
	@Override
	public final int getHeight() {
		return height;
	}
	
	// locations //
	
	public final Location getLocation(int x, int y) {
		// Returns the shared centre Location of the cell. x must be in [0, width) and y in [0,
		// height), because the row-major index x + y·width does not check each coordinate on its
		// own.
		return locations[x + y*width];
	}
	
	// streets //
	
	public final Street getStreet(int x, int y) {
		return cells[x + y*width].getStreet();
	}
	
	public final void setStreet(int x, int y, Street street) {
		cells[x + y*width].setStreet(street);
	}
	
	// sites //
	
	public final Site getSite(int x, int y) {
		return cells[x + y*width].getSite();
	}
	
	public final void setSite(int x, int y, SiteType siteType, int siteIndex) {
		// The site is built at the cell's centre location.
		cells[x + y*width].setSite(Site.create(siteType, siteIndex, locations[x + y*width]));
	}
	
	// objects //
	
	public final Unit getFixedUnit(Location location) {
		// Truncates the location's coordinates to find its cell, so any point inside a cell
		// resolves to that cell's fixed unit.
		return cells[(int)location.getY() * width + (int)location.getX()].getFixedUnit();
	}
	
	public final Unit getFixedUnit(int x, int y) {
		return cells[x + y*width].getFixedUnit();
	}
	
	public final void setFixedUnit(Location location, Unit fixedUnit) {
		cells[(int)location.getY() * width + (int)location.getX()].setFixedUnit(fixedUnit);
	}
	
	public final void setFixedUnit(int x, int y, Unit fixedUnit) {
		cells[x + y*width].setFixedUnit(fixedUnit);
	}
	
	public final void delFixedUnit(Unit unit) {
		// Clears the cell at the unit's current position, so call this before that position
		// changes.
		Location location = unit.getPosition();
		cells[(int)location.getY() * width + (int)location.getX()].setFixedUnit(null);
	}
	
	// transfer locations //
	
	public final Location getFixedAccess(Location location, Mobility mobility) {
		return getFixedAccess((int)location.getX(), (int)location.getY(), mobility);
	}
	
	/**
	 * Returns the location through which a path of the given mobility enters this cell, read from
	 * the tables built in setup; the result is only meaningful after setup.
	 */
	public final Location getFixedAccess(int x, int y, Mobility mobility) {
		// resolve mobility based on location
		Location location;
		switch (mobility) {
			case GROUND:
				location = this.transfersGround[x + y*width];
				break;
			case WATER:
				location = this.transfersWater[x + y*width];
				break;
			// AMPHIBIAN uses the table its paths use (see getSteering)
			case AMPHIBIAN:
				location = isGround(x, y) ? this.transfersGround[x + y*width] : this.transfersWater[x + y*width];
				break;
			// Other mobilities enter the cell itself, while GROUND, WATER and AMPHIBIAN may get a
			// neighbour or null from the tables built in setup.
			default:
				location = this.locations[x + y*width];
				break;
		}
		
		return location;
	}
	
	public final UnitList getMobileUnits(Location location) {
		return cells[(int)location.getY() * width + (int)location.getX()].getMobileUnits();
	}
	
	public final UnitList getMobileUnits(int x, int y) {
		return cells[x + y*width].getMobileUnits();
	}
	
	public final void putMobileUnit(Unit unit) {
		// Files the unit in the cell under its current position. delMobileUnit finds it the same
		// way, so a moving unit must be removed before its position changes and put back
		// afterwards.
		Location location = unit.getPosition();
		cells[(int)location.getY() * width + (int)location.getX()].putMobileUnit(unit);
	}
	
	public final void delMobileUnit(Unit unit) {
		Location location = unit.getPosition();
		cells[(int)location.getY() * width + (int)location.getX()].delMobileUnit(unit);
	}
	
	public final boolean hasUnits(Location location) {
		return hasUnits((int)location.getX(), (int)location.getY());
	}
	
	public final boolean hasUnits(int x, int y) {
		TerrainCell cell = cells[x + y*width];
		// A cell has units if it holds a fixed unit or a non-empty mobile list.
		return (cell.getFixedUnit() != null) || (cell.getMobileUnits().size() > 0);
	}
	
	// terrain //
	
	public final boolean isValid(Location location) {
		return isValid((int)location.getX(), (int)location.getY());
	}
	
	public final boolean isValid(float x, float y) {
		// Bounds in cell units: x in [0, width) and y in [0, height). The float overload also
		// serves integer callers through widening.
		return (x >= 0) && (y >= 0) && (x < width) && (y < height);
	}
	
	public final boolean isBlocked(Location location) {
		return cells[(int)location.getY() * width + (int)location.getX()].isBlocked();
	}
	
	public final boolean isBlocked(float x, float y) {
		// Truncates x and y to the cell index; blocking is held by the cell itself, separate from
		// the ground and water nodes.
		return cells[(int)y * width + (int)x].isBlocked();
	}
	
	public final boolean isGroundNode(int nodeX, int nodeY) {
		// Node coordinates range over [0, width] and [0, height].
		return groundNodes[nodeX + nodeY*groundNodesWidth];
	}
	
	public final void setGroundNode(int nodeX, int nodeY, boolean dirt) {
		// Setting one node can change the type of up to four cells that share it.
		groundNodes[nodeX + nodeY*groundNodesWidth] = dirt;
	}
	
	public final boolean isGround(Location location) {
		return isGround((int)location.getX(), (int)location.getY());
	}
	
	public final boolean isGround(int x, int y) {
		// Ground means all four corners are ground; a cell with mixed corners is neither ground
		// nor water, but beach.
		return groundNodes[x + y*groundNodesWidth] && groundNodes[x+1 + y*groundNodesWidth] && groundNodes[x + (y+1)*groundNodesWidth] && groundNodes[x+1 + (y+1)*groundNodesWidth];
	}
	
	public final void setGround(int x, int y) {
		// Setting a cell's four corners also changes the corners it shares with its eight
		// neighbours, which can turn them into beach cells.
		groundNodes[x + y*groundNodesWidth] = true;
		groundNodes[x+1 + y*groundNodesWidth] = true;
		groundNodes[x + (y+1)*groundNodesWidth] = true;
		groundNodes[x+1 + (y+1)*groundNodesWidth] = true;
	}
	
	public final boolean isWater(Location location) {
		return isWater((int)location.getX(), (int)location.getY());
	}
	
	public final boolean isWater(int x, int y) {
		// Water means all four corners are water nodes.
		return !groundNodes[x + y*groundNodesWidth] && !groundNodes[x+1 + y*groundNodesWidth] && !groundNodes[x + (y+1)*groundNodesWidth] && !groundNodes[x+1 + (y+1)*groundNodesWidth];
	}
	
	public final void setWater(int x, int y) {
		groundNodes[x + y*groundNodesWidth] = false;
		groundNodes[x+1 + y*groundNodesWidth] = false;
		groundNodes[x + (y+1)*groundNodesWidth] = false;
		groundNodes[x+1 + (y+1)*groundNodesWidth] = false;
	}
	
	public final boolean isBeach(Location location) {
		return isBeach((int)location.getX(), (int)location.getY());
	}
	
	public final boolean isBeach(int x, int y) {
		// Compares the top, left and bottom edges. If all three pairs are equal then all four
		// corners are equal, so the right edge need not be tested, and the result is true exactly
		// when the corners are mixed.
		return groundNodes[x + y*groundNodesWidth] ^ groundNodes[x+1 + y*groundNodesWidth] || groundNodes[x + y*groundNodesWidth] ^ groundNodes[x + (y+1)*groundNodesWidth] || groundNodes[x + (y+1)*groundNodesWidth] ^ groundNodes[x+1 + (y+1)*groundNodesWidth];
	}
	
	public final boolean onBeachGround(float x, float y) {
		// The point lies in cell (x0, y0). The id sets bits 1, 2, 4 and 8 for each water corner at
		// top-left, top-right, bottom-right and bottom-left.
		int x0 = (int)x;
		int y0 = (int)y;
		int x1 = x0 + 1;
		int y1 = y0 + 1;
		
		// calculate cell config
		int id = 0;
		id += (groundNodes[x0 + y0*groundNodesWidth] ? 0 : 1);
		id += (groundNodes[x1 + y0*groundNodesWidth] ? 0 : 2);
		id += (groundNodes[x1 + y1*groundNodesWidth] ? 0 : 4);
		id += (groundNodes[x0 + y1*groundNodesWidth] ? 0 : 8);
		
		boolean onBeachGround;
		
		float dx, dy;
		switch(id) {
			// One water corner: the water area is the quarter-circle of radius 0.5 around it, so
			// the point is ground when farther away. For example, id 1 at (3.2, 4.1) gives dx 0.2
			// and dy 0.1; the squared distance 0.05 is below 0.25, so the result is false.
			case 1:
				dx = x - x0;
				dy = y - y0;
				
				onBeachGround = (dx * dx + dy * dy) > MAX_BEACH_GROUND_DISTANCE_SQUARED; // x0 , y0
				break;
			case 2:
				dx = x - x1;
				dy = y - y0;
				
				onBeachGround = (dx * dx + dy * dy) > MAX_BEACH_GROUND_DISTANCE_SQUARED; // x1 , y0
				break;
			case 4:
				dx = x - x1;
				dy = y - y1;
				
				onBeachGround = (dx * dx + dy * dy) > MAX_BEACH_GROUND_DISTANCE_SQUARED; // x1 , y1
				break;
			case 8:
				dx = x - x0;
				dy = y - y1;
				
				onBeachGround = (dx * dx + dy * dy) > MAX_BEACH_GROUND_DISTANCE_SQUARED; // x0 , y1
				break;
			// Two water corners on one side: ground is the part more than 0.5 from that side. For
			// example, id 3 has the top edge in water and needs y − y0 > 0.5.
			case 3:
				onBeachGround = (y - y0) > MAX_BEACH_GROUND_DISTANCE; // upper
				break;
			case 6:
				onBeachGround = (x1 - x) > MAX_BEACH_GROUND_DISTANCE; // right
				break;
			case 9:
				onBeachGround = (x - x0) > MAX_BEACH_GROUND_DISTANCE; // left
				break; 
			case 12:
				onBeachGround = (y1 - y) > MAX_BEACH_GROUND_DISTANCE; // bottom
				break;
			// Three water corners: only the quarter-circle of radius 0.5 around the single ground
			// corner counts as ground. Id 13 leaves (x1, y0) as ground.
			case 13:
				dx = x - x1;
				dy = y - y0;
				
				onBeachGround = (dx * dx + dy * dy) < MAX_BEACH_GROUND_DISTANCE_SQUARED; // corner to x1 , y0 
				break;
			case 11:
				dx = x - x1;
				dy = y - y1;
				
				onBeachGround = (dx * dx + dy * dy) < MAX_BEACH_GROUND_DISTANCE_SQUARED; // corner to x1 , y1
				break;
			case 7:
				dx = x - x0;
				dy = y - y1;
				
				onBeachGround = (dx * dx + dy * dy) < MAX_BEACH_GROUND_DISTANCE_SQUARED; // corner to x0 , y1
				break;
			case 14:
				dx = x - x0;
				dy = y - y0;
				
				onBeachGround = (dx * dx + dy * dy) < MAX_BEACH_GROUND_DISTANCE_SQUARED; // corner to x0 , y0 
				break;
			// Ids 0 and 15, where all corners match, and the checkerboard ids 5 and 10 return
			// true.
			default:
				onBeachGround = true;
				break;
		}
		
		return onBeachGround;
	}
	
	public final float getBeachAngle(int x, int y) {
		// calculate cell config
		int id = 0;
		// Here the bits mark ground corners, the reverse of onBeachGround, so the same id stands
		// for the opposite corner layout.
		id += (groundNodes[x + y*groundNodesWidth] ? 1 : 0);
		id += (groundNodes[x + 1 + y*groundNodesWidth] ? 2 : 0);
		id += (groundNodes[x + 1 + (y + 1)*groundNodesWidth] ? 4 : 0);
		id += (groundNodes[x + (y + 1)*groundNodesWidth] ? 8 : 0);
		
		float angle;
		switch(id) {
			// corner = 45, 135, 225, 315 
			case 1: angle = 0.7853982f; break; // x0 , y0 Dirt
			case 2: angle = 2.3561945f; break; // x1 , y0 Dirt
			case 4: angle = 3.9269907f; break; // x1 , y1 Dirt
			case 8: angle = 5.497787f; break; // x0 , y1 Dirt
			// straight = 0, 90, 180, 270
			case 3: angle = 1.5707964f; break; // upper Dirt
			case 6: angle = 3.1415927f; break; // right Dirt
			case 9: angle = 0.0f; break; // left Dirt 
			case 12: angle = 4.712389f; break; // bottom Dirt
			// corner to grass
			case 14: angle = 3.9269907f; break; // corner to x0 , y0 Blocked
			case 13: angle = 5.497787f; break; // corner to x1 , y0 Blocked
			case 11: angle = 0.7853982f; break; // corner to x1 , y1 Blocked
			case 7: angle = 2.3561945f; break; // corner to x0 , y1 Blocked
			// Non-beach and checkerboard ids give 0.
			default: angle = 0.0f; break;
		}
		
		return angle;
	}
	
	/**
	 * Writes the adjusted point into returnXY[0] and returnXY[1], so the array must hold at least
	 * two entries. Mobilities other than GROUND and WATER, and ids without a case, return the
	 * point unchanged.
	 */
	public final void getBeachAdjust(float[] returnXY, Mobility mobility, float x, float y) {
		int x0, y0, x1, y1;
		float dx, dy, distanceSquared, distance;
		int id;
		
		switch(mobility) {
			// adjust Ground Beach
			case GROUND:
				x0 = (int)x;
				y0 = (int)y;
				x1 = x0 + 1;
				y1 = y0 + 1;
				
				// calculate cell config
				id = 0;
				// Bits mark ground corners: 1 top-left, 2 top-right, 4 bottom-right, 8
				// bottom-left.
				id += (groundNodes[x0 + y0*groundNodesWidth] ? 1 : 0);
				id += (groundNodes[x1 + y0*groundNodesWidth] ? 2 : 0);
				id += (groundNodes[x1 + y1*groundNodesWidth] ? 4 : 0);
				id += (groundNodes[x0 + y1*groundNodesWidth] ? 8 : 0);
				
				switch(id) {
					case 1: // x0, y0 Dirt
						// One ground corner: a point farther than 0.25 from it is pulled along the
						// same direction onto the radius-0.25 circle. For example, (3.6, 4.8) in
						// cell (3, 4) gives dx 0.6, dy 0.8 and distance 1, so the result is (3.15,
						// 4.2). The distance exceeds 0.25 in this branch, so the division never
						// sees zero.
						dx = x - x0;
						dy = y - y0;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared > MAX_BEACH_ADJUST_DISTANCE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x0 + MAX_BEACH_ADJUST_DISTANCE * dx / distance;
							y = y0 + MAX_BEACH_ADJUST_DISTANCE * dy / distance;
						}
						break;
					case 2: // x1, y0 Dirt
						dx = x - x1;
						dy = y - y0;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared > MAX_BEACH_ADJUST_DISTANCE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x1 + MAX_BEACH_ADJUST_DISTANCE * dx / distance;
							y = y0 + MAX_BEACH_ADJUST_DISTANCE * dy / distance;
						}
						break;
					case 4: // x1, y1 Dirt
						dx = x - x1;
						dy = y - y1;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared > MAX_BEACH_ADJUST_DISTANCE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x1 + MAX_BEACH_ADJUST_DISTANCE * dx / distance;
							y = y1 + MAX_BEACH_ADJUST_DISTANCE * dy / distance;
						}
						break;
					case 8: // x0, y1 Dirt
						dx = x - x0;
						dy = y - y1;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared > MAX_BEACH_ADJUST_DISTANCE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x0 + MAX_BEACH_ADJUST_DISTANCE * dx / distance;
							y = y1 + MAX_BEACH_ADJUST_DISTANCE * dy / distance;
						}
						break;
					case 3: // upper Dirt
						// Two ground corners on one edge: the coordinate across that edge is
						// clamped to within 0.25 of it, and the other coordinate is left alone.
						if ((y - y0) > MAX_BEACH_ADJUST_DISTANCE) {
							y = y0 + MAX_BEACH_ADJUST_DISTANCE;
						}
						break;
					case 6: // right Dirt
						if ((x1 - x) > MAX_BEACH_ADJUST_DISTANCE) {
							x = x1 - MAX_BEACH_ADJUST_DISTANCE;
						}
						break;
					case 9: // left Dirt
						if ((x - x0) > MAX_BEACH_ADJUST_DISTANCE) {
							x = x0 + MAX_BEACH_ADJUST_DISTANCE;
						}
						break;
					case 12: // bottom Dirt
						if ((y1 - y) > MAX_BEACH_ADJUST_DISTANCE) {
							y = y1 - MAX_BEACH_ADJUST_DISTANCE;
						}
						break;
					case 14: // corner to x0, y0 (Blocked)
						// Three ground corners: a point within 0.75 of the single non-ground
						// corner is pushed out along the same direction to radius 0.75, keeping it
						// near the ground side.
						dx = x - x0;
						dy = y - y0;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared < MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x0 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dx / distance;
							y = y0 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dy / distance;
						}
						break;
					case 13: // corner to x1, y0 (Blocked)
						dx = x - x1;
						dy = y - y0;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared < MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x1 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dx / distance;
							y = y0 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dy / distance;
						}
						break;
					case 11: // corner to x1, y1 (Blocked)
						dx = x - x1;
						dy = y - y1;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared < MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x1 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dx / distance;
							y = y1 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dy / distance;
						}
						break;
					case 7: // corner to x0, y1 (Blocked)
						dx = x - x0;
						dy = y - y1;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared < MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x0 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dx / distance;
							y = y1 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dy / distance;
						}
						break;
				}
				break;
			// adjust Water Beach
			case WATER:
				x0 = (int)x;
				y0 = (int)y;
				x1 = x0 + 1;
				y1 = y0 + 1;
				
				// calculate cell config
				id = 0;
				// Bits now mark water corners, so each case below mirrors the GROUND case with
				// water and ground swapped, using the same 0.25 and 0.75 radii.
				id += (groundNodes[x0 + y0*groundNodesWidth] ? 0 : 1);
				id += (groundNodes[x1 + y0*groundNodesWidth] ? 0 : 2);
				id += (groundNodes[x1 + y1*groundNodesWidth] ? 0 : 4);
				id += (groundNodes[x0 + y1*groundNodesWidth] ? 0 : 8);
				
				switch(id) {
					case 1: // Water x0, y0
						dx = x - x0;
						dy = y - y0;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared > MAX_BEACH_ADJUST_DISTANCE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x0 + MAX_BEACH_ADJUST_DISTANCE * dx / distance;
							y = y0 + MAX_BEACH_ADJUST_DISTANCE * dy / distance;
						}
						break;
					case 2: // Water x1, y0
						dx = x - x1;
						dy = y - y0;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared > MAX_BEACH_ADJUST_DISTANCE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x1 + MAX_BEACH_ADJUST_DISTANCE * dx / distance;
							y = y0 + MAX_BEACH_ADJUST_DISTANCE * dy / distance;
						}
						break;
					case 4: // Water x1, y1
						dx = x - x1;
						dy = y - y1;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared > MAX_BEACH_ADJUST_DISTANCE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x1 + MAX_BEACH_ADJUST_DISTANCE * dx / distance;
							y = y1 + MAX_BEACH_ADJUST_DISTANCE * dy / distance;
						}
						break;
					case 8: // Water x0, y1
						dx = x - x0;
						dy = y - y1;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared > MAX_BEACH_ADJUST_DISTANCE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x0 + MAX_BEACH_ADJUST_DISTANCE * dx / distance;
							y = y1 + MAX_BEACH_ADJUST_DISTANCE * dy / distance;
						}
						break;
					case 3: // upper Water
						if ((y - y0) > MAX_BEACH_ADJUST_DISTANCE) {
							y = y0 + MAX_BEACH_ADJUST_DISTANCE;
						}
						break;
					case 6: // right Water
						if ((x1 - x) > MAX_BEACH_ADJUST_DISTANCE) {
							x = x1 - MAX_BEACH_ADJUST_DISTANCE;
						}
						break;
					case 9: // left Water
						if ((x - x0) > MAX_BEACH_ADJUST_DISTANCE) {
							x = x0 + MAX_BEACH_ADJUST_DISTANCE;
						}
						break;
					case 12: // bottom Water
						if ((y1 - y) > MAX_BEACH_ADJUST_DISTANCE) {
							y = y1 - MAX_BEACH_ADJUST_DISTANCE;
						}
						break;
					case 14: // corner to x0, y0 (Dirt)
						dx = x - x0;
						dy = y - y0;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared < MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x0 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dx / distance;
							y = y0 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dy / distance;
						}
						break;
					case 13: // corner to x1, y0 (Dirt)
						dx = x - x1;
						dy = y - y0;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared < MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x1 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dx / distance;
							y = y0 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dy / distance;
						}
						break;
					case 11: // corner to x1, y1 (Dirt)
						dx = x - x1;
						dy = y - y1;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared < MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x1 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dx / distance;
							y = y1 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dy / distance;
						}
						break;
					case 7: // corner to x0, y1 (Dirt)
						dx = x - x0;
						dy = y - y1;
						
						distanceSquared = dx * dx + dy * dy;
						if (distanceSquared < MAX_BEACH_ADJUST_DISTANCE_INVERSE_SQUARED) {
							distance = FastMath.sqrt(distanceSquared);
							
							x = x0 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dx / distance;
							y = y1 + MAX_BEACH_ADJUST_DISTANCE_INVERSE * dy / distance;
						}
						break;
				}
				break;
		}
		
		returnXY[0] = x;
		returnXY[1] = y;
	}
	
	public final int countGround(Location location, int max) {
		return countGround((int)location.getX(), (int)location.getY(), max);
	}
	
	/**
	 * Counts unblocked cells reachable from (x, y) through edge-adjacent ground cells, stopping
	 * once max is reached; a max of 0 or less gives 0. The start cell only needs to be unblocked,
	 * not ground.
	 */
	public final int countGround(int x, int y, int max) {
		int connected = 0;
		
		// open is used as a stack (last in, first out), so the fill is depth-first; closed holds
		// every index ever queued, so no cell is queued twice.
		List<Integer> open = new ArrayList<Integer>();
		Set<Integer> closed = new HashSet<Integer>();
		
		Integer location = x + y*width;
		open.add(location);
		closed.add(location);
		
		while (connected < max && open.size() > 0) {
			Integer index = open.remove(open.size() - 1);
			
			// Blocked cells are queued and marked but neither counted nor expanded, so the fill
			// cannot pass through them.
			if (!cells[(index / width) * width + (index % width)].isBlocked()) {
				connected += 1;
				
				int cellX = index % width;
				int cellY = index / width;
				
				// left
				index = cellY * width + (cellX - 1);
				// The bounds check uses coordinates rather than the index, because the row-major
				// index of an off-map left or right neighbour wraps onto the adjacent row.
				if (!closed.contains(index) && isValid(cellX - 1, cellY) && isGround(cellX - 1, cellY)) {
					open.add(index);
					closed.add(index);
				}
				
				// right
				index = cellY * width + (cellX + 1);
				if (!closed.contains(index) && isValid(cellX + 1, cellY) && isGround(cellX + 1, cellY)) {
					open.add(index);
					closed.add(index);
				}
				
				// up
				index = (cellY - 1) * width + cellX;
				if (!closed.contains(index) && isValid(cellX, cellY - 1) && isGround(cellX, cellY - 1)) {
					open.add(index);
					closed.add(index);
				}
				
				// down
				index = (cellY + 1) * width + cellX;
				if (!closed.contains(index) && isValid(cellX, cellY + 1) && isGround(cellX, cellY + 1)) {
					open.add(index);
					closed.add(index);
				}
			}
		}
		
		return connected;
	}
	
	public final int countWater(Location location, int max) {
		return countWater((int)location.getX(), (int)location.getY(), max);
	}
	
	/**
	 * Same depth-first fill as countGround, but neighbours must be water cells, with all four
	 * corners water.
	 */
	public final int countWater(int x, int y, int max) {
		int connected = 0;
		
		List<Integer> open = new ArrayList<Integer>();
		Set<Integer> closed = new HashSet<Integer>();
		
		Integer location = x + y*width;
		open.add(location);
		closed.add(location);
		
		while (connected < max && open.size() > 0) {
			Integer index = open.remove(open.size() - 1);
			
			if (!cells[(index / width) * width + (index % width)].isBlocked()) {
				connected += 1;
				
				int cellX = index % width;
				int cellY = index / width;
				
				// left
				index = cellY * width + (cellX - 1);
				if (!closed.contains(index) && isValid(cellX - 1, cellY) && isWater(cellX - 1, cellY)) {
					open.add(index);
					closed.add(index);
				}
				
				// right
				index = cellY * width + (cellX + 1);
				if (!closed.contains(index) && isValid(cellX + 1, cellY) && isWater(cellX + 1, cellY)) {
					open.add(index);
					closed.add(index);
				}
				
				// up
				index = (cellY - 1) * width + cellX;
				if (!closed.contains(index) && isValid(cellX, cellY - 1) && isWater(cellX, cellY - 1)) {
					open.add(index);
					closed.add(index);
				}
				
				// down
				index = (cellY + 1) * width + cellX;
				if (!closed.contains(index) && isValid(cellX, cellY + 1) && isWater(cellX, cellY + 1)) {
					open.add(index);
					closed.add(index);
				}
			}
		}
		
		return connected;
	}
	
	// transfer checks //
	
	@Override
	public final boolean canTransfer(Mobility mobility, int x, int y) {
		boolean transfer;
		
		switch (mobility) {
			case GROUND:
				// Ground can enter any unblocked cell with at least one ground corner, while water
				// needs at least one water corner, so beach cells are open to both.
				transfer = !isBlocked(x, y) && !isWater(x, y);
				break;
			case WATER:
				transfer = !isBlocked(x, y) && !isGround(x, y);
				break;
			case AMPHIBIAN:
				transfer = !isBlocked(x, y);
				break;
			default:
				transfer = true;
				break;
		}
		
		return transfer;
	}
	
	@Override
	public final boolean canTransfer(Mobility mobility, int x0, int y0, int x1, int y1) {
		boolean transfer = false;
		
		// The destination must be enterable first. For a diagonal step both orthogonal cells
		// beside it must be enterable too, so a path never cuts a corner.
		if (canTransfer(mobility, x1, y1)) {
			int dx = x1 - x0;
			int dy = y1 - y0;
			
			if (dx != 0 && dy != 0) {
				// moving diagonally
			
				// ... check corner cells
				if (!canTransfer(mobility, x0 + dx, y0)) {
					return false;
				}
				if (!canTransfer(mobility, x0, y0 + dy)) {
					return false;
				}
			}
			
			switch (mobility) {
				// Ground also needs a ground node on the boundary it crosses: at least one of the
				// two shared edge nodes for a straight step, or the one shared corner node for a
				// diagonal. For example, moving right from (2, 3) to (3, 3) checks nodes (3, 3)
				// and (3, 4).
				case GROUND:
					// additional node checks
					if (y0 == y1) {
						if (x0 == x1) {
							transfer = true; // same cell!
						} else if (x0 < x1) {
							// right
							transfer = groundNodes[x1 + y0*groundNodesWidth] || groundNodes[x1 + (y0+1)*groundNodesWidth];
						} else {
							// left
							transfer = groundNodes[x0 + y0*groundNodesWidth] || groundNodes[x0 + (y0+1)*groundNodesWidth];
						}
					} else {
						if (x0 == x1) {
							if (y0 < y1) {
								// down
								transfer = groundNodes[x0 + y1*groundNodesWidth] || groundNodes[x0+1 + y1*groundNodesWidth];
							} else {
								// up
								transfer = groundNodes[x0 + y0*groundNodesWidth] || groundNodes[x0+1 + y0*groundNodesWidth];
							}
						} else {
							// diagonal
							if (x0 < x1) {
								// The node read is the corner both cells share. For example, (2,
								// 3) to (3, 2) moves up-right and checks node (x1, y0) = (3, 3).
								transfer = y0 < y1 ? groundNodes[x1 + y1*groundNodesWidth] : groundNodes[x1 + y0*groundNodesWidth];
							} else {
								transfer = y0 < y1 ? groundNodes[x0 + y1*groundNodesWidth] : groundNodes[x0 + y0*groundNodesWidth];
							}
						}
					}
					break;
				// Water needs the crossed boundary not to be all ground: at least one water node
				// on the shared edge, or a water shared corner for a diagonal.
				case WATER:
					// additional node checks
					if (y0 == y1) {
						if (x0 == x1) {
							transfer = true; // same cell!
						} else if (x0 < x1) {
							// right
							transfer = !(groundNodes[x1 + y0*groundNodesWidth] && groundNodes[x1 + (y0+1)*groundNodesWidth]);
						} else {
							// left
							transfer = !(groundNodes[x0 + y0*groundNodesWidth] && groundNodes[x0 + (y0+1)*groundNodesWidth]);
						}
					} else {
						if (x0 == x1) {
							if (y0 < y1) {
								// down
								transfer = !(groundNodes[x0 + y1*groundNodesWidth] && groundNodes[x0+1 + y1*groundNodesWidth]);
							} else {
								// up
								transfer = !(groundNodes[x0 + y0*groundNodesWidth] && groundNodes[x0+1 + y0*groundNodesWidth]);
							}
						} else {
							// diagonal
							if (x0 < x1) {
								transfer = y0 < y1 ? !groundNodes[x1 + y1*groundNodesWidth] : !groundNodes[x1 + y0*groundNodesWidth];
							} else {
								transfer = y0 < y1 ? !groundNodes[x0 + y1*groundNodesWidth] : !groundNodes[x0 + y0*groundNodesWidth];
							}
						}
					}
					break;
				// AMPHIBIAN and other mobilities need only the enterability checks above.
				default:
					transfer = true;
					break;
			}
		}
		
		return transfer;
	}
	
	@Override
	public final int getMovementCost(int x0, int y0, int x1, int y1) {
		if (x0 != x1 && y0 != y1) {
			// Fixed-point costs with 10000 per straight step. 14142 is 10000·√2 rounded down, so
			// two straight steps (20000) cost more than one diagonal.
			return 14142; // diagonal cost - cost ~ sqrt(2)
		} else {
			return 10000; // (axis-base) cost 1
		}
	}
	
	// landing
	
	public final Location[] getLandingPoints(Location location) {
		// May return null. The array is the one held in the table, so changing its entries changes
		// the precomputed landings.
		return landings[(int)location.getY() * width + (int)location.getX()];
	}
	
	/**
	 * Among the landing points of location's cell, returns the one with the smallest squared
	 * distance to target, keeping the earlier one on ties; returns null when the cell has none.
	 */
	public final Location getLandingPoint(Location location, Location target) {
		Location point;
		
		Location[] landing = landings[(int)location.getY() * width + (int)location.getX()];
		if (landing != null) {
			point = landing[0];
			
			float distance = point.distanceSquared(target);
			for (int i = 1; i < landing.length; ++i) {
				float d = landing[i].distanceSquared(target);
				if (d < distance) {
					distance = d;
					point = landing[i];
				}
			}
		} else {
			point = null;
		}
		
		return point;
	}
	
	// path-finding methods //
	
	/**
	 * Checks whether the specified unit can reach the specified unit.
	 */
	public final boolean canReach(Unit unit, Unit target) {
		// Reachable means getSteering returns a valid steering for the unit's own mobility from
		// its current position; this requires setup to have run.
		return getSteering(unit.getType().getMobility(), unit.getPosition().getX(), unit.getPosition().getY(), target.getPosition().getX(), target.getPosition().getY()).valid();
	}
	
	/**
	 * Checks whether the specified unit can reach the specified location.
	 */
	public final boolean canReach(Unit unit, float targetX, float targetY) {
		return getSteering(unit.getType().getMobility(), unit.getPosition().getX(), unit.getPosition().getY(), targetX, targetY).valid();
	}
	
	/**
	 * Checks whether the specified mobility can reach the specified unit from the source.
	 */
	public final boolean canReach(Mobility mobility, float sourceX, float sourceY, Unit target) {
		return getSteering(mobility, sourceX, sourceY, target.getPosition().getX(), target.getPosition().getY()).valid();
	}
	
	/**
	 * Checks whether the specified mobility can reach the specified location from the source.
	 */
	public final boolean canReach(Mobility mobility, float sourceX, float sourceY, float targetX, float targetY) {
		return getSteering(mobility, sourceX, sourceY, targetX, targetY).valid();
	}
	
	/**
	 * Maps source and target to their transfer locations for the mobility and asks the handler for
	 * a route between those cells. A null transfer at either end makes the result INVALID.
	 */
	public final Steering getSteering(Mobility mobility, float sourceX, float sourceY, float targetX, float targetY) {
		Steering steering;
		
		Location transfer0, transfer1;
		
		switch (mobility) {
			case GROUND:
				transfer0 = transfersGround[(int)sourceY * width + (int)sourceX];
				transfer1 = transfersGround[(int)targetY * width + (int)targetX];
				break;
			case WATER:
				transfer0 = transfersWater[(int)sourceY * width + (int)sourceX];
				transfer1 = transfersWater[(int)targetY * width + (int)targetX];
				break;
			case AMPHIBIAN:
				// Amphibians use the ground table on ground cells and the water table elsewhere,
				// so a beach cell uses its water transfer.
				if (isGround((int)sourceX, (int)sourceY)) {
					transfer0 = transfersGround[(int)sourceY * width + (int)sourceX];
				} else {
					transfer0 = transfersWater[(int)sourceY * width + (int)sourceX];
				}
				
				if (isGround((int)targetX, (int)targetY)) {
					transfer1 = transfersGround[(int)targetY * width + (int)targetX];
				} else {
					transfer1 = transfersWater[(int)targetY * width + (int)targetX];
				}
				break;
			default:
				transfer0 = locations[(int)sourceY * width + (int)sourceX];
				transfer1 = locations[(int)targetY * width + (int)targetX];
				break;
		}
		
		if (transfer0 != null && transfer1 != null) {
			steering = pathHandler.find(mobility, (int)transfer0.getX(), (int)transfer0.getY(), (int)transfer1.getX(), (int)transfer1.getY());
			if (steering.valid()) {
				// When the source cell is not its own transfer cell, the found route is replaced
				// by a steering built from the integer offset to the transfer cell.
				if ((int)transfer0.getX() != (int)sourceX || (int)transfer0.getY() != (int)sourceY) {
					// not on transfer, steer to transfer
					steering = Steering.find((int)transfer0.getX() - (int)sourceX, (int)transfer0.getY() - (int)sourceY);
				}
			} else if (mobility == Mobility.AMPHIBIAN) {
				// amphibian needs special handling as they might travel across water...
				if (isGround((int)transfer0.getX(), (int)transfer0.getY())) {
					// From a ground transfer, the target becomes the landing point of that
					// transfer's cell nearest the target; with none, the result is INVALID.
					transfer1 = getLandingPoint(transfer0, transfer1);
					if (transfer1 != null) {
						steering = pathHandler.find(mobility, (int)transfer0.getX(), (int)transfer0.getY(), (int)transfer1.getX(), (int)transfer1.getY());
					} else {
						steering = Steering.INVALID;
					}
				} else {
					// From a water transfer, the target becomes the target transfer cell's landing
					// point nearest to that cell itself.
					transfer1 = getLandingPoint(transfer1, transfer1);
					if (transfer1 != null) {
						steering = pathHandler.find(mobility, (int)transfer0.getX(), (int)transfer0.getY(), (int)transfer1.getX(), (int)transfer1.getY());
					} else {
						steering = Steering.INVALID;
					}
				}
				
				// The same step toward the transfer cell applies as for a direct route.
				if (steering.valid()) {
					if ((int)transfer0.getX() != (int)sourceX || (int)transfer0.getY() != (int)sourceY) {
						// not on transfer, steer to transfer
						steering = Steering.find((int)transfer0.getX() - (int)sourceX, (int)transfer0.getY() - (int)sourceY);
					}
				} else {
					steering = Steering.INVALID;
				}
			} else {
				steering = Steering.INVALID;
			}
		} else {
			steering = Steering.INVALID;
		}
		
		return steering;
	}
	
	/**
	 * If the full target is unreachable, retries with targets on the straight line toward it,
	 * moving back 0.5 at a time while they stay at least 0.5 from the source. For example, a
	 * distance of 2 tries 1.5, 1.0 and 0.5 from the source. A distance below 1 tries none, so the
	 * division by distance is never reached at zero.
	 */
	public final Steering getSteeringExtended(Mobility mobility, float sourceX, float sourceY, float targetX, float targetY) {
		Steering steering = getSteering(mobility, sourceX, sourceY, targetX, targetY);
		
		if (!steering.valid()) {
			// try extended setup
			float dx = targetX - sourceX;
			float dy = targetY - sourceY;
			float distance = FastMath.sqrt(dx * dx + dy * dy);
			
			float d = distance - 0.5f;
			while (d >= 0.5f) {
				targetX = sourceX + d * dx / distance;
				targetY = sourceY + d * dy / distance;
				
				steering = getSteering(mobility, sourceX, sourceY, targetX, targetY);
				if (steering.valid()) {
					return steering;
				}
				
				d -= 0.5f;
			}
			
			return Steering.INVALID;
		}
		
		return steering;
	}

}
