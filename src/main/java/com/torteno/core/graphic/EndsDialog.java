package com.torteno.core.graphic;

import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;

/**
 * Represents an ends dialog.
 */
public final class EndsDialog extends GFXGroup {

    private boolean victory;
    private GFXImage victoryBG;
    private GFXImage victoryImage;

    /**
     * Creates a new ends dialog.
     */
    public EndsDialog() {
        // This 1 px wide strip is stretched to the dialog width in resize.
        victoryBG = new GFXImage(new GFXImage.TexArea(565, 967, 1, 68));
        addChild(victoryBG);

        victoryImage = new GFXImage(new GFXImage.TexArea());
        addChild(victoryImage);

        setVictory(true);
    }

    /**
     * Resizes the dialog.
     * @param width the width.
     * @param height the height.
     */
    public void resize(int width, int height) {
        // The dialog is packed first, then widened to the full width. The height stays as pack
        // left it.
        pack();

        victoryBG.setWidth(width);

        setWidth(width);

        // This is called again to re-centre the image for the new width.
        setVictory(isVictory());
    }

    /**
     * Returns whether it's a victory or defeat.
     * @return whether it's a victory or defeat.
     */
    public boolean isVictory() {
        return victory;
    }

    /**
     * Sets whether it's a victory or defeat.
     * @param victory whether it's a victory or defeat.
     */
    public void setVictory(boolean victory) {
        this.victory = victory;

        if (victory) {
            // The shared texture area is changed in place to switch between the two images.
            victoryImage.getTex().x = 0;
            victoryImage.getTex().y = 967;
            victoryImage.getTex().w = 287;
            victoryImage.getTex().h = 68;
        }
        else {
            victoryImage.getTex().x = 288;
            victoryImage.getTex().y = 967;
            victoryImage.getTex().w = 275;
            victoryImage.getTex().h = 68;
        }

        // This centres the image. For example, with width 800 and w 287, x = 256.5. Before resize,
        // a zero width gives a negative x.
        victoryImage.setX((getWidth() - victoryImage.getTex().w) / 2.0f);
        victoryImage.setY((getHeight() - victoryImage.getTex().h) / 2.0f + 1);
        victoryImage.pack();
    }

}
