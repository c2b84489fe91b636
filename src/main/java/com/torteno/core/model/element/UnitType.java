/*
 * Describes one kind of unit: fixed attributes passed to the constructor, plus values that init
 * derives from the full list of types and a shared damage table. Once the complete list exists,
 * init must be called. Until then the builder, minimum return fuel and priority are unset, and the
 * damage queries cannot run. The damage table is indexed by type id on both axes, so every id must
 * be a valid index into it.
 */
package com.torteno.core.model.element;

public strictfp class UnitType {

	// Maximum unit strength.
	public static final int MAX_STRENGTH = 1000;

	/**
	 * Gap between the two directions of a pair in the damage table at which isGoodAgainst and
	 * isWeakAgainst report true.
	 */
	public static final int FAVORABE_DAMAGE = 200;
	public static final int CRITICAL_DAMAGE = 250;
	
	public static final int STAR_1_XP_POINTS = 4;
	public static final int STAR_2_XP_POINTS = 9;
	public static final int STAR_3_XP_POINTS = 15;

	// Fields set once upon initialization.
	private int id;
	private String name;
	private String tag;
	private char code;
	private long cost;
	private boolean income;
	private Level level;
	private Mobility mobility;
	private float speed;
	private float radius;
	private float height;
	private float maxFuel;
	private boolean nonStop;
	private boolean rotate;
	private ProjectileType projectileType;
	private float projectileOffset;
	private float projectileHeight;
	private int maxShots;
	private float reloadDuration;
	private boolean commando;
	private boolean capturer;
	private boolean capturable;
	private boolean mechanic;
	private boolean truck;

	private int radarRange;

	private int attackRange;
	private float attackReach; // Max. distance at which it can attack.

	private UnitTypeList productionCapabilities;

	private UnitTypeList hostCapabilities;
	private int hostCapacity;
	
	private boolean hostAuto;

	// Computed upon calling init().
	private UnitTypeList unitTypeList;
	private UnitType builder;
	/**
	 * Shared square table indexed by type id twice; the class reads it in both orders to compare a
	 * pair of types.
	 */
	private int[][] damage;
	private float minFuelReturn; // Below this, returning to a host is
									// jeopardized.
	
	private int priority;

	/**
	 * The price argument is stored as cost, and radius is scaled to 0.35 of the given value, so a
	 * radius of 2 becomes 0.7.
	 */
	public UnitType(int id, String name, String tag, char code, long price, boolean income, Level level,
			Mobility mobility, float radius, float height, float speed, float maxFuel, boolean nonStop, boolean rotate,
			ProjectileType projectileType, float projectileOffset, float projectileHeight,
			int maxShots, float reloadDuration, boolean commando, boolean capturer,
			boolean capturable, boolean mechanic, boolean truck, int radarRange, int attackRange, float attackReach,
			UnitTypeList productionCapabilities, UnitTypeList hostCapabilities, int hostCapacity, boolean hostAuto) {
		this.id = id;
		this.name = name;
		this.tag = tag;
		this.code = code;
		this.cost = price;
		this.income = income;
		this.level = level;
		this.mobility = mobility;
		this.speed = speed;
		this.radius = 0.35f * radius;
		this.height = height;
		this.maxFuel = maxFuel;
		this.nonStop = nonStop;
		this.rotate = rotate;
		this.projectileType = projectileType;
		this.projectileOffset = projectileOffset;
		this.projectileHeight = projectileHeight;
		this.maxShots = maxShots;
		this.reloadDuration = reloadDuration;
		this.commando = commando;
		this.capturer = capturer;
		this.capturable = capturable;
		this.mechanic = mechanic;
		this.truck = truck;
		this.radarRange = radarRange;
		this.attackRange = attackRange;
		this.attackReach = attackReach;
		this.productionCapabilities = productionCapabilities;
		this.hostCapabilities = hostCapabilities;
		this.hostCapacity = hostCapacity;
		this.hostAuto = hostAuto;
		this.speed = speed;
	}

	/**
	 * Must run after every type in unitTypeList is constructed, since it reads their production
	 * lists, host lists and speeds. Calling it again recomputes every derived value from scratch.
	 */
	public void init(UnitTypeList unitTypeList, int[][] damage) {
		this.unitTypeList = unitTypeList;
		this.damage = damage;
		
		builder = null;
		
		// The builder is the first type in list order whose production list contains this one; it
		// stays null if none does.
		for (int i = 0 ; i < unitTypeList.size() ; i++) {
			final UnitType unitType = unitTypeList.get(i);
			if (unitType.getProductionCapabilities().contains(this)) {
				builder = unitType;
				break;
			}
		}

		if (isLimitedFuel()) {
			// Fuel threshold based on the fastest unit type able to host this one, plus a small margin.
			float hostSpeed = 0;
			// hostSpeed stays 0 when no type lists this one among its host capabilities.
			for (int i = 0 ; i < unitTypeList.size() ; i++) {
				final UnitType unitType = unitTypeList.get(i);
				if (unitType.getHostCapabilities().contains(this)) {
					if (unitType.getSpeed() > hostSpeed) {
						hostSpeed = unitType.getSpeed();
					}
				}
			}
			
			// Example: speed 2, maxFuel 10 and fastest host speed 2 give (2+2)/4*10 + 0.04 =
			// 10.04. With no host, hostSpeed is 0 and the result is 0.5*10 + 0.04 = 5.04.
			minFuelReturn = (speed + hostSpeed) / (2 * speed) * maxFuel + 1.0f / 25.0f;
		} else {
			minFuelReturn = 0;
		}
		
		// Priority is a weighted sum. A host list containing a capturer adds 200000, and each unit
		// of host capacity adds 20000. The commando, truck and mechanic flags, water or ground
		// mobility and finally the cost follow. Example: a ground type with host capacity 2, a
		// capturer in its host list and cost 300 gets 200000 + 40000 + 5000 + 300 = 245300.
		priority = 0;
		if (hostCapacity > 0) {
			priority += hostCapabilities.containsCapturer() ? 200000 : 0;
			priority += hostCapacity * 20000;
		}
		if (commando) {
			priority += 15000;
		}
		if (truck) {
			priority += 14000;
		}
		if (mechanic) {
			priority += 13000;
		}
		switch (mobility) {
			case WATER:
				priority += 10000;
				break;
			case GROUND:
				priority += 5000;
				break;
			default:
				break;
		}
		// The compound assignment narrows the long cost to int without an explicit cast.
		priority += cost;
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getTag() {
		return tag;
	}

	public final char getCode() {
		return code;
	}

	public final long getCost() {
		return cost;
	}
	
	public final boolean isIncome() {
		return income;
	}
	
	public final static int getAssemblyPerSecond() {
		return 24;
	}
	
	public final int getAssembly() {
		return (int) cost;
	}

	public final Level getLevel() {
		return level;
	}

	public final Mobility getMobility() {
		return mobility;
	}

	/**
	 * Exact float comparison: only a speed of exactly 0 counts as fixed.
	 */
	public final boolean isFixed() {
		return speed == 0;
	}

	public final float getSpeed() {
		return speed;
	}

	public final float getRadius() {
		return radius;
	}

	public final float getHeight() {
		return height;
	}

	/**
	 * A maxFuel of 0 means fuel is not limited, and init then sets minFuelReturn to 0.
	 */
	public final boolean isLimitedFuel() {
		return maxFuel != 0;
	}

	public final float getMaxFuel() {
		return maxFuel;
	}
	
	public final float getMinFuelReturn() {
		return minFuelReturn;
	}
	
	public final boolean isNonStop() {
		return nonStop;
	}
	
	public final boolean isRotate() {
		return rotate;
	}

	public final ProjectileType getProjectileType() {
		return projectileType;
	}
	
	public final float getProjectileOffset() {
		return projectileOffset;
	}
	
	public final float getProjectileHeight() {
		return projectileHeight;
	}

	/**
	 * A maxShots of 0 means shots are not limited.
	 */
	public final boolean isLimitedShots() {
		return maxShots != 0;
	}

	public final int getMaxShots() {
		return maxShots;
	}
	
	public final float getReloadDuration() {
		return reloadDuration;
	}

	public final int getMaxStrength() {
		return MAX_STRENGTH;
	}

	public final boolean isCommando() {
		return commando;
	}

	public final boolean isCapturer() {
		return capturer;
	}

	public final boolean isCapturable() {
		return capturable;
	}

	public final boolean isMechanic() {
		return mechanic;
	}

	public final boolean isTruck() {
		return truck;
	}

	public final int getRadarRange() {
		return radarRange;
	}

	public final int getAttackRange() {
		return attackRange;
	}

	public final float getAttackReach() {
		return attackReach;
	}

	/**
	 * Averages damage[other][this] over the types matching both mobility and level. Integer
	 * division drops the fraction. If no type matches, count is 0 and the division throws
	 * ArithmeticException.
	 */
	public final int getAverageAttack(Mobility mobility, Level level) {
		int value = 0;
		int count = 0;
		for (int i = 0; i < unitTypeList.size(); i++) {
			UnitType unitType = unitTypeList.get(i);
			if (unitType.getMobility() == mobility && unitType.getLevel() == level) {
				value += damage[unitType.getId()][getId()];
				count++;
			}
		}
		return value / count;
	}

	/**
	 * Mirrors getAverageAttack with the indices swapped, reading damage[this][other], with the
	 * same integer division and zero-count behaviour.
	 */
	public final int getAverageDamage(Mobility mobility, Level level) {
		int value = 0;
		int count = 0;
		for (int i = 0; i < unitTypeList.size(); i++) {
			UnitType unitType = unitTypeList.get(i);
			if (unitType.getMobility() == mobility && unitType.getLevel() == level) {
				value += damage[getId()][unitType.getId()];
				count++;
			}
		}
		return value / count;
	}

	/**
	 * Example: damage[other][this] of 450 and damage[this][other] of 200 differ by 250, which is
	 * at least 200, so this returns true. isWeakAgainst applies the same test mirrored.
	 */
	public final boolean isGoodAgainst(UnitType unitType) {
		return damage[unitType.getId()][getId()] - damage[getId()][unitType.getId()] >= FAVORABE_DAMAGE;
	}

	public final boolean isWeakAgainst(UnitType unitType) {
		return damage[getId()][unitType.getId()] - damage[unitType.getId()][getId()] >= FAVORABE_DAMAGE;
	}

	/**
	 * Reads the table as damage[argument][this], the same order that getAverageAttack sums.
	 */
	public final int getDamage(UnitType unittype) {
		return damage[unittype.getId()][getId()];
	}

	public final UnitType getBuilder() {
		return builder;
	}

	public final UnitTypeList getProductionCapabilities() {
		return productionCapabilities;
	}

	public final boolean canHost() {
		return hostCapacity > 0;
	}

	public final UnitTypeList getHostCapabilities() {
		return hostCapabilities;
	}

	public final int getHostCapacity() {
		return hostCapacity;
	}
	
	public final boolean isHostAuto() {
		return hostAuto;
	}

	public final int getPriority() {
		return priority;
	}
	
	@Override
	public final String toString() {
		return name;
	}

}
