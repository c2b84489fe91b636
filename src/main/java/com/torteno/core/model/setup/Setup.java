package com.torteno.core.model.setup;

import com.torteno.core.model.World;
import com.torteno.core.model.element.Level;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.ProjectileType;
import com.torteno.core.model.element.SiteType;
import com.torteno.core.model.element.SiteTypeList;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.element.UnitTypeDump;
import com.torteno.core.model.element.UnitTypeList;
import com.torteno.core.model.player.Nation;
import com.torteno.core.model.player.NationList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A game configuration: unit types with their damage table, site types and nations. The two
 * known configs, "dsf" and "tsf", share the same data.
 */
public final class Setup {

	private static final Map<String, Setup> SETUPS = new HashMap<String, Setup>();

	// damage classes of the targets (columns of the attack rows)
	private static final int FIXED = 0, SOFT = 1, ARMOR = 2, AMPHIBIOUS = 3, SHIP = 4, SUB = 5, AIR = 6;

	private final String name;
	private final UnitTypeList unitTypeList = new UnitTypeList();
	private final SiteTypeList siteTypeList = new SiteTypeList();
	private final NationList nations = new NationList();
	private final UnitTypeDump unitTypeDump;

	// per type while building: its damage class and its attack on each class (empty when unarmed)
	private final List<Integer> classes = new ArrayList<Integer>();
	private final List<int[]> attacks = new ArrayList<int[]>();

	/** The setup of that name, or null when unknown. */
	public static Setup get(String name) {
		if (!name.equals("dsf") && !name.equals("tsf")) {
			return null;
		}
		Setup setup = SETUPS.get(name);
		if (setup == null) {
			setup = new Setup(name);
			SETUPS.put(name, setup);
		}
		return setup;
	}

