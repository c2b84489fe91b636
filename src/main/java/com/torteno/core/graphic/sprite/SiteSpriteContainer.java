package com.torteno.core.graphic.sprite;

import com.torteno.core.model.element.Site;
import com.torteno.core.model.element.SiteType;
import com.torteno.core.model.element.SiteTypeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SiteSpriteContainer {

	//indexed by site type id, then by site index
	private List<SiteSprite>[] sprites;
	
	public SiteSpriteContainer(List<SiteSprite>[] sprites) {
		this.sprites = sprites;
	}
	
	/**
	 * One still frame per type and index, centred on the cell: site index is the column and type
	 * id the row of square frames starting at x, y.
	 */
	@SuppressWarnings("unchecked")
	public static SiteSpriteContainer create(SiteTypeList types, int x, int y, int size) {
		List<SiteSprite>[] sprites = new List[types.size()];
		for (SiteType type : types) {
			sprites[type.getId()] = new ArrayList<SiteSprite>();
			for (int index = 0; index < type.getCount(); index++) {
				SpriteTex tex = new SpriteTex(size / 2, size / 2, x + index * size, y + type.getId() * size, size, size);
				sprites[type.getId()].add(new SiteSprite(new List[] {Arrays.asList(new SiteSprite.Frame(0, tex))}));
			}
		}
		return new SiteSpriteContainer(sprites);
	}
	
	public SiteSprite get(Site site) {
		// The outer array is indexed by type id; the inner list by the site's index, which Site
		// has already wrapped.
		return sprites[site.getType().getId()].get(site.getIndex());
	}

}
