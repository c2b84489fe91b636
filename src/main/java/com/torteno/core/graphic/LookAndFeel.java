/*
 * Central static store of the GUI's shared look: texture file paths, bitmap fonts, texture-atlas
 * regions for patches, buttons, toggles, scrolls and nation icons, and the click sound. Fonts,
 * regions and the audio player are built once when the class initializes, so the first call to any
 * method already needs MainConfig's asset access to work. The GUI texture files and GUI font
 * follow the Translator's current locale through a language suffix, and the GUI font is cached
 * until that suffix changes. Every getter hands out the same shared instance, so a caller that
 * changes a returned font or array changes it for all callers.
 */
package com.torteno.core.graphic;

import com.elvovex.lib.base.app.FilePointer;
import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.config.MainConfig;
import com.torteno.core.model.player.Nation;
import com.torteno.core.render.BitmapFont;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXPatch;
import com.torteno.core.render.GFXScroll;
import com.torteno.core.render.GFXToggle;
import com.torteno.core.sound.AudioPlayer;

public final class LookAndFeel {

    // prevent instantiation
    private LookAndFeel() {
    }

    /**
     * Returns the locale suffix, "_ko", "_zh" or "", which is the same suffix used to pick the
     * font texture and font file below.
     */
    public static String getGUICode() {
        return getLanguage();
    }

    public static FilePointer[] getGUIFiles() {
        // The GUI texture comes from the config path and the font texture from the shared path
        // with the suffix appended, so a Korean locale loads "texture_font_ko.png" and any
        // language other than Korean or Chinese loads "texture_font.png".
        return new FilePointer[]{
                MainConfig.getAccess().pathAssets(MainConfig.getConfig() + "texture_gui.png"),
                MainConfig.getAccess().pathAssets(MainConfig.getShared() + "texture_font" + getLanguage() + ".png")
        };
    }

    /**
     * Cached GUI font together with the suffix it was built for; a null suffix means the font has
     * not been built yet.
     */
    private static BitmapFont guiFont;
    private static String guiFontLanguage;
    