	private Setup(String name) {
		this.name = name;

		// flags: i income, c capturable, p captures, m mechanic, t truck, r turns to shoot, n shoots
		// moving, a sends hosted units out on auto, o commando
		//    name, tag, code, cost, class, mobility, level, radius, speed, fuel, projectile, shots, reload, radar, range, flags, capacity, attack on FIXED..AIR
		UnitType base = type("Base Station", "BASE_STATION", 'B', 1000, FIXED, Mobility.GROUND, Level.SURFACE, 2.8f, 0, 0, null, 0, 0, 4, 0, "ic", 8);
		UnitType shipyard = type("Shipyard", "SHIPYARD", 'S', 1000, FIXED, Mobility.WATER, Level.SURFACE, 2.8f, 0, 0, null, 0, 0, 4, 0, "c", 4);
		UnitType airfield = type("Airfield", "AIRFIELD", 'A', 1000, FIXED, Mobility.GROUND, Level.SURFACE, 2.8f, 0, 0, null, 0, 0, 5, 0, "ca", 6);
		UnitType capturer = type("Infantry", "CAPTURER", 'I', 100, SOFT, Mobility.GROUND, Level.SURFACE, 1.0f, 0.6f, 0, ProjectileType.SHELL, 0, 1.5f, 3, 2, "p", 0, 40, 150, 40, 60, 20, 0, 0);
		UnitType vehicle = type("Jeep", "VEHICLE_4X4", 'J', 150, SOFT, Mobility.GROUND, Level.SURFACE, 1.2f, 1.6f, 0, ProjectileType.SHELL, 0, 1.2f, 5, 3, "t", 0, 60, 200, 60, 80, 30, 0, 60);
		UnitType tank = type("Battle Tank", "BATTLE_TANK", 'T', 400, ARMOR, Mobility.GROUND, Level.SURFACE, 1.4f, 0.9f, 0, ProjectileType.SHELL, 0, 2.5f, 3, 4, "r", 0, 200, 300, 250, 250, 150, 0, 0);
		UnitType artillery = type("Artillery", "ARTILLERY", 'R', 450, ARMOR, Mobility.GROUND, Level.SURFACE, 1.4f, 0.7f, 0, ProjectileType.CANNONBALL, 0, 4f, 3, 7, "r", 0, 300, 250, 200, 200, 200, 0, 0);
		UnitType missileTank = type("Missile Tank", "MISSILE_TANK", 'M', 400, ARMOR, Mobility.GROUND, Level.SURFACE, 1.4f, 1.0f, 0, ProjectileType.MISSILE, 0, 3f, 5, 5, "r", 0, 80, 100, 150, 150, 100, 0, 400);
		UnitType mechanic = type("Mechanic", "MECHANIC", 'K', 250, SOFT, Mobility.GROUND, Level.SURFACE, 1.2f, 0.9f, 0, null, 0, 0, 3, 0, "m", 0);
		type("Hovercraft", "HOVERCRAFT", 'H', 350, AMPHIBIOUS, Mobility.AMPHIBIAN, Level.SURFACE, 1.6f, 1.2f, 0, ProjectileType.SHELL, 0, 2f, 4, 3, "", 0, 100, 200, 150, 150, 120, 0, 0);
		// a transport's radius and its widest guest's stay under 2.4 (HOST_DISTANCE 0.84 = 0.35 * 2.4), else guests stop short of it
		UnitType transport = type("Transport Ship", "TRANSPORT_SHIP", 'P', 400, SHIP, Mobility.WATER, Level.SURFACE, 0.9f, 1.2f, 0, null, 0, 0, 4, 0, "", 4);
		type("Cruiser", "CRUISER", 'C', 900, SHIP, Mobility.WATER, Level.SURFACE, 2.2f, 1.0f, 0, ProjectileType.CANNONBALL, 0, 3f, 5, 6, "r", 0, 300, 250, 250, 250, 300, 0, 150);
		type("Destroyer", "SUBMARINE_HUNTER", 'D', 600, SHIP, Mobility.WATER, Level.SURFACE, 2.0f, 1.5f, 0, ProjectileType.SHELL, 0, 2.5f, 5, 4, "", 0, 100, 150, 150, 200, 200, 400, 100);
		type("Submarine", "SUBMARINE", 'U', 700, SUB, Mobility.WATER, Level.UNDER, 1.8f, 1.1f, 0, ProjectileType.TORPEDO, 0, 3f, 4, 4, "", 0, 0, 0, 0, 150, 400, 200, 0);
		UnitType carrier = type("Carrier", "CARRIER", 'V', 1500, SHIP, Mobility.WATER, Level.SURFACE, 2.6f, 0.8f, 0, null, 0, 0, 6, 0, "a", 6);
		type("Fighter Plane", "FIGHTER_PLANE", 'F', 600, AIR, Mobility.AIR, Level.AIR, 1.2f, 3.0f, 45, ProjectileType.MISSILE, 4, 1.5f, 6, 4, "n", 0, 150, 150, 150, 200, 200, 0, 400);
		type("Helicopter", "HELICOPTER", 'G', 500, AIR, Mobility.AIR, Level.AIR, 1.2f, 1.8f, 35, ProjectileType.MISSILE, 6, 2f, 5, 3, "", 0, 150, 250, 300, 250, 200, 100, 100);
		UnitType airlift = type("Airlift", "AIRLIFT", 'L', 450, AIR, Mobility.AIR, Level.AIR, 1.4f, 1.8f, 50, null, 0, 0, 5, 0, "", 2);
		UnitType commando = type("Commando", "COMMANDO", 'O', 300, SOFT, Mobility.GROUND, Level.SURFACE, 1.0f, 0.8f, 0, null, 0, 0, 4, 0, "o", 0);

		// producers build and host their own kinds; transports carry ground units; maps place commandos
		UnitTypeList list = unitTypeList;
		producer(base, list.subList(list.indexOf(capturer), list.indexOf(transport)));
		producer(shipyard, list.subList(list.indexOf(transport), list.indexOf(carrier) + 1));
		producer(airfield, list.subList(list.indexOf(carrier) + 1, list.indexOf(airlift) + 1));
		transport.getHostCapabilities().addAll(list.subList(list.indexOf(capturer), list.indexOf(mechanic) + 1));
		transport.getHostCapabilities().add(commando);
		carrier.getHostCapabilities().addAll(airfield.getHostCapabilities());
		airlift.getHostCapabilities().add(capturer);
		airlift.getHostCapabilities().add(vehicle);
		airlift.getHostCapabilities().add(mechanic);
		airlift.getHostCapabilities().add(commando);

		// damage[target][attacker] from each attacker's row over the target classes
		int[][] damage = new int[list.size()][list.size()];
		for (int t = 0; t < list.size(); t++) {
			for (int a = 0; a < list.size(); a++) {
				damage[t][a] = attacks.get(a).length == 0 ? 0 : attacks.get(a)[classes.get(t)];
			}
		}
		for (int i = 0; i < list.size(); i++) {
			list.get(i).init(list, damage);
		}
		unitTypeDump = new UnitTypeDump(list);

		// sites block their tile; 'X' has 8 inland and 8 beach variants
		siteTypeList.add(new SiteType(0, "Trees", "TREES", 'T', 4));
		siteTypeList.add(new SiteType(1, "Rocks", "ROCKS", 'R', 4));
		siteTypeList.add(new SiteType(2, "Houses", "HOUSES", 'H', 4));
		siteTypeList.add(new SiteType(3, "Hills", "HILLS", 'X', 16));

		String[] names = {"Red", "Blue", "Green", "Yellow", "Orange", "Purple", "Cyan", "White", "Black", "Grey"};
		for (int i = 0; i < names.length; i++) {
			nations.add(new Nation(i, names[i]));
		}
	}

