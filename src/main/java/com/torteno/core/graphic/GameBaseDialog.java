package com.torteno.core.graphic;

import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;

/**
 * Base of the in-game sheets: the background image is the first child and the subclasses place
 * their children relative to it.
 */
public abstract class GameBaseDialog extends GFXGroup {

	public GameBaseDialog(GFXImage.TexArea background) {
		addChild(new GFXImage(background));
	}
}
