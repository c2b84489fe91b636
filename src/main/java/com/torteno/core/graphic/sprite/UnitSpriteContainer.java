package com.torteno.core.graphic.sprite;

import com.torteno.core.model.element.Unit;

import java.util.List;

public final class UnitSpriteContainer {

	//indexed by unit type id, then by direction index
	private List<UnitSprite>[] sprites;
	
	public UnitSpriteContainer(List<UnitSprite>[] sprites) {
		this.sprites = sprites;
	}
	
	public UnitSprite get(Unit unit) {
		// The outer index is the unit type id. The inner index is the direction's index(), not its
		// ordinal.
		return sprites[unit.getType().getId()].get(unit.getDirection().index());
	}
	
}
