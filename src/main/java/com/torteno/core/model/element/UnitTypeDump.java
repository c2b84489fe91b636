/*
 * Resolves a fixed set of unit-type tags against a setup's type list and keeps the results in
 * final fields. Later code can then ask for a well-known type without parsing a tag each time.
 * Every lookup happens once in the constructor, and each getter only returns the stored reference,
 * so callers must handle a missing type themselves.
 */
package com.torteno.core.model.element;

/**
 * The well-known unit types of a setup, looked up by tag. A type the setup lacks is null.
 */
public final class UnitTypeDump {

	private final UnitType baseStation;
	private final UnitType shipyard;
	private final UnitType airfield;
	private final UnitType capturer;
	private final UnitType vehicle4x4;
	private final UnitType battleTank;
	private final UnitType artillery;
	private final UnitType missileTank;
	private final UnitType mechanic;
	private final UnitType transportShip;
	private final UnitType cruiser;
	private final UnitType submarineHunter;
	private final UnitType submarine;
	private final UnitType carrier;
	private final UnitType fighterPlane;
	private final UnitType helicopter;
	private final UnitType airlift;

	/**
	 * Each tag is parsed only here, so changes made to the list afterwards don't reach this dump.
	 */
	public UnitTypeDump(UnitTypeList list) {
		baseStation = list.parse("BASE_STATION");
		shipyard = list.parse("SHIPYARD");
		airfield = list.parse("AIRFIELD");
		capturer = list.parse("CAPTURER");
		vehicle4x4 = list.parse("VEHICLE_4X4");
		battleTank = list.parse("BATTLE_TANK");
		artillery = list.parse("ARTILLERY");
		missileTank = list.parse("MISSILE_TANK");
		mechanic = list.parse("MECHANIC");
		transportShip = list.parse("TRANSPORT_SHIP");
		cruiser = list.parse("CRUISER");
		submarineHunter = list.parse("SUBMARINE_HUNTER");
		submarine = list.parse("SUBMARINE");
		carrier = list.parse("CARRIER");
		fighterPlane = list.parse("FIGHTER_PLANE");
		helicopter = list.parse("HELICOPTER");
		airlift = list.parse("AIRLIFT");
	}

	/**
	 * SurvivalGoal compares units' types against this value by reference, so only units of this
	 * exact type object count as base stations.
	 */
	public UnitType getBaseStation() {
		return baseStation;
	}

	public UnitType getShipyard() {
		return shipyard;
	}

	public UnitType getAirfield() {
		return airfield;
	}

	public UnitType getCapturer() {
		return capturer;
	}

	public UnitType getVehicle4x4() {
		return vehicle4x4;
	}

	public UnitType getBattleTank() {
		return battleTank;
	}

	public UnitType getArtillery() {
		return artillery;
	}

	public UnitType getMissileTank() {
		return missileTank;
	}

	public UnitType getMechanic() {
		return mechanic;
	}

	public UnitType getTransportShip() {
		return transportShip;
	}

	public UnitType getCruiser() {
		return cruiser;
	}

	public UnitType getSubmarineHunter() {
		return submarineHunter;
	}

	public UnitType getSubmarine() {
		return submarine;
	}

	public UnitType getCarrier() {
		return carrier;
	}

	public UnitType getFighterPlane() {
		return fighterPlane;
	}

	public UnitType getHelicopter() {
		return helicopter;
	}

	public UnitType getAirlift() {
		return airlift;
	}

}
