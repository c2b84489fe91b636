/*
 * Fills the player info dialog with nation images. The human player (or the first player) and
 * everyone not its enemy go on the left, enemies go on the right, each side as a 2x2 grid.
 */
package com.torteno.core.graphic;

import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerList;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.render.GFXImage;

/**
 * The player info dialog shows info about the player and the opponents.
 */
public final class GameInfoDialog extends GameBaseDialog {

	public GameInfoDialog() {
		super(new GFXImage.TexArea(1508, 709, 540, 388));
	}

	public void setPlayers(PlayerList players) {
		// Falls back to index 0 if there is no human; with several humans, the last one in the
		// list wins.
		Player primary = players.get(0);
		for (int i = 0; i < players.size(); i++) {
			if (players.get(i).getType()==PlayerType.HUMAN) {
				primary = players.get(i);
			}
		}
				
		int indexL = 0;
		int indexR = 0;
		for (int i = 0; i < players.size(); i++) {
			Player player = players.get(i);
			
			GFXImage.TexArea playerTex = LookAndFeel.getNation(player.getNation());
			GFXImage playerImage = new GFXImage(playerTex);
			boolean visible;
			if (player==primary || !player.isEnemy(primary)) {
				if (indexL < 4) {
					// Each side shows at most four players, and extra ones are not added. For
					// example, indexL 3 lands at x 1*79+50=129, y 1*78+48=126.
					playerImage.setX((indexL % 2)*79 + 50);
					playerImage.setY((indexL/2)*78 + 48);
					indexL++;
					visible = true;
				} else {
					visible = false;
				}
			} else {
				if (indexR < 4) {
					playerImage.setX((indexR % 2)*79 + 345);
					playerImage.setY((indexR/2)*78 + 48);
					indexR++;
					visible = true;
				} else {
					visible = false;
				}
			}

			if (visible) {
				addChild(playerImage);
			}
		}
		
		pack();
	}

}
