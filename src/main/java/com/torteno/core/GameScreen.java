package com.torteno.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.torteno.core.config.SysConfig;
import com.torteno.core.control.ai.ComputerPlayer;
import com.torteno.core.control.io.Director;
import com.torteno.core.control.io.DirectorAction;
import com.torteno.core.control.io.DirectorLocal;
import com.torteno.core.graphic.EndsDialog;
import com.torteno.core.graphic.HudPanel;
import com.torteno.core.graphic.LookAndFeel;
import com.torteno.core.graphic.SquadPanel;
import com.torteno.core.graphic.TutorialPanel;
import com.torteno.core.graphic.UnitFullPanel;
import com.torteno.core.graphic.UnitHostPanel;
import com.torteno.core.graphic.UnitInfoPanel;
import com.torteno.core.graphic.UnitSolePanel;
import com.torteno.core.graphic.WorldView;
import com.torteno.core.model.World;
import com.torteno.core.model.WorldListener;
import com.torteno.core.model.WorldUpdater;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.option.CaptureFlagGoal;
import com.torteno.core.model.option.Goal;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.model.player.Squad;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXObject;
import com.torteno.core.store.impl.MultiplayerClient;
import com.torteno.core.store.impl.MultiplayerHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The running game: steps the world every frame, shows the map, the HUD, the selected unit's panel
 * and the squads, takes the player's orders, and shows the victory or defeat banner once the goal
 * has ended the game.
 */
final class GameScreen extends GFXGroup implements WorldListener {

	private World world;
	private Player player;
	/** Offers the game to joining players, or null. */
	private final MultiplayerHost host;
	/** Plays a host's game, or null. */
	private final MultiplayerClient client;
	private final WorldView view;
	private final HudPanel hud;
	private final EndsDialog ends = new EndsDialog();
	/** The tutorial's instructions over the game (an empty one stays hidden). */
	private final TutorialPanel tutorial;
	private final boolean tutored;
	private final Director director;
	private final List<ComputerPlayer> computers = new ArrayList<ComputerPlayer>();
	private final UnitSolePanel[] panels;
	private final SquadPanel squads;
	/** The selected own units; the first one's panel shows. */
	private final UnitList selection = new UnitList();
	/** The shown unit panel, or null. */
	private UnitSolePanel panel;
	/** The action button (0 target, 1 patrol) waiting for the next pick, or -1. */
	private int pending = -1;
	/** Picks add to the selection (the squads' group button). */
	private boolean adding;

	/** A game on this machine, offered to joining players when a host is given, or a tutorial with its instructions. */
	GameScreen(World world, MultiplayerHost host, String[][] instructions) {
		this(world, human(world), host, null, instructions);
		for (Player each : world.getPlayers()) {
			if (each.getType() != PlayerType.HUMAN) {
				computers.add(new ComputerPlayer(world, each));
			}
		}
	}

	/** A host's game, played through the client. */
	GameScreen(MultiplayerClient client) {
		this(client.world(), client.player(), null, client, null);
	}

