/*
 * Holds the mutable game state of one unit and the rules that link units to each other. The
 * factory create, which UnitList.createUnit calls, fills every field from the unit type and owner.
 * After that, gameplay code changes state through the put, del and exe methods, which keep shared
 * lists in step: a hosted unit sits in its carrier's hostedUnits, and a unit that follows another
 * sits in that unit's followingUnits. Targets, rally point, projectile and explosion are each one
 * preallocated object paired with a flag, so clearing them flips the flag rather than dropping the
 * object. The read and write methods at the end expose raw fields for saving and loading and
 * bypass all of that bookkeeping.
 */
package com.torteno.core.model.element;

import com.elvovex.lib.math.calculate.FastMath;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.Squad;
import com.torteno.core.model.terrain.Position;

public final strictfp class Unit implements Comp {
	
	// Modes
	
	public static enum Mode {
		
		/*
		 * Direct modes.
		 */
		DIRECT,

		/*
		 * Patrol mode.
		 */
		PATROL,

		/*
		 * Repair mode.
		 */
		REPAIR,

		/*
		 * Automatic mode.
		 */
		AUTO
	}
	
	// Properties

	private int id;
	private UnitType unitType;
	private Player owner;

	private Position position;
	private float angle;
	/**
	 * Holds one of the Direction constants at index 0 to 7. It is recomputed only by setAngle, so
	 * it stays in step with angle.
	 */
	private Direction direction;
	
	/**
	 * Current destination, either a unit or map coordinates, kept in one reused Position.
	 * targetValid decides whether it counts, and getTarget returns null when it does not.
	 */
	private Position target;
	private boolean targetValid;
	/**
	 * Queued second destination that supTarget promotes or swaps in. putTargetNext sets it without
	 * any follower bookkeeping.
	 */
	private Position targetNext;
	private boolean targetNextValid;

	/**
	 * Rally position, also exposed through rallyFlag. rallyPointActive gates it, and delRallyPoint
	 * keeps the old coordinates.
	 */
	private Position rallyPoint;
	private boolean rallyPointActive;
	private int rallyIndex;

	private Mode mode;
	private float distance;
	/**
	 * Assembly steps still to go. A value equal to the type's assembly means queued, and 0 means
	 * assembled; create starts it at 0.
	 */
	private int assemblyRemaining;
	
	private float fuel;
	private int strength;
	private int shots;
	private int kills;
	private int stars;
	
	/**
	 * Units carried by this one. setPosition(Unit) adds to it, both setPosition overloads remove
	 * from the old carrier's list, and canHost caps its size at the type's host capacity.
	 */
	private UnitList hostedUnits;
	private boolean hostedAuto;
	/**
	 * Units whose current target is this unit and that passed canFollow. putTarget moves a unit's
	 * own followers on when it starts following, so chains stay one level deep.
	 */
	private UnitList followingUnits;
	private Squad squad;

	/**
	 * A single projectile reused for every shot; projectileActive decides whether getProjectile
	 * exposes it. The explosion below works the same way.
	 */
	private Projectile projectile;
	private boolean projectileActive;
	private float projectileTime;

	private Explosion explosion;
	private boolean explosionActive;
	
	// Initialization

	final static strictfp Unit create(int id, UnitType unitType, Player owner) {
		// Every Position and list is allocated here, so later code can change them in place
		// without null checks.
		Unit unit = new Unit();

		unit.setId(id);
		unit.setType(unitType);
		unit.setOwner(owner);
		
		unit.position = new Position();
		unit.target = new Position();
		unit.targetValid = false;
		unit.targetNext = new Position();
		unit.targetNextValid = false;
		unit.rallyPoint = new Position();
		unit.rallyPointActive = false;
		unit.rallyIndex = 0;

		// setAngle also fills direction, which exeProjectile reads, so it has to run before any
		// shot.
		unit.setAngle(0.0f);
		unit.setMode(Unit.Mode.DIRECT);
		unit.setAssemblyRemaining(0);
		
		unit.setFuel(unitType.getMaxFuel());
		// Unowned fixed units start at strength 0, and every other unit starts at full strength.
		// Such a unit counts as destroyed only if its type is not capturable.
		unit.setStrength(unitType.isFixed() && (owner == null) ? 0 : unitType.getMaxStrength());
		unit.setShots(unitType.getMaxShots());
		unit.setKills(0);
		unit.setStars(0);
		
		unit.setHostedUnits(new UnitList(8));
		unit.setHostedAuto(false);
		unit.setFollowingUnits(new UnitList(8));
		unit.setSquad(null);
		
		unit.setProjectile(Projectile.create());
		unit.setProjectileTime(0.0f);
		unit.setExplosion(Explosion.create());
		
		return unit;		
	}
	
	// Body

	public strictfp int getId() {
		return id;
	}
	
	public strictfp void setId(int id) {
		this.id = id;
	}
	
	public final strictfp UnitType getType() {
		return unitType;
	}

	public final strictfp void setType(UnitType unitType) {
		this.unitType = unitType;
	}

	/*
	 * Returns true if the unit is a commando or hosts one.
	 */
	public final strictfp boolean isCommando() {
		// Hosted units are checked through their own isCommando, so a commando nested at any depth
		// of carriers counts.
		if (!unitType.isCommando()) {
			for (int i = 0; i < hostedUnits.size(); i++) {
				if (hostedUnits.get(i).isCommando()) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final strictfp boolean isSite() {
		return false;
	}

	@Override
	public final strictfp boolean isFixed() {
		return unitType.isFixed();
	}

	@Override
	public final strictfp boolean isFlag() {
		return false;
	}

	@Override
	public final strictfp float getDepth() {
		// Sum of the map coordinates; for example (3,4) and (5,2) both give 7.
		return position.getX() + position.getY();
	}
	
	public final strictfp Player getOwner() {
		return owner;
	}

	public final strictfp void setOwner(Player owner) {
		this.owner = owner;
	}

	/*
	 * Unit/Turret angle in radians.
	 */
	public final strictfp float getAngle() {
		return angle;
	}
	
	public final strictfp void setAngle(float angle) {
		// Multiplying the angle by 4/PI counts eighths of a turn. The result is rounded, then
		// taken as (n + 8) & 7 because + binds tighter than &, giving an index 0 to 7. Examples:
		// PI/2 gives 2, -PI/4 gives -1 + 8 = 7, and PI gives 12 & 7 = 4.
		this.angle = angle;
		// map the angle onto one of the eight directions
		this.direction = Direction.values()[FastMath.round((float)((4*angle)/Math.PI)) + 8 & 7];
	}

	public final strictfp Direction getDirection() {
		return direction;
	}

	public final strictfp Position getPosition() {
		return position;
	}
	
	public final strictfp void setPosition(Unit unit) {
		// remove from previous position
		if (this.position.getUnit() != null) {
			this.position.getUnit().getHostedUnits().remove(this);
		}
		
		// put unit into unit
		unit.getHostedUnits().add(this);
		this.position.setUnit(unit);

		// check refuel
		if (unitType.isLimitedFuel()) {
			// A limited-fuel unit drops to a small fuel value on entering a carrier. isOperational
			// demands full fuel for hosted limited-fuel units, so this one reports not ready until
			// its fuel is back at the type maximum.
			this.setFuel(0.01f);
		}

		// remove followers
		while (followingUnits.size() > 0) {
			// Each follower's putTarget calls delTarget, which removes it from this list. So every
			// pass shrinks the list by one, and the followers are redirected to the carrier.
			followingUnits.get(0).putTarget(unit);
		}
	}
	
	public final strictfp void setPosition(float x, float y) {
		// remove from previous position
		if (this.position.getUnit() != null) {
			this.position.getUnit().getHostedUnits().remove(this);
		}
		
		// put unit into map
		this.position.setX(x);
		// Unlike the carrier overload, this one leaves fuel and followers untouched.
		this.position.setY(y);		
	}
	
	/*
	 * Returns true if the unit has a target.
	 */
	public final strictfp boolean hasTarget() {
		return targetValid;
	}
	
	/*
	 * Returns true if the unit has a valid second target.
	 */
	public final strictfp boolean hasTargetNext() {
		return targetNextValid;
	}
	
	public final strictfp Position getTarget() {
		return targetValid ? target : null;
	}
	
	public final strictfp Position getTargetNext() {
		return targetNextValid ? targetNext : null;
	}
	
	public final strictfp void putTarget(Unit unit) {
		// remove potential unit from its follower list before overwriting unit
		delTarget();
		
		// set new unit target
		targetValid = true;
		// Follower bookkeeping happens only when canFollow holds; host, capture and attack targets
		// are stored as plain unit targets. If unit itself follows another, the call recurses onto
		// that leader, so new followers attach to the leader rather than to a follower.
		target.setUnit(unit);
		
		// check whether we can follow unit
		if (canFollow(unit)) {
			// check whether unit follows a unit
			if ((unit.getTarget() != null) && (unit.getTarget().getUnit() != null) && (unit.canFollow(unit.getTarget().getUnit()))) {
				// if we target unit that is following us then target the unit we follow instead
				if (this == unit.getTarget().getUnit()) {
					// clear unit's target...
					unit.delTarget();
					// ...and pass any units that might follows us to that unit
					while (followingUnits.size() > 0) {
						// Mutual case: after unit.delTarget the other unit follows nobody, our
						// followers move to it, and then we join its list. The newer order
						// therefore reverses the pair.
						followingUnits.get(0).putTarget(unit);
					}
					
					// follow unit instead
					unit.getFollowingUnits().add(this);
				} else {
					// instead of unit, aim at to what unit is following
					putTarget(unit.getTarget().getUnit());
				}	
			} else {
				// add us to unit's follow list
				unit.getFollowingUnits().add(this);
				
				// transfer followers
				while (followingUnits.size() > 0) {
					// Example: D follows A, and A is ordered onto C, which follows nobody. A joins
					// C's list, and D's putTarget(C) moves D there too, leaving C followed by A
					// and D.
					followingUnits.get(0).putTarget(unit);
				}			
			}
		}
	}
	
	public final strictfp void putTarget(float x, float y) {
		// clear potential unit from our unit-follow list
		delTarget();

		// set new standard target
		targetValid = true;
		target.setX(x);
		target.setY(y);
	}

	public final strictfp void putTargetNext(Unit unit) {
		// Does not touch follower lists; only the current target takes part in following.
		targetNextValid = true;
		targetNext.setUnit(unit);
	}
	
	public final strictfp void putTargetNext(float x, float y) {
		targetNextValid = true;
		targetNext.setX(x);
		targetNext.setY(y);
	}
	
	public final strictfp void supTarget() {
		// if unit mode is patrol we have to swap the targets!
		if (mode == Mode.PATROL) {
			// The next target is copied into locals first because putTargetNext overwrites it.
			// putTarget runs last because its delTarget zeroes the current target, which must
			// already be saved into targetNext. A patrol between P and Q therefore alternates on
			// each call.
			Unit targetUnit = targetNext.getUnit();
			float targetX = targetNext.getX();
			float targetY = targetNext.getY();

			if (target.getUnit() != null) {
				putTargetNext(target.getUnit());
			} else {
				putTargetNext(target.getX(), target.getY());
			}

			if (targetUnit != null) {
				putTarget(targetUnit);
			} else {
				putTarget(targetX, targetY);
			}
		} else {
			// Outside patrol the queue advances once: the next target becomes current and is
			// cleared, or with nothing queued the unit is left with no target.
			if (targetNextValid) {
				if (targetNext.getUnit() != null) {
					putTarget(targetNext.getUnit());
				} else {
					putTarget(targetNext.getX(), targetNext.getY());
				}
				
				delTargetNext();
			} else {
				delTarget();
			}
		}
	}

	
	public final strictfp void delTarget() {
		// Removal mirrors putTarget, which listed us only when canFollow held. The coordinates are
		// reset, but targetValid alone decides whether the target counts.
		if (targetValid && (target.getUnit() != null)) {
			Unit targetUnit = target.getUnit();
			
			if (canFollow(targetUnit)) {
				targetUnit.getFollowingUnits().remove(this);
			}
		}
		targetValid = false;
		target.setX(0.0f);
		target.setY(0.0f);
	}
	
	public final strictfp void delTargetNext() {
		targetNextValid = false;
		targetNext.setX(0.0f);
		targetNext.setY(0.0f);
	}

	/*
	 * Returns true if the unit only aims at following another unit.
	 */
	public final strictfp boolean hasFollowTarget() {
		// A target that can take this unit aboard counts as boarding rather than following.
		return (target != null) && (target.getUnit() != null) && (canFollow(target.getUnit())) && !target.getUnit().canHost(this);
	}

	/*
	 * Returns true if the unit actually has an enemy unit to attack.
	 */
	public final strictfp boolean hasAttackTarget() {
		return (target != null) && (target.getUnit() != null) && (canAttack(target.getUnit()));
	}

	/*
	 * Returns true if the unit actually has an enemy unit to capture.
	 */
	public final strictfp boolean hasCaptureTarget() {
		return (target != null) && (target.getUnit() != null) && (canCapture(target.getUnit()));
	}
	
	public strictfp Mode getMode() {
		return mode;
	}

	public strictfp void setMode(Mode mode) {
		this.mode = mode;
	}

	public final strictfp float getDistance() {
		return distance;
	}

	public final strictfp void setDistance(float distance) {
		this.distance = distance;
	}

	public final strictfp boolean isAssembled() {
		return assemblyRemaining == 0;
	}

	public final strictfp boolean isQueuedForAssembly() {
		// If the type's assembly is 0, a fresh unit is both queued and assembled.
		return assemblyRemaining == unitType.getAssembly();
	}

	public final strictfp int getAssemblyRemaining() {
		return assemblyRemaining;
	}
	
	public final strictfp void setAssemblyRemaining(int assemblyRemaining) {
		this.assemblyRemaining = assemblyRemaining;
	}
	
	public final strictfp float getFuel() {
		return fuel;
	}
	
	public final strictfp void setFuel(float fuel) {
		this.fuel = fuel;
	}
	
	public final strictfp int getStrength() {
		return strength;
	}
	
	public final strictfp void setStrength(int strength) {
		this.strength = strength;
	}
	
	public final strictfp boolean isOperational() {
		// not hosted, or hosted with complete strength and, if limited fuel, fully resupplied
		return (position.getUnit() == null) || (strength == UnitType.MAX_STRENGTH) && (!unitType.isLimitedFuel() || (fuel == unitType.getMaxFuel()));
	}
	
	public final strictfp boolean isDestroyed() {
		// Capturable units at strength 0 are not counted as destroyed.
		return (strength == 0) && !unitType.isCapturable();
	}

	public final strictfp int getShots() {
		return shots;
	}
	
	public final strictfp void setShots(int shots) {
		this.shots = shots;
	}
	
	public strictfp int getKills() {
		return kills;
	}
	
	public strictfp void setKills(int kills) {
		this.kills = kills;
	}
	
	public strictfp int getStars() {
		return stars;
	}
	
	public strictfp void setStars(int stars) {
		this.stars = stars;
	}
	
	public final strictfp boolean canTarget(Unit targetUnit) {
		// targetUnit.canHost(this) asks whether the target could carry this unit; any one of the
		// four checks is enough.
		return targetUnit.canHost(this) || canFollow(targetUnit) || canCapture(targetUnit) || canAttack(targetUnit);
	}

	public final strictfp boolean canHost(Unit hostUnit) {
		// The receiver is the carrier and the argument the passenger. Example with capacity 2 and
		// two units aboard, including b: canHost(b) is false but canHostIgnoreFull(b) is true.
		return canHostIgnoreFull(hostUnit) && (hostedUnits.size() < unitType.getHostCapacity());
	}

	public final strictfp boolean canHostIgnoreFull(Unit hostUnit) {
		// A unit already aboard qualifies while the carrier is not destroyed. A new passenger
		// needs the same owner, a type the carrier accepts, and a carrier that is not itself
		// hosted.
		return !this.isDestroyed()
				&& (hostedUnits.contains(hostUnit)
						|| (this.owner == hostUnit.getOwner()
					&& unitType.getHostCapabilities().contains(hostUnit.getType())
					&& getPosition().getUnit() == null));
	}

	public final strictfp boolean canFollow(Unit followUnit) {
		// Both sides need unlimited fuel and the same mobility, and the leader must not be fixed.
		// putTarget and delTarget both use this test, so changing it changes which follower lists
		// a unit joins and leaves.
		return (owner == followUnit.getOwner()) && (unitType.getMobility() == followUnit.getType().getMobility()) && !unitType.isLimitedFuel()
				&& !followUnit.getType().isLimitedFuel() && !followUnit.isFixed();
	}

	public final strictfp boolean canCapture(Unit captureUnit) {
		return (owner != captureUnit.getOwner()) && unitType.isCapturer() && captureUnit.getType().isCapturable();
	}
	
	public final strictfp boolean canAttack(Unit attackUnit) {
		// owner is dereferenced, so this needs an owned attacker. A null team on the attacker's
		// side skips the team check, and hosted targets cannot be attacked.
		return (owner != attackUnit.getOwner())
				&& (attackUnit.getOwner() != null)
				&& !attackUnit.isDestroyed()
				&& ((owner.getTeam() == null) || (owner.getTeam() != attackUnit.getOwner().getTeam()))
				&& owner.getDetection().canSee(attackUnit)
				&& (attackUnit.getPosition().getUnit() == null)
				&& (unitType.getDamage(attackUnit.getType()) > 0);
	}

	public final strictfp UnitList getHostedUnits() {
		return hostedUnits;
	}
	
	private final strictfp void setHostedUnits(UnitList hostedUnits) {
		this.hostedUnits = hostedUnits;
	}
	
	public strictfp boolean isHostedAuto() {
		return hostedAuto;
	}

	public strictfp void setHostedAuto(boolean hostedAuto) {
		this.hostedAuto = hostedAuto;
	}

	public strictfp boolean hasRallyPoint() {
		return rallyPointActive;
	}

	public strictfp Position getRallyPoint() {
		return rallyPoint;
	}

	public strictfp void setRallyPoint(float x, float y) {
		rallyPoint.setX(x);
		rallyPoint.setY(y);
		rallyPointActive = true;
	}

	public strictfp void setRallyPoint(Unit unit) {
		rallyPoint.setUnit(unit);
		rallyPointActive = true;
	}

	public strictfp void delRallyPoint() {
		rallyPointActive = false;
	}

	public strictfp int getRallyIndex() {
		return rallyIndex;
	}

	public strictfp void setRallyIndex(int index) {
		this.rallyIndex = index;
	}

	private final Flag rallyFlag = new Flag() {

		@Override
		public Position getPosition() {
			// Reads the field on each call, so a rally point replaced by writeRallyPoint is still
			// what the flag reports.
			return rallyPoint;
		}
		
	};
	
	public strictfp Comp getRallyFlag() {
		return rallyFlag;
	}
	
	public final strictfp boolean isFollowing() {
		// Unlike hasFollowTarget, this also counts a target able to carry the unit.
		return (target != null) && (target.getUnit() != null) && canFollow(target.getUnit());
	}

	public final strictfp UnitList getFollowingUnits() {
		return followingUnits;
	}
	
	private final strictfp void setFollowingUnits(UnitList followingUnits) {
		this.followingUnits = followingUnits;
	}
	
	public strictfp Squad getSquad() {
		return squad;
	}

	public strictfp void setSquad(Squad squad) {
		this.squad = squad;
	}
	
	public final strictfp Projectile getProjectile() {
		return projectileActive ? projectile : null;
	}
	
	private final strictfp void setProjectile(Projectile projectile) {
		this.projectile = projectile;
		this.projectileActive = false;
	}
	
	public final strictfp boolean hasProjectile() {
		return projectileActive;
	}
	
	public final strictfp void exeProjectile(Unit target) {
		
		// underwater targets are always attacked with torpedoes
		ProjectileType projectileType = unitType.getProjectileType();
		if (target.getType().getLevel() == Level.UNDER) {
			projectileType = ProjectileType.TORPEDO;
		}
		
		// calculate the origin for the projectile
		float angle = this.direction.angle();
		// The origin uses the snapped direction, not the raw angle. For example, a direction with
		// angle 0 and offset 10 at (5,5) gives (15,5) at the type's projectile height.
		float x = position.getX() + FastMath.cos(angle) * unitType.getProjectileOffset();
		float y = position.getY() + FastMath.sin(angle) * unitType.getProjectileOffset();
		float z = unitType.getProjectileHeight();
		
		// set the projectile properties
		projectile.setType(projectileType);
		projectile.setTarget(target);
		projectile.getCoordinate().set(x, y, z);
		projectile.getDirection().set(FastMath.cos(angle), FastMath.sin(angle), 0);
		projectile.setDistance(0.0f);
		// Resetting distance and exhausts lets the one projectile object start fresh for each
		// shot.
		projectile.getExhausts().reset();
		
		// mark the active flag
		this.projectileActive = true;
	}
	
	public final strictfp void delProjectile() {
		// clear active state
		projectile.setTarget(null); 
		this.projectileActive = false;
	}
	
	public final strictfp float getProjectileTime() {
		return projectileTime;
	}
	
	public final strictfp void setProjectileTime(float projectileTime) {
		this.projectileTime = projectileTime;
	}
	
	public final strictfp Explosion getExplosion() {
		return explosionActive ? explosion : null;
	}
	
	private final strictfp void setExplosion(Explosion explosion) {
		this.explosion = explosion;
		this.explosionActive = false;
	}
	
	public final strictfp boolean hasExplosion() {
		return explosionActive;
	}

	public final strictfp void exeExplosion() {
		// Restarting elapsed at 0 replays the single explosion object from its start.
		this.explosion.setElapsed(0.0f);
		this.explosionActive = true;
	}

	public final strictfp void delExplosion() {
		this.explosionActive = false;
	}
	
	// Others
	
	public final strictfp String getName() {
		return unitType.getName();
	}
	
	@Override
	public final strictfp String toString() {
		return unitType.toString();
	}

	
	
	// Serialization

	public final strictfp Position readPosition() {
		// These accessors copy raw fields for saving and loading. They skip the host, follower and
		// fuel side effects of the setters, so a loader must restore hostedUnits, followingUnits
		// and targets consistently itself.
		return position;
	}

	public final strictfp void writePosition(Position position) {
		// Replacing the Position object means holders of the old object no longer see this unit's
		// moves.
		this.position = position;
	}

	public final strictfp boolean readTargetValid() {
		return targetValid;
	}

	public final strictfp void writeTargetValid(boolean targetValid) {
		this.targetValid = targetValid;
	}

	public final strictfp Position readTarget() {
		return target;
	}

	public final strictfp void writeTarget(Position target) {
		this.target = target;
	}

	public final strictfp boolean readTargetNextValid() {
		return targetNextValid;
	}

	public final strictfp void writeTargetNextValid(boolean targetNextValid) {
		this.targetNextValid = targetNextValid;
	}

	public final strictfp Position readTargetNext() {
		return targetNext;
	}

	public final strictfp void writeTargetNext(Position targetNext) {
		this.targetNext = targetNext;
	}

	public final strictfp UnitList readHostedUnits() {
		return hostedUnits;
	}

	public final strictfp void writeHostedUnits(UnitList hostedUnits) {
		this.hostedUnits = hostedUnits;
	}

	public strictfp boolean readRallyPointActive() {
		return rallyPointActive;
	}

	public strictfp void writeRallyPointActive(boolean rallyPointActive) {
		this.rallyPointActive = rallyPointActive;
	}

	public strictfp Position readRallyPoint() {
		return rallyPoint;
	}

	public strictfp void writeRallyPoint(Position rallyPoint) {
		this.rallyPoint = rallyPoint;
	}

	public final strictfp UnitList readFollowingUnits() {
		return followingUnits;
	}

	public final strictfp void writeFollowingUnits(UnitList followingUnits) {
		this.followingUnits = followingUnits;
	}

	public final strictfp Projectile readProjectile() {
		return projectile;
	}

	public final strictfp void writeProjectile(Projectile projectile) {
		this.projectile = projectile;
	}

	public final strictfp boolean readProjectileActive() {
		return projectileActive;
	}

	public final strictfp void writeProjectileActive(boolean projectileActive) {
		this.projectileActive = projectileActive;
	}

	public final strictfp Explosion readExplosion() {
		return explosion;
	}

	public final strictfp void writeExplosion(Explosion explosion) {
		this.explosion = explosion;
	}

	public final strictfp boolean readExplosionActive() {
		return explosionActive;
	}

	public final strictfp void writeExplosionActive(boolean explosionActive) {
		this.explosionActive = explosionActive;
	}
	
}
