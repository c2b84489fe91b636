/*
 * Holds the whole state of one game and the operations that span its parts: refreshing a player's
 * detection grid from its units, and creating units either on the map or inside a host. Units,
 * terrain and players are separate objects the world only references. Placing a unit on the map
 * therefore means adding it to the unit list and also registering it with the terrain. setGoal
 * passes the world to the goal's setup, and the goals' checks then read players, units and time
 * from the world.
 */
package com.torteno.core.model;

import com.elvovex.lib.math.random.SeededRandom;
import com.torteno.core.model.element.BirdList;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.option.Goal;
import com.torteno.core.model.player.Detection;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Terrain;

/**
 * A game: setup, players, units on their terrain, birds, goal and the time played.
 */
public final strictfp class World {

	private Setup setup;
	private String name;
	private String info;
	private SeededRandom random;
	/** seconds played */
	private float time;
	private int iteration;
	private PlayerList players;
	private UnitList units;
	private Terrain terrain;
	private BirdList birds;
	private Goal goal;
	private float speedFactor;

	/** scratch space for the updater */
	private final UnitList tempReturnUnits = new UnitList();
	/**
	 * Both scratch buffers are single instances, and every getter call returns that same object,
	 * so a caller must finish with the contents before anything else writes into them.
	 */
	private final float[] tempReturnXY = new float[2];

	public Setup getSetup() {
		return setup;
	}

	public void setSetup(Setup setup) {
		this.setup = setup;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public SeededRandom getRandom() {
		return random;
	}

	public void setRandom(SeededRandom random) {
		this.random = random;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public int getIteration() {
		return iteration;
	}

	public void setIteration(int iteration) {
		this.iteration = iteration;
	}

	public PlayerList getPlayers() {
		return players;
	}

	public void setPlayers(PlayerList players) {
		this.players = players;
	}

	public UnitList getUnits() {
		return units;
	}

	public void setUnits(UnitList units) {
		this.units = units;
	}

	public Terrain getTerrain() {
		return terrain;
	}

	public void setTerrain(Terrain terrain) {
		this.terrain = terrain;
	}

	public BirdList getBirds() {
		return birds;
	}

	public void setBirds(BirdList birds) {
		this.birds = birds;
	}

	public Goal getGoal() {
		return goal;
	}

	/** Sets the goal up with this world. */
	public void setGoal(Goal goal) {
		this.goal = goal;
		// The goal must not be null, because setup is called on it at once.
		goal.setup(this);
	}

	public float getSpeedFactor() {
		return speedFactor;
	}

	public void setSpeedFactor(float speedFactor) {
		this.speedFactor = speedFactor;
	}

	public UnitList getTempReturnUnits() {
		return tempReturnUnits;
	}

	public float[] getTempReturnXY() {
		return tempReturnXY;
	}

	/**
	 * Refreshes what the player sees (nodes within radar range of its units, everything without
	 * fog of war) and has explored (everything seen, everything when not exploring).
	 */
	public void detect(Player player) {
		Detection detection = player.getDetection();
		int width = detection.getWidth();
		int height = detection.getHeight();
		// Nodes run from 0 to width and 0 to height inclusive, a grid of (width+1) by (height+1)
		// points. Each pass first resets visibility: every node is visible without fog of war and
		// none is with it. Explored marks are only forced on when the player isn't exploring, so
		// with exploring on they build up across calls.
		for (int y = 0; y <= height; y++) {
			for (int x = 0; x <= width; x++) {
				detection.setVisibleNode(x, y, !player.isFogOfWar());
				if (!player.isExplore()) {
					detection.setExploredNode(x, y, true);
				}
			}
		}
		// Only this player's units that are not destroyed reveal nodes, and a unit reaches each
		// node whose straight-line distance from its position is at most its radar range.
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			if (unit.getOwner() == player && !unit.isDestroyed()) {
				float x0 = unit.getPosition().getX();
				float y0 = unit.getPosition().getY();
				float range = unit.getType().getRadarRange();
				// The scan box is clamped to the grid, and the +1 on the upper bound is needed
				// because the (int) cast drops the fraction. Example: a unit at (3.5, 2.0) with
				// range 1.5 scans x 2..6 and y 0..4. Node (5,2) lies at squared distance 2.25 and
				// is seen, while node (5,3) at 3.25 is not.
				for (int y = Math.max(0, (int) (y0 - range)); y <= Math.min(height, (int) (y0 + range) + 1); y++) {
					for (int x = Math.max(0, (int) (x0 - range)); x <= Math.min(width, (int) (x0 + range) + 1); x++) {
						if ((x - x0) * (x - x0) + (y - y0) * (y - y0) <= range * range) {
							detection.setVisibleNode(x, y, true);
							detection.setExploredNode(x, y, true);
						}
					}
				}
			}
		}
	}

	/** Creates a unit at a map point and puts it into its terrain cell. */
	public Unit createUnit(UnitType unitType, float x, float y, Player owner) {
		Unit unit = units.createUnit(unitType, owner);
		unit.setPosition(x, y);
		// The position is set first because the fixed case places the unit into the terrain cell
		// by it.
		if (unit.isFixed()) {
			terrain.setFixedUnit(unit.getPosition(), unit);
		} else {
			terrain.putMobileUnit(unit);
		}
		return unit;
	}

	/** Creates a unit inside a host, ready to leave it (full fuel). */
	public Unit createUnit(UnitType unitType, Unit host, Player owner) {
		// Unlike the map variant, this unit is not put into the terrain; it takes the host's
		// position instead.
		Unit unit = units.createUnit(unitType, owner);
		unit.setPosition(host);
		unit.setFuel(unitType.getMaxFuel());
		return unit;
	}

}
