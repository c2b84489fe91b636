/*
 * Builds the end-of-game summary: a texture-backed dialog with three rows (units, damage, bases),
 * two value columns and a star rating image per row. The constructor lays out every label and
 * image once and keeps field references only to those whose content changes. setStat then fills
 * the value labels from a Stat, slides each star image's texture window to a new frame, and packs
 * again. Because the fields are assigned in the constructor, setStat can be called any number of
 * times on a finished dialog.
 */
package com.torteno.core.graphic;

import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.config.MainConfig;
import com.torteno.core.control.Texter;
import com.torteno.core.model.player.Stat;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;

public final class GameDoneDialog extends GameBaseDialog {
	
	// ui components
	private GFXLabel unitsDestroyed3DLabel;
	private GFXLabel unitsDestroyedLabel;
	private GFXLabel unitsLost3DLabel;
	private GFXLabel unitsLostLabel;

	private GFXLabel damageInflicted3DLabel;
	private GFXLabel damageInflictedLabel;
	private GFXLabel damageReceived3DLabel;
	private GFXLabel damageReceivedLabel;
	
	private GFXLabel basesCaptured3DLabel;
	private GFXLabel basesCapturedLabel;
	private GFXLabel basesLost3DLabel;
	private GFXLabel basesLostLabel;
	
	/**
	 * All three images point at the same strip of frames. setStat changes only each frame's x to
	 * pick the frame for that row's star value.
	 */
	private GFXImage unitsStarsImage;
	private GFXImage damageStarsImage;
	private GFXImage basesStarsImage;
	