	private UnitType type(String name, String tag, char code, long cost, int damageClass, Mobility mobility, Level level,
			float radius, float speed, float fuel, ProjectileType projectile, int shots, float reload, int radar, int range,
			String flags, int hostCapacity, int... attack) {
		int id = unitTypeList.size();
		float height = level == Level.AIR ? 1.0f : level == Level.UNDER ? 0 : 0.2f;
		UnitType type = new UnitType(id, name, tag, code, cost, flags.contains("i"), level, mobility, radius, height, speed, fuel,
				flags.contains("n"), flags.contains("r"), projectile, 0.35f * radius, height, shots, reload, flags.contains("o"),
				flags.contains("p"), flags.contains("c"), flags.contains("m"), flags.contains("t"), radar, range, range + 2,
				new UnitTypeList(), new UnitTypeList(), hostCapacity, flags.contains("a"));
		unitTypeList.add(type);
		classes.add(damageClass);
		attacks.add(attack);
		return type;
	}

	private static void producer(UnitType producer, List<UnitType> types) {
		producer.getProductionCapabilities().addAll(types);
		producer.getHostCapabilities().addAll(types);
	}

	public String getName() {
		return name;
	}

	public UnitTypeList getUnitTypeList() {
		return unitTypeList;
	}

	public SiteTypeList getSiteTypeList() {
		return siteTypeList;
	}

	public NationList getNations() {
		return nations;
	}

	public UnitTypeDump getUnitTypeDump() {
		return unitTypeDump;
	}

	/**
	 * Places the site of a map tile: code is the site type code (blank: no site), variant a digit
	 * (blank: 0). The two flags are unused (the map reader passes false).
	 */
	public void placeSite(World world, int x, int y, boolean flag0, boolean flag1, char code, char variant) {
		if (code != ' ') {
			world.getTerrain().setSite(x, y, siteTypeList.parse(code), variant == ' ' ? 0 : Character.digit(variant, 16));
		}
	}

	/**
	 * Places a unit of a map tile that has no unit definition: code1 is the unit type code, code2
	 * the direction in eighths of a turn clockwise from east (blank: east), code3 the owner's
	 * player index (anything else: no owner). The two flags are unused.
	 */
	public void placeUnit(World world, int x, int y, boolean flag0, boolean flag1, char code1, char code2, char code3) {
		int player = Character.digit(code3, 10);
		Unit unit = world.createUnit(unitTypeList.parse(code1), x + 0.5f, y + 0.5f,
				player >= 0 && player < world.getPlayers().size() ? world.getPlayers().get(player) : null);
		if (code2 != ' ') {
			unit.setAngle(Character.digit(code2, 8) * (float) Math.PI / 4);
		}
	}

}
