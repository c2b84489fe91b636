/*
 * Shows a group button and a row of eight squad toggles, each toggle holding a hidden highlight
 * frame, a squad icon and a right-aligned unit count. The selection methods raise the chosen
 * control, reveal its highlight and record the choice in buttonSelected and toggleSelected. update
 * reads the player's squads through the director to restyle every toggle, then uses those two
 * fields to advance the highlight animation. update alone drives both the squad display and the
 * animation frames, so it has to run repeatedly.
 */
package com.torteno.core.graphic;

import com.torteno.core.config.SysConfig;
import com.torteno.core.config.UserConfig;
import com.torteno.core.control.io.Director;
import com.torteno.core.model.element.Mobility;
import com.torteno.core.model.player.Squad;
import com.torteno.core.model.player.SquadList;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXImage;
import com.torteno.core.render.GFXLabel;

public final class SquadPanel extends GFXGroup {

    /**
     * Resting y of the group button; selection moves it to 0, raising it by this many pixels.
     */
    private static final int DEFAULT_OFFSET = 8;

    private final GFXButton.TexArea toggleTexEmpty = new GFXButton.TexArea(new int[]{452, 452, 452, -1}, new int[]{0, 71, 142, -1}, 58, 70);
    /**
     * Chosen in update by the mobility ordinal of a squad's first unit.
     */
    private final GFXButton.TexArea[] toggleTexMobility = {
            new GFXButton.TexArea(new int[]{275, 275, 275, -1}, new int[]{0, 71, 142, -1}, 58, 70),
            new GFXButton.TexArea(new int[]{334, 334, 334, -1}, new int[]{0, 71, 142, -1}, 58, 70),
            new GFXButton.TexArea(new int[]{393, 393, 393, -1}, new int[]{0, 71, 142, -1}, 58, 70)
    };

    private Director director;
    private boolean buttonSelected;
    /**
     * Index 0 to 7 of the highlighted toggle, or -1 for none; update indexes the highlight array
     * with any non-negative value, so only -1 or a valid index may be stored.
     */
    private int toggleSelected;
    /**
     * Count last written into each label, starting at -1 so the first non-empty update always
     * writes text.
     */
    private int[] groupToggleCounts;

    private GFXButton groupButton;
    private GFXButton[] groupToggles;
    private GFXImage groupButtonAnim;
    private GFXImage[] groupToggleAnims;
    /**
     * Texture areas taken from each icon image; update changes their x to pick the icon instead of
     * creating new images.
     */
    private GFXImage.TexArea[] groupToggleIcons;
    private GFXLabel[] groupToggleCountLabels;

    public SquadPanel(Director director) {
        this.director = director;
        this.buttonSelected = false;
        this.toggleSelected = -1;

        // button
        groupButton = new GFXButton(new GFXButton.TexArea(new int[]{625, 625, 625, -1}, new int[]{604, 669, 734, -1}, 64, 64));
        // Id -1 keeps the group button apart from the toggles, whose ids equal their index 0 to 7.
        groupButton.setId(-1);
        groupButton.setX(0);
        groupButton.setY(DEFAULT_OFFSET);

        // button anim
        groupButtonAnim = new GFXImage(new GFXImage.TexArea(711, 0, 58, 58));
        groupButtonAnim.setX(3);
        groupButtonAnim.setY(3);
        groupButtonAnim.setVisible(false);

        GFXGroup buttonAnimGroup = new GFXGroup();
        buttonAnimGroup.addChild(groupButtonAnim);
        groupButton.setObject(buttonAnimGroup);

        addChild(groupButton);

        // toggles
        groupToggles = new GFXButton[8];
        groupToggleIcons = new GFXImage.TexArea[groupToggles.length];
        groupToggleAnims = new GFXImage[groupToggles.length];
        groupToggleCountLabels = new GFXLabel[groupToggles.length];
        groupToggleCounts = new int[groupToggles.length];
        for (int i = 0; i < groupToggles.length; i++) {
            GFXButton toggle = new GFXButton(toggleTexEmpty);
            toggle.setId(i);
            // Toggles stand 60 px apart from x 63, so the eighth sits at 483; resting y 11 is
            // lower than the selected y 3.
            toggle.setX(63 + i * 60);
            toggle.setY(11);

            GFXGroup toggleGroup = new GFXGroup();

            // anim
            GFXImage toggleAnim = new GFXImage(new GFXImage.TexArea(711, 0, 58, 58));
            groupToggleAnims[i] = toggleAnim;
            toggleAnim.setX(0);
            toggleAnim.setY(0);
            toggleAnim.setVisible(false);
            toggleGroup.addChild(toggleAnim);

            // icon
            GFXImage toggleIcon = new GFXImage(new GFXImage.TexArea(0, 400, 32, 32));
            groupToggleIcons[i] = toggleIcon.getTex();
            toggleIcon.setX(13);
            toggleIcon.setY(12);
            toggleGroup.addChild(toggleIcon);

            // count
            GFXLabel toggleCount = new GFXLabel(LookAndFeel.getFontNumOutline());
            groupToggleCountLabels[i] = toggleCount;
            groupToggleCounts[i] = -1;
            toggleCount.setX(0);
            toggleCount.setY(31);
            toggleCount.setTextWidth(50);
            toggleCount.setHorizontalAlignment(GFXLabel.HorizontalAlignment.RIGHT);
            toggleCount.setColor(0xFFFEFF00);
            toggleGroup.addChild(toggleCount);

            toggle.setObject(toggleGroup);
            addChild(toggle);
            groupToggles[i] = toggle;
        }

        pack();
    }

