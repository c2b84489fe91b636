package com.torteno.core.graphic.sprite;

import com.torteno.core.model.element.Direction;
import com.torteno.core.model.element.Unit;

import java.util.ArrayList;
import java.util.List;

public final class UnitSpriteContainer {

	//indexed by unit type id, then by direction index
	private List<UnitSprite>[] sprites;
	
	public UnitSpriteContainer(List<UnitSprite>[] sprites) {
		this.sprites = sprites;
	}
	
	/**
	 * One fixed frame per type and direction, centred on the unit: type id is the column and
	 * direction index the row of square frames starting at x, y.
	 */
	@SuppressWarnings("unchecked")
	public static UnitSpriteContainer create(int types, int x, int y, int size) {
		List<UnitSprite>[] sprites = new List[types];
		for (int id = 0; id < types; id++) {
			sprites[id] = new ArrayList<UnitSprite>();
			for (int index = 0; index < Direction.values().length; index++) {
				SpriteTex tex = new SpriteTex(size / 2, size / 2, x + id * size, y + index * size, size, size);
				sprites[id].add(new UnitSprite(-size / 2, -size / 2, tex, null, null));
			}
		}
		return new UnitSpriteContainer(sprites);
	}
	
	public UnitSprite get(Unit unit) {
		// The outer index is the unit type id. The inner index is the direction's index(), not its
		// ordinal.
		return sprites[unit.getType().getId()].get(unit.getDirection().index());
	}
	
}
