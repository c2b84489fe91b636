/*
 * Displays tutorial instructions in a framed panel holding wrapped text and, for instructions
 * without a trigger, a Next button, with a bouncing arrow drawn beneath the panel. The full
 * constructor wraps the instruction table in a Tutorial and registers update as its listener. Each
 * change of instruction therefore re-lays out the text, button and frame and then calls position.
 * position places the panel within this group's own size, which resize sets, following the
 * instruction's position string. The no-argument constructor yields a hidden panel with no
 * tutorial, on which the query and handle methods do nothing.
 */
package com.torteno.core.graphic;

import com.elvovex.lib.text.translate.Translator;
import com.elvovex.lib.text.tutorial.Instruction;
import com.elvovex.lib.text.tutorial.InstructionList;
import com.elvovex.lib.text.tutorial.Tutorial;
import com.torteno.core.render.BitmapFont;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;
import com.torteno.core.render.GFXObject;
import com.torteno.core.render.GFXPatch;
import com.torteno.core.render.ScreenBUF;

/**
 * Class used to draw a tutorial panel.
 */
public final class TutorialPanel extends GFXGroup {

    private GFXImage arrow;
    /**
     * Resting y of the arrow, set by showArrow; render adds arrowOffsetY, which swings between 0
     * and -10, with arrowMotionUp giving its direction.
     */
    private float arrowY;
    private float arrowOffsetY;
    private boolean arrowMotionUp;
    /**
     * nanoTime of the last render step, used to scale the arrow's movement by elapsed time.
     */
    private long lastUpdateTime;

    private GFXGroup panel;
    private GFXPatch patch;
    private GFXLabel label;
    private GFXButton button;

    private GFXObject.Listener listener;
    private Tutorial tutorial; // may be null

    public TutorialPanel() {
        this.tutorial = null;
        setVisible(false); // not visible by default
    }

    public TutorialPanel(String[][] instructions, BitmapFont font, GFXPatch.TexArea patchTex, GFXButton.TexArea buttonTex, GFXImage.TexArea arrowTex) {
        this.tutorial = new Tutorial(new InstructionList(instructions));

        // arrow
        arrow = new GFXImage(arrowTex);
        arrow.pack();
        arrowY = 0;
        arrowOffsetY = 0;
        arrowMotionUp = true;
        lastUpdateTime = System.nanoTime();
        addChild(arrow); // add arrow first for drawing, so the panel can stay on top
        arrow.setVisible(false); // initially

        // group
        panel = new GFXGroup();
        addChild(panel);

        // outer patch
        patch = new GFXPatch(patchTex);
        panel.addChild(patch);

        // inner label
        label = new GFXLabel(font);
        label.setColor(0xFF202020);
        panel.addChild(label);

        GFXLabel buttonLabel = new GFXLabel(font);
        buttonLabel.setX(17);
        buttonLabel.setY(39);
        buttonLabel.setColor(0xFF202020);
        buttonLabel.setText(Translator.getString("Next[i18n]: Next"));
        // The label spans the button texture's width and is centred, so the caption is centred on
        // the button.
        buttonLabel.setTextWidth(buttonTex.w);
        buttonLabel.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);

        // button
        button = new GFXButton(buttonTex, buttonLabel);
        button.setId(0);
        panel.addChild(button);

        // listeners
        tutorial.addTutorialListener(new Tutorial.TutorialListener() {
            @Override
            public void handleTutorial() {
                update();
            }
        });

        listener = new GFXObject.Listener() {
            @Override
            public void handle(GFXObject source) {
                tutorial.handleNext();
            }
        };

