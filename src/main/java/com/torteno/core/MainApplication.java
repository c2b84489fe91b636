package com.torteno.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.elvovex.lib.base.app.FilePointer;
import com.elvovex.lib.base.log.Log;
import com.elvovex.lib.base.net.MatchList;
import com.elvovex.lib.base.net.NetAdapter;
import com.elvovex.lib.base.net.NetMapper;
import com.elvovex.lib.cash.grantor.Grantor;
import com.elvovex.lib.cash.market.Market;
import com.elvovex.lib.text.translate.TextParser;
import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.config.MainConfig;
import com.torteno.core.config.UserConfig;
import com.torteno.core.graphic.CustomDialog;
import com.torteno.core.graphic.GameDoneDialog;
import com.torteno.core.graphic.GameInfoDialog;
import com.torteno.core.graphic.LookAndFeel;
import com.torteno.core.graphic.ProgressDialog;
import com.torteno.core.model.World;
import com.torteno.core.model.player.PlayerType;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXLabel;
import com.torteno.core.render.GFXObject;
import com.torteno.core.render.GFXPatch;
import com.torteno.core.render.GFXSelect;
import com.torteno.core.render.GFXToggle;
import com.torteno.core.render.GLES20Info;
import com.torteno.core.render.ScreenBUF;
import com.torteno.core.store.WorldStore;
import com.torteno.core.store.impl.MultiplayerClient;
import com.torteno.core.store.impl.MultiplayerHost;
import com.torteno.core.store.impl.WorldFile;
import com.torteno.core.store.impl.WorldMemory;
import com.torteno.core.transfer.WorldIO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The game as libGDX runs it: the platform starts subclass it. It loads the GUI atlas, draws the
 * GFX widget tree, feeds it the pointer, gates play through the grantor and shows the screens.
 */
public abstract class MainApplication implements ApplicationListener {

	/** The tutorial's map, beside its instructions (a ".txt" of the same name). */
	private static final WorldIO.File TUTORIAL = new WorldIO.File();
	static {
		TUTORIAL.file = "tutorial/basics.world";
	}
	/** The world speed factors the options offer. */
	private static final float[] SPEEDS = {0.5f, 1, 1.5f, 2};

	/** Where the language's font page sits in the atlas, below the GUI art. */
	private static final int FONT_ATLAS_Y = 1297;
	private static final int ATLAS_SIZE = 2048;

	protected final Market market;
	protected final Grantor grantor;

	private ScreenBUF buffer;
	private Texture atlas;
	private WorldStore store;
	/** The running game, null in the menus. */
	private GameScreen game;
	/** The menu or dialog shown over the game, null while the game runs. */
	private GFXObject screen;
	private Runnable[] actions;
	private float pointerX;
	private float pointerY;
	private boolean pointerDown;

	/**
	 * After the click sound, runs the action of the shown screen's button whose id is its index;
	 * in the running game the HUD's menu button (the one without id) opens the game menu and the
	 * game takes the rest.
	 */
	private final GFXObject.Listener listener = new GFXObject.Listener() {
		@Override
		public void handle(GFXObject source) {
			LookAndFeel.playAudioClick();
			Object id = source.getId();
			if (screen == null) {
				if (id == null && source instanceof GFXButton) {
					showGameMenu();
				} else {
					game.handle(source);
				}
			} else if (id instanceof Integer && (Integer)id >= 0 && (Integer)id < actions.length) {
				actions[(Integer)id].run();
			}
		}
	};

	public MainApplication(Market market, Grantor grantor) {
		this.market = market;
		this.grantor = grantor;
	}

	public abstract String getDefaultLanguage();

	public abstract boolean hasMouse();

	public abstract NetAdapter getNetAdapter();

	public abstract NetMapper getNetMapper();

	public abstract void openURL(String url);

	public abstract void refreshWindow();

	public abstract void initialize();

