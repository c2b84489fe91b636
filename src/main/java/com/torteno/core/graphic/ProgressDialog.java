/*
 * Builds a fixed-size progress dialog with a background, a title drawn twice, a grey message line
 * and a row of ten bar segments. The first title copy is black and sits two pixels down and right,
 * as a shadow. In fixed mode, setProgress shows a left-aligned run of segments matching the
 * fraction. In animated mode it only restarts a clock, and render lights two segments that walk
 * inward from both ends. setText swaps the message and repacks the group.
 */
package com.torteno.core.graphic;

import com.torteno.core.control.Monitor;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;
import com.torteno.core.render.ScreenBUF;

/**
 * Class used to draw a progress.
 */
public final class ProgressDialog extends GFXGroup implements Monitor {

    private boolean animated;
    /**
     * Set by setProgress in animated mode, including the call in the constructor, as the zero
     * point for render's step count.
     */
    private long animationTime;
    private GFXImage[] progressImages;
    private GFXLabel textLabel;

    public ProgressDialog(String title) {
        this(title, false);
    }

    public ProgressDialog(String title, boolean animated) {
        this.animated = animated;

        // background
        GFXImage menuBG = new GFXImage(new GFXImage.TexArea(1019, 333, 481, 172));
        addChild(menuBG);

        // title label
        GFXLabel titleShadowLabel = new GFXLabel(LookAndFeel.getFontFancy());
        titleShadowLabel.setText(title);
        titleShadowLabel.setX(37);
        titleShadowLabel.setY(12);
        titleShadowLabel.setColor(0xFF000000);
        addChild(titleShadowLabel);

        GFXLabel titleLabel = new GFXLabel(LookAndFeel.getFontFancy());
        titleLabel.setText(title);
        titleLabel.setX(35);
        titleLabel.setY(10);
        addChild(titleLabel);

        // text label
        textLabel = new GFXLabel(LookAndFeel.getGUIFont());
        textLabel.setX(51);
        textLabel.setY(60);
        textLabel.setColor(0xFFA0A0A0);
        addChild(textLabel);

        // progress
        int progressY = 82;
        progressImages = new GFXImage[10];
        progressImages[0] = new GFXImage(new GFXImage.TexArea(193, 727, 70, 45));
        progressImages[0].setX(43);
        progressImages[0].setY(progressY);
        addChild(progressImages[0]);
        // Middle pieces 1 to 8 start at x 91 and step 35 px, while each is 57 px wide, so
        // neighbours overlap; the last one sits at x 336.
        for (int i = 1; i < progressImages.length - 1; i++) {
            progressImages[i] = new GFXImage(new GFXImage.TexArea(264, 727, 57, 45));
            progressImages[i].setX(91 + (i - 1) * 35);
            progressImages[i].setY(progressY);
            addChild(progressImages[i]);
        }
        progressImages[9] = new GFXImage(new GFXImage.TexArea(322, 727, 68, 45));
        progressImages[9].setX(436 - 65);
        progressImages[9].setY(progressY);
        addChild(progressImages[9]);

        setProgress(0);  // sets the initial progress state
        pack();  // packs the entire group
    }

    public void setProgress(float progress) {
        if (animated) {
            this.animationTime = System.currentTimeMillis();
        } else {
            // The bar lights segments 0 up to this index: progress 0.5 gives (10 + 0.5) * 0.5 =
            // 5.25, so segments 0 to 5; progress 0 still shows segment 0, and 1.0 gives 10, which
            // shows all ten.
            int progressIndex = (int)((progressImages.length + 0.5f) * progress);
            for (int i = 0; i < progressImages.length; i++) {
                progressImages[i].setVisible(i <= progressIndex);
            }
        }
    }

    public String getText() {
        return textLabel.getText();
    }

    public void setText(String text) {
        textLabel.setText(text);
        pack();
    }

    @Override
    protected void render(ScreenBUF buffer, float dx, float dy) {
        if (animated) {
            // Elapsed time advances one step per 200 ms and wraps after five steps; with 1,300 ms
            // elapsed the index is 6 % 5 = 1, lighting segments 1 and 8, and the pairs run (0,9)
            // through (4,5) before starting over.
            int index = (int)(((System.currentTimeMillis() - animationTime) / 200) % (progressImages.length / 2)); // one step each 200msec
            int active0 = index;
            int active1 = progressImages.length - index - 1;
            for (int i = 0; i < progressImages.length; i++) {
                progressImages[i].setVisible((i == active0) || (i == active1));
            }
        }

        super.render(buffer, dx, dy);
    }
}