    public static BitmapFont getGUIFont() {
        String language = getLanguage();
        // The rebuild is keyed on the suffix, not the full language, so the ascent on the
        // following lines is computed only when a rebuild happens and keeps the locale that was
        // current at that time.
        if (guiFontLanguage == null || !guiFontLanguage.equals(language)) {
            guiFontLanguage = language;
            guiFont = new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "font_default" + language + ".fnt"), 0, 1297);
            // Ascent is 1 - 8 = -7 when a locale is set and its language is not English, for
            // example Korean, and 0 - 8 = -8 for English or a null locale.
            guiFont.setAscent((Translator.getLocale() != null && !Translator.getLocale().getLanguage().equals("en") ? 1 : 0) - 8);
            guiFont.setLineHeight(22);
        }

        return guiFont;
    }

    private static String getLanguage() {
        // determine language code
        String language = Translator.getLocale().getLanguage();
        // Only the language code is checked, so every Chinese locale maps to "_zh" whatever its
        // country, and every language other than Korean or Chinese shares the unsuffixed assets.
        return language.equals("ko") ? "_ko" :
               language.equals("zh") ? "_zh" :
                                       "";
    }

    /** The small font. */
    private final static BitmapFont FONT_SMALL = new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "font_dokchampa_15.fnt"), 995, 557);
    /** The fancy font. */
    private final static BitmapFont FONT_FANCY = new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "font_xirod_17.fnt"), 254, 217);
    /** The large number font. */
    private final static BitmapFont FONT_NUM_LARGE = new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "font_dungeon_34.fnt"), 972, 1043);
    /** The small number font. */
    private final static BitmapFont FONT_NUM_SMALL;
    /** The outlined number font. */
    private final static BitmapFont FONT_NUM_OUTLINE;
    
    static {
        // Java runs static initializers in textual order, so the three fonts declared above
        // already exist when this block runs. The two final number fonts declared without a value
        // are assigned exactly once here.
        FONT_NUM_LARGE.setAscent(4);
        FONT_NUM_SMALL = new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "font_dungeon_25.fnt"), 972, 1011);
        FONT_NUM_SMALL.setAscent(3);
        FONT_NUM_OUTLINE = new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "font_dungeon_15_outline.fnt"), 972, 1081);
        FONT_NUM_OUTLINE.setAscent(4);
    }
    
    public static BitmapFont getFontSmall() {
        return FONT_SMALL;
    }
    
    public static BitmapFont getFontFancy() {
        return FONT_FANCY;
    }

    public static BitmapFont getFontNumLarge() {
        return FONT_NUM_LARGE;
    }

    public static BitmapFont getFontNumSmall() {
        return FONT_NUM_SMALL;
    }
    
    public static BitmapFont getFontNumOutline() {
        return FONT_NUM_OUTLINE;
    }

    /** Draws the patch. */
    private final static GFXPatch.TexArea PATCH = new GFXPatch.TexArea(1508, 1775, 1813 , 2048, 349, 507, 557, 708);
    /**
     * This array is handed out directly by getPatchInsets, so writing to the returned array
     * changes it for every caller.
     */
    private final static int[] PATCH_INSETS = { 49, 48, 48, 46 };
    
    public static GFXPatch.TexArea getPatch() {
    	return PATCH;
    }
    
    public static int[] getPatchInsets() {
    	return PATCH_INSETS;
    }

    /** Draws the scroll. */
    private final static GFXScroll.TexArea SCROLL = new GFXScroll.TexArea( new int[]{885, 914, 943}, new int[]{1050, 1050, 1050}, 28, 16, new int[]{885, 914, 943}, new int[]{1067, 1067, 1067}, 28, 16, new int[]{885, 914, 943}, new int[]{1084, 1084, 1084}, 28, 16);
    
    public static GFXScroll.TexArea getScroll() {
    	return SCROLL;
    }

    /** Draws the button. */
    private final static GFXButton.TexArea BUTTON = new GFXButton.TexArea(new int[]{ 0, 0, 0, 0 }, new int[]{ 629, 678, 727, 776 }, 192, 48);
    
    public static GFXButton.TexArea getButton() {
    	return BUTTON;
    }

    /** Draws the select menu input. */
    private final static GFXButton.TexArea INPUT_SELECT = new GFXButton.TexArea(new int[]{ 0, 81, 162, 243 }, new int[]{ 433, 433, 433, 433 }, 80, 48);

    public static GFXButton.TexArea getInputSelect() {
    	return INPUT_SELECT;
    }

    /** Draws the build menu input. */
    private final static GFXButton.TexArea INPUT_BUILD = new GFXButton.TexArea(new int[]{ 0, 81, 162, 243 }, new int[]{ 482, 482, 482, 482 }, 80, 48);

    public static GFXButton.TexArea getInputBuild() {
    	return INPUT_BUILD;
    }

    /** Draws the cancel menu input. */
    private final static GFXButton.TexArea INPUT_CANCEL = new GFXButton.TexArea(new int[]{ 672, 753, 834, 0 }, new int[]{ 528, 528, 528, 528 }, 80, 48);

    public static GFXButton.TexArea getInputCancel() {
    	return INPUT_CANCEL;
    }

    /** Draws the toggle. */
    private final static GFXToggle.TexArea TOGGLE = new GFXToggle.TexArea(new int[]{ 0, 49, 98, 147, 196, 245, 294, 343 }, new int[]{ 580, 580, 580, 580, 580, 580, 580, 580 }, 48, 48);
    
    public static GFXToggle.TexArea getToggle() {
    	return TOGGLE;
    }

    /** Draws the select menu decrement button. */
    private final static GFXButton.TexArea SELECT_DEC = new GFXButton.TexArea(new int[]{193, 242, 291, 340}, new int[]{678, 678, 678, 678}, 48, 48);
    
    public static GFXButton.TexArea getSelectDec() {
    	return SELECT_DEC;
    }

    /** Draws the select menu increment button. */
    private final static GFXButton.TexArea SELECT_INC = new GFXButton.TexArea(new int[]{193, 242, 291, 340}, new int[]{629, 629, 629, 629}, 48, 48);
    
    public static GFXButton.TexArea getSelectInc() {
    	return SELECT_INC;
    }

    /** Draws the nation images. */
    private final static GFXImage.TexArea[] NATIONS = new GFXImage.TexArea[] {
        new GFXImage.TexArea(1359, 1098, 68, 69),
        new GFXImage.TexArea(1428, 1098, 68, 69),
        new GFXImage.TexArea(1497, 1098, 68, 69),
        new GFXImage.TexArea(1566, 1098, 68, 69),
        new GFXImage.TexArea(1635, 1098, 68, 69),
        new GFXImage.TexArea(1704, 1098, 68, 69),
        new GFXImage.TexArea(1773, 1098, 68, 69),
        new GFXImage.TexArea(1842, 1098, 68, 69),
        new GFXImage.TexArea(1911, 1098, 68, 69),
        new GFXImage.TexArea(1980, 1098, 68, 69)
    };
    
    /**
     * Looks the icon up by the nation's index, so an index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static GFXImage.TexArea getNation(Nation nation) {
    	return NATIONS[nation.getIndex()];
    }

    /** Draws the menu buttons. */
    private final static GFXButton.TexArea MENU_BUTTON = new GFXButton.TexArea(new int[]{774, 774, 774, 774}, new int[]{840, 889, 938, 987}, 192, 48);

    public static GFXButton.TexArea getMenuButton() {
    	return MENU_BUTTON;
    }

    /** Draws the light menu button patch. */
    private final static GFXPatch.TexArea MENU_BUTTON_BACK_PATCH_LIGHT = new GFXPatch.TexArea(719, 736, 756, 773, 926, 943, 963, 980);

    public static GFXPatch.TexArea getMenuButtonBackPatchLight() {
    	return MENU_BUTTON_BACK_PATCH_LIGHT;
    }

    /** Draws the menu button patch. */
    private final static GFXPatch.TexArea MENU_BUTTON_BACK_PATCH = new GFXPatch.TexArea(719, 736, 756, 773, 981, 998, 1018, 1035);

    public static GFXPatch.TexArea getMenuButtonBackPatch() {
    	return MENU_BUTTON_BACK_PATCH;
    }

    /** Draws the menu button image. */
    private final static GFXImage.TexArea MENU_BUTTON_BACK_IMAGE = new GFXImage.TexArea(770, 690, 196, 51);

    public static GFXImage.TexArea getMenuButtonBackImage() {
    	return MENU_BUTTON_BACK_IMAGE;
    }

    /** Draws the menu toggle. */
    private final static GFXToggle.TexArea MENU_TOGGLE = new GFXToggle.TexArea(new int[]{1116, 1165, 1214, 1263, 1312, 1361, 1410, 1459}, new int[]{506, 506, 506, 506, 506, 506, 506, 506}, 48, 48);
    
    public static GFXToggle.TexArea getMenuToggle() {
    	return MENU_TOGGLE;
    }

    /** Draws the menu select decrement button. */
    private final static GFXButton.TexArea MENU_SELECT_DEC = new GFXButton.TexArea(new int[]{771, 820, 869, 918}, new int[]{791, 791, 791, 791}, 48, 48);
    
    public static GFXButton.TexArea getMenuSelectDec() {
    	return MENU_SELECT_DEC;
    }

    /** Draws the menu select increment button. */
    private final static GFXButton.TexArea MENU_SELECT_INC = new GFXButton.TexArea(new int[]{771, 820, 869, 918}, new int[]{742, 742, 742, 742}, 48, 48);
    
    public static GFXButton.TexArea getMenuSelectInc() {
    	return MENU_SELECT_INC;
    }

    /** Draws the menu patch. */
    private final static GFXPatch.TexArea MENU_PATCH = new GFXPatch.TexArea(84, 152, 171, 240, 304, 335, 357, 390);
    
    public static GFXPatch.TexArea getMenuPatch() {
    	return MENU_PATCH;
    }

    /** Draws the menu help bubble. */
    private final static GFXPatch.TexArea MENU_BUBBLE = new GFXPatch.TexArea(150, 175, 180, 193, 110, 120, 125, 145);
    
    public static GFXPatch.TexArea getMenuBubble() {
    	return MENU_BUBBLE;
    }

    /** Draws the tutorial menu patch. */
    private final static GFXPatch.TexArea TUTORIAL_PATCH = new GFXPatch.TexArea(208, 218, 223, 234, 1, 11, 16, 27);
    
    public static GFXPatch.TexArea getTutorialPatch() {
    	return TUTORIAL_PATCH;
    }

    /** Draws the tutorial menu button. */
    private final static GFXButton.TexArea TUTORIAL_BUTTON = new GFXButton.TexArea(new int[]{390, 522, 654, 654}, new int[]{1036, 1036, 1036, 1036}, 131, 64);
    
    public static GFXButton.TexArea getTutorialButton() {
    	return TUTORIAL_BUTTON;
    }

    /** Draws the tutorial menu arrow. */
    private final static GFXImage.TexArea TUTORIAL_ARROW = new GFXImage.TexArea(549, 403, 63, 70);
    
    public static GFXImage.TexArea getTutorialArrow() {
    	return TUTORIAL_ARROW;
    }

    //
    // audio
    //

    /** The click sound. */
    private final static AudioPlayer AUDIO_CLICK = new AudioPlayer(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "audio_click.wav"));

    /**
     * Plays the single shared player created when the class initialized, so every click sound
     * comes from that one instance.
     */
    public static void playAudioClick() {
    	AUDIO_CLICK.play();
    }
}
