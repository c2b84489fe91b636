package com.torteno.core.graphic.sprite;

import com.torteno.core.model.element.Site;

import java.util.List;

public final class SiteSpriteContainer {

	//indexed by site type id, then by site index
	private List<SiteSprite>[] sprites;
	
	public SiteSpriteContainer(List<SiteSprite>[] sprites) {
		this.sprites = sprites;
	}
	
	public SiteSprite get(Site site) {
		// The outer array is indexed by type id; the inner list by the site's index, which Site
		// has already wrapped.
		return sprites[site.getType().getId()].get(site.getIndex());
	}

}
