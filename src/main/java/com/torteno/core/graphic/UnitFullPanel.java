/*
 * Builds and refreshes a panel for one selected unit: a grid of up to six unit-builder buttons and
 * eight hosted-unit slots. The constructor creates every button, icon, cost label, timer and
 * placeholder image once and keeps them in parallel lists. show(unit) then only toggles
 * visibility, enabled state and texture coordinates on those objects. Builder buttons come first
 * in the shared lists and host buttons after them, so show reads host slot i at offset 6 + i.
 */
package com.torteno.core.graphic;

import com.torteno.core.control.Texter;
import com.torteno.core.control.io.Director;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.element.UnitType;
import com.torteno.core.model.element.UnitTypeList;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;

import java.util.ArrayList;
import java.util.List;

public final class UnitFullPanel extends UnitSolePanel
{
	/**
	 * Number of hosted-unit slots that the constructor builds and show refreshes; hosted units
	 * past this count get no button.
	 */
	private static final int MAX_UNIT_HOSTED = 8;	
	
	/**
	 * Indexes 0 to 5 hold the builder buttons and 6 to 13 the host buttons, in creation order;
	 * show depends on this order.
	 */
	private List<GFXButton> buttons = new ArrayList<>();
	/**
	 * Same order as buttons: six builder icons and then one icon per host slot, so host slot i
	 * uses index i + 6.
	 */
	private List<GFXImage> buttonIcons = new ArrayList<GFXImage>();
	private List<GFXLabel> buttonCosts = new ArrayList<GFXLabel>();
	/**
	 * buttonTimers, placeEmptys and placeInavailables hold host slots only, so they are indexed by
	 * the slot number with no offset.
	 */
	private List<GFXImage> buttonTimers = new ArrayList<GFXImage>();
	private List<GFXImage> placeEmptys = new ArrayList<GFXImage>();
	private List<GFXImage> placeInavailables = new ArrayList<GFXImage>();
	
	public UnitFullPanel(Director director)
	{
		super(director, new GFXImage.TexArea[] { new GFXImage.TexArea(736, 0, 282, 387) });
			
		// unit builder buttons
		for (int i = 0; i < 6; i++) {
			// make button image
			GFXGroup buttonOverlay = new GFXGroup();
			//
			GFXImage buttonIcon = new GFXImage(new GFXImage.TexArea());
			buttonIcon.setX(0); // center on parent
			buttonIcon.setY(0); // center on parent
			buttonOverlay.addChild(buttonIcon);
			this.buttonIcons.add(buttonIcon);
			//
			GFXLabel buttonCost = new GFXLabel(LookAndFeel.getFontNumOutline());
			buttonCost.setX(0); // center on parent
			buttonCost.setY(26); // pos on parent
			buttonCost.setTextWidth(LookAndFeel.getInputBuild().w - 4);
			buttonCost.setHorizontalAlignment(GFXLabel.HorizontalAlignment.RIGHT);
			buttonOverlay.addChild(buttonCost);
			this.buttonCosts.add(buttonCost);
			//
			GFXButton button = new GFXButton(LookAndFeel.getInputBuild(), buttonOverlay);
			// Builder ids run 1..6 and host ids run -1..-8, so the sign tells the two kinds apart
			// and id 0 is never given out here.
			button.setId(i+1); // unit type position
			//
			int x = (i % 3) * (LookAndFeel.getInputBuild().w + 7) + 4; // left
			int y = (i / 3) * (LookAndFeel.getInputBuild().h + 7) + 261; // top
			//
			button.setX(x); // pos on parent
			button.setY(y); // pos on parent
			//
			addChild(button);
			this.buttons.add(button);
		}
		
		// unit host buttons		
		for (int i = 0; i < MAX_UNIT_HOSTED; i++) {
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
			int y = ((i / 2) * (LookAndFeel.getInputSelect().h + 8) + 32); // top
			//
			button.setX(x); // pos on parent
			button.setY(y); // pos on parent
			//
			addChild(button);
			this.buttons.add(button);
			//
			GFXImage placeEmpty = new GFXImage(new GFXImage.TexArea(0, 531, LookAndFeel.getInputSelect().w, LookAndFeel.getInputSelect().h));
			placeEmpty.setX(x); // pos on parent
			placeEmpty.setY(y); // pos on parent
			addChild(placeEmpty);
			placeEmptys.add(placeEmpty);
			//
			GFXImage placeInavailable = new GFXImage(new GFXImage.TexArea(81, 531, LookAndFeel.getInputSelect().w, LookAndFeel.getInputSelect().h));
			placeInavailable.setX(x); // pos on parent
			placeInavailable.setY(y); // pos on parent
			addChild(placeInavailable);
			placeInavailables.add(placeInavailable);
		}
		
		// done
		pack();
	}
	
