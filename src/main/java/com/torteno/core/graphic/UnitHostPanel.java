/*
 * Builds and refreshes a panel for a selected unit that has two parts: unit-action buttons and up
 * to six hosted-unit slots. The constructor creates all the buttons and images, and show(unit)
 * updates their enabled state, mode highlight and textures from the director's checks and the
 * unit's hosted list. The action buttons come first in the buttons list and the host buttons after
 * them. setVisible records blinkTime, and show uses it to flash the first action button.
 */
package com.torteno.core.graphic;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.config.MainConfig;
import com.torteno.core.control.io.Director;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;

import java.util.ArrayList;
import java.util.List;

public final class UnitHostPanel extends UnitSolePanel
{
	/**
	 * Number of hosted-unit slots built and refreshed; hosted units past six get no button.
	 */
	private static final int MAX_UNIT_HOSTED = 6;	
	
	/**
	 * Time of the last visibility change; the blink phase in show counts from here.
	 */
	private long blinkTime;
	private List<GFXButton> buttons;
	private List<GFXImage> buttonIcons;
	private List<GFXImage> buttonTimers;
	private List<GFXImage> placeEmptys;
	private List<GFXImage> placeInavailables;
	
	public UnitHostPanel(Director director)
	{
		super(director, new GFXImage.TexArea[] { new GFXImage.TexArea(511, 0, 224, 388) });
		
		// When set, labels use the GUI font with translated text and sit 4 pixels lower; otherwise
		// they use the small font with untranslated text.
		boolean translated = MainConfig.hasTranslateAll();
		
		this.buttons = new ArrayList<GFXButton>();
		this.buttonIcons = new ArrayList<GFXImage>();
		this.buttonTimers = new ArrayList<GFXImage>();
		this.placeEmptys = new ArrayList<GFXImage>();
		this.placeInavailables = new ArrayList<GFXImage>();
					
		// unit operation buttons		
		for (int i = 0; i < ACTION_NAMES.length ; i++) {
			// make button image
			GFXGroup buttonOverlay = new GFXGroup();
			//
			GFXImage buttonActionIcon = new GFXImage(ACTION_TEX_AREAS[i]);
			buttonActionIcon.setX(11 + 0); // pos on parent
			buttonActionIcon.setY(4);
			buttonOverlay.addChild(buttonActionIcon);
			//
			GFXLabel buttonActionLabel;
			if (translated) {
				buttonActionLabel = new GFXLabel(LookAndFeel.getGUIFont(), true);
			} else {
				buttonActionLabel = new GFXLabel(LookAndFeel.getFontSmall());
			}
			buttonActionLabel.setX(0); // pos on parent
			buttonActionLabel.setY((translated ? 4 : 0) + 29);
			buttonActionLabel.setColor(0xf0000000);
			buttonActionLabel.setText(translated ? Translator.getString(ACTION_NAMES[i]) : Translator.getStringUntranslated(ACTION_NAMES[i]));
			buttonActionLabel.setTextWidth(LookAndFeel.getInputSelect().w);
			buttonActionLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
			buttonOverlay.addChild(buttonActionLabel);
			//
			GFXButton button = new GFXButton(LookAndFeel.getInputSelect().clone(), buttonOverlay);
			// Action buttons take ids from 0 upward, and host buttons take -1 to -6.
			button.setId(i); // unit operation position
			//
			// buttons 2 and 3 share the same slot
			int j;
			// Indexes 2 and 3 map to the same grid cell, and later ones move back by one; for
			// example i = 4 gives j = 3, which is column 1, row 1. show makes only one of buttons
			// 2 and 3 visible.
			if (i < 3) { 
				j = i;
			} else {
				j = i - 1;
			}
			int x = ((j % 2) * (LookAndFeel.getInputSelect().w + 7) + 4); // left
			int y = ((j / 2) * (LookAndFeel.getInputSelect().h + 8) + 88); // top
			button.setX(x); // pos on parent
			button.setY(y); // pos on parent
			//
			addChild(button);
			this.buttons.add(button);
			}
				
		// unit host buttons		
		for (int i = 0; i < MAX_UNIT_HOSTED ; i++) {
			// make button image
			GFXImage buttonIcon = new GFXImage(new GFXImage.TexArea());
			buttonIcon.setX(1); // center on parent
			buttonIcon.setY(0); // center on parent
			this.buttonIcons.add(buttonIcon);
			//
			GFXImage buttonTimer = new GFXImage(new GFXImage.TexArea(0, 0, 80, 48));
			buttonTimer.setX(0); // center on parent
			buttonTimer.setY(0); // center on parent
			this.buttonTimers.add(buttonTimer);
			//
			GFXGroup buttonOverlay = new GFXGroup();
			buttonOverlay.addChild(buttonTimer);
			buttonOverlay.addChild(buttonIcon);
			//
			GFXButton button = new GFXButton(LookAndFeel.getInputSelect().clone(), buttonOverlay);
			button.setId(-i-1); // unit hosted position
			//
			int x = ((i % 2) * (LookAndFeel.getInputSelect().w + 7) + 4); // left
			// Host rows start at 204, below the action grid, two slots per row.
			int y = ((i / 2) * (LookAndFeel.getInputSelect().h + 8) + 204); // top
			//
			button.setX(x); // pos on parent
			button.setY(y); // pos on parent
			//
			addChild(button);
			this.buttons.add(button);
			//
			GFXImage placeEmpty = new GFXImage(new GFXImage.TexArea(0, 531, LookAndFeel.getInputBuild().w, LookAndFeel.getInputBuild().h));
			placeEmpty.setX(x); // pos on parent
			placeEmpty.setY(y); // pos on parent
			addChild(placeEmpty);
			placeEmptys.add(placeEmpty);
			//
			GFXImage placeInavailable = new GFXImage(new GFXImage.TexArea(81, 531, LookAndFeel.getInputBuild().w, LookAndFeel.getInputBuild().h));
			placeInavailable.setX(x); // pos on parent
			placeInavailable.setY(y); // pos on parent
			addChild(placeInavailable);
			placeInavailables.add(placeInavailable);
		}
		
		// done
		pack();
	}
	
