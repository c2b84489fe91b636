/*
 * Builds and refreshes a panel of unit-action buttons for one selected unit, with no hosted-unit
 * slots. The constructor lays out one button per action name, and show(unit) enables each button
 * from a director check, marks the active mode and flashes the first button. setVisible resets the
 * blink clock, so the flashing restarts whenever the panel appears or hides.
 */
package com.torteno.core.graphic;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.config.MainConfig;
import com.torteno.core.control.io.Director;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;

import java.util.ArrayList;
import java.util.List;

public final class UnitInfoPanel extends UnitSolePanel
{
	/**
	 * Time of the last visibility change; show measures the blink phase from it.
	 */
	private long blinkTime;
	private List<GFXButton> buttons;
	
	public UnitInfoPanel(Director director)
	{
		// The parent receives two texture areas here.
		super(director, new GFXImage.TexArea[] { new GFXImage.TexArea(511, 0, 224, 198), new GFXImage.TexArea(772, 669, 194, 17)});
		
		boolean translated = MainConfig.hasTranslateAll();
		
		this.buttons = new ArrayList<GFXButton>();
					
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
			button.setId(i); // unit operation position
			//
			// buttons 2 and 3 share the same slot
			int j;
			// Buttons 2 and 3 share one cell; show keeps only one visible, chosen by whether the
			// unit's fuel is limited.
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
		
		// done
		pack();
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Only a real visibility change restarts the blink.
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
		// The fourth texture entry uses row 531 while the unit is in this mode and row 433
		// otherwise.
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
		// The phase alternates every 400 ms after blinkTime: an even count sets the first x entry
		// to 162 and an odd count sets it to 0.
		long timer = (System.currentTimeMillis() - this.blinkTime) / 400;
		if (timer % 2 == 0) {
			blinkButtonTex.xs[0] = 162;
		} else {
			blinkButtonTex.xs[0] = 0;
		}		
	}
}