	private GameScreen(World world, Player player, MultiplayerHost host, MultiplayerClient client, String[][] instructions) {
		this.world = world;
		this.player = player;
		this.host = host;
		this.client = client;
		view = new WorldView(world, player);
		addChild(view);
		Goal goal = world.getGoal();
		hud = new HudPanel(goal.isTimeLimit(), goal instanceof CaptureFlagGoal);
		addChild(hud);
		director = client != null ? new DirectorAction(client) : new DirectorLocal(world, player);
		// full for producers, host for hosts, info for the rest
		panels = new UnitSolePanel[] {new UnitFullPanel(director), new UnitHostPanel(director), new UnitInfoPanel(director)};
		for (UnitSolePanel each : panels) {
			each.setVisible(false);
			addChild(each);
		}
		squads = new SquadPanel(director);
		addChild(squads);
		view.setSelection(selection);
		tutored = instructions != null;
		tutorial = instructions == null ? new TutorialPanel()
				: new TutorialPanel(instructions, LookAndFeel.getGUIFont(), LookAndFeel.getTutorialPatch(), LookAndFeel.getTutorialButton(), LookAndFeel.getTutorialArrow());
		addChild(tutorial);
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

	/** Whether the game may be kept: not one played over the network or a tutorial. */
	boolean isKept() {
		return host == null && client == null && !tutored;
	}

	/** Ends the network part. */
	void close() {
		if (host != null) {
			host.close();
		}
		if (client != null) {
			client.close();
		}
	}

	UnitList getSelection() {
		return selection;
	}

	/** Steps the world by the given seconds; true once the goal has ended the game. */
	boolean update(float seconds) {
		if (client != null) {
			// the host steps the world: take its latest state, and the selection in it
			client.update();
			if (client.world() != world) {
				world = client.world();
				player = client.player();
				view.setWorld(world, player);
				selection.replaceAll(unit -> world.getUnits().find(unit.getId()));
			}
		} else {
			// the world's timed events fire on whole tenths of a second: step it in halves of those
			for (float left = seconds; left > 0; left -= 0.05f) {
				WorldUpdater.update(world, this, Math.min(left, 0.05f));
			}
			for (ComputerPlayer computer : computers) {
				computer.update(seconds);
			}
			if (host != null) {
				host.update(seconds);
			}
		}
		// the arrow keys scroll the map on the desktop, 800 pixels a second
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			float d = 800 * seconds;
			view.scroll((Gdx.input.isKeyPressed(Input.Keys.RIGHT) ? d : 0) - (Gdx.input.isKeyPressed(Input.Keys.LEFT) ? d : 0),
					(Gdx.input.isKeyPressed(Input.Keys.DOWN) ? d : 0) - (Gdx.input.isKeyPressed(Input.Keys.UP) ? d : 0));
		}
		selection.removeIf(unit -> unit == null || unit.getOwner() != player || unit.isDestroyed() || !world.getUnits().contains(unit));
		show();
		squads.update();
		// the instruction's option is the screen point "x:y" its arrow shows
		String option = tutorial.getOption();
		if (option != null) {
			String[] point = option.split(":");
			tutorial.showArrow(Integer.parseInt(point[0]), Integer.parseInt(point[1]));
		} else if (tutorial.isVisible()) {
			tutorial.hideArrow();
		}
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

	/** Shows the panel that fits the first selected unit, with its state. */
	private void show() {
		Unit unit = selection.isEmpty() ? null : selection.get(0);
		panel = unit == null ? null : panels[!unit.getType().getProductionCapabilities().isEmpty() ? 0 : unit.getType().getHostCapacity() > 0 ? 1 : 2];
		for (UnitSolePanel each : panels) {
			each.setVisible(each == panel);
		}
		if (panel != null) {
			panel.show(unit);
		}
	}

	/**
	 * The tutorial takes the pointer first, and alone while only its button moves on; then the
	 * widgets: a press over them is not the map's (a release is, to end its drag).
	 */
	@Override
	public boolean fire(Listener listener, float x, float y, boolean pressed) {
		tutorial.handle(x - getX(), y - getY(), pressed);
		if (tutorial.isModal()) {
			return true;
		}
		boolean taken = false;
		for (int i = 0; i < getChildren(); i++) {
			GFXObject child = getChild(i);
			if (child != view && child != tutorial) {
				taken |= child.fire(listener, x - getX(), y - getY(), pressed) | (child.isVisible() && child.contains(x - getX(), y - getY()));
			}
		}
		return (!(taken && pressed) && view.fire(listener, x - getX(), y - getY(), pressed)) || taken;
	}

	/** A click on one of the game's widgets: a pick on the map, a squad, or a button of the shown panel. */
	void handle(GFXObject source) {
		if (source == view) {
			pick(view.getPickUnit(), view.getPickX(), view.getPickY());
		} else if (isChild(squads, source)) {
			squad((Integer)source.getId());
		} else if (panel != null) {
			button(selection.get(0), (Integer)source.getId());
		}
		show();
	}

	private static boolean isChild(GFXGroup group, GFXObject object) {
		for (int i = 0; i < group.getChildren(); i++) {
			if (group.getChild(i) == object) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A waiting target or patrol order takes the pick; else a pick on an own unit selects it (on the
	 * sole selected one, clears its rally point if it has one), and any other sends the selection to
	 * the unit or the point, or makes the point the rally point of the hosts that cannot move.
	 */
	private void pick(Unit unit, float x, float y) {
		int order = pending;
		pending = -1;
		if (order == 1) {
			for (Unit each : selection) {
				if (unit == null || !director.enterPatrol(each, unit)) {
					director.enterPatrol(each, x, y);
				}
			}
		} else if (order < 0 && unit != null && unit.getOwner() == player) {
			if (!(selection.size() == 1 && selection.get(0) == unit && director.enterUnRally(unit))) {
				select(unit);
			}
		} else if (unit != null && director.enterTarget(selection, unit)) {
			// the selection goes for the unit
		} else if (director.enterTarget(selection, x, y)) {
			tutorial.handle("move");
		} else {
			for (Unit each : selection) {
				director.enterRally(each, x, y);
			}
		}
	}

	/** Selects the unit alone (the sole selected one deselects), or adds or removes it while adding. */
	private void select(Unit unit) {
		boolean add = adding || SysConfig.hasMouse() && (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT));
		if (!add && !selection.equals(Collections.singletonList(unit))) {
			selection.clear();
			squads.setToggleSelected(-1);
		}
		if (!selection.remove(unit)) {
			selection.add(unit);
			tutorial.handle("select");
		}
	}

	/**
	 * The group button (id -1) starts or ends adding picks to the selection; an empty squad or the
	 * shown one takes the selection, another one is selected.
	 */
	private void squad(int id) {
		if (id < 0) {
			int shown = squads.getToggleSelected();
			squads.deselect();
			squads.setToggleSelected(shown);
			if (adding = !adding) {
				squads.setButtonSelected();
			}
			return;
		}
		Squad squad = player.getSquads().get(id);
		if (squad.getUnits().isEmpty() || squads.getToggleSelected() == id) {
			director.enterSquad(squad, selection);
		} else {
			selection.clear();
			selection.addAll(squad.getUnits());
		}
		squads.setToggleSelected(id);
	}

	/**
	 * A button of the unit's panel: a hosted slot (ids -1, -2, ...) cancels its queued unit or
	 * selects its assembled one; the full panel builds (ids 1-6); the others act on the selection:
	 * target and patrol wait for the next pick, then repair, auto and stop (which clears rally points).
	 */
	private void button(Unit unit, int id) {
		if (id < 0) {
			Unit hosted = unit.getHostedUnits().get(-id - 1);
			if (!director.enterCancel(hosted) && hosted.isAssembled()) {
				select(hosted);
			}
		} else if (panel == panels[0]) {
			if (director.enterBuild(unit, unit.getType().getProductionCapabilities().get(id - 1))) {
				tutorial.handle("build");
			}
		} else if (id < 2) {
			pending = id;
		} else if (id == 2) {
			director.enterRepair(selection);
		} else {
			for (Unit each : selection) {
				if (id == 3) {
					director.enterAuto(each);
				} else {
					director.enterStop(each);
					director.enterUnRally(each);
				}
			}
		}
	}

	void resize(int width, int height) {
		setWidth(width);
		setHeight(height);
		view.setWidth(width);
		view.setHeight(height);
		// the unit panel at the bottom left, the squads at the bottom right
		for (UnitSolePanel each : panels) {
			each.setY(height - each.getHeight());
		}
		squads.setX(width - squads.getWidth());
		squads.setY(height - squads.getHeight());
		tutorial.resize(width, height);
		ends.resize(width, height);
		ends.setY(8);
	}

	@Override
	public void handleUnitConstructed(Unit unit) {
		if (unit.getOwner() == player) {
			tutorial.handle("constructed");
		}
		for (ComputerPlayer computer : computers) {
			computer.handleUnitConstructed(unit);
		}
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
		for (ComputerPlayer computer : computers) {
			computer.handleUnitAttacked(unit);
		}
	}

	@Override
	public void handleUnitDestroyed(Unit unit, Player firstPlayer, Player secondPlayer) {
		if (firstPlayer == player) {
			tutorial.handle("destroyed");
		}
	}

	@Override
	public void handlePlayerEliminated(Player player) {
	}

	@Override
	public void handleIncome() {
	}
}