	@Override
	public void setVisible(boolean visible) {
		// blinkTime is reset only on a real change, so repeated calls with the same value keep the
		// blink phase.
		if (isVisible() != visible) {
			this.blinkTime = System.currentTimeMillis();
		}
		super.setVisible(visible);
	}	
	
	@Override
	public void show(Unit unit) {
		// track object
		super.show(unit);
		UnitType unitType = unit.getType();
		
		// activate unit operations
		buttons.get(0).setEnabled(this.director.checkTarget(unit));		
		buttons.get(1).setEnabled(this.director.checkPatrol(unit));
		// The fourth texture entry moves to row 531 when the unit is in this button's mode and to
		// row 433 otherwise; the same rule holds for buttons 2 and 3.
		buttons.get(1).getTex().ys[3] = unit.getMode() == Unit.Mode.PATROL ? 531 : 433;
		//
		buttons.get(2).setVisible(!unitType.isLimitedFuel());
		buttons.get(2).setEnabled(this.director.checkRepair(unit));
		buttons.get(2).getTex().ys[3] = unit.getMode() == Unit.Mode.REPAIR ? 531 : 433;
		//
		buttons.get(3).setVisible(unitType.isLimitedFuel());
		buttons.get(3).setEnabled(this.director.checkAuto(unit));
		buttons.get(3).getTex().ys[3] = unit.getMode() == Unit.Mode.AUTO ? 531 : 433;
		//
		buttons.get(4).setEnabled(this.director.checkStop(unit));
		
		// manage target button blinking
		GFXButton.TexArea blinkButtonTex = buttons.get(0).getTex();
		// The phase flips every 400 ms after blinkTime; for example 900 ms gives 2, which is even,
		// so x is 162, and 1300 ms gives 3, so x is 0. The blink advances only when show is called
		// again.
		long timer = (System.currentTimeMillis() - this.blinkTime) / 400;
		if (timer % 2 == 0) {
			blinkButtonTex.xs[0] = 162;
		} else {
			blinkButtonTex.xs[0] = 0;
		}
		
		// activate unit host buttons
		{
			UnitList hostedUnits = unit.getHostedUnits(); 
			for (int i = 0; i < MAX_UNIT_HOSTED; i++) {
				// Host buttons sit after the action buttons, at offset MAX_UNIT_ACTIONS.
				GFXButton button = buttons.get(MAX_UNIT_ACTIONS + i);
				if (i < hostedUnits.size()) {
					// get unit
					Unit hostedUnit = hostedUnits.get(i);
					UnitType hostedUnitType = hostedUnit.getType();
					//
					this.placeEmptys.get(i).setVisible(false);
					this.placeInavailables.get(i).setVisible(false);
					//
					if (!hostedUnit.isOperational()) {
						// currently repairing
						int index = (hostedUnit.getStrength() * 12) / UnitType.MAX_STRENGTH + (!hostedUnitType.isLimitedFuel() ? 12 : (int)((12.0f * hostedUnit.getFuel()) / hostedUnitType.getMaxFuel()));
						// index is computed as in the full panel, from strength plus fuel, or 12
						// for unlimited fuel. A repairing unit whose sum rounds down to 0 still
						// moves to frame 1, at x = 81.
						if (index == 0) {
							index = 1;
						}
						GFXImage.TexArea tex = buttonTimers.get(i).getTex();
						tex.x = (index * 81);
						tex.y = 1248;
						//
						buttonTimers.get(i).setVisible(true);
					} else {
						// operational
						buttonTimers.get(i).setVisible(false);
					}
					//
					buttonIcons.get(i).setTex(button.isEnabled() ? this.unitTypeTexAreas[hostedUnitType.getId()] : this.unitTypeTexAreasDisabled[hostedUnitType.getId()]);
					// The icon colour follows the button's current enabled state, which show does
					// not set for host buttons.
					buttonIcons.get(i).pack();
					button.setVisible(true);
				} else {
					button.setVisible(false);
					// Free slots within host capacity show the empty placeholder, and those past
					// it show the unavailable one.
					if (i < unitType.getHostCapacity()) { 
						this.placeEmptys.get(i).setVisible(true);
						this.placeInavailables.get(i).setVisible(false);
					} else {
						this.placeEmptys.get(i).setVisible(false);
						this.placeInavailables.get(i).setVisible(true);
					}
				}
			}
		}
	}

}