	@Override
	public void create() {
		Translator.setLanguage(getDefaultLanguage());
		initialize();
		GLES20Info.log();

		// the GUI art and the language's font page form one atlas
		FilePointer[] files = LookAndFeel.getGUIFiles();
		Pixmap gui = new Pixmap(files[0].handle());
		Pixmap font = new Pixmap(files[1].handle());
		Pixmap pixmap = new Pixmap(ATLAS_SIZE, ATLAS_SIZE, Pixmap.Format.RGBA8888);
		pixmap.setBlending(Pixmap.Blending.None);
		pixmap.drawPixmap(gui, 0, 0);
		pixmap.drawPixmap(font, 0, FONT_ATLAS_Y);
		atlas = new Texture(pixmap);
		gui.dispose();
		font.dispose();
		pixmap.dispose();
		buffer = new ScreenBUF();
		buffer.setTexture(atlas);

		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchDown(int x, int y, int pointer, int button) {
				return pointer(x, y, true);
			}

			@Override
			public boolean touchDragged(int x, int y, int pointer) {
				return pointer(x, y, true);
			}

			@Override
			public boolean touchUp(int x, int y, int pointer, int button) {
				return pointer(x, y, false);
			}

			@Override
			public boolean mouseMoved(int x, int y) {
				return pointer(x, y, false);
			}
		});

		start();
	}

	/** Opens the store of the kept game, then the gate. */
	void start() {
		store = MainConfig.getAccess().isStorageAvailable() ? new WorldFile(MainConfig.getAccess().pathStorage("game.sav")) : new WorldMemory();
		showGate();
	}

	/** Hands a pointer event to the widgets. */
	boolean pointer(float x, float y, boolean pressed) {
		pointerX = x;
		pointerY = y;
		pointerDown = pressed;
		return top().fire(listener, x, y, pressed);
	}

	/** What takes the pointer: the shown screen, else the game. */
	private GFXObject top() {
		return screen != null ? screen : game;
	}

	/** Granted plays all, limited plays the sample content, else a dialog says why not. */
	void showGate() {
		if (grantor.isGranted() || grantor.isGrantedLimited()) {
			showMenu();
			return;
		}
		List<String> labels = new ArrayList<String>();
		List<Runnable> runs = new ArrayList<Runnable>();
		if (market.hasUpgradeURL()) {
			labels.add(Translator.getString("Upgrade[i18n]: Upgrade"));
			runs.add(() -> openURL(market.getUpgradeURL()));
		}
		if (grantor.canOrder()) {
			labels.add(Translator.getString("Order[i18n]: Order"));
			runs.add(() -> grantor.exeOrder(new Grantor.Listener() {
				@Override
				public void handleResult(boolean success) {
					if (success) {
						Gdx.app.postRunnable(() -> showMenu());
					}
				}
			}));
		}
		labels.add(Translator.getString("Exit[i18n]: Exit"));
		runs.add(() -> Gdx.app.exit());
		CustomDialog dialog = new CustomDialog(Translator.getString("NotGranted[i18n]: Not Granted"),
				Translator.getString("NotGrantedETC[i18n]: This copy is not granted to play. It may have expired."),
				labels.toArray(new String[0]));
		show(dialog, runs.toArray(new Runnable[0]));
	}

	/** The main menu. */
	void showMenu() {
		game = null;
		List<String> labels = new ArrayList<String>();
		List<Runnable> runs = new ArrayList<Runnable>();
		labels.add(Translator.getString("NewGame[i18n]: New Game"));
		runs.add(() -> showNewGame(false));
		if (store.hasWorld()) {
			labels.add(Translator.getString("Continue[i18n]: Continue"));
			runs.add(() -> load(null, null, false));
		}
		labels.add(Translator.getString("Tutorial[i18n]: Tutorial"));
		runs.add(() -> load(TUTORIAL, PlayerType.COMPUTER_EASY, false));
		labels.add(Translator.getString("Host[i18n]: Host Game"));
		runs.add(() -> showNewGame(true));
		labels.add(Translator.getString("Join[i18n]: Join Game"));
		runs.add(() -> join());
		labels.add(Translator.getString("Options[i18n]: Options"));
		runs.add(() -> showOptions());
		if (market.hasUpgradeURL()) {
			labels.add(Translator.getString("Upgrade[i18n]: Upgrade"));
			runs.add(() -> openURL(market.getUpgradeURL()));
		}
		labels.add(Translator.getString("Exit[i18n]: Exit"));
		runs.add(() -> Gdx.app.exit());
		show(menu(buttons(labels)), runs.toArray(new Runnable[0]));
	}

	/**
	 * Chooses a map and the computer players' difficulty, for a game here or one offered to joining
	 * players; a limited grant plays the first map only.
	 */
	void showNewGame(final boolean hosting) {
		WorldIO.File[] list = WorldIO.list();
		Arrays.sort(list, Comparator.comparing((WorldIO.File file) -> file.file));
		final WorldIO.File[] maps = grantor.isGranted() ? list : Arrays.copyOf(list, 1);
		String[] names = new String[maps.length];
		for (int i = 0; i < maps.length; i++) {
			names[i] = maps[i].name;
		}
		final GFXSelect map = select(names);
		final PlayerType[] types = {PlayerType.COMPUTER_EASY, PlayerType.COMPUTER_MEDIUM, PlayerType.COMPUTER_HARD};
		final GFXSelect difficulty = select(new String[] {Translator.getString("Easy[i18n]: Easy"), Translator.getString("Medium[i18n]: Medium"), Translator.getString("Hard[i18n]: Hard")});
		List<GFXObject> rows = new ArrayList<GFXObject>(Arrays.asList(map, difficulty));
		rows.addAll(buttons(Arrays.asList(Translator.getString("Start[i18n]: Start"), Translator.getString("Back[i18n]: Back"))));
		show(menu(rows), new Runnable[] {() -> load(maps[map.getSelection()], types[difficulty.getSelection()], hosting), () -> showMenu()});
	}

	/**
	 * Reads a map (or the kept game when map is null) and builds its path tables behind a progress
	 * dialog; a hosted game is then offered to joining players.
	 */
	void load(final WorldIO.File map, final PlayerType computer, final boolean hosting) {
		final ProgressDialog progress = new ProgressDialog(Translator.getString("Loading[i18n]: Loading"));
		show(progress, new Runnable[0]);
		new Thread(() -> {
			World read = null;
			try {
				read = map != null ? WorldIO.read(map.file) : store.loadWorld();
				if (read != null) {
					if (map != null) {
						for (int i = 0; i < read.getPlayers().size(); i++) {
							read.getPlayers().get(i).setType(i == 0 ? PlayerType.HUMAN : computer);
						}
					}
					read.getTerrain().setup(progress);
				}
			} catch (RuntimeException | OutOfMemoryError e) {
				// a corrupt saved game goes back to the menu, as an empty one does
				Log.err(e);
				read = null;
			}
			final World world = read;
			MultiplayerHost host = null;
			if (world != null && hosting) {
				try {
					host = new MultiplayerHost(world, MultiplayerHost.PORT);
					host.announce(System.getProperty("user.name"), map.name, getNetAdapter(), getNetMapper());
				} catch (IOException e) {
					Log.err(e);
				}
			}
			final MultiplayerHost offered = host;
			final String[][] instructions = map == TUTORIAL ? instructions(map.file.replace(".world", ".txt")) : null;
			Gdx.app.postRunnable(() -> {
				if (world != null && hosting == (offered != null)) {
					showInfo(world, offered, instructions);
				} else {
					showMenu();
				}
			});
		}).start();
	}

	/** A tutorial's instructions: a line each, "text | position | trigger | option", empty parts null. */
	static String[][] instructions(String file) {
		TextParser parser = TextParser.create(MainConfig.getAccess().pathAssets(MainConfig.getConfig() + file).handle().readString("UTF-8"));
		List<String[]> rows = new ArrayList<String[]>();
		for (String line = parser.readLine(); line != null; line = parser.readLine()) {
			String[] row = line.split("\\|", -1);
			for (int i = 0; i < row.length; i++) {
				row[i] = row[i].trim().isEmpty() ? null : row[i].trim();
			}
			rows.add(row);
		}
		return rows.toArray(new String[0][]);
	}

	/** The options, kept across starts: render details, touch scroll and the speed of new worlds. */
	void showOptions() {
		final GFXToggle details = new GFXToggle(LookAndFeel.getMenuToggle());
		details.setToggled(UserConfig.isRenderDetails());
		final GFXToggle touch = new GFXToggle(LookAndFeel.getMenuToggle());
		touch.setToggled(UserConfig.isTouchScroll());
		String[] speeds = new String[SPEEDS.length];
		int speed = 0;
		for (int i = 0; i < SPEEDS.length; i++) {
			speeds[i] = Translator.getString("SpeedX[i18n]: Speed x{0}", SPEEDS[i]);
			if (SPEEDS[i] == UserConfig.getWorldSpeedFactor()) {
				speed = i;
			}
		}
		final GFXSelect speedSelect = select(speeds);
		speedSelect.setSelection(speed);
		details.setId(0);
		touch.setId(1);
		speedSelect.setId(2);
		GFXButton back = buttons(Arrays.asList(Translator.getString("Back[i18n]: Back"))).get(0);
		back.setId(3);
		show(menu(Arrays.asList(labelled(details, Translator.getString("RenderDetails[i18n]: Details")), labelled(touch, Translator.getString("TouchScroll[i18n]: Touch Scroll")), speedSelect, back)),
				new Runnable[] {() -> UserConfig.setRenderDetails(details.isToggled()), () -> UserConfig.setTouchScroll(touch.isToggled()),
						() -> UserConfig.setWorldSpeedFactor(SPEEDS[speedSelect.getSelection()]), () -> showMenu()});
	}

	/** A widget with its caption to the right, as wide as a menu button. */
	private static GFXGroup labelled(GFXObject widget, String text) {
		GFXGroup group = new GFXGroup();
		group.addChild(widget);
		widget.pack();
		GFXLabel label = new GFXLabel(LookAndFeel.getGUIFont());
		label.setText(text);
		label.setX(widget.getWidth() + 8);
		label.setY(14);
		label.setTextWidth(LookAndFeel.getMenuButton().w - Math.round(widget.getWidth()) - 8);
		group.addChild(label);
		return group;
	}

	/** Finds a host on the local network, else through the matchmaking server, and joins its game. */
	void join() {
		final ProgressDialog progress = new ProgressDialog(Translator.getString("Joining[i18n]: Joining"), true);
		show(progress, new Runnable[0]);
		new Thread(() -> {
			String address = MultiplayerClient.discover();
			MatchList matches = address == null ? MultiplayerClient.discoverMatches() : null;
			if (matches != null && !matches.isEmpty()) {
				address = matches.get(0).getExternalIP() + ":" + matches.get(0).getExternalPort();
			}
			MultiplayerClient client = null;
			try {
				client = address != null ? new MultiplayerClient(address, progress) : null;
			} catch (IOException e) {
				Log.err(e);
			}
			final MultiplayerClient joined = client;
			Gdx.app.postRunnable(() -> {
				if (joined != null) {
					play(new GameScreen(joined));
				} else {
					show(new CustomDialog(Translator.getString("Join[i18n]: Join Game"), Translator.getString("NoGameFound[i18n]: No game was found to join."),
							new String[] {Translator.getString("Back[i18n]: Back")}), new Runnable[] {() -> showMenu()});
				}
			});
		}).start();
	}

	/** Who plays and the goal, before the game starts. */
	void showInfo(final World world, final MultiplayerHost host, final String[][] instructions) {
		GFXGroup info = new GFXGroup();
		GameInfoDialog players = new GameInfoDialog();
		players.setPlayers(world.getPlayers());
		info.addChild(players);
		GFXLabel goal = new GFXLabel(LookAndFeel.getGUIFont());
		goal.setText(world.getGoal().getDescription(GameScreen.human(world)));
		goal.setTextWidth(540);
		goal.setY(400);
		info.addChild(goal);
		info.pack();
		GFXButton play = buttons(Arrays.asList(Translator.getString("Play[i18n]: Play"))).get(0);
		play.setX((540 - play.getTex().w) / 2);
		play.setY(info.getHeight() + 8);
		info.addChild(play);
		show(info, new Runnable[] {() -> play(new GameScreen(world, host, instructions))});
	}

	/** Runs the game. */
	void play(GameScreen game) {
		this.game = game;
		screen = null;
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/** The game's menu: continue, or leave (keeping a game that may be kept). */
	void showGameMenu() {
		CustomDialog dialog = new CustomDialog(Translator.getString("Menu[i18n]: Menu"), game.getWorld().getGoal().getDescription(game.getPlayer()),
				new String[] {Translator.getString("Continue[i18n]: Continue"), Translator.getString("Leave[i18n]: Leave")});
		final GameScreen running = game;
		show(dialog, new Runnable[] {() -> play(running), () -> {
			if (running.isKept()) {
				store.saveWorld(running.getWorld());
			}
			running.close();
			showMenu();
		}});
	}

	/** The goal has ended the game: the kept game goes, the player's statistics show. */
	void showEnd() {
		if (game.isKept()) {
			store.delWorld();
		}
		game.close();
		GFXGroup end = new GFXGroup();
		GameDoneDialog done = new GameDoneDialog();
		done.setStat(game.getPlayer().getStat());
		end.addChild(done);
		GFXButton next = buttons(Arrays.asList(Translator.getString("Continue[i18n]: Continue"))).get(0);
		next.setX((540 - next.getTex().w) / 2);
		next.setY(396);
		end.addChild(next);
		show(end, new Runnable[] {() -> showMenu()});
	}

	/** Menu buttons; button i has id i. */
	List<GFXButton> buttons(List<String> labels) {
		List<GFXButton> buttons = new ArrayList<GFXButton>();
		GFXButton.TexArea tex = LookAndFeel.getMenuButton();
		for (int i = 0; i < labels.size(); i++) {
			GFXLabel label = new GFXLabel(LookAndFeel.getGUIFont());
			label.setText(labels.get(i));
			label.setTextWidth(tex.w);
			label.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
			label.setY(14);
			GFXButton button = new GFXButton(tex, label);
			button.setId(i);
			buttons.add(button);
		}
		return buttons;
	}

	/** A selection among the texts, on the menu's select art. */
	GFXSelect select(String[] data) {
		GFXSelect select = new GFXSelect(LookAndFeel.getMenuSelectDec(), LookAndFeel.getMenuSelectInc(), LookAndFeel.getGUIFont(),
				LookAndFeel.getMenuButton().w - 2 * LookAndFeel.getMenuSelectDec().w);
		select.setData(data);
		return select;
	}

	/** A column of rows on the menu patch. */
	GFXGroup menu(List<? extends GFXObject> rows) {
		GFXGroup menu = new GFXGroup();
		GFXPatch patch = new GFXPatch(LookAndFeel.getMenuPatch());
		menu.addChild(patch);
		float y = 32;
		for (GFXObject row : rows) {
			row.pack();
			row.setX(32 + (LookAndFeel.getMenuButton().w - row.getWidth()) / 2);
			row.setY(y);
			y += row.getHeight() + 8;
			menu.addChild(row);
		}
		menu.pack();
		patch.setWidth(menu.getWidth() + 32);
		patch.setHeight(menu.getHeight() + 24);
		return menu;
	}

	/** Shows the screen centred, its buttons running the given actions by id. */
	void show(GFXObject screen, Runnable[] actions) {
		this.screen = screen;
		this.actions = actions;
		screen.pack();
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/** Steps the running game unless a screen is shown over it. */
	void step(float seconds) {
		if (game != null && screen == null && game.update(seconds)) {
			showEnd();
		}
	}

	/** The running game, or null. */
	GameScreen getGame() {
		return game;
	}

	/** The screen showing now. */
	GFXObject getScreen() {
		return screen;
	}

	@Override
	public void resize(int width, int height) {
		if (game != null) {
			game.resize(width, height);
		}
		if (screen != null) {
			screen.setX(Math.round((width - screen.getWidth()) / 2));
			screen.setY(Math.round((height - screen.getHeight()) / 2));
		}
	}

	@Override
	public void render() {
		step(Gdx.graphics.getDeltaTime());
		// once a frame, so scroll flings move
		top().fire(listener, pointerX, pointerY, pointerDown);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		buffer.begin(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		if (game != null) {
			buffer.render(game);
		}
		if (screen != null) {
			buffer.render(screen);
		}
		buffer.end();
	}

	/** A running game of this machine's own is kept when the app pauses. */
	@Override
	public void pause() {
		if (game != null && game.isKept() && !game.getWorld().getGoal().hasEnded()) {
			store.saveWorld(game.getWorld());
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		grantor.destroy();
		buffer.dispose();
		atlas.dispose();
	}
}
