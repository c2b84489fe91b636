package com.torteno.core.model;

import com.elvovex.lib.base.log.Log;
import com.elvovex.lib.math.calculate.FastMath;
import com.torteno.core.config.MainConfig;
import com.torteno.core.config.UserConfig;
import com.torteno.core.model.element.Bird;
import com.torteno.core.model.element.BirdList;
import com.torteno.core.model.element.BirdType;
import com.torteno.core.model.element.Exhaust;
import com.torteno.core.model.element.ExhaustList;
import com.torteno.core.model.element.Explosion;
import com.torteno.core.model.element.Level;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.element.Projectile;
import com.torteno.core.model.element.ProjectileType;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.option.CaptureFlagGoal;
import com.torteno.core.model.option.Goal;
import com.torteno.core.model.player.Detection;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;
import com.torteno.core.model.player.Squad;
import com.torteno.core.model.player.Stat;
import com.torteno.core.model.setup.Setup;
import com.torteno.core.model.terrain.Location;
import com.torteno.core.model.terrain.Position;
import com.torteno.core.model.terrain.Steering;
import com.torteno.core.model.terrain.Terrain;
import com.torteno.core.model.terrain.Vector;

/**
 * The WorldUpdater can update a game world.
 */
public final class WorldUpdater {

	/**
	 * Static methods only; no instances.
	 */
	private WorldUpdater() {
	}
	
	/** Travel distance used for units sitting in a host. */
	private static final float HOST_DISTANCE = 0.84f;
	/** Squared distance at which a target unit counts as reached. */
	private static final float HOST_DISTANCE_SQUARED = HOST_DISTANCE * HOST_DISTANCE;
	
	
	/**
	 * A no-op listener used by the update overload without a listener.
	 */
	private static final WorldListener EMPTY_LISTENER = new WorldListener() {
		public void handlePlayerEliminated(Player player) {
		}
		public void handleUnitConstructed(Unit unit) {
		}
		public void handleUnitCaptured(Unit unit) {
		}
		public void handleUnitDestroyed(Unit unit, Player attacker, Player previousOwner) {
		}
		public void handleUnitAttacked(Unit unit, Player attacker) {
		}
		public void handleProjectile(Unit unit) {
		}
		public void handleFlagTaken(Player player) {
		}
		public void handleFlagLost(Player player) {
		}
		public void handleIncome() {
		}
	};
	
	/**
	 * Perform a world update step.
	 */
	public final strictfp static void update(World world, int dt) {
		update(world, EMPTY_LISTENER, dt);
	}

	/**
	 * Perform a world update step.
	 */
	public final strictfp static void update(World world, WorldListener listener, int dt) {
		// dt arrives in milliseconds and is converted to seconds. Example: 50 becomes 0.05.
		update(world, listener, dt / 1000f);
	}
	
	/** Radians per second a unit can rotate. */
	private static final float ROTATION_PER_SECOND = 6.2831855f;
	
