package com.torteno.core.model.element;

import com.torteno.core.model.terrain.Vector;

public final strictfp class Projectile {

	/**
	 * The type of this projectile.
	 */
	private ProjectileType projectileType;
	
	/**
	 * The target of this projectile.
	 */
	private Unit target;
	
	/**
	 * The latest direction of the projectile. This is used to follow the target
	 * correctly, also when flying over the target.
	 */
	private Vector direction;
	
	/**
	 * The exhause sections for rendering purposes.
	 */
	private ExhaustList exhausts;
	
	/**
	 * The coordinate of the projectile.
	 */
	private Vector coordinate;

	/**
	 * The travelled distance so far. 
	 */
	private float distance;
	
	/**
	 * Use this method to instanciate a projectile.
	 */
	static final Projectile create() {
		// Only this package can create projectiles. Type and target stay null until they are set.
		Projectile projectile = new Projectile();
		// Fresh vectors mean coordinate and direction are never null after create.
		projectile.setCoordinate(new Vector());
		projectile.setDirection(new Vector());
		
		//init exhausts: nevery change the list itself
		ExhaustList exhausts = new ExhaustList(ProjectileType.MAX_EXHAUSTS);
		for(int i=0; i<ProjectileType.MAX_EXHAUSTS ; i++) {
			exhausts.add(Exhaust.create());
		}
		projectile.setExhausts(exhausts);
		return projectile;
	}
	
	public final ProjectileType getType() {
		return projectileType;
	}
	
	public final void setType(ProjectileType projectileType) {
		this.projectileType = projectileType;
	}

	public final Unit getTarget() {
		return this.target;
	}
	
	public final void setTarget(Unit target) {
		this.target = target;
	}
	
	public final Vector getCoordinate() {
		return this.coordinate;
	}

	public final void setCoordinate(Vector coordinate) {
		this.coordinate = coordinate;
	}
	
	public final Vector getDirection() {
		return this.direction;
	}
	
	public final void setDirection(Vector direction) {
		this.direction = direction;
	}
	
	public final ExhaustList getExhausts() {
		return this.exhausts;
	}
	
	public final void setExhausts(ExhaustList exhausts) {
		this.exhausts = exhausts;
	}
	
	public final void setDistance(float distance) {
		this.distance = distance;
	}
	
	public final float getDistance() {
		return this.distance;
	}
	
}