	public GameDoneDialog() {
		// The background is a fixed region of the texture sheet handed to the base dialog.
		super(new GFXImage.TexArea(967, 622, 540, 388));
		
        // When full translation is on, headings use the GUI font with the extra constructor flag
        // and translated strings. Otherwise they use the small font and the untranslated text of
        // the same key. This choice is read once, so changing the setting later does not affect a
        // dialog that already exists.
        boolean translated = MainConfig.hasTranslateAll();
        
		// columns
		GFXLabel playerLabel;
        if (translated) {
    		playerLabel = new GFXLabel(LookAndFeel.getGUIFont(), true);
        } else {
    		playerLabel = new GFXLabel(LookAndFeel.getFontSmall());
        }
        playerLabel.setText(translated ? Translator.getString("Player[i18n]: Player") : Translator.getStringUntranslated("Player[i18n]: Player"));
		// Width 75 with centre alignment centres the heading over the value labels that start at
		// the same x (275, and 360 for the second column), so headings and numbers line up.
		playerLabel.setTextWidth(75);
		playerLabel.setX(275);
		playerLabel.setY(58);
		playerLabel.setColor(0xFF808080);
		playerLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(playerLabel);

		GFXLabel enemyLabel;
        if (translated) {
    		enemyLabel = new GFXLabel(LookAndFeel.getGUIFont(), true);
        } else {
    		enemyLabel = new GFXLabel(LookAndFeel.getFontSmall());
        }
		enemyLabel.setText(translated ? Translator.getString("Enemy[i18n]: Enemy") : Translator.getStringUntranslated("Enemy[i18n]: Enemy"));
		enemyLabel.setTextWidth(75);
		enemyLabel.setX(360);
		enemyLabel.setY(58);
		enemyLabel.setColor(0xFF808080);
		enemyLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(enemyLabel);
		
		// units
		GFXLabel unitsLabel;
        if (translated) {
    		unitsLabel = new GFXLabel(LookAndFeel.getGUIFont(), true);
        } else {
    		unitsLabel = new GFXLabel(LookAndFeel.getFontSmall());
        }
		unitsLabel.setText(translated ? Translator.getString("UnitsDestroyedLost[i18n]: Units Destroyed/Lost") : Translator.getStringUntranslated("UnitsDestroyedLost[i18n]: Units Destroyed/Lost"));
		// Row headings sit at x 59. Rows step 32 pixels down (91, 123, 155), and the value labels
		// and star images of each row follow the same step (stars at 88, 120, 152).
		unitsLabel.setX(59);
		unitsLabel.setY(91);
		unitsLabel.setColor(0xFFA0A0A0);
		addChild(unitsLabel);
		
		// The shadow copy is at 276/92, against 275/91 for unitsDestroyedLabel. It is added before
		// its coloured partner, and every pair below keeps that order.
		unitsDestroyed3DLabel = new GFXLabel(LookAndFeel.getGUIFont());
		unitsDestroyed3DLabel.setTextWidth(75);
		unitsDestroyed3DLabel.setX(276);
		unitsDestroyed3DLabel.setY(92);
		unitsDestroyed3DLabel.setColor(0xFF000000);
		unitsDestroyed3DLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(unitsDestroyed3DLabel);

		unitsDestroyedLabel = new GFXLabel(LookAndFeel.getGUIFont());
		unitsDestroyedLabel.setTextWidth(75);
		unitsDestroyedLabel.setX(275);
		unitsDestroyedLabel.setY(91);
		unitsDestroyedLabel.setColor(0xFFFFE400);
		unitsDestroyedLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(unitsDestroyedLabel);

		unitsLost3DLabel = new GFXLabel(LookAndFeel.getGUIFont());
		unitsLost3DLabel.setTextWidth(75);
		unitsLost3DLabel.setX(361);
		unitsLost3DLabel.setY(92);
		unitsLost3DLabel.setColor(0xFF000000);
		unitsLost3DLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(unitsLost3DLabel);

		unitsLostLabel = new GFXLabel(LookAndFeel.getGUIFont());
		unitsLostLabel.setTextWidth(75);
		unitsLostLabel.setX(360);
		unitsLostLabel.setY(91);
		unitsLostLabel.setColor(0xFFFF0000);
		unitsLostLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(unitsLostLabel);

		// damage
		GFXLabel damageLabel;
        if (translated) {
    		damageLabel = new GFXLabel(LookAndFeel.getGUIFont(), true);
        } else {
    		damageLabel = new GFXLabel(LookAndFeel.getFontSmall());
        }
		damageLabel.setText(translated ? Translator.getString("DamageInflicedSustained[i18n]: Damage Inflicted/Sustained") : Translator.getStringUntranslated("DamageInflicedSustained[i18n]: Damage Inflicted/Sustained"));
		damageLabel.setX(59);
		damageLabel.setY(123);
		damageLabel.setColor(0xFFA0A0A0);
		addChild(damageLabel);
		
		damageInflicted3DLabel = new GFXLabel(LookAndFeel.getGUIFont());
		damageInflicted3DLabel.setTextWidth(75);
		damageInflicted3DLabel.setX(276);
		damageInflicted3DLabel.setY(124);
		damageInflicted3DLabel.setColor(0xFF000000);
		damageInflicted3DLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(damageInflicted3DLabel);

		damageInflictedLabel = new GFXLabel(LookAndFeel.getGUIFont());
		damageInflictedLabel.setTextWidth(75);
		damageInflictedLabel.setX(275);
		damageInflictedLabel.setY(123);
		damageInflictedLabel.setColor(0xFFFFE400);
		damageInflictedLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(damageInflictedLabel);
		
		damageReceived3DLabel = new GFXLabel(LookAndFeel.getGUIFont());
		damageReceived3DLabel.setTextWidth(75);
		damageReceived3DLabel.setX(361);
		damageReceived3DLabel.setY(124);
		damageReceived3DLabel.setColor(0xFF000000);
		damageReceived3DLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(damageReceived3DLabel);

		damageReceivedLabel = new GFXLabel(LookAndFeel.getGUIFont());
		damageReceivedLabel.setTextWidth(75);
		damageReceivedLabel.setX(360);
		damageReceivedLabel.setY(123);
		damageReceivedLabel.setColor(0xFFFF0000);
		damageReceivedLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(damageReceivedLabel);

		// bases
		GFXLabel basesLabel;
        if (translated) {
    		basesLabel = new GFXLabel(LookAndFeel.getGUIFont(), true);
        } else {
    		basesLabel = new GFXLabel(LookAndFeel.getFontSmall());
        }
		basesLabel.setText(translated ? Translator.getString("BasesCapturedLost[i18n]: Bases Captured/Lost") : Translator.getStringUntranslated("BasesCapturedLost[i18n]: Bases Captured/Lost"));
		basesLabel.setX(59);
		basesLabel.setY(155);
		basesLabel.setColor(0xFFA0A0A0);
		addChild(basesLabel);
		
		basesCaptured3DLabel = new GFXLabel(LookAndFeel.getGUIFont());
		basesCaptured3DLabel.setTextWidth(75);
		basesCaptured3DLabel.setX(276);
		basesCaptured3DLabel.setY(156);
		basesCaptured3DLabel.setColor(0xFF000000);
		basesCaptured3DLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(basesCaptured3DLabel);

		basesCapturedLabel = new GFXLabel(LookAndFeel.getGUIFont());
		basesCapturedLabel.setTextWidth(75);
		basesCapturedLabel.setX(275);
		basesCapturedLabel.setY(155);
		basesCapturedLabel.setColor(0xFFFFE400);
		basesCapturedLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(basesCapturedLabel);

		basesLost3DLabel = new GFXLabel(LookAndFeel.getGUIFont());
		basesLost3DLabel.setTextWidth(75);
		basesLost3DLabel.setX(361);
		basesLost3DLabel.setY(156);
		basesLost3DLabel.setColor(0xFF000000);
		basesLost3DLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(basesLost3DLabel);
		
		basesLostLabel = new GFXLabel(LookAndFeel.getGUIFont());
		basesLostLabel.setTextWidth(75);
		basesLostLabel.setX(360);
		basesLostLabel.setY(155);
		basesLostLabel.setColor(0xFFFF0000);
		basesLostLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
		addChild(basesLostLabel);
		
		// rating
		unitsStarsImage = new GFXImage(new GFXImage.TexArea(256, 912, 22, 20));
		unitsStarsImage.setX(461);
		unitsStarsImage.setY(88);
		addChild(unitsStarsImage);

		damageStarsImage = new GFXImage(new GFXImage.TexArea(256, 912, 22, 20));
		damageStarsImage.setX(461);
		damageStarsImage.setY(120);
		addChild(damageStarsImage);

		basesStarsImage = new GFXImage(new GFXImage.TexArea(256, 912, 22, 20));
		basesStarsImage.setX(461);
		basesStarsImage.setY(152);
		addChild(basesStarsImage);

		// Packed only after all children are added; setStat packs again after changing the texts.
		pack();
	}
	
	
	// ------------------------------------------------------------------------
	// Public Methods
	// ------------------------------------------------------------------------
	
