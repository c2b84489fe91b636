/*
 * Builds the in-game HUD: a background image, a right-aligned money readout, a smaller readout fed
 * by setTime, and a menu button. All of these are added once as children and then packed.
 */
package com.torteno.core.graphic;

import com.torteno.core.control.Texter;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;

public final class HudPanel extends GFXGroup {

	private GFXLabel moneyLabel;
	private GFXLabel extraLabel;
	
	
	public HudPanel(boolean timeLimit, boolean captureFlag) {
		GFXImage hud;
		// The taller 109-pixel background is used when a time limit or capture flag is active.
		// extraLabel at y 56 lies only inside that taller area, but it is added in both cases.
		if (timeLimit || captureFlag) {
			hud = new GFXImage(new GFXImage.TexArea(0, 0, 207, 109));
		} else {
			hud = new GFXImage(new GFXImage.TexArea(0, 0, 207, 51));
		}
		addChild(hud);
		
		this.moneyLabel = new GFXLabel(LookAndFeel.getFontNumLarge());
		this.moneyLabel.setColor(0xFFA0A0A0);
		this.moneyLabel.setX(0);
		this.moneyLabel.setY(-2);
		this.moneyLabel.setTextWidth(185);
		this.moneyLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.RIGHT);
		addChild(this.moneyLabel);
		
		this.extraLabel = new GFXLabel(LookAndFeel.getFontNumSmall());
		this.extraLabel.setColor(0xFFA0A0A0);
		this.extraLabel.setX(46);
		this.extraLabel.setY(56);
		this.extraLabel.setTextWidth(88);
		this.extraLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.LEFT);
		addChild(this.extraLabel);

		// menu button
		GFXButton menu = new GFXButton(new GFXButton.TexArea(new int[] {   0,  50, 100, 150 }, 
				 															 new int[] { 110, 110, 110, 110 }, 49, 49));
		menu.setX(-2);
		menu.setY(-3);
		addChild(menu);
		
		pack();
	}
	
	public void setMoney(long amount) {
		moneyLabel.setText(Texter.moneyText(amount));
	}
	
	public void setTime(float time) {
		extraLabel.setText(Texter.timeText(time));
	}

}
