package com.torteno.core.graphic;

import com.torteno.core.control.io.Director;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;

/**
 * The panel of one selected unit: its backgrounds stacked top down, a header with the unit's name
 * and strength, and the action and unit-type art the panels share.
 */
public abstract class UnitSolePanel extends GFXGroup
{
	protected static final String[] ACTION_NAMES = { "Target[i18n]: Target", "Patrol[i18n]: Patrol", "Repair[i18n]: Repair", "Auto[i18n]: Auto", "Stop[i18n]: Stop" };
	protected static final GFXImage.TexArea[] ACTION_TEX_AREAS = new GFXImage.TexArea[ACTION_NAMES.length];
	protected static final int MAX_UNIT_ACTIONS = ACTION_NAMES.length;
	/** Unit-type icons in the atlas: colour ones by type id, then the grey ones, in 80x48 slots six a row from x 1523. */
	private static final int ICON_X = 1523, ICON_COLUMNS = 6;

	static {
		for (int i = 0; i < ACTION_TEX_AREAS.length; i++) {
			ACTION_TEX_AREAS[i] = new GFXImage.TexArea(324 + 59 * i, 482, 58, 25);
		}
	}

	protected Director director;
	protected GFXImage.TexArea[] unitTypeTexAreas;
	protected GFXImage.TexArea[] unitTypeTexAreasDisabled;
	private GFXLabel name = new GFXLabel(LookAndFeel.getGUIFont());
	private GFXLabel strength = new GFXLabel(LookAndFeel.getGUIFont());

	public UnitSolePanel(Director director, GFXImage.TexArea[] backgrounds)
	{
		this.director = director;
		int types = director.getWorld().getSetup().getUnitTypeList().size();
		unitTypeTexAreas = new GFXImage.TexArea[types];
		unitTypeTexAreasDisabled = new GFXImage.TexArea[types];
		for (int i = 0; i < types; i++) {
			unitTypeTexAreas[i] = icon(i);
			unitTypeTexAreasDisabled[i] = icon(types + i);
		}

		int y = 0;
		for (GFXImage.TexArea background : backgrounds) {
			GFXImage image = new GFXImage(background);
			image.setY(y);
			addChild(image);
			y += background.h;
		}

		// header: name left, strength right
		name.setX(8);
		name.setY(6);
		addChild(name);
		strength.setX(8);
		strength.setY(6);
		strength.setTextWidth(backgrounds[0].w - 16);
		strength.setHorizontalAlignment(GFXLabel.HorizontalAlignment.RIGHT);
		addChild(strength);
	}

	private static GFXImage.TexArea icon(int slot) {
		return new GFXImage.TexArea(ICON_X + 81 * (slot % ICON_COLUMNS), 49 * (slot / ICON_COLUMNS), 78, 48);
	}

	/** Shows the unit's state; called every frame while it is selected. */
	public void show(Unit unit) {
		name.setText(unit.getName());
		strength.setText(unit.getStrength() * 100 / UnitType.MAX_STRENGTH + "%");
	}
}