	public void setStat(Stat stat) {
		// Needs a non-null Stat, since it is dereferenced at once. Each count is converted with
		// String.valueOf and written to both the shadow and the coloured label of its pair.
		unitsDestroyed3DLabel.setText(String.valueOf(stat.getUnitsDestroyed()));
		unitsDestroyedLabel.setText(String.valueOf(stat.getUnitsDestroyed()));
		unitsLost3DLabel.setText(String.valueOf(stat.getUnitsLost()));
		unitsLostLabel.setText(String.valueOf(stat.getUnitsLost()));

		// Damage values go through Texter.damageText instead of String.valueOf, so their
		// formatting is decided there.
		damageInflicted3DLabel.setText(Texter.damageText(stat.getDamageInflicted()));
		damageInflictedLabel.setText(Texter.damageText(stat.getDamageInflicted()));
		damageReceived3DLabel.setText(Texter.damageText(stat.getDamageReceived()));
		damageReceivedLabel.setText(Texter.damageText(stat.getDamageReceived()));

		basesCaptured3DLabel.setText(String.valueOf(stat.getBasesCaptured()));
		basesCapturedLabel.setText(String.valueOf(stat.getBasesCaptured()));
		basesLost3DLabel.setText(String.valueOf(stat.getBasesLost()));
		basesLostLabel.setText(String.valueOf(stat.getBasesLost()));

		// Frames are 22 pixels wide and placed 23 apart, so the star value picks a frame: a value
		// of 2 gives 256 + 2*23 = 302. The texture area is changed in place, not replaced, so the
		// image keeps its 22x20 size.
		unitsStarsImage.getTex().x = 256 +  stat.getStarsUnits() * 23;
		damageStarsImage.getTex().x = 256 +  stat.getStarsDamage() * 23;
		basesStarsImage.getTex().x = 256 +  stat.getStarsBases() * 23;
		
		// Packed again because the label texts have changed.
		pack();
	}
}
