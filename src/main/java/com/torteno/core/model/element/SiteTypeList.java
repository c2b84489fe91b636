package com.torteno.core.model.element;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A simple list of site types.
 */
public final strictfp class SiteTypeList extends ArrayList<SiteType> {

	public SiteTypeList() {
		super();
	}

	public SiteTypeList(Collection<SiteType> list) {
		super(list);
	}
	
	/**
	 * Returns the site type from the list with the given code.
	 */
	public final SiteType parse(char code) {
		// A linear scan: the first type with a matching code wins, and null is returned when none
		// matches.
		for(int i=0 ; i<this.size() ; i++) {
			if (get(i).getCode() == code) {
				return get(i);
			}
		}
		
		//nothing found
		return null;
	}
	
	/**
	 * Returns the site type from the list with the given tag.
	 */
	public final SiteType parse(String tag) {
		for(int i=0 ; i<this.size() ; i++) {
			// equals is called on each stored tag, so a null argument matches nothing and returns
			// null.
			if (get(i).getTag().equals(tag)) {
				return get(i);
			}
		}
		
		//nothing found
		return null;
	}

}
