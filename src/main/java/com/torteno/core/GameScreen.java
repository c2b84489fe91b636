package com.torteno.core;

import com.torteno.core.graphic.EndsDialog;
import com.torteno.core.graphic.HudPanel;
import com.torteno.core.model.World;
import com.torteno.core.model.WorldListener;
import com.torteno.core.model.WorldUpdater;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.option.CaptureFlagGoal;
import com.torteno.core.model.option.Goal;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXObject;

/**
 * The running game: steps the world every frame, shows the HUD, and the victory or defeat banner
 * once the goal has ended the game.
 */
final class GameScreen extends GFXGroup implements WorldListener {

	private final World world;
	private final Player player;
	private final HudPanel hud;
	private final EndsDialog ends = new EndsDialog();

	GameScreen(World world) {
		this.world = world;
		this.player = human(world);
		Goal goal = world.getGoal();
		hud = new HudPanel(goal.isTimeLimit(), goal instanceof CaptureFlagGoal);
		addChild(hud);
		ends.setVisible(false);
		addChild(ends);
	}

	/** The player at this screen: the first human one. */
	static Player human(World world) {
		for (int i = 0; i < world.getPlayers().size(); i++) {
			if (world.getPlayers().get(i).getType() == PlayerType.HUMAN) {
				return world.getPlayers().get(i);
			}
		}
		return world.getPlayers().get(0);
	}

	World getWorld() {
		return world;
	}

	Player getPlayer() {
		return player;
	}

	/** Steps the world by the given seconds; true once the goal has ended the game. */
	boolean update(float seconds) {
		WorldUpdater.update(world, this, seconds);
		hud.setMoney(player.getMoney());
		Goal goal = world.getGoal();
		if (goal.isTimeLimit()) {
			hud.setTime(Math.max(0, goal.getTimeLimit() - world.getTime()));
		} else if (goal instanceof CaptureFlagGoal) {
			CaptureFlagGoal flag = (CaptureFlagGoal)goal;
			float held = flag.getCaptureUnit().getOwner() != null ? world.getTime() - flag.getCaptureTime() : 0;
			hud.setTime(Math.max(0, flag.getCaptureDuration() - held));
		}
		if (goal.hasEnded()) {
			ends.setVictory(goal.getVictors().contains(player));
			ends.setVisible(true);
			hud.setVisible(false);
			return true;
		}
		return false;
	}

	/** A click on one of the game's widgets. */
	void handle(GFXObject source) {
	}

	void resize(int width, int height) {
		setWidth(width);
		setHeight(height);
		ends.resize(width, height);
		ends.setY(8);
	}

	@Override
	public void handleUnitConstructed(Unit unit) {
	}

	@Override
	public void handleUnitCaptured(Unit unit) {
	}

	@Override
	public void handleProjectile(Unit unit) {
	}

	@Override
	public void handleFlagTaken(Player player) {
	}

	@Override
	public void handleFlagLost(Player player) {
	}

	@Override
	public void handleUnitAttacked(Unit unit, Player player) {
	}

	@Override
	public void handleUnitDestroyed(Unit unit, Player firstPlayer, Player secondPlayer) {
	}

	@Override
	public void handlePlayerEliminated(Player player) {
	}

	@Override
	public void handleIncome() {
	}
}