	/**
	 * Perform a world update step.
	 */
	public final strictfp static void update(final World world, final WorldListener listener, final float dt) {
		// strictfp keeps float results identical on every JVM.
		final long startTime = System.nanoTime();

		// advance time
		final float time0 = world.getTime();
		final float time = time0 + dt;
		world.setTime(time);
		final int iteration = world.getIteration() + 1;
		world.setIteration(iteration);

		// check triggers
		boolean trigger02 = false;
		boolean trigger1 = false;
		boolean trigger5 = false;
		boolean triggerIncome = false;
		// compare whole tenths of a second
		final int time0i = (int) (10f * time0);
		// Triggers compare whole tenths of a second before and after the step. Only the tenth
		// reached counts: a step from 0.95 to 1.05 gives 9 and 10 and fires trigger1, but a step
		// from 0.95 to 1.25 lands on 12 and skips the one-second trigger.
		final int time1i = (int) (10f * time);
		if (time0i != time1i) {
			if (time1i % 2 == 0) { // 5x per second
				trigger02 = true;
				
				if (time1i % 10 == 0) { // 1x per second
					trigger1 = true;
					if (time1i % 50 == 0) { // 12x per min
						trigger5 = true;
					}
					if (time1i % 800 == 0) { // every 80 seconds
						triggerIncome = true;
					}
				}
			}
		}
		
		// get some information: speed factor, setup info, units, etc.
		final float speedFactor = world.getSpeedFactor(); // boost gameplay speed
		final Setup setup = world.getSetup();
		final Terrain terrain = world.getTerrain();
		final UnitList units = world.getUnits();

		// update units
		for (int index = 0; index < units.size(); ) {
			// index is advanced only at the end of the body, because a removed unit shifts the
			// next one into the same index.
			final Unit unit = units.get(index);
			final UnitType unitType = unit.getType();
			
			// take mobile units out of the terrain regions while they are updated
			if (!unit.isFixed() && unit.getPosition().getUnit() == null) {
				// Mobile, non-hosted units leave the terrain regions for this update and are put
				// back at the end of the loop. Every path that skips the re-insert must also drop
				// the unit from the list.
				terrain.delMobileUnit(unit);
			}

			// remove destroyed units once their explosion and projectile are gone
			if (unit.isDestroyed() && !unit.hasExplosion() && !unit.hasProjectile()) {
				// remove the destroyed unit
				units.remove(index);
				if (unit.isFixed()) {
					terrain.delFixedUnit(unit);
				}
				
				// if the destroyed unit is a commando, determine whether all units of that
				// player should be destroyed as he lost all his commandos
				if (unit.getType().isCommando()) {
					// Losing the last commando destroys every unit of that owner. Capturable ones
					// are left ownerless instead. They are removed later once explosions and
					// projectiles are gone.
					final Player player = unit.getOwner();
					
					// check if all commandos have been destroyed
					if (!units.containsCommando(player)) {
						// destroy all units of that player as he lost all commandos
						for (int i = 0; i < units.size(); i++) {
							// destroy unit
							if (units.get(i).getOwner() == player) {
								// destroy unit
								handleDestroy(units.get(i));
								
								// if capturable, set owner to null as well
								if (units.get(i).getType().isCapturable()) {
									units.get(i).setOwner(null);
								}
							}
						}
					}
				}
				
				// No index++ here: units.remove shifted the next unit into this slot. The removed
				// unit was already taken out of the terrain regions above, so it is never put
				// back.
				continue;
			}
			
			// check properties
			if (unit.hasExplosion()) {
				final Explosion explosion = unit.getExplosion();
				final float elapsed = explosion.getElapsed() + dt;
				// An explosion lasts 1.5 seconds of world time.
				if (elapsed > Explosion.MAX_ELAPSED) {
					unit.delExplosion();
				}
				else {
					explosion.setElapsed(elapsed);
				}
			}
			if (unit.hasProjectile()) {
				// update projectile
				final Projectile projectile = unit.getProjectile();
				final Unit targetUnit = projectile.getTarget();

				// remove invalid projectile target
				if (unit.getOwner() == targetUnit.getOwner()) {
					unit.delProjectile();
				}
				else if (targetUnit.isDestroyed() || targetUnit.getOwner() == null) {
					unit.delProjectile();
				}
				else if (targetUnit.getPosition().getUnit() != null) { // untargetable
					// target sits in a host and cannot be hit
					unit.delProjectile();
				}
				else if (projectile.getDistance() >= unitType.getAttackReach()) {
					// travelled too far
					unit.delProjectile();
				}
				else { // allow projectile to move forward
					// move some proportion further
					final ProjectileType projectileType = projectile.getType();
					final float dDistance = projectileType.getVelocity() * dt;
					final float dDistanceSquared = dDistance * dDistance;

					// update distance
					projectile.setDistance(projectile.getDistance() + dDistance);
					
					// advance towards target
					final float x0 = projectile.getCoordinate().getX();
					final float y0 = projectile.getCoordinate().getY();
					final float x1 = targetUnit.getPosition().getX();
					final float y1 = targetUnit.getPosition().getY();
					float dist2 = (x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1);
					
					final float HIT_DISTANCE_SQUARE = 0.12f;
					// The hit radius grows with the step length, so a fast projectile cannot pass
					// through its target between two updates. Example: velocity 10 and dt 0.1 give
					// a step of 1, a threshold of 1.12 and a hit within about 1.06 units.
					if (dist2 <= HIT_DISTANCE_SQUARE + dDistanceSquared) {
						// inflict damage
						unit.delProjectile();

						// estimate damage
						int strength = targetUnit.getStrength();
						int damage = unitType.getDamage(targetUnit.getType());
						// upgrades/stars (+/-25%)
						switch (unit.getStars()) {
						// Integer math multiplies before dividing and truncates at each step. The
						// shooter's bonus is applied first, then the target's reduction. Example:
						// base 40 with a 2-star shooter gives 60, and against a 3-star target 15.
						case 1: damage = damage * 5/4; break;
						case 2: damage = damage * 6/4; break;
						case 3: damage = damage * 7/4; break;
						}
						switch (targetUnit.getStars()) {
						case 1: damage = damage * 3/4; break;
						case 2: damage = damage * 2/4; break;
						case 3: damage = damage * 1/4; break;
						}
						// make sure we always do SOME damage
						if (damage <= 0) {
							damage = 1;
						}

						// apply damage
						strength -= damage;

						// increase stats (damage inflicted and received)
						Stat stat = unit.getOwner().getStat();
						Stat targetStat = targetUnit.getOwner().getStat();
						stat.setDamageInflicted(stat.getDamageInflicted() + damage);
						targetStat.setDamageReceived(targetStat.getDamageReceived() + damage);
						
						// evaluate and destroy unit if appropriate
						if (strength <= 0) {
							// The owner is saved because a capturable target loses its owner
							// below. The kill count that follows is taken before handleDestroy
							// clears the hosted list; a fixed target counts only its hosted units.
							final Player previousOwner = targetUnit.getOwner(); // remember owner

							// count kills and progress
							int unitsDestroyed = (targetUnit.isFixed() ? 0 : 1) + targetUnit.getHostedUnits().size();
							stat.setUnitsDestroyed(stat.getUnitsDestroyed() + unitsDestroyed);
							targetStat.setUnitsLost(targetStat.getUnitsLost() + unitsDestroyed);

							// increase shooter level
							int kills = unit.getKills() + 1;
							unit.setKills(kills);
							// At most one star per kill, because the switch uses the current
							// stars. Thresholds are 4, 9 and 15 kills in total.
							switch (unit.getStars()) {
							case 0:
								if (kills >= UnitType.STAR_1_XP_POINTS) { unit.setStars(1); }
								break;
							case 1:
								if (kills >= UnitType.STAR_2_XP_POINTS) { unit.setStars(2); }
								break;
							case 2:
								if (kills >= UnitType.STAR_3_XP_POINTS) { unit.setStars(3); }
								break;
							}
							
							// remove target
							handleDestroy(targetUnit);

							// handle base capture if a base is hit
							if (targetUnit.getType().isCapturable()) {
								// set owner to nil
								targetUnit.setOwner(null);
								
								// count loss
								targetStat.setBasesLost(targetStat.getBasesLost() + 1);
							}
							else {
								// create explosion
								targetUnit.exeExplosion();
							}
							handleAction(world, targetUnit.getPosition());
							listener.handleUnitDestroyed(targetUnit, unit.getOwner(), previousOwner);
							
							// check for goal message (this should come after unit destroyed message)
							final Goal goal = world.getGoal();
							if (goal instanceof CaptureFlagGoal) {
								final CaptureFlagGoal captureFlagGoal = (CaptureFlagGoal) goal;

								// check for flag lost to player
								if (captureFlagGoal.getCaptureUnit() == targetUnit) {
									// flag lost!
									listener.handleFlagLost(previousOwner);
								}
							}
						}
						else {
							// reduce strength
							targetUnit.setStrength(strength);
							
							// show the hit
							targetUnit.exeExplosion();
							handleAction(world, targetUnit.getPosition());
							listener.handleUnitAttacked(targetUnit, unit.getOwner());
						}
					}
					else { // continue flying
						// check exhaust properties
						if (UserConfig.isRenderDetails() && projectileType.hasExhausts()) {
							final ExhaustList exhausts = projectile.getExhausts();
							
							// Exhausts form a trail ring of getExhausts() entries. Slot 0 starts
							// the trail, and each later slot is enabled once the interval has
							// passed since the previous one. When all are valid, the oldest is
							// moved to the end and re-stamped at the projectile.
							if (!exhausts.get(0).isValid()) {
								// activate first exhaust in list
								final Exhaust exhaust = exhausts.get(0);
								exhaust.setTime(time);
								exhaust.getCoordinate().set(projectile.getCoordinate());
								exhaust.setValid(true);
							}
							else if (!exhausts.get(projectileType.getExhausts()-1).isValid()) {
								// find and activate next exhaust in list
								for (int i = 1; i < exhausts.size(); i++) {
									final Exhaust exhaust = exhausts.get(i);
									
									if (!exhaust.isValid()) {
										if (time - exhausts.get(i-1).getTime() > projectileType.getExhaustInterval()) {
											// activate this exhaust
											exhaust.setTime(time);
											exhaust.getCoordinate().set(projectile.getCoordinate());
											exhaust.setValid(true);
										}
										break;
									}
								}
							}
							else if (time - exhausts.get(projectileType.getExhausts()-1).getTime() > projectileType.getExhaustInterval()) {
								// move first element to end
								final Exhaust exhaust = exhausts.remove(0);
								exhausts.add(projectileType.getExhausts()-1, exhaust);
								exhaust.setTime(time);
								exhaust.getCoordinate().set(projectile.getCoordinate());
							}

						}

						// Turn the heading toward the target by at most getRotation() radians per
						// second. z is the height gap divided by the horizontal distance, so climb
						// scales with range. The division is safe here, since a miss means dist2
						// exceeds 0.12.
						Vector direction = projectile.getDirection();
						float a0 = FastMath.atan2(direction.getY(), direction.getX());
						float ax = x1 - x0;
						float ay = y1 - y0;
						float a1 = FastMath.atan2(ay, ax);
						float da = FastMath.angleDifference(a1, a0);
						float abs = FastMath.abs(da);
						if (abs > projectileType.getRotation() * dt) {
							if (da >= 0) {
								da = projectileType.getRotation();
							}
							else {
								da = - projectileType.getRotation();
							}
							da = da * dt;
						}
						float angle = a0 + da;
						
						float distXY = FastMath.sqrt(dist2);
						float dz = (targetUnit.getType().getHeight() - projectile.getCoordinate().getZ()) / distXY;
						
						direction.setX(FastMath.cos(angle));
						direction.setY(FastMath.sin(angle));
						direction.setZ(dz);
						
						// Normalising makes the translation below exactly dDistance long.
						direction.normalize();
						
						// advance towards direction
						projectile.getCoordinate().translate(direction.getX() * dDistance, direction.getY() * dDistance, direction.getZ() * dDistance);

						// Leaving the terrain restores x and y and sets the distance to attack
						// reach. The next update then drops the projectile in the "travelled too
						// far" branch. A torpedo reaching land ends the same way.
						float x = projectile.getCoordinate().getX();
						float y = projectile.getCoordinate().getY();
						// flying out of theater -> ... cancel it
						if (!terrain.isValid(x, y)) {
							// stay in terrain (on site)
							projectile.getCoordinate().setX(x0);
							projectile.getCoordinate().setY(y0);
							// end journey the terrain border
							projectile.setDistance(unitType.getAttackReach());
						}
						// torpedo ran onto land
						else if (projectileType == ProjectileType.TORPEDO && 
								(terrain.isGround((int)x, (int)y) || 
								(terrain.isBeach((int)x, (int)y) && terrain.onBeachGround(x, y)))) {
							// end journey here
							projectile.setDistance(unitType.getAttackReach());
						}
					}
				}
			}

			// move unit
			if (!unit.isDestroyed()) {
				// compute movement
				final Position position = unit.getPosition();
				final Unit host = position.getUnit();

				// update speed based on setup
				float unitSpeed = unitType.getSpeed() * speedFactor;
				// amphibian speed-up in water
				if (unitType.getMobility() == Mobility.AMPHIBIAN && terrain.isWater(position)) {
					unitSpeed *= 1.7f;
				}
				
				// move unit towards target
				float distTotal;
				// Hosted units cover HOST_DISTANCE per step, whatever dt and speed are. Otherwise
				// 3/4f is 0.75 because 4f is a float (3/4 in int math would be 0), so units with
				// strength 250 or less move at three quarters speed.
				if (host != null) {
					distTotal = HOST_DISTANCE;
				}
				else {
					// damaged units move slower
					distTotal = unitSpeed * dt * (unit.getStrength() <= 250 ? 3/4f : 1);
				}
				// hold while being repaired, refueled or rearmed in a host
				if (host != null && 
						(unit.getStrength() < unitType.getMaxStrength() ||
								unit.getFuel() < unitType.getMaxFuel() || 
								unit.getShots() < unitType.getMaxShots()) ) {					
					// A hosted unit stays put until strength, fuel and shots are all at their
					// maximum.
					distTotal = 0;
				}
				
				if (distTotal > 0 && unit.getTarget() != null) {
					float distOffset = position.distance(unit.getTarget());
					
					// respect attack range when getting in to attack
					final int attackRange = unitType.getAttackRange();
					// && binds tighter than ||. The condition reads: an attack target, or a
					// capture target whose unit is owned, while within attack range.
					if ((unit.hasAttackTarget() || unit.hasCaptureTarget() && unit.getTarget().getUnit().getOwner() != null)&& 
							distOffset <= attackRange) { // within attack range
						if (unitType.isNonStop() || unit.getPosition().getUnit()!=null) {
							// keep moving
						}
						else { // normal behaviour
							final float MIN_DIST_ATTACK = 0.5f;
							// Normal units stop at attackRange - 0.5. Example: range 4, offset 3.8
							// and distTotal 1 clip the move to 0.3; from 3.5 inward they hold.
							if (distOffset > attackRange - MIN_DIST_ATTACK) {
								if (distTotal > distOffset - (attackRange - MIN_DIST_ATTACK)) {
									// reduce movement distance, so minimum distance is reached correctly
									distTotal = distOffset - (attackRange - MIN_DIST_ATTACK);
								}
							}
							else {
								distTotal = 0; // hold position
							}
						}
						
						// Only one projectile per unit is in flight at a time, and hosted units
						// never fire at their target.
						if (unit.getPosition().getUnit() == null && !unit.hasProjectile()) {
							// shoot if reloaded
							if (unit.getProjectileTime() < time) {
								if (!unitType.isLimitedShots() || unit.getShots() > 0) {
									// exec shoot action
									unit.exeProjectile(unit.getTarget().getUnit());
									unit.setProjectileTime(unit.getType().getReloadDuration() + time);
									// limit shot amount
									if (unitType.isLimitedShots()) {
										int shots = unit.getShots() - 1;
										if (shots < 0) {
											shots = 0;
										}
										unit.setShots(shots);
									}
									handleAction(world, unit.getPosition());
									listener.handleProjectile(unit);
								}
							}
						}
					}

					float x0 = position.getX();
					float y0 = position.getY();
					float x;
					float y;
					
					// get waypoint
					boolean holdAngle = false;
					if (unit.getTarget().getUnit() != null && unit.canFollow(unit.getTarget().getUnit()) && !unit.getTarget().getUnit().canHost(unit)) {
						// get unit index in parent
						final int unitIndex = unit.getTarget().getUnit().getFollowingUnits().indexOf(unit);
						// get formation offset
						final float[] formation = FORMATION_INDEX_ARRAY[unitIndex % FORMATION_INDEX_ARRAY.length];
						// calculate vector
						float distance = formation[0];
						// tighter formation for ground units
						distance *= unitType.getMobility() == Mobility.GROUND ? 0.7f : 1f;
						// respect rotation of parent
						final float angle = unit.getTarget().getUnit().getAngle() + formation[1];
						// The slot comes from the unit's index among the parent's followers and is
						// turned with the parent's angle. Ground units use 70% of the distance, so
						// slot 0 is 1.05 away.
						final float dx = distance * FastMath.cos(angle);
						final float dy = distance * FastMath.sin(angle);
						// get offset position
						final Position position2 = unit.getTarget().getUnit().getPosition();
						x = position2.getX() + dx;
						y = position2.getY() + dy;
						
						// fall back to the parent position if the offset cannot be reached
						if (!terrain.isValid((int)x, (int)y) || !terrain.canReach(unit, x, y)) {
							x = position2.getX();
							y = position2.getY();
						}
						
						// keep parent angle when close
						if (unit.getPosition().distanceSquared(x, y) < 3) {
							// Within sqrt 3 (about 1.73) of the slot, the unit copies the parent's
							// heading.
							holdAngle = true;
						}
					}
					// check for unloading conditions
					else if (unit.getTarget().getUnit() != null && unit.getTarget().getUnit().canHostIgnoreFull(unit) && 
							unit.getTarget().getUnit().getHostedUnits().size() >= unit.getTarget().getUnit().getType().getHostCapacity()) {
						// don't move (host is full!)
						x = x0;
						y = y0;
					}
					else {
						x = unit.getTarget().getX();
						y = unit.getTarget().getY();
					}
					
					// we steer to local extended target (x, y) and compensate locally for dead ends!
					Steering steering = terrain.getSteeringExtended(unitType.getMobility(), x0, y0, x, y);
					// Steering works site by site and aims for the centre of the next site (+0.5).
					// If that site holds the target, the exact target point is used. Otherwise a
					// second lookahead from that site refines the offset through cx/cy. An invalid
					// steering result keeps the unit in place.
					float x2, y2;
					if (steering.valid()) {
						if (steering != Steering.Y0X0) {
							x2 = (int) x0 + steering.dx() + 0.5f;
							y2 = (int) y0 + steering.dy() + 0.5f;
							
							if ((int)x2 == (int)x && (int)y2 == (int)y) {
								// target site reached
								x2 = x;
								y2 = y;
							}
							else {
								Steering steering2 = terrain.getSteeringExtended(unitType.getMobility(), x2, y2, x, y);
								if (steering2 != Steering.Y0X0) {
									// find more accurate offset to center the unit
									x2 = (int) x2 + steering2.cx();
									y2 = (int) y2 + steering2.cy();
								}
								else {
									// special case handling for dead ends next to the target
									if (FastMath.abs((int)x-(int)x2) <= 1 && FastMath.abs((int)y-(int)y2) <= 1) { // difference must be 1 or 0
										// Both differences are within -1..1 here, so Steering.find
										// gets a neighbouring or zero offset.
										steering2 = Steering.find((int)x-(int)x2, (int)y-(int)y2);
										x2 = (int) x2 + steering2.cx();
										y2 = (int) y2 + steering2.cy();
									}
								}
							}
						}
						else {
							x2 = x;
							y2 = y;
						}
					}
					else { // not valid (extended steering dead end)
						x2 = x0;
						y2 = y0;
					}

					distOffset = position.distance(x2, y2);

					float dx = x2 - x0;
					float dy = y2 - y0;
					
					final float angle;
					if (holdAngle) {
						// hold angle of parent
						angle = unit.getTarget().getUnit().getAngle();
					}
					// transport ships face the beach when landing
					else if (unitType == setup.getUnitTypeDump().getTransportShip() && unit.getTarget().getUnit() == null && 
							(int)x2 == (int)x && (int)y2 == (int)y && terrain.isBeach((int)x2, (int)y2)) {
						angle = terrain.getBeachAngle((int)x2, (int)y2);
					}
					else { // default behaviour
						angle = FastMath.atan2(dy, dx);
					}
					
					// update movement according to distance
					float distMove;
					if (distTotal < distOffset) {
						distMove = distTotal;
						// The 0.0001 guard avoids scaling by a near-zero offset.
						if (distOffset > 0.0001f) {
							dx = dx * distMove / distOffset;
							dy = dy * distMove / distOffset;
						}
					}
					else {
						distMove = distOffset;
					}

					if (distMove > 0.0001f && unitType.getRadius() > 0) {
						// get nearby units for collision handling
						final UnitList units2 = world.getTempReturnUnits();
						// The temp list is shared world scratch space; findCollisionUnits only
						// appends, so it must be cleared first.
						units2.clear();
						findCollisionUnits(units2, terrain, (int)x0, (int)y0);
						
						// remove self from collision list (not a collision!)
						units2.remove(unit);
						
						// adjust movement for mobile units on the same level
						final Level level = unitType.getLevel();
						final float angle0 = FastMath.atan2(dy, dx);
						final float dm = unitType.getRadius();
						final float x3 = x0 + dx;
						final float y3 = y0 + dy;
						for (int i = 0; i < units2.size(); i++) {
							final Unit otherUnit = units2.get(i);
							final UnitType otherUnitType = otherUnit.getType();
							// must be same level
							if (level == otherUnitType.getLevel()) {
								// minimal distance between the centers
								final float MIN_DIST =  dm + otherUnitType.getRadius();
								final float MIN_DIST_SQUARE = MIN_DIST * MIN_DIST;
								
								// find relative position
								final Position position2 = otherUnit.getPosition();
								// check of circles colliding
								if (position2.distanceSquared(x3, y3) < MIN_DIST_SQUARE) {
									// A unit without fuel limits that already sits within MIN_DIST
									// of our target stops us outright instead of being steered
									// around.
									if (!otherUnitType.isLimitedFuel() && position2.distanceSquared(x, y) < MIN_DIST_SQUARE) {
										// other unit sits at our target - stop here
										dx = 0;
										dy = 0;
									}
									else {
										// steer around the other unit
										float ux = position2.getX() - x0;
										float uy = position2.getY() - y0;
										float r = FastMath.sqrt(ux * ux + uy * uy);
										// Rotate the other unit's offset into the movement frame:
										// ux is ahead, uy is sideways. Only units ahead with
										// sideways gap under MIN_DIST deflect the move.
										float angle2 = FastMath.atan2(uy, ux) - angle0;
										ux = FastMath.cos(angle2) * r;
										if (ux > 0) {
											uy = FastMath.sin(angle2) * r;
											if (FastMath.abs(uy) < MIN_DIST) {
												float sqrtPart = FastMath.sqrt(MIN_DIST_SQUARE - uy*uy);
												float fx = ux - sqrtPart;
												if (fx <= 0) {
													fx = ux + sqrtPart;
												}
												// fx pushes back and fy pushes sideways away from
												// the other unit. The 0.25 bias picks a side even
												// for a head-on block with uy 0. Both scale with
												// distMove.
												fx = (- MIN_DIST - fx) * distMove * 0.8f;
												float fy = uy >= 0 ? uy + 0.25f : uy - 0.25f;
												fy = - fy * distMove * 2.5f;
												float fr = FastMath.sqrt(fx * fx + fy * fy);
												if (fr > 0.0001f) {
													float fa = FastMath.atan2(fy, fx) + angle0;
													dx += FastMath.cos(fa) * fr;
													dy += FastMath.sin(fa) * fr;
												}
											}
										}
									}
								}
							}
						}
						
					}
					
					// perform move
					x2 = x0 + dx;
					y2 = y0 + dy;
					// check for terrain movement possibility
					if (terrain.isValid(x2, y2)) {
						if (terrain.canTransfer(unitType.getMobility(), (int)x2, (int)y2)) {
							if (terrain.isBeach((int)x2, (int)y2)) {
								// pull slightly towards the beach adjustment
								float[] xy = world.getTempReturnXY();
								terrain.getBeachAdjust(xy, unit.getType().getMobility(), x2, y2);
								// This is a 1% weighted pull toward the beach adjust point.
								// Example: x2 10 and xy[0] 11 give about 10.0099.
								x2 = (x2 + xy[0] * 0.01f) / 1.01f;
								y2 = (y2 + xy[1] * 0.01f) / 1.01f;
							}
							
							// update travelled distance
							unit.setDistance(unit.getDistance() + distMove);

							// actually move unit
							unit.setPosition(x2, y2);
							
							// update the angle only when moving mostly unblocked
							if ((dx*dx+dy*dy) > distTotal*distTotal*0.9f) {
								// Angles change only when the real move is above about 95% of
								// distTotal (sqrt 0.9). A blocked unit keeps its heading. Hosted
								// units snap; others turn at most ROTATION_PER_SECOND * dt.
								if (host != null) {
									unit.setAngle(angle);
								}
								else {
									// rotate smoothly (to target angle)
									float delta = FastMath.angleDifference(angle, unit.getAngle());
									float max = ROTATION_PER_SECOND * dt;
									// 'same' angle?
									if (FastMath.abs(delta) > max) {
										// 'not same' angle and still to rotate
										if (delta > 0) {
											delta = + max;
										}
										else {
											delta = - max;
										}
										// add rotation offset
										unit.setAngle(unit.getAngle() + delta);
									}
									else {
										// same angle
										unit.setAngle(angle);
									}
								}
							}
						}
					}
					
					// check for target reached
					Position target = unit.getTarget();
					Unit targetUnit = target.getUnit();
					if (target.distanceSquared(position) <= HOST_DISTANCE_SQUARED && targetUnit != null) {

						// fixed units can only be entered from their access location
						Location loc = terrain.getFixedAccess(targetUnit.getPosition(), unit.getType().getMobility());
						// Fixed hosts can be entered only from their access location. Mobile hosts
						// can be entered from any side.
						if (!targetUnit.isFixed() || (loc != null && loc.matches(unit.getPosition()))) {
							// check for entering the host 
							if (targetUnit.canHost(unit)) {
								unit.setPosition(unit.getTarget().getUnit());

								// remove target (is on same site)
								unit.supTarget();
							}
							// check for base capture
							else if (targetUnit.getType().isCapturable() && unitType.isCapturer() && targetUnit.getOwner() == null) {
								// capture it! 
								targetUnit.setOwner(unit.getOwner());
								// A captured base starts at one third of its max strength.
								// handleDestroy leaves the owner set, so the stat lookup below
								// still finds the capturer.
								targetUnit.setStrength(targetUnit.getType().getMaxStrength() / 3);
								
								// dispose capture unit
								handleDestroy(unit);
								
								// count capture
								Stat stat = unit.getOwner().getStat();
								stat.setBasesCaptured(stat.getBasesCaptured() + 1);
								
								// notify listener
								listener.handleUnitCaptured(targetUnit);

								// check for goal message (this should come after unit captured message)
								final Goal goal = world.getGoal();
								if (goal instanceof CaptureFlagGoal) {
									CaptureFlagGoal captureFlagGoal = (CaptureFlagGoal) goal;

									// check for flag taken by player
									if (captureFlagGoal.getCaptureUnit() == targetUnit) {
										// flag taken!
										captureFlagGoal.setCaptureTime(world.getTime());
										listener.handleFlagTaken(targetUnit.getOwner());
									}
								}
							}
						}
					}

					// check for invalid targets and arrival
					if (!unit.isDestroyed()) {
						if (targetUnit != null && (targetUnit.isDestroyed() || !unit.canTarget(targetUnit))) {
							// A unit without fuel limits keeps a destroyed or untargetable host
							// that would still take it while ignoring capacity.
							if (unitType.isLimitedFuel() || !targetUnit.canHostIgnoreFull(unit)) {
								if (unit.getMode() == Unit.Mode.PATROL) {
									// change to direct mode and remove target
									unit.setMode(Unit.Mode.DIRECT);
									unit.supTarget();
								}
								else if (unit.getMode() == Unit.Mode.REPAIR) {
									// go to the closest host instead
									final Unit closestHost = findClosestHost(world, unit);
									if (closestHost != null) {
										unit.putTarget(closestHost);
									}
									else {
										// give up: remove all targets
										unit.setMode(Unit.Mode.DIRECT);
										unit.delTarget();
										unit.delTargetNext();
									}
								}

								else {
									// remove invalid target
									unit.supTarget();
								}
							}
						}

						else if ((position.equals(unit.getTarget()) || unit.getMode() == Unit.Mode.PATROL && target.distanceSquared(position) <= HOST_DISTANCE_SQUARED)
								&& !unit.hasFollowTarget() && !unit.hasAttackTarget() && !unit.hasCaptureTarget()) {
							// switch target if arrived at direct target; a patrol turns within reach of its point, where
							// a beach or a unit standing on it can keep it from the exact spot
							unit.supTarget();
							if (!unit.hasTarget() && unit.getMode() == Unit.Mode.REPAIR) {
								unit.setMode(Unit.Mode.DIRECT);
							}
						}
					}
				}
				
				// update fuel
				if (!unit.isDestroyed() && unitType.isLimitedFuel() && unit.getPosition().getUnit() == null) {
					// burn fuel for the distance moved (not in host)
					float fuel = unit.getFuel() - distTotal;
					// Fuel drops by distTotal, the step's allowed distance, which can exceed the
					// distance actually moved. Hosted units burn nothing, and reaching 0 destroys
					// the unit.
					if (fuel < 0) {
						fuel = 0;
					}
					unit.setFuel(fuel);
					if (fuel == 0) {
						// out of fuel
						handleDestroy(unit);

						// create explosion
						unit.exeExplosion();
					}
					else {
						// check if the unit must return to refuel/rearm
						if (unit.getTarget() != null && 
								(unitType.isLimitedShots() && unit.getShots() == 0 || 
								unit.getFuel() < unitType.getMinFuelReturn() ||
								unit.getPosition().matches(unit.getTarget()))) {
							// Return is needed when shots run out, fuel falls below the return
							// minimum, or the target point is reached. A host target is kept;
							// otherwise the next target is taken or all targets are cleared.
							Unit target0 = unit.getTarget().getUnit();
							if (target0 == null || !target0.canHost(unit)) {
								if (unit.getTargetNext() != null) {
									final Unit target1 = unit.getTargetNext().getUnit();
									if (target1 != null && target1.canHost(unit)) {
										// next target is a host: go there
										unit.supTarget();
									}
									else {
										if (unit.getMode() == Unit.Mode.PATROL) {
											// change to direct mode
											unit.setMode(Unit.Mode.DIRECT);
										}
										
										// go to next target
										unit.supTarget();
									}
								}
								else if (target0 != null) {
									if (unit.getMode() == Unit.Mode.PATROL) {
										// change to direct mode
										unit.setMode(Unit.Mode.DIRECT);
									}
									
									// remove all targets
									unit.delTarget();
									unit.delTargetNext();
								}
							}
						}
						// now set up another target if none there
						if (!unit.hasTarget()) {
							// find base or mother ship
							final Unit closestHost = findClosestHost(world, unit);
							
							if (closestHost != null) {
								unit.putTarget(closestHost);
							}
							else {
								// move to a random reachable position nearby
								final Position currentPosition = unit.getPosition();
								final float x0 = currentPosition.getX();
								final float y0 = currentPosition.getY();
								// The loop retries random points 3 units away until one is valid
								// and reachable.
								while (true) {
									float angle = world.getRandom().nextFloat() * 6.2831855f;
									final float dist = 3;
									final float x = x0 + dist * FastMath.cos(angle);
									final float y = y0 + dist * FastMath.sin(angle);
									if (terrain.isValid(x, y) && terrain.canReach(unit, x, y)) {
										unit.putTarget(x, y);
										break;
									}
								}
							}
						}
					}
				}
			}
			
			// add mobile units back to the terrain regions
			if (!unit.isFixed() && unit.getPosition().getUnit() == null) {
				terrain.putMobileUnit(unit);
			}
			index++;
		}

		// auto mode (search targets for hosted units)
		{
			final int unitsSize = units.size();
			final int autoChecks = 31;
			// Each unit gets an auto-target search once every 32 iterations, staggered by id. The
			// +16 offset keeps it off the iteration of the unit's auto-shoot check. Example:
			// iteration 5 searches units with id & 31 == 21 and shoots for id & 31 == 5.
			final int autoCheckMod = (iteration + (autoChecks+1)/2) & autoChecks;
			for (int index = 0; index < unitsSize; index++) {
				final Unit unit = units.get(index);

				if ((unit.getId() & autoChecks) == autoCheckMod) {
					if (unit.getMode() == Unit.Mode.AUTO && unit.getTarget() == null && unit.isAssembled() && unit.isOperational()) {
						final Position position = unit.getPosition();
						Unit targetUnitEnd = null;

						// only when hosted by a non-hosted unit
						if (position.getUnit() != null && position.getUnit().getPosition().getUnit() == null) {
							// get player detection
							final Detection detection = unit.getOwner().getDetection();
							
							// range without needing to refuel
							final UnitType unitType = unit.getType();
							// The search radius is the fuel that can be spent while still keeping
							// the return minimum, truncated to int and compared squared.
							final int perimeter = (int) (unitType.getMaxFuel() - unitType.getMinFuelReturn());
							final int perimeter2 = perimeter * perimeter;
							
							// settings for search
							int maxDamage = 0;											
							int currDist2 = perimeter2;

							// test all units in range
							for (int index2 = 0; index2 < unitsSize; index2++) {
								final Unit unit2 = units.get(index2);

								final int dist2 = (int)position.distanceSquared(unit2.getPosition());
								if (dist2 <= perimeter2) {
									// better than previous damage?
									final int damage = unit.getType().getDamage(unit2.getType());
									// Higher damage wins. On equal damage the nearer or equally
									// near unit replaces the pick.
									if (damage > maxDamage || damage == maxDamage && dist2 <= currDist2) {
										// check for visibility and attack target
										if (detection.canSee(unit2) && unit.canAttack(unit2)) {
											targetUnitEnd = unit2;
											maxDamage = damage;
											currDist2 = dist2;
										}
									}
								}
							}

							// attacker found?
							if (targetUnitEnd != null) {
								// fighter planes are approached by position only
								if (targetUnitEnd.getType() == setup.getUnitTypeDump().getFighterPlane()) {
									// Fighter planes are targeted by their position at this
									// moment, not followed. In both cases the current host becomes
									// the next target to return to.
									final Position end = targetUnitEnd.getPosition();
									unit.putTarget(end.getX(), end.getY());
									unit.putTargetNext(position.getUnit());
								}
								else {
									// attack!
									unit.putTarget(targetUnitEnd);
									unit.putTargetNext(position.getUnit());
								}
							}
	    					else { // targetUnitEnd == null
	    						// no target - fighter planes roam around
	    						if (unitType == setup.getUnitTypeDump().getFighterPlane()) {
	    							// only for players exploring or with fog of war
	    							final Player player = unit.getOwner();
	    							if (player.isExplore() || player.isFogOfWar()) {
		    							// get unit position
		    							final Position end = unit.getPosition();
		    							
		    							final float x0 = end.getX();
		    							final float y0 = end.getY();
		    							// angle derived from time
		    							float angle = ((int)(time * 10000) % 360) / 360f * 6.2831855f;
		    							// The angle above takes (int)(time*10000) mod 360 as
		    							// degrees. Example: time 1.23456 gives 12345 mod 360 = 105
		    							// degrees.
		    							final float x = x0 + perimeter * FastMath.cos(angle);
		    							final float y = y0 + perimeter * FastMath.sin(angle);
		    							if (terrain.isValid(x, y)) {
		    								// initiate move to that offset 
		    								unit.putTarget(x, y);
		    								unit.putTargetNext(unit.getPosition().getUnit());
		    							}
	    							}
	    						}
	    					}
						}
					}
					else if (unit.isHostedAuto()) {
						// set all assembled hosted units to auto mode
						final UnitList hostedUnits = unit.getHostedUnits();
						for (int i = 0; i < hostedUnits.size(); i++) {
							final Unit hostedUnit = hostedUnits.get(i);
		    					if (hostedUnit.getMode() != Unit.Mode.AUTO && hostedUnit.isAssembled()) {
		    						hostedUnit.setMode(Unit.Mode.AUTO);
		    					}
						}
					}
					
					// check for rally points
					if (unit.getPosition().getUnit() != null && unit.getPosition().getUnit().hasRallyPoint() && 
							unit.getTarget() == null && unit.isAssembled() && unit.isOperational()) {
						final Position rallyPoint = unit.getPosition().getUnit().getRallyPoint(); 
						if (rallyPoint.getUnit() != null) {
							unit.putTarget(rallyPoint.getUnit());
						}
						else {
							// spread units around the rally point
							int rallyIndex = unit.getPosition().getUnit().getRallyIndex();
							// Each unit leaving the same host takes the next rally slot. Slots
							// wrap after 12.
							unit.getPosition().getUnit().setRallyIndex(rallyIndex + 1);
							float[] formation = RALLY_INDEX_ARRAY[rallyIndex % RALLY_INDEX_ARRAY.length];
							float distance = formation[0];
							// wider spread for non-ground units
							distance *= unit.getType().getMobility() == Mobility.GROUND ? 1f : 1.3f;
							final float angle = formation[1];
							final float dx = distance * FastMath.cos(angle);
							final float dy = distance * FastMath.sin(angle);
							float x = rallyPoint.getX() + dx;
							float y = rallyPoint.getY() + dy;
							// fall back to the rally point if the offset cannot be reached
				        	if (!terrain.isValid((int)x, (int)y) || !terrain.canReach(unit, x, y)) {
				        		x = rallyPoint.getX();
								y = rallyPoint.getY();
							}
				        	// add rally point
							unit.putTarget(x, y);
						}
					}
				}
			}
		}
		
		// auto shoot (at the enemy in range with most damage)
		{
			final int unitsSize = units.size();
			final int shootChecks = 31;
			final int shootCheckMod = iteration & shootChecks;
			for (int index = 0; index < unitsSize; index++) {
				final Unit unit = units.get(index);

				if ((unit.getId() & shootChecks) == shootCheckMod) {
					final UnitType unitType = unit.getType();
					if (!unitType.isLimitedShots() || unit.getShots() > 0) {
						// Auto shoot applies only without a unit target, or when the target unit
						// is the shooter's own, such as its host.
						if (unit.getTarget() == null || unit.getTarget().getUnit() == null || unit.getTarget().getUnit().getOwner() == unit.getOwner()) {
							if (!unit.isDestroyed() && unit.isAssembled() && unit.getOwner() != null && !unit.hasProjectile()) {
								// shoot if reloaded
								if (unit.getProjectileTime() < time) {
									// hosted units only shoot when ground artillery in a fixed host
									if (unit.getPosition().getUnit() == null || 
											(unit.getPosition().getUnit().isFixed() && unitType.getMobility() == Mobility.GROUND && 
			                               (unitType.getProjectileType() == ProjectileType.SHELL ||
			                                unitType.getProjectileType() == ProjectileType.CANNONBALL))) {
										// find enemies in range
										final Unit enemy = findEnemyInRange(world, unit);
										if (enemy != null) {
											boolean shoot;
											if (unitType.isRotate()) {
												// rotating units have to face the enemy
												Position position = unit.getPosition();
												Position position2 = enemy.getPosition();
												float dx = position2.getX() - position.getX();
												float dy = position2.getY() - position.getY();
												final float towerAngleDst = FastMath.atan2(dy, dx);
												float towerAngle;
												if (!unit.hasTarget()) {
													// rotate towards the enemy
													float towerAngleSrc = unit.getAngle();
													float delta = FastMath.angleDifference(towerAngleDst, towerAngleSrc);
													// Rotating shooters turn 32 times faster than when
													// moving. Example: dt 0.02 gives a cap of about 4.02
													// rad.
													float max = ROTATION_PER_SECOND * dt * 32;
													if (FastMath.abs(delta) > max) {
														if (delta > 0) {
															delta = + max;
														}
														else {
															delta = - max;
														}
													}
													// add rotation offset
													towerAngle = towerAngleSrc + delta;
													
													unit.setAngle(towerAngle);
												}
												else {
													// keep current angle while moving to a target
													towerAngle = unit.getAngle(); 
												}
												
												// shoot only when roughly facing the enemy
												shoot = Math.abs(FastMath.angleDifference(towerAngleDst, towerAngle)) < 0.7853982f;
											}
											else {
												// limited shot units keep their shots for attack/capture targets
												shoot = !(unitType.isLimitedShots() && (unit.hasAttackTarget() || unit.hasCaptureTarget()));
											}
											
											// Rotating units fire only within 0.7853982 rad (45
											// degrees) of the enemy. Others with limited shots
											// save them when an attack or capture target is set.
											if (shoot) {
												// exec shoot action
												unit.exeProjectile(enemy);
												unit.setProjectileTime(unitType.getReloadDuration() + time);
												// limit shot amount
												if (unitType.isLimitedShots()) {
													int shots = unit.getShots() - 1;
													if (shots < 0) {
														shots = 0;
													}
													unit.setShots(shots);
												}
												handleAction(world, unit.getPosition());
												listener.handleProjectile(unit);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		// detect
		if (iteration % 8 == 0) {
			// detect a single player
			final PlayerList players = world.getPlayers();
			// One player is detected every 8 iterations, in turn. Example with 3 players:
			// iterations 8, 16 and 24 detect players 1, 2 and 0.
			final Player player = players.get((iteration / 8) % players.size());
			world.detect(player);
		}
		
		// heal and resupply hosted units, assemble units in hosts
		if (trigger02) {
			for (int index = 0; index < units.size(); index++) {
				final Unit unit = units.get(index);
				if (!unit.isDestroyed()) {
					if (unit.getPosition().getUnit() != null) {
						final UnitType unitType = unit.getType();
						
						// heal (+15 per step)
						int strength = unit.getStrength() + 15;
						// Runs 5 times per second, so hosted units heal 75 and refuel 2.5 per
						// second. Shots are restored in full at once.
						if (strength > unitType.getMaxStrength()) {
							strength = unitType.getMaxStrength();
						}
						unit.setStrength(strength);
						
						// refuel/rearm
						if (unitType.isLimitedFuel()) {
							float fuel = unit.getFuel() + 0.5f;
							if (fuel > unitType.getMaxFuel()) {
								fuel = unitType.getMaxFuel();
							}
							unit.setFuel(fuel);
						}
						if (unitType.isLimitedShots()) {
							unit.setShots(unitType.getMaxShots());
						}
					}
					else {
						// assemble the first unassembled hosted unit
						UnitList hostedUnits = unit.getHostedUnits();
						for (int i = 0; i < hostedUnits.size(); i++) {
							final Unit hostedUnit = hostedUnits.get(i);
							if (!hostedUnit.isAssembled()) {
								// Only the first unassembled hosted unit of each non-hosted unit
								// progresses, by getAssemblyPerSecond()/5 (int division) per fifth
								// of a second.
								int assemblyRemaining = hostedUnit.getAssemblyRemaining() - UnitType.getAssemblyPerSecond() / 5;
								if (assemblyRemaining <= 0) {
									assemblyRemaining = 0;
									listener.handleUnitConstructed(hostedUnit);
								}
								hostedUnit.setAssemblyRemaining(assemblyRemaining);
								break;
							}
						}
					}
				}
			}
		}
		if (trigger5) {
			// repair owned fixed units
			for (int index = 0; index < units.size(); index++) {
				final Unit unit = units.get(index);
				if (unit.isFixed()) {
					if (unit.getOwner() != null) {
						// Owned fixed units gain 25 strength every 5 seconds. Neutral ones are
						// skipped.
						int strength = unit.getStrength() + 25;
						if (strength > unit.getType().getMaxStrength()) {
							strength = unit.getType().getMaxStrength();
						}
						unit.setStrength(strength);
					}
				}
			}
		}
		
		// incomes (and remove players with no units left)
		{
			if (triggerIncome) {
				for (int index = 0; index < units.size(); index++) {
					final Unit unit = units.get(index);
					final UnitType unitType = unit.getType();
					// give incomes to units assigned to a player
					if (unitType.isIncome()) {
						if (unit.getOwner() != null) {
							// Each income unit adds the owner's whole income, so three income
							// units pay three times every 80 seconds.
							unit.getOwner().setMoney(unit.getOwner().getMoney() + unit.getOwner().getIncome());
						}
					}
				}
				// This fires once per income trigger, even if no unit paid.
				listener.handleIncome();
			}
			
			// eliminate players with no units left
			if (trigger1) { // 1 times a second
				PlayerList players = world.getPlayers();
				for (int i = 0; i < players.size(); i++) {
					Player player = players.get(i);
					// Destroyed units not yet removed from the list still keep their owner alive
					// here.
					if (player.isAlive()) {
						// find unit
						boolean alive = false;
						for (int j = 0; j < units.size(); j++) {
							if (units.get(j).getOwner() == player) {
								alive = true;
								break;
							}
						}
						
						// update state
						if (!alive) {
							player.setAlive(false);
							player.setMoney(0);
							listener.handlePlayerEliminated(player);
						}
					}
				}
			}
		}
		
		// move birds
		{
			BirdList birds = world.getBirds();
			float xMin = -1;
			float yMin = -1;
			// Birds are dropped one unit beyond the terrain border; index advances only for kept
			// birds.
			float xMax = terrain.getWidth() + 1;
			float yMax = terrain.getHeight() + 1;
			
			for (int index = 0; index < birds.size(); ) {
				Bird bird = birds.get(index);
				Vector coordinate = bird.getCoordinate();
				float dist = bird.getType().getSpeed() * dt;
				float angle = bird.getAngle();
				float x = coordinate.getX() + FastMath.cos(angle) * dist;
				float y = coordinate.getY() + FastMath.sin(angle) * dist;
				if (x < xMin || y < yMin || x > xMax || y > yMax) { // delete
					birds.remove(index);
				}
				else { // update
					coordinate.setX(x);
					coordinate.setY(y);
					bird.setDistance(bird.getDistance() + dist);
					index++;
				}
			}
		}
		
		// repair by nearby mechanics
		if (trigger02) {
			final int checks = 15;
			// time1i is even here, so >> 1 counts fifths of a second. Each unit is checked once
			// per 16 such ticks, every 3.2 seconds.
			final int checkMod = (time1i >> 1) & checks;
			
			for (int index = 0; index < units.size(); index++) {
				final Unit unit = units.get(index);

				if ((unit.getId() & checks) == checkMod) {
					final int strength2Max = unit.getType().getMaxStrength();
					if (!unit.isDestroyed() && unit.getStrength() < strength2Max) {
						// not in a host
						if (unit.getPosition().getUnit() == null) {
							// find mechanic within reach
							if (findMechanicInRange(world, unit) != null) {
								// cheaper units repair faster
								int increase = 12000 / (int) unit.getType().getCost();
								// Repair per check is 12000 / cost in int math. Example: cost 400
								// gives 30, and a cost above 12000 gives 0, raised to 1.
								if (increase == 0) {
									increase = 1;
								}

								int strength = unit.getStrength() + increase;
								if (strength > strength2Max) {
									strength = strength2Max;
								}
								unit.setStrength(strength);
							}
						}
					}
				}
			}
		}
		
		if (MainConfig.isDebug()) {
			final long endTime = System.nanoTime();
			final long durationn = endTime - startTime;
			// 2,000,000 ns is 2 ms. The log shows whole milliseconds and one decimal.
			if (durationn > 2000000) { // > 2ms
				Log.out("Slow World Update: " + (durationn / (1000*1000)) + "." + ((durationn / (100*1000)) % 10) + "ms");
			}
		}
	}
	
	/** Destroys a unit including its hosted units and clears its orders. */
	private static final strictfp void handleDestroy(final Unit unit) {
		unit.setStrength(0);
		// destroy all hosted units
		UnitList hostedUnits = unit.getHostedUnits();
		for (int i = 0; i < hostedUnits.size(); i++) {
			handleDestroy(hostedUnits.get(i));
		}
		// Hosted units are destroyed recursively before the list is emptied.
		hostedUnits.clear(); // destroy all
		
		// remove squad assignment
		if (unit.getSquad() != null) {
			final Squad squad = unit.getSquad();
			squad.getUnits().remove(unit);
			unit.setSquad(null);
		}
		
		unit.setHostedAuto(false);
		unit.setMode(Unit.Mode.DIRECT);
		
		// wipe all targets
		unit.delTarget();
		unit.delTargetNext();
		
		// reset rally targets
		unit.delRallyPoint();
		
		// let all following units move on to their next target
		UnitList followingUnits = unit.getFollowingUnits();
		// Each supTarget call has to take the follower out of this list; the loop ends only once
		// it is empty.
		while (followingUnits.size() > 0) {
			followingUnits.get(0).supTarget();
		}
	}

	
	/**
	 * Formation slots come as four rings of four. Axis slots use 1.5 and 3.0, diagonal slots 2.12
	 * and 4.24 (about times sqrt 2). Indices wrap after 16.
	 */
	private static final float[][] FORMATION_INDEX_ARRAY = new float[][] {
		new float[] {1.5f, 1.5707964f},
		new float[] {1.5f, 4.712389f},
		new float[] {1.5f, 0.0f},
		new float[] {1.5f, 3.1415927f},
		
		new float[] {2.12f, 0.7853982f},
		new float[] {2.12f, 5.4977875f},
		new float[] {2.12f, 2.3561945f},
		new float[] {2.12f, 3.926991f},
		
		new float[] {3.0f, 1.5707964f},
		new float[] {3.0f, 4.712389f},
		new float[] {3.0f, 0.0f},
		new float[] {3.0f, 3.1415927f},
		
		new float[] {4.24f, 0.7853982f},
		new float[] {4.24f, 5.4977875f},
		new float[] {4.24f, 2.3561945f},
		new float[] {4.24f, 3.926991f},
	};
	
	/**
	 * Rally slots: four diagonal slots at 0.4, then eight at 1.2, used in order by the host's
	 * rally index.
	 */
	private static final float[][] RALLY_INDEX_ARRAY = new float[][] {
		new float[] {0.4f, 0.7853982f},
		new float[] {0.4f, 3.926991f},
		new float[] {0.4f, 2.3561945f},
		new float[] {0.4f, 5.4977875f},
		
		new float[] {1.2f, 0.0f},
		new float[] {1.2f, 3.1415927f},
		new float[] {1.2f, 1.5707964f},
		new float[] {1.2f, 4.712389f},
		
		new float[] {1.2f, 0.7853982f},
		new float[] {1.2f, 3.926991f},
		new float[] {1.2f, 2.3561945f},
		new float[] {1.2f, 5.4977875f},
	};
	
	// neighbouring site offsets
	private static final int[][] RADIUS_1_INDEX_ARRAY = new int[][] {
		{-1, 0},
		{1, 0},
		{0, -1},
		{0, 1},

		{-1, -1},
		{1, 1},
		{-1, 1},
		{1, -1},
	};
	
	private static final strictfp void handleAction(World world, Position position) {
		if (UserConfig.isRenderDetails()) {
			// add birds near the action
			BirdList birds = world.getBirds();
			// A bird is added only if there are none, or the newest has flown more than 10 units.
			if (birds.size() == 0 || birds.get(birds.size()-1).getDistance() > 10) {
				Terrain terrain = world.getTerrain();
				
				// The first valid neighbouring site, in array order, becomes the bird's start.
				int index = -1; // no neighbouring site
				// find a valid neighbouring site
				for (int i = 0; i < RADIUS_1_INDEX_ARRAY.length; i++) {
					int x = (int) position.getX() + RADIUS_1_INDEX_ARRAY[i][0];
					int y = (int) position.getY() + RADIUS_1_INDEX_ARRAY[i][1];
					if (terrain.isValid(x, y) && terrain.getSite(x, y) != null) {
						index = i;
						break;
					}
				}
				if (index >= 0) {
					// sparrows over ground, seagulls otherwise
					Bird bird = Bird.create(
							terrain.isGround((int)position.getX(), (int)position.getY()) ? BirdType.SPARROWS : BirdType.SEAGULLS);
					// Whole seconds mod 4 pick a quarter turn, and the fraction adds up to pi/4,
					// less pi/8. Example: time 6.5 gives pi + pi/8 - pi/8 = pi.
					bird.setAngle(1.5707964f * ((int)world.getTime() % 4) + (world.getTime() - (int)world.getTime()) * 0.7853982f - 0.3926991f); // vary the direction over time
					bird.setCoordinate(new Vector(position.getX() + RADIUS_1_INDEX_ARRAY[index][0] + 0.5f, position.getY() + RADIUS_1_INDEX_ARRAY[index][1] + 0.5f, 0));
					world.getBirds().add(bird);
				}
			}
		}
	}

	private static final strictfp UnitList findCollisionUnits(UnitList units, Terrain terrain, final int x0, final int y0) {
		// check the surrounding sites
		for (int y = y0-1; y <= y0+1; y++) {
			for (int x = x0-1; x <= x0+1; x++) {
				// check projection on map
				if (terrain.isValid(x, y)) {
					// gather all units
					units.addAll(terrain.getMobileUnits(x, y));
				}
			}
		}
		return units;
	}

	/**
	 * Find the closest reachable host for the unit if any.
	 */
	public static final strictfp Unit findClosestHost(World world, Unit forUnit) {
		Terrain terrain = world.getTerrain();
		Unit closestHost = null;
		float closestDist2 = Float.MAX_VALUE;
		Position position = forUnit.getPosition();
		
		UnitList units = world.getUnits();
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			if (unit.canHost(forUnit) && terrain.canReach(forUnit, unit)) {
				float dist2 = unit.getPosition().distanceSquared(position);
				// Strict < keeps the first host found on equal distance. The result is null when
				// no reachable host can take the unit.
				if (dist2 < closestDist2) {
					closestHost = unit;
					closestDist2 = dist2;
				}
			}
		}
		
		return closestHost;
	}

	/**
	 * Find an enemy to attack in range (or null if non).
	 */
	private static final strictfp Unit findEnemyInRange(final World world, final Unit unit) {
		final Position position = unit.getPosition();
		// fixed units are only considered when not hosted
		final boolean hosted = position.getUnit() != null;
		
		final Terrain terrain = world.getTerrain();
	    final int maxX = terrain.getWidth();
	    final int maxY = terrain.getHeight();
	    
	    float x = unit.getPosition().getX();
	    float y = unit.getPosition().getY();
		
	    int x0 = (int) x;
	    int y0 = (int) y;
	    int maxRadius = unit.getType().getAttackRange();
	    final float maxRange = maxRadius;
		final float maxRangeSquared = maxRange * maxRange;
	    
		
		// search rings around the unit for the target with most damage
	    int maxDamage = 0;		
		Unit targetUnit = null;
		// The search walks square rings of 8r sites starting at (x0-r, y0-r): +x for 2r, +y for
		// 2r, -x for 2r, -y for 2r. Example: r 1 visits the 8 neighbours.
		for (int r = 1; r <= maxRadius; r++) {
			final int rTimes2 = r << 1;
			final int rTimes4 = r << 2;
			final int rTimes6 = rTimes2 + rTimes4;
			
			int rx = x0 - r;
			int ry = y0 - r;
			final int maxD = r << 3;
			for(int d = 0; d < maxD; d++ ) {
		    	if (rx >=0 && rx < maxX && ry >=0 && ry < maxY) {
		    		// Fixed units are considered only when the shooter is not hosted.
		    		if (!hosted) {
				    	Unit unit2 = terrain.getFixedUnit(rx, ry);
				    	if (unit2 != null && unit2.getPosition().distanceSquared(position) < maxRangeSquared) {
				    		final int damage = unit.getType().getDamage(unit2.getType());
				    		// Only strictly higher damage replaces the pick, so ties keep the unit
				    		// found in an earlier ring.
				    		if (damage > maxDamage) {
				    			if (unit.canAttack(unit2)) {
				    				targetUnit = unit2;
				    				maxDamage = damage;
				    			}
				    		}
				    	}
		    		}
			    	final UnitList units = terrain.getMobileUnits(rx, ry);
			    	final int unitsSize = units.size();
			    	for (int i = 0; i < unitsSize; i++) {
			    		Unit unit2 = units.get(i);
			    		
			    		if (unit2.getPosition().distanceSquared(position) < maxRangeSquared) {
				    		final int damage = unit.getType().getDamage(unit2.getType());
				    		if (damage > maxDamage) {
				    			if (unit.canAttack(unit2)) {
				    				targetUnit = unit2;
				    				maxDamage = damage;
				    			}
				    		}
			    		}
			    	}
		    	}
				
				// get next position
				if (d < rTimes2) {
					rx++;
				}
				else if (d < rTimes4) {
					ry++;
				}
				else if (d < rTimes6) {
					rx--;
				}
				else {
					ry--;
				}
			}
	    }
		
		return targetUnit;
	}

	/**
	 * Find a mechanic of the same owner and mobility nearby.
	 */
	private static final strictfp Unit findMechanicInRange(final World world, final Unit unit) {
		final Player player = unit.getOwner();
		final Mobility mobility = unit.getType().getMobility();
		final Position position = unit.getPosition();
		
		Terrain terrain = world.getTerrain();
	    final int maxX = terrain.getWidth();
	    final int maxY = terrain.getHeight();
	    
		final int x0 = (int) unit.getPosition().getX();
	    final int y0 = (int) unit.getPosition().getY();
	    // The scan covers a 7x7 block of sites but keeps only mechanics closer than 3. It returns
	    // the first match of the same owner and mobility.
	    final int maxRadius = 3; // 3 sites
	    final float maxRange = maxRadius;
		final float maxRangeSquared = maxRange * maxRange;
	    
		// find ANY mechanic within range
		for (int y = y0-maxRadius; y <= y0+maxRadius; y++) {
			for (int x = x0-maxRadius; x <= x0+maxRadius; x++) {
				if (x >= 0 && x < maxX && y >= 0 && y < maxY) {
			    	final UnitList units = terrain.getMobileUnits(x, y);
			    	final int unitsSize = units.size();
			    	// loop through units
			    	for (int i = 0; i < unitsSize; i++) {
			    		Unit unit2 = units.get(i);
			    		UnitType unit2Type = unit2.getType();
			    		
			    		// matching mechanic?
			    		if (unit2Type.isMechanic() && mobility == unit2Type.getMobility() &&  player == unit2.getOwner()) {
				    		
				    		if (unit2.getPosition().distanceSquared(position) < maxRangeSquared) {
								return unit2;
				    		}
			    		}
			    	}
		    	}
		    }
	    }
		
		return null;
	}

}
