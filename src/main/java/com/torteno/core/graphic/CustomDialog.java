package com.torteno.core.graphic;

import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;
import com.torteno.core.render.GFXPatch;
import com.torteno.core.render.GFXScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a custom dialog.
 */
public class CustomDialog extends GFXGroup {

    private GFXLabel titleShadowLabel;
    private GFXLabel titleLabel;
    private GFXScroll textScroll;
    private GFXLabel textLabel;
    private List<GFXButton> buttons;
    private List<GFXImage> buttonBacks;

    /**
     * Creates a new custom dialog.
     */
    public CustomDialog() {
        this(null);
    }

    /**
     * Creates a new custom dialog.
     * @param title the title.
     */
    public CustomDialog(String title) {
        this(title, null, null, false);
    }

    /**
     * Creates a new custom dialog.
     * @param title the title.
     * @param greenBG use green background?
     */
    public CustomDialog(String title, boolean greenBG) {
        this(title, null, null, greenBG);
    }

    /**
     * Creates a new custom dialog.
     * @param title the title.
     * @param text the text.
     * @param buttons the buttons.
     */
    public CustomDialog(String title, String text, String[] buttons) {
        this(title, text, buttons, false);
    }

    /**
     * Creates a new custom dialog.
     * @param title the title.
     * @param text the text.
     * @param buttons the buttons.
     * @param greenBG use green background?
     */
    public CustomDialog(String title, String text, String[] buttons, boolean greenBG) {
        // Children are added back to front: background, panel, title shadow, title, text scroll,
        // then buttons.
        GFXImage menuBG = new GFXImage(new GFXImage.TexArea(1019, 0, 503, 332));
        addChild(menuBG);
        if (greenBG) {
            // The green panel is larger and starts further up and left (39,43, 428x216) than the
            // plain one (46,49, 412x199).
            GFXPatch patch = new GFXPatch(new GFXPatch.TexArea(1456, 1461, 1466, 1472, 70, 75, 80, 86));
            patch.setX(39);
            patch.setY(43);
            patch.setWidth(428);
            patch.setHeight(216);
            addChild(patch);
        }
        else {
            GFXPatch patch = new GFXPatch(new GFXPatch.TexArea(1456, 1461, 1466, 1472, 52, 57, 62, 68));
            patch.setX(46);
            patch.setY(49);
            patch.setWidth(412);
            patch.setHeight(199);
            addChild(patch);
        }

        // The shadow sits 2 px right and 2 px below the title in black. It is added before the
        // title label.
        titleShadowLabel = new GFXLabel(LookAndFeel.getFontFancy());
        titleShadowLabel.setX(47);
        titleShadowLabel.setY(18);
        titleShadowLabel.setColor(0xFF000000);
        addChild(titleShadowLabel);

        titleLabel = new GFXLabel(LookAndFeel.getFontFancy());
        titleLabel.setX(45);
        titleLabel.setY(16);
        addChild(titleLabel);

        textScroll = new GFXScroll(LookAndFeel.getScroll());
        textScroll.setX(46);
        textScroll.setY(51);
        textScroll.setWidth(413);
        textScroll.setHeight(196);
        addChild(textScroll);

        textLabel = new GFXLabel(LookAndFeel.getGUIFont());
        // The text wraps at the scroll width minus the scroll bar, so lines stay clear of the bar.
        textLabel.setTextWidth(Math.round(textScroll.getWidth()- textScroll.getBarWidth()));
        textLabel.setColor(0xFFA0A0A0);
        textScroll.setObject(textLabel);

        // These lists must exist before setButtons below, which iterates them to remove old buttons.
        this.buttons = new ArrayList<GFXButton>();
        this.buttonBacks = new ArrayList<GFXImage>();

        // These setters run last because they use the labels, the scroll and the button lists
        // created above.
        setTitle(title);
        setText(text);
        setButtons(buttons);
    }

    /**
     * Returns the title.
     * @return the title.
     */
    public String getTitle() {
        return titleLabel.getText();
    }

    /**
     * Sets the title.
     * @param title the title.
     */
    public void setTitle(String title) {
        titleLabel.setText(title);
        titleShadowLabel.setText(title);

        // The dialog re-packs after every change so its size follows the new content.
        pack();
    }

    /**
     * Returns the text.
     * @return the text.
     */
    public String getText() {
        return textLabel.getText();
    }

    /**
     * Sets the text.
     * @param text the text.
     */
    public void setText(String text) {
        textLabel.setText(text);

        pack();
    }

    /**
     * Returns the buttons.
     * @return the buttons.
     */
    public String[] getButtons() {
        String[] buttons = new String[this.buttons.size()];
        for (int i = 0; i < this.buttons.size(); i++) {
            // The button's object is a group whose second child is the black label.
            buttons[i] = ((GFXLabel)((GFXGroup)this.buttons.get(i).getObject()).getChild(1)).getText();
        }
        return buttons;
    }

    /**
     * Sets the buttons.
     * @param buttons the buttons.
     */
    public void setButtons(String[] buttons) {
        int i;
        for (i = 0; i < this.buttons.size(); i++) {
            removeChild(this.buttons.get(i));
            removeChild(this.buttonBacks.get(i));
        }
        this.buttons.clear();
        this.buttonBacks.clear();
        if (buttons != null) {
            // This centres the row across 496 px. For example, 3 buttons of width 100 with 6 px
            // gaps take 312 px, giving x0 = (496 - 312) / 2 = 92. Integer division drops any half
            // pixel.
            int x0 = (496 - (buttons.length * LookAndFeel.getButton().w + (buttons.length - 1) * 6)) / 2;
            for (i = 0; i < buttons.length; i++) {
                GFXImage buttonBack = new GFXImage(new GFXImage.TexArea(241, 314, 197, 51));
                // The backing image sits 3 px left of and 2 px above its button.
                buttonBack.setX((LookAndFeel.getButton().w + 6) * i + x0 - 3);
                buttonBack.setY(255);
                addChild(buttonBack);
                this.buttonBacks.add(buttonBack);

                GFXGroup buttonGroup = new GFXGroup();

                // This is a white copy 1 px right of and 1 px below the black label, added before
                // it.
                GFXLabel button3DLabel = new GFXLabel(LookAndFeel.getGUIFont());
                button3DLabel.setX(1);
                button3DLabel.setY(17);
                button3DLabel.setColor(0xFFFFFFFF);
                button3DLabel.setText(buttons[i]);
                button3DLabel.setTextWidth(LookAndFeel.getButton().w);
                button3DLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
                buttonGroup.addChild(button3DLabel);

                GFXLabel buttonLabel = new GFXLabel(LookAndFeel.getGUIFont());
                buttonLabel.setX(0);
                buttonLabel.setY(16);
                buttonLabel.setColor(0xFF000000);
                buttonLabel.setText(buttons[i]);
                buttonLabel.setTextWidth(LookAndFeel.getButton().w);
                buttonLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
                buttonGroup.addChild(buttonLabel);

                GFXButton button = new GFXButton(LookAndFeel.getButton(), buttonGroup);
                // The id is the button's index in the array passed in.
                button.setId(i);
                button.setX((LookAndFeel.getButton().w + 6) * i + x0);
                button.setY(257);
                addChild(button);
                this.buttons.add(button);
            }
        }

        pack();
    }

}