	@Override
	public boolean contains(float x, float y) {
		// Besides the parent's area, any point at least 237 below the panel's top and less than
		// 280 right of its left edge counts as inside.
		return super.contains(x, y) || (y >= this.getY() + 237 && x < this.getX() + 280);
	}	
	
	@Override
	public void show(Unit unit) {
		// track object
		super.show(unit);
		
		// activate unit builder
		UnitTypeList buildCapabilities;
		// With no owner there are no build capabilities, so every builder button is hidden below.
		if (unit.getOwner() != null) {
			buildCapabilities = unit.getOwner().getBuildCapabilities();
		} else {
			buildCapabilities = null;
		}
		UnitTypeList productionCapabilities = unit.getType().getProductionCapabilities();
		//
		for (int i = 0; i < 6; i++) {
			GFXButton button = buttons.get(i);
			// Builder button i shows production capability i of the unit's type, but only if the
			// owner can also build that type; otherwise it is hidden.
			if (i < productionCapabilities.size()) {			
				// get unit type
				UnitType productionUnit = productionCapabilities.get(i);
				//
				if (buildCapabilities != null && buildCapabilities.contains(productionUnit)) {
					// check if can build
					boolean enabled = this.director.checkBuild(unit, productionUnit);
					//
					button.setEnabled(enabled);
					// The enabled result from checkBuild picks the coloured or the disabled icon,
					// looked up by the type's id.
					this.buttonIcons.get(i).setTex(enabled ? this.unitTypeTexAreas[productionUnit.getId()] : this.unitTypeTexAreasDisabled[productionUnit.getId()]);
					this.buttonIcons.get(i).pack();
					this.buttonCosts.get(i).setText(Texter.moneyText(productionUnit.getCost()));
					button.setVisible(true);
				} else {
					// cannot build this unit type
					button.setVisible(false);
				}
			} else {		
				// not enough available unit production buttons
				button.setVisible(false);
			}
		}
		
		// activate unit host buttons
		{
			UnitList hostedUnits = unit.getHostedUnits(); 
			for (int i = 0; i < MAX_UNIT_HOSTED; i++) {
				// Host buttons follow the six builder buttons in the list.
				GFXButton button = buttons.get(6 + i);
				if (i < hostedUnits.size()) {
					// get unit
					Unit hostedUnit = hostedUnits.get(i);
					UnitType hostedUnitType = hostedUnit.getType();
					//
					this.placeEmptys.get(i).setVisible(false);
					this.placeInavailables.get(i).setVisible(false);
					//
					boolean colorIcon;
					// A unit queued for assembly turns its slot into a cancel button: the normal,
					// rollover and pressed textures are copied from the cancel input, and the
					// button stays enabled.
					if (hostedUnit.isQueuedForAssembly()) {
						GFXButton.TexArea tex = button.getTex();
						tex.xs[GFXButton.Status.NORMAL.ordinal()] = LookAndFeel.getInputCancel().xs[GFXButton.Status.NORMAL.ordinal()];
						tex.ys[GFXButton.Status.NORMAL.ordinal()] = LookAndFeel.getInputCancel().ys[GFXButton.Status.NORMAL.ordinal()];
						tex.xs[GFXButton.Status.ROLLOVER.ordinal()] = LookAndFeel.getInputCancel().xs[GFXButton.Status.ROLLOVER.ordinal()];
						tex.ys[GFXButton.Status.ROLLOVER.ordinal()] = LookAndFeel.getInputCancel().ys[GFXButton.Status.ROLLOVER.ordinal()];
						tex.xs[GFXButton.Status.PRESSED.ordinal()] = LookAndFeel.getInputCancel().xs[GFXButton.Status.PRESSED.ordinal()];
						tex.ys[GFXButton.Status.PRESSED.ordinal()] = LookAndFeel.getInputCancel().ys[GFXButton.Status.PRESSED.ordinal()];
						//
						this.buttonTimers.get(i).setVisible(false);
						button.setEnabled(true);
						//
						colorIcon = false;
					} else if (!hostedUnit.isAssembled()) {
						// currently beeing build
						int index = ((hostedUnitType.getAssembly() - hostedUnit.getAssemblyRemaining()) * 24) / hostedUnitType.getAssembly();
						// index runs from 0 to 24 with the assembled share; with assembly 10 and 4
						// remaining it is 6 * 24 / 10 = 14, so the disabled texture moves to x =
						// 1134 on row 1199, and that frame shows because the button is disabled.
						GFXButton.TexArea tex = button.getTex();
						tex.xs[GFXButton.Status.DISABLED.ordinal()] = index * 81;
						tex.ys[GFXButton.Status.DISABLED.ordinal()] = 1199;
						//
						this.buttonTimers.get(i).setVisible(false);
						button.setEnabled(false);
						//
						colorIcon = false;
					} else {
						// operational
						int index = (hostedUnit.getStrength() * 12) / UnitType.MAX_STRENGTH + (!hostedUnitType.isLimitedFuel() ? 12 : (int)((12.0f * hostedUnit.getFuel()) / hostedUnitType.getMaxFuel()));
						// index adds a strength part (0 to 12) and a fuel part (0 to 12, fixed at
						// 12 when fuel is not limited); a unit at half of MAX_STRENGTH with
						// unlimited fuel gives 6 + 12 = 18, so the timer moves to x = 1458.
						GFXImage.TexArea timerTex = this.buttonTimers.get(i).getTex();
						timerTex.x = (index * 81);
						timerTex.y = 1248;
						//
						GFXButton.TexArea tex = button.getTex();
						// These textures are reset to the select input because an earlier call may
						// have left the cancel textures on this slot for a unit that was queued
						// then.
						tex.xs[GFXButton.Status.NORMAL.ordinal()] = LookAndFeel.getInputSelect().xs[GFXButton.Status.NORMAL.ordinal()];
						tex.ys[GFXButton.Status.NORMAL.ordinal()] = LookAndFeel.getInputSelect().ys[GFXButton.Status.NORMAL.ordinal()];
						tex.xs[GFXButton.Status.ROLLOVER.ordinal()] = LookAndFeel.getInputSelect().xs[GFXButton.Status.ROLLOVER.ordinal()];
						tex.ys[GFXButton.Status.ROLLOVER.ordinal()] = LookAndFeel.getInputSelect().ys[GFXButton.Status.ROLLOVER.ordinal()];
						tex.xs[GFXButton.Status.PRESSED.ordinal()] = LookAndFeel.getInputSelect().xs[GFXButton.Status.PRESSED.ordinal()];
						tex.ys[GFXButton.Status.PRESSED.ordinal()] = LookAndFeel.getInputSelect().ys[GFXButton.Status.PRESSED.ordinal()];
						//
						this.buttonTimers.get(i).setVisible(!hostedUnit.isOperational());
						button.setEnabled(true);
						//
						colorIcon = true;
					}
					//
					buttonIcons.get(i+6).setTex(colorIcon ? this.unitTypeTexAreas[hostedUnitType.getId()] : this.unitTypeTexAreasDisabled[hostedUnitType.getId()]);
					// Only the operational branch sets colorIcon, so queued and assembling units
					// show the disabled icon.
					buttonIcons.get(i+6).pack();
					button.setVisible(true);
				} else {
					button.setVisible(false);
					// An empty slot within the type's host capacity shows the empty placeholder; a
					// slot past the capacity shows the unavailable one.
					if (i < unit.getType().getHostCapacity()) { 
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
