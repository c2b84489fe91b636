/*
 * Converts game worlds between three forms: a sectioned text map asset parsed by read(String) into
 * a fresh World, a versioned binary stream produced by writeObject and consumed by readObject, and
 * a scan of the asset directory that lists map files with their name and info. The text parser
 * makes a single pass over the lines, so values from the setup, nations and units sections must
 * appear before the map grid that uses them. The binary writer and reader share one fixed field
 * order and store object references as list indices. Any change on one side must be mirrored on
 * the other and guarded by the version number so older streams still load.
 */
package com.torteno.core.transfer;

import com.badlogic.gdx.files.FileHandle;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.log.Log;
import com.elvovex.lib.math.crypto.HashUtil;
import com.elvovex.lib.math.random.SeededRandom;
import com.torteno.core.config.MainConfig;
import com.torteno.core.config.UserConfig;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Bird;
import com.torteno.core.model.element.BirdList;
import com.torteno.core.model.element.BirdType;
import com.torteno.core.model.element.Exhaust;
import com.torteno.core.model.element.ExhaustList;
import com.torteno.core.model.element.Explosion;
import com.torteno.core.model.element.Projectile;
import com.torteno.core.model.element.ProjectileType;
import com.torteno.core.model.element.Site;
import com.torteno.core.model.element.SiteType;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitTypeList;
import com.torteno.core.model.option.AnnihilationGoal;
import com.torteno.core.model.option.CaptureFlagGoal;
import com.torteno.core.model.option.EscortGoal;
import com.torteno.core.model.option.Goal;
import com.torteno.core.model.option.SupremacyGoal;
import com.torteno.core.model.option.SurvivalGoal;
import com.torteno.core.model.player.Detection;
import com.torteno.core.model.player.Nation;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.model.player.Squad;
import com.torteno.core.model.player.SquadList;
import com.torteno.core.model.player.Stat;
import com.torteno.core.model.player.Team;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Position;
import com.torteno.core.model.terrain.Street;
import com.torteno.core.model.terrain.Terrain;
import com.torteno.core.model.terrain.Vector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class WorldIO {

	/**
	 * Private because the class has only static members and is never instantiated.
	 */
	private WorldIO() {
	}

	/** Create the map list. **/
	public static final WorldIO.File[] list() {
		// A null prefix turns off the name filter, so every file ending in .world is listed.
		return list(null);
	}

	/** Create the map list by prefix. **/
	public static final WorldIO.File[] list(String prefix) {
		// loop through installed missions...
		int count = 0;
		// Walks the direct children of the configured asset directory twice with the same filter:
		// the first pass sizes the result array and the second fills it. Both conditions must stay
		// identical, or the array length and the number of filled entries disagree.
		FileHandle[] list = MainConfig.getAccess().pathAssets(MainConfig.getConfig()).handle().list();
		for (int i=0; i < list.length; i++) {
			FileHandle file = list[i];
			if ((prefix == null || file.name().startsWith(prefix)) && file.name().endsWith(".world")) {
				count++;
			}
		}
		int index = 0;
		// A file whose read throws IOException is skipped without advancing index, so each failure
		// leaves one null slot at the end of the array.
		File[] result = new File[count]; 
		for (int i=0; i < list.length; i++) {
			FileHandle file = list[i];
			if ((prefix == null || file.name().startsWith(prefix)) && file.name().endsWith(".world")) {
				File world = new File();
				world.file = file.name();
				BufferedReader fin = null;
				try {
					// The asset path is the config value with the file name appended, built the
					// same way read(String) builds it.
					fin = new BufferedReader(new InputStreamReader(MainConfig.getAccess().pathAssets(MainConfig.getConfig()+world.file).handle().read()));

					// read name and info...
					String line;
					// Only header lines are scanned. name is taken from any line starting with
					// 'name =', and the loop stops at the first 'info =' line, so a name given
					// after info is never seen and stays null. Example: 'name = Island' yields
					// 'Island' after trimming.
					while((line = fin.readLine()) != null) {
						if (line.startsWith("name =")) {
							world.name = line.substring(line.indexOf("=")+1).trim();
						}
						if (line.startsWith("info =")) {
							world.info = line.substring(line.indexOf("=")+1).trim();
							break;
						}
					}

					// add the entry...
					result[index] = world;
					index++;
				} catch (IOException e) {
					// Only IOException is caught here; the entry is dropped and scanning continues
					// with the next matching file.
					Log.err("Error parsing file: " + world.file);
				} finally {
					// Closing is attempted on every path, and a failure while closing is ignored.
					try { if (fin != null) fin.close(); } catch (IOException e) {}
				}
			}
		}
		return result;
	}

	/** Read the world start from a property file. **/
	public static final World read(String file) {
		// Any exception in the body is caught at the end, logged, and turned into a null result.
		// This includes number parse errors, a missing part of a value and a short first line.
		BufferedReader fin = null;
		try {
			fin = new BufferedReader(new InputStreamReader(MainConfig.getAccess().pathAssets(MainConfig.getConfig()+file).handle().read()));

			// section stays -1 until the first section header, so property lines before it fall to
			// the default case and only log an error. data is the two-slot key/value buffer that
			// the private read helper fills for each line.
			int section = -1;
			String[] data = new String[2];
			String line;

			// read setup...
			line = fin.readLine();
			// The first line names the setup by its first three characters, lowercased; for
			// example, 'TSF map' becomes 'tsf'. A line shorter than three characters throws, and
			// the whole load returns null.
			Setup setup = Setup.get(line.substring(0, 3).toLowerCase());
			if (setup == null) {
				Log.err("Invalid map: " + line);
				return null;
			}

			// map values...
			String worldName = null;
			String worldInfo = null;
			Goal worldGoal = null;
			// Goal player indices and locations are only stored while parsing. They are resolved
			// after the map rows are placed, because the players and fixed units they refer to do
			// not exist yet when the goal line is read.
			Location worldGoalCaptureAt = null;
			List<Integer> goalSurvivors = null;
			List<Integer> goalEscorters = null;
			Location goalEscortTarget = null;
			
			// world stays null until the 'map:' header, so map rows must come after that header;
			// site and unit placement use world directly.
			World world = null;
			Terrain terrain = null;
			// row counts the map lines seen so far. mapWidth and mapHeight stay 0 until a size
			// entry is read, so size must come before any nations line that builds a Detection.
			int mapWidth = 0, row = 0, mapHeight = 0;
			PlayerList playerList = new PlayerList();
			// Parallel to playerList: entry i is the first character of the key that created
			// player i, and it is matched against the owner code in map cells.
			List<Character> playerCodes = new ArrayList<Character>();
			
			// Three parallel lists with one entry per units-section line: the two-character code,
			// the unit types it places (host first), and the facing in radians.
			List<String> unitDefinitionCodes = new ArrayList<String>();
			List<UnitTypeList> unitDefinitionTypes = new ArrayList<UnitTypeList>();
			List<Float> unitDefinitionAngles = new ArrayList<Float>();

			while ((line = fin.readLine()) != null) {
				// Empty lines, lines starting with two spaces and lines starting with '#' are
				// skipped in every section, including the map grid.
				if (line.length() == 0 || line.startsWith("  ")) {
					// empty line, gap, or new comment
				} else
				// comment...
				if (line.charAt(0) == '#') {
					// comment line - ignore
				} else
				// section: setup...
				if (line.startsWith("setup:")) {
					section = 0;
				} else
				// section: nations...
				if (line.startsWith("nations:")) {
					section = 1;
				} else
				// section: units...
				if (line.startsWith("units:")) {
					section = 2;
				} else
				// section: world...
				if (line.startsWith("map:")) {
					// The map header checks the collected setup values and builds the World; each
					// failed check throws IOException, which the outer catch turns into a null
					// return.
					section = 3;
					if (worldName == null) {
						throw new IOException("Name is missing.");
					}
					if (terrain == null) {
						throw new IOException("Terrain not defined.");
					}
					if (worldGoal == null) {
						// if no goal is set at all (old worlds)
						worldGoal = SupremacyGoal.create();
					}
					if (playerList.size() == 0) {
						throw new IOException("No players defined.");
					}
					
					// create the new world...
					world = new World();
					world.setSetup(setup);
					world.setName(worldName);
					world.setInfo(worldInfo);
					// The no-argument SeededRandom is used here, whereas readObject rebuilds the
					// generator from the saved seed.
					world.setRandom(new SeededRandom());
					world.setGoal(worldGoal);
					// Text maps always take the speed factor from the user configuration, while
					// binary streams of version 9 or later carry their own.
					world.setSpeedFactor(UserConfig.getWorldSpeedFactor());
					world.setUnits(new UnitList());
					world.setBirds(new BirdList());
					world.setTerrain(terrain);
					world.setPlayers(playerList);
				} else {
					switch (section) {
					case 0:
						// section: setup...
						read(line, data);
						String key = data[0];
						String value = data[1];
						if (!key.startsWith("#")) {
							// Example: 'size = 12x8' gives mapWidth 12, mapHeight 8 and a new
							// Terrain; a later size line replaces that terrain.
							if (key.equals("size")) {
								String[] size = value.split("x");
								mapWidth = Integer.parseInt(size[0]);
								mapHeight = Integer.parseInt(size[1]);
								terrain = new Terrain(mapWidth, mapHeight);
							} else
							if (key.equals("name")) {
								worldName = value;
							} else 
							if (key.equals("info")) {
								worldInfo = value;
							} else 
							if (key.equals("goal")) {
								// The goal value has the form TYPE(args), and only the text
								// between the first '(' and the first ')' is parsed. Example:
								// 'SUPREMACY(75)' gives factor 0.75. A value matching no type
								// leaves worldGoal unchanged.
								if (value.startsWith("SUPREMACY")) {
									SupremacyGoal g = SupremacyGoal.create();
									int percent = Integer.parseInt(value.substring(value.indexOf("(")+1, value.indexOf(")")).trim());
									g.setFactor(percent * 0.01f);
									worldGoal = g;
								} else 
								if (value.startsWith("SURVIVAL")) {
									SurvivalGoal g = SurvivalGoal.create();
									// Example: 'SURVIVAL(0+2, 3)' gives survivors [0, 2] and 3
									// minimum base stations. The numbers are player indices in
									// nations-section order and are resolved after the map is
									// built.
									String[] survivalData = value.substring(value.indexOf("(")+1, value.indexOf(")")).split(",");
									
									// survivors: single index or indices joined by '+'
									goalSurvivors = new ArrayList<Integer>();
									if (survivalData[0].contains("+")) {
										String[] players = survivalData[0].trim().split("\\+");
										for (int i=0; i < players.length; i++) {
											int index = Integer.parseInt(players[i].trim());
											goalSurvivors.add(index);
										}
									} else {
										int index = Integer.parseInt(survivalData[0].trim());
										goalSurvivors.add(index);
									}									
									g.setMinBaseStations(Integer.parseInt(survivalData[1].trim()));
									worldGoal = g;
								} else
								if (value.startsWith("ANNIHILATION")) {
									AnnihilationGoal g = AnnihilationGoal.create();
									// The bracketed value is parsed as a long; for example,
									// 'ANNIHILATION(500)' gives alive value 500.
									g.setAliveValue(Long.parseLong(value.substring(value.indexOf("(")+1, value.indexOf(")")).trim()));
									worldGoal = g;
								} else
								if (value.startsWith("CAPTURE_FLAG")) {
									CaptureFlagGoal g = CaptureFlagGoal.create();
									String[] flagData = value.substring(value.indexOf("(")+1, value.indexOf(")")).split(",");
									g.setCaptureDuration(Integer.parseInt(flagData[0].trim()));
									String[] coord = flagData[1].trim().split(":");
									// Cell coordinates get +0.5 to point at the cell centre.
									// Example: 'CAPTURE_FLAG(30, 5:7)' gives capture duration 30
									// and location (5.5, 7.5), which is later used to look up the
									// fixed unit there.
									worldGoalCaptureAt = new Location(Integer.parseInt(coord[0])+0.5f, Integer.parseInt(coord[1])+0.5f);
									worldGoal = g;
								} else
								if (value.startsWith("ESCORT")) {
									EscortGoal g = EscortGoal.create();

									// Example: 'ESCORT(1, 4, 10:12)' gives escorter player 1, 4
									// trucks and target location (10.5, 12.5). After the map is
									// built, that location is cast back to cell (10, 12).
									String[] escortData = value.substring(value.indexOf("(")+1, value.indexOf(")")).split(",");
									
									// escorters: single index or indices joined by '+'
									goalEscorters = new ArrayList<Integer>();
									if (escortData[0].contains("+")) {
										String[] players = escortData[0].trim().split("\\+");
										for (int i=0; i < players.length; i++) {
											int index = Integer.parseInt(players[i].trim());
											goalEscorters.add(index);
										}
									} else {
										int index = Integer.parseInt(escortData[0].trim());
										goalEscorters.add(index);
									}									
									g.setTrucks(Integer.parseInt(escortData[1].trim()));
									String[] coord = escortData[2].trim().split(":");
									goalEscortTarget = new Location(Integer.parseInt(coord[0])+0.5f, Integer.parseInt(coord[1])+0.5f);
									worldGoal = g;
								}
							} else 
							if (key.equals("option")) {
								Log.err("Key not supported: \"option\" (became obsolete on 2011/11/06)");
							} else
							if (key.equals("time_limit")) {
								// time_limit calls into worldGoal, so it must follow a goal line;
								// otherwise worldGoal is still null, the call throws and the load
								// returns null. An empty value leaves the goal's limit unchanged.
								if (!value.equals("")) {
									worldGoal.setTimeLimit(Integer.parseInt(value));
								}
							} else {
								// Any other key aborts the whole load rather than being ignored.
								throw new IOException("Parameter not defined: " + line);
							}
						}
						break;

					case 1:
						// section: nations...
						read(line, data);
						
						key = data[0];
						value = data[1];
						// The value is space-separated: nation, team, account, income, fog of war
						// YES/NO, explore YES/NO, initial delay, then optional excluded unit
						// types. Any token other than 'YES' counts as false.
						String[] referenceData = value.split(" ");

						int nationIndex = 0;
						Nation nation = setup.getNations().parse(referenceData[nationIndex++]);
						
						Team team = Team.parse(referenceData[nationIndex++]);
						
						long account = Long.parseLong(referenceData[nationIndex++]);
						
						long income = Long.parseLong(referenceData[nationIndex++]);
						
						boolean isFogOfWar = referenceData[nationIndex++].equals("YES");

						boolean isExplore = referenceData[nationIndex++].equals("YES");

						int initialDelay = Integer.parseInt(referenceData[nationIndex++]);

						// Build capabilities start as a copy of the setup's full unit type list;
						// types listed after the seventh token are removed from it.
						UnitTypeList buildCapabilities = new UnitTypeList(setup.getUnitTypeList());
						
						// Excluded types are written as '(a, b, c)' with a space after each comma,
						// so split(' ') yields '(a,', 'b,' and 'c)'. The first token is cut from
						// '(' to ',', the middle ones up to ',', and the last up to ')'. A single
						// excluded type is written '(a)' and is cut between the brackets.
						if (referenceData.length > 7) {
							if (referenceData.length > 8) {
								int k = 7;
								buildCapabilities.remove(
										buildCapabilities.parse(referenceData[k].substring(referenceData[k].indexOf("(")+1, 
												referenceData[k].indexOf(",")).trim()));
								for (int i=8; i < referenceData.length-1; i++) {
									buildCapabilities.remove(
											buildCapabilities.parse(referenceData[i].substring(0, referenceData[i].indexOf(",")).trim()));
								}
								buildCapabilities.remove(
										buildCapabilities.parse(referenceData[referenceData.length-1].substring(0, referenceData[referenceData.length-1].indexOf(")")).trim()));
							} else {
								int k = 7;
								buildCapabilities.remove(
										buildCapabilities.parse(referenceData[k].substring(referenceData[k].indexOf("(")+1, 
												referenceData[k].indexOf(")")).trim()));
							}
						}

						// Detection takes the map size known at this point, which is why size must
						// appear in the setup section before the nations.
						Detection detection = new Detection(mapWidth, mapHeight);
						
						// The new player's index is its position in playerList, which matches the
						// indices used by SURVIVAL and ESCORT goals.
						Player player = Player.create(playerList.size(), nation, team, account, income, isExplore, isFogOfWar, buildCapabilities, detection);
						player.setDelay(initialDelay);
						playerList.add(player);
						
						// Only the first character of the key identifies the player in map cells;
						// if two keys share it, the later player wins the owner lookup.
						playerCodes.add(key.charAt(0));
						break;

					case 2:
						// section: units...
						read(line, data);
						
						key = data[0];
						value = data[1];
						
						float unitAngle = 0;
						// An optional '-deg' suffix gives the facing. Degrees d become (d - 90) *
						// 2π / 360 radians, so 90 gives 0 and 180 gives π/2. The suffix is cut off
						// before the types are parsed.
						int angleIndex = value.indexOf("-");
						if (angleIndex >= 0) {
							// found unit angle: convert y-axis upward to classic mathematical angle clockwise from east 
							unitAngle = ((Integer.parseInt(value.substring(angleIndex+1).trim()) - 90) * 2 * (float) Math.PI) / 360;
							value = value.substring(0, angleIndex);
						}
						
						// A value like 'host(a, b)' names the host type first and the carried
						// types inside the brackets, which are split on commas and trimmed;
						// without brackets the whole value is a single type.
						int subincludeIndex = value.indexOf("(");
						UnitTypeList units = new UnitTypeList();
						if (subincludeIndex >= 0) {
							units.add(setup.getUnitTypeList().parse(value.substring(0, subincludeIndex)));
							String[] includeData = value.substring(subincludeIndex+1, value.indexOf(")")).split(",");
							for (int i=0; i < includeData.length; i++) {
								units.add(setup.getUnitTypeList().parse(includeData[i].trim()));
							}
						} else {
							units.add(setup.getUnitTypeList().parse(value));
						}
						
						// The key must have at least two characters, because map matching compares
						// its first two characters with the cell codes.
						unitDefinitionCodes.add(key);
						unitDefinitionTypes.add(units);
						unitDefinitionAngles.add(unitAngle);
						break;

					case 3:
						// section map...
						int y = row >> 1;

						// Even rows are accepted for y up to mapHeight inclusive, one more node
						// row than there are cell rows; odd rows are accepted only below
						// mapHeight. Excess rows log an error and are skipped.
						if ((row & 0x01) == 0) {
							if (y > mapHeight) {
								Log.err("Map height too large.");
							} else {
								// even (ground nodes and vertical streets) line...
								for (int x=0; x <= mapWidth; x++) {
									// Node x sits at column 4x, and any non-space character marks
									// ground. For width 12, columns 0, 4, ..., 48 are read, so the
									// line needs at least 49 characters or charAt throws.
									terrain.setGroundNode(x, y, (line.charAt(x*4) != ' '));
								}

								// check for streets up...
								for (int x=0; x < mapWidth; x++) {
									Street street;
									// Column 4x+2 on a node row holds a vertical connector: '+'
									// for a street, '#' for a large one. It flags cell (x, y) with
									// bit 0x01 and cell (x, y-1) with bit 0x04, skipping whichever
									// of the two lies outside the map.
									char s = line.charAt(x*4 + 2);
									if ((s == '+') || (s == '#')) {
										if (y < mapHeight) {
											street = terrain.getStreet(x, y);
											if (street == null) {
												street = Street.create(Street.Config.ID_0, false);
												terrain.setStreet(x, y, street);
											}
											// Street.Config ordinals are used as bit sets: the new
											// ordinal is the old one ORed with the flag, so a
											// street joined on several sides collects bits. For
											// example, 0x01 then 0x08 gives ordinal 9, so the enum
											// must hold at least sixteen values in that order.
											street.setConfig(Street.Config.values()[street.getConfig().ordinal() | 0x01]);
											if (s == '#') {
												street.setLarge(true);
											}
										}
										if (y > 0) {
											street = terrain.getStreet(x, y-1);
											if (street == null) {
												street = Street.create(Street.Config.ID_0, false);
												terrain.setStreet(x, y-1, street);
											}
											street.setConfig(Street.Config.values()[street.getConfig().ordinal() | 0x04]);
											if (s == '#') {
												street.setLarge(true);
											}
										}
									}
								}
							}
						} else {
							if (y >= mapHeight) {
								Log.err("Map height too large.");
							} else {
								// odd (sites/units and horizontal street) line...
								for (int x=0; x < mapWidth; x++) {
									// These are the three characters of cell x. A space in the
									// first means a site described by the other two; otherwise the
									// first two may select a units-section definition and the
									// third names the owner.
									char code1 = line.charAt(x*4 + 1);
									char code2 = line.charAt(x*4 + 2);
									char code3 = line.charAt(x*4 + 3);

									if (code1 == ' ') {
										// create a site...
										setup.placeSite(world, x, y, false, false, code2, code3);
									} else {
										// check for a unit definition...
										UnitTypeList unitTypes = null;
										float unitTypeAngle = 0;
										// There is no break, so when several definitions share a
										// code the last one wins.
										for (int j=0; j < unitDefinitionCodes.size(); j++) {
											String codes = unitDefinitionCodes.get(j);
											if ((codes.charAt(0) == code1) && (codes.charAt(1) == code2)) {
												unitTypes = unitDefinitionTypes.get(j);
												unitTypeAngle = unitDefinitionAngles.get(j);
											}
										}
										if (unitTypes == null) {
											// Codes that match no definition are handed to the
											// setup's own placement rules with all three
											// characters.
											world.getSetup().placeUnit(world, x, y, false, false, code1, code2, code3);
										} else {
											Player intendedOwner = null;
											// A code3 that matches no player leaves the owner
											// null; the host unit is still created, but its
											// carried units are not.
											for (int j=0; j < playerCodes.size(); j++) {
												if (playerCodes.get(j) == code3) {
													intendedOwner = playerList.get(j); 
												}
											}
											
											// create host unit...
											Unit unit = world.createUnit(unitTypes.get(0), x+0.5f, y+0.5f, intendedOwner);
											unit.setAngle(unitTypeAngle);
											
											// create hosted units...
											if (intendedOwner != null) {
												for (int j=1; j < unitTypes.size(); j++) {
													world.createUnit(unitTypes.get(j), unit, intendedOwner);
												}
											}
										}
									}
								}
								
								// check for streets right/left...
								for (int x=0; x <= mapWidth; x++) {
									Street street;
									// Column 4x on a cell row holds a horizontal connector between
									// cell x-1 and cell x, checked for x from 0 to mapWidth. Cell
									// (x, y) gets bit 0x08 and cell (x-1, y) gets bit 0x02, and
									// '#' also marks the street large.
									char s = line.charAt(x*4);
									if ((s == '+') || (s == '#')) {
										if (x < mapWidth) {
											street = terrain.getStreet(x, y);
											if (street == null) {
												street = Street.create(Street.Config.ID_0, false);
												terrain.setStreet(x, y, street);
											}
											street.setConfig(Street.Config.values()[street.getConfig().ordinal() | 0x08]);
											if (s == '#') {
												street.setLarge(true);
											}
										}
										if (x > 0) {
											street = terrain.getStreet(x-1, y);
											if (street == null) {
												street = Street.create(Street.Config.ID_0, false);
												terrain.setStreet(x-1, y, street);
											}
											street.setConfig(Street.Config.values()[street.getConfig().ordinal() | 0x02]);
											if (s == '#') {
												street.setLarge(true);
											}
										}
									}
								}
							}
						}
						// row advances for every map line, including rejected ones, so the
						// even/odd pairing shifts if a map line is dropped by the skip rules
						// above.
						row++;
						break;

					default:
						Log.err("Invalid section: " + section);
					}
				}
			}

			// post process world...
			if (setup.getName().equals("tsf")) {
				// set the right kind of central terrain tile...
				for (int y=0; y < mapHeight; y++) {
					for (int x=0; x < mapWidth; x++) {
						Site site = terrain.getSite(x, y);
						if (site != null) {
							if (site.getType().getCode() == 'X') {
								SiteType typeX = site.getType(); 
								// Picks one of eight variants for each 'X' site from a hash of its
								// position. The mask clears the sign bit so the remainder is 0 to
								// 7, and beach cells add 8, giving 0 to 15. A given cell always
								// gets the same variant.
								int i = (HashUtil.hashXY(x, y) & 0x7fffffff) % 8;
								terrain.setSite(x, y, typeX, i + (((terrain.isBeach(x, y))) ? 8 : 0));
							}
						}
					}
				}
			}

			// set the capture flag unit for this goal, if any...
			if (worldGoalCaptureAt != null) {
				CaptureFlagGoal g = (CaptureFlagGoal) worldGoal;
				// Resolved only now, because the fixed unit at the flag cell exists only after the
				// map rows have been placed.
				g.setCaptureUnit(world.getTerrain().getFixedUnit(worldGoalCaptureAt));
			}

			// set the survivors for this goal, if any...
			if (goalSurvivors != null) {
				SurvivalGoal g = (SurvivalGoal) worldGoal;
 				// Survivor indices are positions in playerList; an index beyond its size throws,
 				// and the load returns null.
 				g.setSurvivors(new PlayerList());
 				for (int i=0; i < goalSurvivors.size(); i++) {
 					g.getSurvivors().add(playerList.get(goalSurvivors.get(i)));
 				}
			}
			
			// set the escorters and their truck field of escort
			if (goalEscorters != null) {
				EscortGoal g = (EscortGoal) worldGoal;
 				g.setEscorters(new PlayerList());
 				for (int i=0; i < goalEscorters.size(); i++) {
 					g.getEscorters().add(playerList.get(goalEscorters.get(i)));
 				}
 				// The int cast drops the +0.5 centre offset, giving back the cell coordinates
 				// written in the goal line.
 				g.setTarget(world.getTerrain().getLocation((int) goalEscortTarget.getX(), (int) goalEscortTarget.getY()));
			}
			
			// return the newly created world...
			return world;
		} catch (Exception e) {
			// problem loading world
			Log.err("Error loading world: " + e);
			// Logs the exception object itself in addition to the message line above.
			Log.err(e);
			return null;
		} finally {
			try { if (fin != null) fin.close(); } catch (IOException e) {}
		}
	}

	/** Read a key and value from a property line. **/
	private static final void read(String line, String[] data) throws IOException {
		// Splits at the first '=', so a value may contain further '=' characters, and both sides
		// are trimmed. Example: 'name = A=B' gives key 'name' and value 'A=B'.
		int index = line.indexOf("=");
		if (index < 0) {
			throw new IOException("Not a property: " + line);
		}
		data[0] = line.substring(0, index).trim();
		data[1] = line.substring(index + 1).trim();
	}

	/** Read a world from the input. **/
	public static final World read(Input input) throws IOException {
		World world;
		// A leading boolean tells whether a world follows; false yields null, mirroring write.
		if (input.readBool()) {
			world = new World();
			readObject(input, world);
		} else {
			world = null;
		}
		return world;
	}


	/** Write a world to the output. **/
	public static final void write(Output output, World world) throws IOException {
		if (world != null) {
			output.writeBool(true);
			writeObject(output, world);
		} else {
			output.writeBool(false);
		}
	}

	/** Read the world data from the input. **/
	public static final void readObject(Input input, World world) throws IOException {
		// read header...
		int version = input.readInt();

		// setup...
		Setup setup;
		// Each version check below reads the fields added at that version, and older streams get
		// default values so the world is complete either way. Streams before version 3 stored no
		// setup name, so 'tsf' is used.
		if (version >= 3) {
			setup = Setup.get(input.readString());
		} else {
			// use the one and only core setup...
			setup = Setup.get("tsf");
		}
		world.setSetup(setup);

		// name and info...
		world.setName(input.readString());
		world.setInfo(input.readString());

		// random gen...
		world.setRandom(new SeededRandom(input.readLong()));

		// time...
		world.setTime(input.readFloat());
		world.setIteration(input.readInt());

		// players instance... 
		PlayerList players = new PlayerList();
		world.setPlayers(players);
		int i, j, k;
		// Players are stored in list order, and these positions are the indices that units, goals
		// and squads use to refer to players later in the stream.
		int size = input.readInt();
		for (i=0; i < size; i++) {
			// read player...
			Player player = new Player();
			players.add(player);
			// type...
			player.setType(PlayerType.values()[input.readInt()]);
			// account...
			player.setAccount(input.readLong());
			// alive...
			player.setAlive(input.readBool());
			// nation reference...
			player.setNation(setup.getNations().get(input.readInt()));
			// team...
			int index = input.readInt();
			// A team index of -1 means no team, matching the writer.
			if (index >= 0) {
				player.setTeam(Team.values()[index]);
			}
			// money...
			player.setMoney(input.readLong());
			// income...
			player.setIncome(input.readLong());
			// buildCapabilities...
			UnitTypeList buildCapabilities = new UnitTypeList();
			player.setBuildCapabilities(buildCapabilities);
			int length = input.readInt();
			for (j=0; j < length; j++) {
				index = input.readInt();
				// Build capabilities are stored as indices into the setup's unit type list, so the
				// setup must list its types in the same order as when the stream was written.
				buildCapabilities.add(setup.getUnitTypeList().get(index));
			}
			// detection...
			int width = input.readInt();
			int height = input.readInt();
			Detection detection = new Detection(width, height);
			player.setDetection(detection);
			// Detection covers (width+1) x (height+1) nodes row by row, with explored and then
			// visible stored for each node.
			for (k=0; k <= height; k++) {
				for (j=0; j <= width; j++) {
					detection.setExploredNode(j, k, input.readBool());
					detection.setVisibleNode(j, k, input.readBool());
				}
			}
			// explore and fog of war...
			player.setExplore(input.readBool());
			player.setFogOfWar(input.readBool());
			// delay...
			player.setDelay(input.readInt());
			// stat 
			Stat stat = new Stat();
			player.setStat(stat);
			stat.setUnitsDestroyed(input.readInt());
			stat.setUnitsLost(input.readInt());
			stat.setDamageInflicted(input.readInt());
			stat.setDamageReceived(input.readInt());
			stat.setBasesCaptured(input.readInt());
			stat.setBasesLost(input.readInt());
		}

		// units...
		UnitList units = new UnitList(2048);
		world.setUnits(units);
		size = input.readInt();
		// All units are first created empty, so any field can refer to any unit by index,
		// including units later in the list.
		for (k=0; k < size; k++) {
			units.add(new Unit());
		}
		for (k=0; k < size; k++) {
			Unit unit = units.get(k);
			// unit type...
			unit.setType(setup.getUnitTypeList().get(input.readInt()));
			// owner...
			int index = input.readInt();
			if (index >= 0) {
				unit.setOwner(players.get(index));
			}
			// position...
			Position position = new Position();
			unit.writePosition(position);
			// A position either rides on another unit, stored as that unit's index, or holds two
			// float coordinates.
			boolean unitBased = input.readBool();
			if (unitBased) {
				position.setUnit(units.get(input.readInt()));
			} else {
				position.setX(input.readFloat());
				position.setY(input.readFloat());
			}
			// mode...
			unit.setMode(Unit.Mode.values()[input.readInt()]);
			// target...
			Position target = new Position();
			unit.writeTarget(target);
			unitBased = input.readBool();
			if (unitBased) {
				index = input.readInt();
				// For targets, an index of -1 copies the unit's own position coordinates instead
				// of linking to a unit.
				if (index >= 0) {
					target.setUnit(units.get(index));
				} else {
					target.setX(position.getX());
					target.setY(position.getY());
				}
			} else {
				target.setX(input.readFloat());
				target.setY(input.readFloat());
			}
			unit.writeTargetValid(input.readBool());
			// next target...
			Position nextTarget = new Position();
			unit.writeTargetNext(nextTarget);
			unitBased = input.readBool();
			if (unitBased) {
				index = input.readInt();
				if (index >= 0) {
					nextTarget.setUnit(units.get(index));
				} else {
					nextTarget.setX(position.getX());
					nextTarget.setY(position.getY());
				}
			} else {
				nextTarget.setX(input.readFloat());
				nextTarget.setY(input.readFloat());
			}
			unit.writeTargetNextValid(input.readBool());
			// angle and distance...
			unit.setAngle(input.readFloat());
			unit.setDistance(input.readFloat());
			// assembly remaining...
			unit.setAssemblyRemaining(input.readInt());
			// fuel...
			unit.setFuel(input.readFloat());
			// strength...
			unit.setStrength(input.readInt());
			// shots...
			unit.setShots(input.readInt());
			// hostedUnits...
			UnitList hostedUnits = new UnitList();
			unit.writeHostedUnits(hostedUnits);
			int hosteds = input.readInt();
			for (j=0; j < hosteds; j++) {
				hostedUnits.add(units.get(input.readInt()));
			}
			unit.setHostedAuto(input.readBool());
			// followingUnits...
			UnitList followingUnits = new UnitList();
			unit.writeFollowingUnits(followingUnits);
			int followings = input.readInt();
			for (j=0; j < followings; j++) {
				followingUnits.add(units.get(input.readInt()));
			}
			// projectile
			Projectile projectile = new Projectile();
			unit.writeProjectile(projectile);
			// -1 means no projectile type or no target; the coordinate, direction and distance are
			// always present in the stream.
			index = input.readInt();
			if (index >= 0) {
				projectile.setType(ProjectileType.values()[index]);
			}
			index = input.readInt();
			if (index >= 0) {
				projectile.setTarget(units.get(index));
			}
			projectile.setCoordinate(new Vector());
			projectile.getCoordinate().setX(input.readFloat());
			projectile.getCoordinate().setY(input.readFloat());
			projectile.getCoordinate().setZ(input.readFloat());
			projectile.setDirection(new Vector());
			projectile.getDirection().setX(input.readFloat());
			projectile.getDirection().setY(input.readFloat());
			projectile.getDirection().setZ(input.readFloat());
			projectile.setDistance(input.readFloat());
			// exhausts
			ExhaustList exhausts = new ExhaustList();
			projectile.setExhausts(exhausts);
			// Each exhaust stores its time, its validity flag and a 3D coordinate.
			int count = input.readInt();
			for (j=0; j < count; j++) {
				Exhaust exhaust = new Exhaust();
				exhausts.add(exhaust);
				exhaust.setTime(input.readFloat());
				exhaust.setValid(input.readBool());
				exhaust.setCoordinate(new Vector());
				exhaust.getCoordinate().setX(input.readFloat());
				exhaust.getCoordinate().setY(input.readFloat());
				exhaust.getCoordinate().setZ(input.readFloat());
			}
			// projectile time
			unit.writeProjectileActive(input.readBool());
			unit.setProjectileTime(input.readFloat());
			// explosion time
			Explosion explosion = new Explosion();
			// Only the elapsed time of the explosion is stored.
			explosion.setElapsed(input.readFloat());
			unit.writeExplosion(explosion);
			unit.writeExplosionActive(input.readBool());
		}

		// terrain...
		int mapWidth = input.readInt();
		int mapHeight = input.readInt();
		// The terrain is rebuilt from its own stored size, which is independent of the detection
		// sizes read with the players.
		Terrain terrain = new Terrain(mapWidth, mapHeight);
		world.setTerrain(terrain);
		// Ground nodes span (mapWidth+1) x (mapHeight+1); the cell data that follows spans
		// mapWidth x mapHeight, row by row.
		for (k=0; k <= mapHeight; k++) {
			for (j=0; j <= mapWidth; j++) {
				terrain.setGroundNode(j, k, input.readBool());
			}
		}
		for (k=0; k < mapHeight; k++) {
			for (j=0; j < mapWidth; j++) {
				// site...
				if (input.readBool()) {
					SiteType type = setup.getSiteTypeList().get(input.readInt());
					int index = input.readInt();
					terrain.setSite(j, k, type, index);
				}
				// fixed unit...
				if (input.readBool()) {
					Unit fixed = units.get(input.readInt());
					terrain.setFixedUnit(j, k, fixed);
				}
				// mobile units...
				UnitList mobileUnits = terrain.getMobileUnits(j, k);
				size = input.readInt();
				for (i=0; i < size; i++) {
					mobileUnits.add(units.get(input.readInt()));
				}
			}
		}

		// birds...
		BirdList birds = new BirdList(16);
		world.setBirds(birds);
		size = input.readInt();
		for (i=0; i < size; i++) {
			// read bird...
			Bird bird = new Bird();
			birds.add(bird);
			bird.setType(BirdType.values()[input.readInt()]);
			bird.setCoordinate(new Vector());
			bird.getCoordinate().setX(input.readFloat());
			bird.getCoordinate().setY(input.readFloat());
			bird.getCoordinate().setZ(input.readFloat());
			bird.setAngle(input.readFloat());
			bird.setDistance(input.readFloat());
		}

		// game goal...
		Goal worldGoal;
		// Goal ids are 0 supremacy, 1 annihilation, 2 capture flag, 3 survival and 4 escort,
		// matching writeObject. An unknown id logs an error and falls back to a supremacy goal,
		// and the time limit is still read after it.
		int goalId = input.readInt();
		if (goalId == 0) {
			SupremacyGoal g = new SupremacyGoal();
			g.setFactor(input.readFloat());
			worldGoal = g;
		} else
		if (goalId == 1) {
			AnnihilationGoal g = new AnnihilationGoal();
			g.setAliveValue(input.readLong());
			worldGoal = g;
		} else
		if (goalId == 2) {
			CaptureFlagGoal g = new CaptureFlagGoal();
			g.setCaptureUnit(units.get(input.readInt()));
			g.setCaptureDuration(input.readFloat());
			g.setCaptureTime(input.readFloat());
			worldGoal = g;
		} else
		if (goalId == 3) {
			SurvivalGoal g = new SurvivalGoal();
 			g.setSurvivors(new PlayerList());
			int survivors = input.readInt();
			for (j=0; j < survivors; j++) {
				g.getSurvivors().add(players.get(input.readInt()));
			}
			g.setMinBaseStations(input.readInt());
			worldGoal = g;
		} else
		if (goalId == 4) {
			EscortGoal g = new EscortGoal();
 			g.setEscorters(new PlayerList());
			int escorters = input.readInt();
			for (j=0; j < escorters; j++) {
				g.getEscorters().add(players.get(input.readInt()));
			}
			g.setTrucks(input.readInt());
 			// The escort target is read as two int cell coordinates, x first.
 			g.setTarget(terrain.getLocation(input.readInt(), input.readInt()));
			worldGoal = g;
		} else {
			worldGoal = new SupremacyGoal();
			Log.err("Goal type not defined: " + goalId);
		}
		worldGoal.setTimeLimit(input.readFloat());
		world.setGoal(worldGoal);


		// Version 2 added a string slot that is read and discarded, plus the street layout;
		// streams without it load with no streets.
		if (version >= 2) {
			// unused string field (always written as null)...
			input.readString();

			// terrain streets...
			for (k=0; k < mapHeight; k++) {
				for (j=0; j < mapWidth; j++) {
					boolean street = input.readBool();
					if (street) {
						Street s = new Street();
						// Street configs are stored by ordinal. Whether a street is large is not
						// part of this block; it comes from the version 8 block, which only visits
						// cells that got a street here.
						s.setConfig(Street.Config.values()[input.readInt()]);
						terrain.setStreet(j, k, s);
					}
				}
			}
		}
		
		if (version >= 4) {
			// squads...
			for (j=0; j < players.size(); j++) {
				size = input.readInt();
				SquadList squads = new SquadList(size);
				players.get(j).setSquads(squads);
				for (i=0; i < squads.size(); i++) {
					Squad squad = squads.get(i);
					UnitList squadUnits = squad.getUnits();
					int count = input.readInt();
					for (k=0; k < count; k++) {
						Unit u = units.get(input.readInt());
						// Both sides of squad membership are restored: the unit is added to the
						// squad's list and the squad is set on the unit.
						u.setSquad(squad);
						squadUnits.add(u);
					}
				}
			}			
		} else {
			// Older streams get an empty squad list for each player, so every player always has
			// one.
			for (j=0; j < players.size(); j++) {
				SquadList squads = new SquadList();
				players.get(j).setSquads(squads);
			}
		}
		
		if (version >= 5) {
			// rally point...
			for (i=0; i < units.size(); i++) {
				Unit unit = units.get(i);
				// Rally data per unit is an active flag, x and y, an optional linked unit, and
				// then the rally index.
				unit.writeRallyPointActive(input.readBool());
				Position rallyPoint = new Position();
				unit.writeRallyPoint(rallyPoint);
				rallyPoint.setX(input.readFloat());
				rallyPoint.setY(input.readFloat());
				if (input.readBool()) {
					rallyPoint.setUnit(units.get(input.readInt()));
				}
				unit.setRallyIndex(input.readInt());
			}			
		} else {
			for (i=0; i < units.size(); i++) {
				Unit unit = units.get(i);
				unit.writeRallyPointActive(false);
				unit.writeRallyPoint(new Position());
				unit.setRallyIndex(0);
			}
		}
		
		if (version >= 6) {
			// player and unit id's...
			for (i=0; i < players.size(); i++) {
				players.get(i).setId(input.readInt());
			}
			for (i=0; i < units.size(); i++) {
				units.get(i).setId(input.readInt());
			}
			units.setNextId(input.readInt());
		} else {
			// assign ID's in order of the collections...
			for (i=0; i < players.size(); i++) {
				players.get(i).setId(i);
			}
			for (i=0; i < units.size(); i++) {
				units.get(i).setId(i);
			}
			// Without stored ids, ids equal list positions; for example, five units get ids 0 to 4
			// and the next id handed out is 5.
			units.setNextId(units.size());
		}
		
		if (version >= 7) {
			for (i=0; i < units.size(); i++) {
				Unit unit = units.get(i);
				unit.setKills(input.readInt());
				unit.setStars(input.readInt());
			}			
		} else {
			// Units from older streams start with no kills and no stars.
			for (i=0; i < units.size(); i++) {
				Unit unit = units.get(i);
				unit.setKills(0);
				unit.setStars(0);
			}
		}

		if (version >= 8) {
			// new street large config options...
			for (k=0; k < mapHeight; k++) {
				for (j=0; j < mapWidth; j++) {
					Street street = terrain.getStreet(j, k); 
					if (street != null) {
						// The stream holds one boolean per existing street, in the same row-major
						// walk the writer uses.
						street.setLarge(input.readBool());
					}
				}
			}
		}

		if (version >= 9) {
			// game speed factor
			world.setSpeedFactor(input.readFloat());
		} else {
			// Before version 9, the speed factor comes from the current user configuration.
			world.setSpeedFactor(UserConfig.getWorldSpeedFactor());
		}
	}

	/** Write the world data to the output. **/
	public static final void writeObject(Output output, World world) throws IOException {
		// version...
		output.writeInt(9);

		// setup...
		Setup setup = world.getSetup();
		// Always writes the newest layout, version 9. Every field below has a matching read at the
		// same position in readObject, whose version checks decide which trailing blocks an older
		// stream lacks.
		output.writeString(setup.getName());

		// name and info...
		output.writeString(world.getName());
		output.writeString(world.getInfo());

		// random...
		output.writeLong(world.getRandom().getSeed());

		// time...
		output.writeFloat(world.getTime());
		output.writeInt(world.getIteration());

		// players...
		PlayerList players = world.getPlayers();
		output.writeInt(players.size());
		int i, j, k;
		for (i=0; i < players.size(); i++) {
			Player player = players.get(i);
			// type...
			output.writeInt(player.getType().ordinal());
			// account...
			output.writeLong(player.getAccount());
			// alive...
			output.writeBool(player.isAlive());
			// nation index...
			output.writeInt(player.getNation().getIndex());
			// team...
			output.writeInt((player.getTeam() == null) ? -1 : player.getTeam().ordinal());
			// money...
			output.writeLong(player.getMoney());
			// income...
			output.writeLong(player.getIncome());
			// buildCapabilities...
			UnitTypeList buildCapabilities = player.getBuildCapabilities();
			output.writeInt(buildCapabilities.size());
			for (j=0; j < buildCapabilities.size(); j++) {
				// Unit types are stored by their index in the setup's unit type list.
				output.writeInt(setup.getUnitTypeList().indexOf(buildCapabilities.get(j)));
			}
			// detection...
			Detection detection = player.getDetection();
			int w = detection.getWidth();
			int h = detection.getHeight();
			output.writeInt(w);
			output.writeInt(h);
			for (k=0; k <= h; k++) {
				for (j=0; j <= w; j++) {
					output.writeBool(detection.isExploredNode(j, k));
					output.writeBool(detection.isVisibleNode(j, k));
				}
			}
			// explore and fog of war...
			output.writeBool(player.isExplore());
			output.writeBool(player.isFogOfWar());
			// delay...
			output.writeInt(player.getDelay());
			// stat 
			Stat stat = player.getStat();
			output.writeInt(stat.getUnitsDestroyed());
			output.writeInt(stat.getUnitsLost());
			output.writeInt(stat.getDamageInflicted());
			output.writeInt(stat.getDamageReceived());
			output.writeInt(stat.getBasesCaptured());
			output.writeInt(stat.getBasesLost());
		}

		// units...
		UnitList units = world.getUnits();
		output.writeInt(units.size());
		for (i=0; i < units.size(); i++) {
			Unit unit = units.get(i);
			// unit type...
			output.writeInt(setup.getUnitTypeList().indexOf(unit.getType()));
			// owner...
			output.writeInt((unit.getOwner() == null) ? -1 : players.indexOf(unit.getOwner()));
			// position...
			Position pos = unit.readPosition();
			// Unit references are written as indices in the world's unit list, so a referenced
			// unit must be in that list for the reader to resolve it.
			if (pos.getUnit() != null) {
				output.writeBool(true);
				output.writeInt(units.indexOf(pos.getUnit()));
			} else {
				output.writeBool(false);
				output.writeFloat(pos.getX());
				output.writeFloat(pos.getY());
			}
			// mode...
			output.writeInt(unit.getMode().ordinal());
			// target...
			Position target = unit.readTarget();
			if (target.getUnit() != null) {
				output.writeBool(true);
				output.writeInt(units.indexOf(target.getUnit()));
			} else {
				output.writeBool(false);
				output.writeFloat(target.getX());
				output.writeFloat(target.getY());
			}
			output.writeBool(unit.readTargetValid());
			// next target...
			Position nextTarget = unit.readTargetNext();
			if (nextTarget.getUnit() != null) {
				output.writeBool(true);
				output.writeInt(units.indexOf(nextTarget.getUnit()));
			} else {
				output.writeBool(false);
				output.writeFloat(nextTarget.getX());
				output.writeFloat(nextTarget.getY());
			}
			output.writeBool(unit.readTargetNextValid());
			// angle and distance...
			output.writeFloat(unit.getAngle());
			output.writeFloat(unit.getDistance());
			// assembly remaining...
			output.writeInt(unit.getAssemblyRemaining());
			// fuel 
			output.writeFloat(unit.getFuel());
			// strength...
			output.writeInt(unit.getStrength());
			// shots...
			output.writeInt(unit.getShots());
			// hostedUnits...
			UnitList hostedUnits = unit.readHostedUnits();
			output.writeInt(hostedUnits.size());
			for (j=0; j < hostedUnits.size(); j++) {
				output.writeInt(units.indexOf(hostedUnits.get(j)));
			}
			output.writeBool(unit.isHostedAuto());
			// followingUnits...
			UnitList followingUnits = unit.readFollowingUnits();
			output.writeInt(followingUnits.size());
			for (j=0; j < followingUnits.size(); j++) {
				output.writeInt(units.indexOf(followingUnits.get(j)));
			}
			// projectile...
			Projectile projectile = unit.readProjectile();
			// -1 stands for no projectile type or no target.
			output.writeInt((projectile.getType() == null) ? -1 : projectile.getType().ordinal());
			output.writeInt((projectile.getTarget() == null) ? -1 : units.indexOf(projectile.getTarget()));
			output.writeFloat(projectile.getCoordinate().getX());
			output.writeFloat(projectile.getCoordinate().getY());
			output.writeFloat(projectile.getCoordinate().getZ());
			output.writeFloat(projectile.getDirection().getX());
			output.writeFloat(projectile.getDirection().getY());
			output.writeFloat(projectile.getDirection().getZ());
			output.writeFloat(projectile.getDistance());
			ExhaustList exhausts = projectile.getExhausts();
			output.writeInt(exhausts.size());
			for (j=0; j < exhausts.size(); j++) {
				Exhaust e = exhausts.get(j);
				output.writeFloat(e.getTime());
				output.writeBool(e.isValid());
				output.writeFloat(e.getCoordinate().getX());
				output.writeFloat(e.getCoordinate().getY());
				output.writeFloat(e.getCoordinate().getZ());
			}
			// projectile time & explosion...
			output.writeBool(unit.readProjectileActive());
			output.writeFloat(unit.getProjectileTime());
			output.writeFloat(unit.readExplosion().getElapsed());
			output.writeBool(unit.readExplosionActive());
		}

		// terrain...
		Terrain terrain = world.getTerrain();
		int mapWidth = terrain.getWidth();
		int mapHeight = terrain.getHeight();
		output.writeInt(mapWidth);
		output.writeInt(mapHeight);
		// This uses the same walk as readObject: nodes first, then for each cell its site, fixed
		// unit and mobile units.
		for (k=0; k <= mapHeight; k++) {
			for (j=0; j <= mapWidth; j++) {
				output.writeBool(terrain.isGroundNode(j, k));
			}
		}
		for (k=0; k < mapHeight; k++) {
			for (j=0; j < mapWidth; j++) {
				// site...
				Site site = terrain.getSite(j, k);
				if (site != null) {
					output.writeBool(true);
					output.writeInt(setup.getSiteTypeList().indexOf(site.getType()));
					output.writeInt(site.getIndex());
				} else {
					output.writeBool(false);
				}
				// fixed unit...
				Unit fixed = terrain.getFixedUnit(j, k);
				if (fixed != null) {
					output.writeBool(true);
					output.writeInt(units.indexOf(fixed));
				} else {
					output.writeBool(false);
				}
				// mobile units...
				UnitList mobileUnits = terrain.getMobileUnits(j, k);
				output.writeInt(mobileUnits.size());
				for (i=0; i < mobileUnits.size(); i++) {
					output.writeInt(units.indexOf(mobileUnits.get(i)));
				}
			}
		}

		// birds...
		BirdList birds = world.getBirds();
		output.writeInt(birds.size());
		for (i=0; i < birds.size(); i++) {
			Bird bird = birds.get(i);
			// write bird...
			output.writeInt(bird.getType().ordinal());
			output.writeFloat(bird.getCoordinate().getX());
			output.writeFloat(bird.getCoordinate().getY());
			output.writeFloat(bird.getCoordinate().getZ());
			output.writeFloat(bird.getAngle());
			output.writeFloat(bird.getDistance());
		}

		// write game goal...
		Goal goal = world.getGoal();
		// Writes the id that readObject switches on, followed by that goal's own fields.
		if (goal instanceof SupremacyGoal) {
			output.writeInt(0);
			SupremacyGoal g = (SupremacyGoal) goal;
			output.writeFloat(g.getFactor());
		} else
		if (goal instanceof AnnihilationGoal) {
			output.writeInt(1);
			AnnihilationGoal g = (AnnihilationGoal) goal;
			output.writeLong(g.getAliveValue());
		} else
		if (goal instanceof CaptureFlagGoal) {
			output.writeInt(2);
			CaptureFlagGoal g = (CaptureFlagGoal) goal;
			// The capture unit is stored by its index in the world's unit list.
			output.writeInt(world.getUnits().indexOf(g.getCaptureUnit()));
			output.writeFloat(g.getCaptureDuration());
			output.writeFloat(g.getCaptureTime());
		} else
		if (goal instanceof SurvivalGoal) {
			output.writeInt(3);
			SurvivalGoal g = (SurvivalGoal) goal;
			output.writeInt(g.getSurvivors().size());
			for (i=0; i < g.getSurvivors().size(); i++) {
				output.writeInt(players.indexOf(g.getSurvivors().get(i)));
			}
			output.writeInt(g.getMinBaseStations());
		} else
		if (goal instanceof EscortGoal) {
			output.writeInt(4);
			EscortGoal g = (EscortGoal) goal;
			output.writeInt(g.getEscorters().size());
			for (i=0; i < g.getEscorters().size(); i++) {
				output.writeInt(players.indexOf(g.getEscorters().get(i)));
			}
			output.writeInt(g.getTrucks());
			// The escort target is stored as its coordinates cast to ints, which readObject turns
			// back into a location.
			output.writeInt((int) g.getTarget().getX());
			output.writeInt((int) g.getTarget().getY());
		}
		// The time limit follows the goal fields for every goal kind, matching the reader.
		output.writeFloat(goal.getTimeLimit());

		// unused string field...
		output.writeString(null);
		
		// terrain streets...
		for (k=0; k < mapHeight; k++) {
			for (j=0; j < mapWidth; j++) {
				Street street = terrain.getStreet(j, k);
				if (street != null) {
					output.writeBool(true);
					output.writeInt(street.getConfig().ordinal());
				} else {
					output.writeBool(false);
				}
			}
		}
		
		// squads...
		for (j=0; j < players.size(); j++) {
			SquadList squads = players.get(j).getSquads(); 
			output.writeInt(squads.size());
			for (i=0; i < squads.size(); i++) {
				Squad squad = squads.get(i);
				UnitList squadUnits = squad.getUnits();
				output.writeInt(squadUnits.size());
				for (k=0; k < squadUnits.size(); k++) {
					output.writeInt(units.indexOf(squadUnits.get(k)));
				}
			}
		}
		
		// rally points...
		for (i=0; i < units.size(); i++) {
			Unit unit = units.get(i);
			// Each unit's rally data is written with the rally x and y always present and the
			// linked unit optional.
			output.writeBool(unit.readRallyPointActive());
			Position rallyPoint = unit.readRallyPoint();
			output.writeFloat(rallyPoint.getX());
			output.writeFloat(rallyPoint.getY());
			if (rallyPoint.getUnit() != null) {
				output.writeBool(true);
				output.writeInt(units.indexOf(rallyPoint.getUnit()));
			} else {
				output.writeBool(false);
			}
			output.writeInt(unit.getRallyIndex());
		}

		// player and unit id's...
		for (i=0; i < players.size(); i++) {
			Player player = players.get(i);
			// Player and unit ids are written in list order, followed by the next id, so ids
			// survive a save and load unchanged.
			output.writeInt(player.getId());
		}
		for (i=0; i < units.size(); i++) {
			Unit unit = units.get(i);
			output.writeInt(unit.getId());
		}
		output.writeInt(units.getNextId());
		
		// experience
		for (i=0; i < units.size(); i++) {
			Unit unit = units.get(i);
			// Experience is written as kills and stars for each unit, in list order.
			output.writeInt(unit.getKills());
			output.writeInt(unit.getStars());
		}			

		// new street large config options...
		for (k=0; k < mapHeight; k++) {
			for (j=0; j < mapWidth; j++) {
				Street street = terrain.getStreet(j, k); 
				// Large flags are written only for cells holding a street, so the reader must
				// already have rebuilt exactly those streets from the street block.
				if (street != null) {
					output.writeBool(street.isLarge());
				}
			}
		}
		
		// game speed factor
		output.writeFloat(world.getSpeedFactor());
	}
	
	/**
	 * Holds one list entry: the asset file name plus the name and info read from its header lines.
	 * name and info stay null when those lines are missing.
	 */
	public static class File {
		public String file;
		public String name;
		public String info;
	}

}