    public void deselect() {
        buttonSelected = false;
        groupButton.setY(DEFAULT_OFFSET);
        groupButtonAnim.setVisible(false);
        setToggleSelected(-1);
    }

    /**
     * Leaves any toggle selection in place; when both are set, update animates only the button's
     * highlight.
     */
    public void setButtonSelected() {
        // button
        buttonSelected = true;
        groupButton.setY(0);
        groupButtonAnim.setVisible(true);
    }

    /**
     * Any value outside 0 to 7, including -1, lowers every toggle to y 11 and hides every
     * highlight.
     */
    public void setToggleSelected(int toggleSelected) {
        // toggles
        for (int i = 0; i < groupToggles.length; i++) {
            GFXButton toggle = groupToggles[i];
            if (i == toggleSelected) {
                toggle.setY(3);
                groupToggleAnims[i].setVisible(true);
            } else {
                toggle.setY(11);
                groupToggleAnims[i].setVisible(false);
            }
        }

        // pass on to new selection
        this.toggleSelected = toggleSelected;
    }

    public int getToggleSelected() {
        return toggleSelected;
    }

    public void update() {
        // show/hide according to mouse support
        groupButton.setVisible(!SysConfig.hasMouse() || (UserConfig.isTouchScroll()));

        // repaint toggle
        SquadList squads = director.getPlayer().getSquads();
        for (int i = 0; i < groupToggles.length; i++) {
            // Squad i feeds toggle i, so the list must hold at least eight squads.
            Squad squad = squads.get(i);
            int units = squad.getUnits().size();

            GFXImage.TexArea iconTex = groupToggleIcons[i];
            if (units == 0) {
                iconTex.x = 0;
                GFXButton toggle = groupToggles[i];
                toggle.setTex(toggleTexEmpty);
                groupToggleCountLabels[i].setVisible(false);  // hide number

            } else {
                // The icon column steps 33 px per squad id: id 2 gives x 99, while empty squads
                // fall back to x 0.
                iconTex.x = (squad.getId() + 1) * 33;
                Mobility mobility = squad.getUnits().get(0).getType().getMobility();
                // Only the first unit's mobility picks the toggle texture; its ordinal indexes the
                // three textures, except that amphibian units use index 1.
                int mobilityIndex = (mobility == Mobility.AMPHIBIAN) ? 1 : mobility.ordinal();  // amphibian shares the texture at index 1
                GFXButton toggle = groupToggles[i];
                toggle.setTex(toggleTexMobility[mobilityIndex]);

                // Text is rewritten only when the count changes, so a steady count causes no label
                // update.
                if (groupToggleCounts[i] != units) {

                    // repaint count
                    groupToggleCounts[i] = units;
                    groupToggleCountLabels[i].setText(String.valueOf(units));
                }

                groupToggleCountLabels[i].setVisible(true);  // show number
            }
        }

        // animation
        if (buttonSelected) {
            // Cycles four frames 59 px apart, changing every 100 ms: at 1,250 ms the step is 12 %
            // 4 = 0, giving y 604, and the later steps give 663, 722 and 781.
            groupButtonAnim.getTex().y = (int)(604 + 59 * ((System.currentTimeMillis() / 100) % 4));

        } else if (toggleSelected >= 0) {
            groupToggleAnims[toggleSelected].getTex().y = (int)(604 + 59 * ((System.currentTimeMillis() / 100) % 4));
        }
    }
}
