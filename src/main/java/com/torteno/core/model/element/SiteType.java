package com.torteno.core.model.element;

/**
 * The class to define the different site types.
 */
public strictfp class SiteType {

	private int id;
	private String name;
	private String tag;
	private char code;
	private int count;
	
	/**
	 * @param id the unique id of the site (used to get the sprite from the container)
	 * @param name the name of this site
	 * @param tag the tag for this site
	 * @param code the level code for this site
	 * @param count the number of sites for this type
	 */
	public SiteType(int id, String name, String tag, char code, int count) {
		// id must index the sprite container's outer array, and count is the bound Site wraps
		// indices into. SiteTypeList.parse matches on code and tag.
		this.id = id;
		this.name = name;
		this.tag = tag;
		this.code = code;
		this.count = count;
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
    
	public final int getCount() {
		return count;
	}
    
    @Override
    public String toString() {
    	return name;
    }

}