        update();
    }

    /**
     * Only repositions; the panel's content and size stay as update left them.
     */
    public final void resize(int width, int height) {
        setWidth(width);
        setHeight(height);
        position();
    }

    /**
     * Modal only while the current instruction has no trigger, the same case in which update shows
     * the Next button; false when there is no tutorial or no instruction.
     */
    public final boolean isModal() {
        boolean modal = false;
        if (tutorial != null) {
            Instruction instruction = tutorial.getInstruction();
            if (instruction != null) {
                modal = (instruction.getTrigger() == null);
            }
        }
        return modal;
    }

    public final String getOption() {
        String option = null;
        if (tutorial != null) {
            Instruction instruction = tutorial.getInstruction();
            if (instruction != null) {
                option = instruction.getOption();
            }
        }
        return option;
    }

    public final void handle(float x, float y, boolean pressed) {
        // handle tutorial
        if (tutorial != null) {
            // The point goes to fire with the listener that calls handleNext, which may advance
            // the tutorial and so rerun update.
            fire(listener, x, y, pressed); // may trigger tutorial
        }
    }

    public final void handle(String trigger) {
        // handle tutorial
        if (tutorial != null) {
            tutorial.handle(trigger); // may trigger tutorial
        }
    }

    public final void showArrow(int x, int y) {
        arrow.setVisible(true);
        // Centres the arrow on x with its bottom at y: for a 40 by 30 arrow and the point (200,
        // 300) it sits at (180, 270); the check uses arrowY because the arrow's own y includes the
        // bounce offset.
        if ((arrow.getX() != (x - arrow.getWidth() / 2)) || (arrowY != (y - arrow.getHeight()))) {
            arrow.setX(x - arrow.getWidth() / 2);
            arrow.setY(y - arrow.getHeight());
            arrowY = arrow.getY();
        }
    }

    public final void hideArrow() {
        arrow.setVisible(false);
    }

    private void update() {
        Instruction instruction;
        if (tutorial != null) {
            instruction = tutorial.getInstruction();
        } else {
            instruction = null;
        }

        if (instruction != null) {
            // update texts
            String text = Translator.getString(instruction.getText());
            label.setText(text);

            // show / hide button
            button.setVisible(instruction.getTrigger() == null);

            // update positions
            int margin = 10;

            // Text wraps at 480 px inside a 500 px frame with 10 px margins; the button is shown
            // only for instructions without a trigger, which it advances.
            int textWidth = 480;
            label.setTextWidth(textWidth);
            label.setX(margin);
            label.setY(margin);
            label.pack();

            int textHeight = (int)label.getHeight();

            // With text 40 px high the button sits at y 20 and the frame is 10 + 40 + 28 + 10 = 88
            // px high; without the button the frame is 57 px high.
            if (button.isVisible()) {
                button.setX(490 - button.getTex().w + 6);
                button.setY(margin + textHeight - 30);
                patch.setHeight(margin + textHeight + 28 + margin); // margin-bottom
            } else {
                patch.setHeight(margin + textHeight + margin - 3); // margin-bottom
            }

            patch.setWidth(500);
            panel.pack();
            // Panel bounds are forced to the frame's size after pack, so position works from the
            // frame's dimensions.
            panel.setWidth(patch.getWidth());
            panel.setHeight(patch.getHeight());

            // set visible
            setVisible(true);

            // take care of position
            position();

        } else {
            // nothing to show
            setVisible(false);
        }
    }

    private void position() {
        Instruction instruction;
        if (tutorial != null) {
            instruction = tutorial.getInstruction();
        } else {
            instruction = null;
        }

        if (instruction != null) {
            float w = panel.getWidth();
            float h = panel.getHeight();

            // position x
            float x = 0;
            // The position string needs four colon-separated fields: horizontal code, x offset,
            // vertical code and y offset, such as C:0:B:-20; an unknown code leaves that
            // coordinate at 0.
            String[] parts = instruction.getPosition().split(":");
            int dx = Integer.parseInt(parts[1]);
            // In a group 800 px wide, a 500 px panel with code C and offset 0 lands at x 150, and
            // with R and offset 0 at x 300.
            if (parts[0].equals("L")) {
                // left
                x = dx;
            } else if (parts[0].equals("C")) {
                // center
                x = (getWidth() - w) / 2 + dx;
            } else if (parts[0].equals("R")) {
                // right
                x = (getWidth() - w) + dx;
            }

            // position y
            float y = 0;
            int dy = Integer.parseInt(parts[3]);
            // CT puts the panel's top at the middle and CB its bottom; with height 600, a panel 88
            // px high, and code B with offset -20, y is 600 - 88 - 20 = 492.
            if (parts[2].equals("T")) {
                // top
                y = dy;
            } else if (parts[2].equals("C")) {
                // center
                y = (getHeight() - h) / 2 + dy;
            } else if (parts[2].equals("CT")) {
                // center top
                y = getHeight() / 2 + dy;
            } else if (parts[2].equals("CB")) {
                // center bottom
                y = getHeight() / 2 - h + dy;
            } else if (parts[2].equals("B")) {
                // bottom
                y = (getHeight() - h) + dy;
            }

            // set position
            panel.setX(x);
            panel.setY(y);
        }
    }

    @Override
    protected void render(ScreenBUF buffer, float dx, float dy) {
        // While the panel is hidden nothing moves or draws and lastUpdateTime stays put, so the
        // first frame after showing sees a long gap; the clamp below limits the jump to the 10 px
        // range.
        if (isVisible()) {
            // update arrow position
            long time = System.nanoTime();
            final float speed = 6e-8f; // pixels per nanosecond (60 pixels per second)
            // A 16.7 ms frame moves the arrow 16,700,000 × 6e-8 ≈ 1 px, so a full 10 px sweep
            // takes about a sixth of a second.
            arrowOffsetY += (arrowMotionUp ? -1 : 1) * ((time - lastUpdateTime) * speed);
            if (arrowOffsetY < -10) {
                arrowOffsetY = -10;
                arrowMotionUp = false;
            } else if (arrowOffsetY >= 0) {
                arrowOffsetY = 0;
                arrowMotionUp = true;
            }
            arrow.setY(arrowY + arrowOffsetY);
            lastUpdateTime = time;

            super.render(buffer, dx, dy);
        }
    }
}
