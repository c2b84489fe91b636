package com.torteno.core.model.element;

import com.elvovex.lib.base.log.Log;
import com.torteno.core.model.terrain.Location;

public final class Site implements Comp {

	private final SiteType siteType;
	private final int siteIndex;
	private final Location location;
	private final float depth;
	
	private Site(SiteType siteType, int siteIndex, Location location) {
		this.siteType = siteType;
		//no error for an index out of range: wrap around to an existing index
		this.siteIndex = (siteIndex%siteType.getCount());
		this.location = location;

		// Computed once, since location is final; it uses the same x+y scale as Flag.
		this.depth = (location.getX() + location.getY());
		
		//check for an illegal site index
		if (siteIndex >= siteType.getCount()) {
			Log.err("Site index is too big for "+siteType.getName()+": "+siteIndex);
		}
	}
	
	/**
	 * Creates a site.
	 */
	public static final Site create(SiteType siteType, int siteIndex, Location location) {
		return new Site(siteType, siteIndex, location);
	}
	
	/**
	 * Returns the type of this site.
	 */
	public final SiteType getType() {
		return siteType;
	}
	
	/**
	 * Returns the site index for the given setting.
	 */
	public final int getIndex() {
		return siteIndex;
	}
	
	/**
	 * Returns the location of this site.
	 */
	public final Location getLocation() {
		return location;
	}
	
	@Override
	public final boolean isSite() {
		return true;
	}

	@Override
	public final boolean isFixed() {
		return true;
	}

	@Override
	public final boolean isFlag() {
		return false;
	}
	
	@Override
	public final float getDepth() {
		return depth;
	}
	
}
