package com.torteno.core.model.player;

import com.torteno.core.model.element.UnitTypeList;

/**
 * A player of a world: who plays, money, what it may build, what it sees.
 */
public final class Player {

	/** Squads per player, one per squad button. */
	private static final int SQUADS = 8;

	private int id;
	private PlayerType type;
	private Nation nation;
	private Team team;
	private boolean alive;
	private long account;
	private long money;
	private long income;
	private UnitTypeList buildCapabilities;
	private Detection detection;
	private boolean explore;
	private boolean fogOfWar;
	private int delay;
	private Stat stat;
	private SquadList squads;

	/** A player ready to play: alive, money = account, empty stat and squads; the first player is human. */
	public static Player create(int id, Nation nation, Team team, long account, long income, boolean explore, boolean fogOfWar, UnitTypeList buildCapabilities, Detection detection) {
		Player player = new Player();
		player.setId(id);
		player.setType(id == 0 ? PlayerType.HUMAN : PlayerType.COMPUTER_MEDIUM);
		player.setNation(nation);
		player.setTeam(team);
		player.setAlive(true);
		player.setAccount(account);
		player.setMoney(account);
		player.setIncome(income);
		player.setExplore(explore);
		player.setFogOfWar(fogOfWar);
		player.setBuildCapabilities(buildCapabilities);
		player.setDetection(detection);
		player.setStat(new Stat());
		player.setSquads(new SquadList(SQUADS));
		return player;
	}

	/** Whether the other player (may be null) is an enemy: another player not on our team. */
	public boolean isEnemy(Player player) {
		return player != null && player != this && (team == null || team != player.getTeam());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public PlayerType getType() {
		return type;
	}

	public void setType(PlayerType type) {
		this.type = type;
	}

	public Nation getNation() {
		return nation;
	}

	public void setNation(Nation nation) {
		this.nation = nation;
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}

	/** The money the map starts the player with. */
	public long getAccount() {
		return account;
	}

	public void setAccount(long account) {
		this.account = account;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	/** Paid per owned income unit every 80 seconds. */
	public long getIncome() {
		return income;
	}

	public void setIncome(long income) {
		this.income = income;
	}

	public UnitTypeList getBuildCapabilities() {
		return buildCapabilities;
	}

	public void setBuildCapabilities(UnitTypeList buildCapabilities) {
		this.buildCapabilities = buildCapabilities;
	}

	public Detection getDetection() {
		return detection;
	}

	public void setDetection(Detection detection) {
		this.detection = detection;
	}

	/** Whether the map starts unexplored. */
	public boolean isExplore() {
		return explore;
	}

	public void setExplore(boolean explore) {
		this.explore = explore;
	}

	/** Whether only what its units' radar reaches is visible. */
	public boolean isFogOfWar() {
		return fogOfWar;
	}

	public void setFogOfWar(boolean fogOfWar) {
		this.fogOfWar = fogOfWar;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public Stat getStat() {
		return stat;
	}

	public void setStat(Stat stat) {
		this.stat = stat;
	}

	public SquadList getSquads() {
		return squads;
	}

	public void setSquads(SquadList squads) {
		this.squads = squads;
	}

}
