package com.torteno.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.elvovex.lib.base.app.FilePointer;
import com.elvovex.lib.base.net.NetAdapter;
import com.elvovex.lib.base.net.NetMapper;
import com.elvovex.lib.cash.grantor.Grantor;
import com.elvovex.lib.cash.market.Market;
import com.elvovex.lib.text.translate.Translator;
import com.torteno.core.graphic.CustomDialog;
import com.torteno.core.graphic.LookAndFeel;
import com.torteno.core.render.GFXButton;
import com.torteno.core.render.GFXGroup;
import com.torteno.core.render.GFXLabel;
import com.torteno.core.render.GFXObject;
import com.torteno.core.render.GFXPatch;
import com.torteno.core.render.GLES20Info;
import com.torteno.core.render.ScreenBUF;

import java.util.ArrayList;
import java.util.List;

/**
 * The game as libGDX runs it: the platform starts subclass it. It loads the GUI atlas, draws the
 * GFX widget tree, feeds it the pointer, gates play through the grantor and shows the screens.
 */
public abstract class MainApplication implements ApplicationListener {

	/** Where the language's font page sits in the atlas, below the GUI art. */
	private static final int FONT_ATLAS_Y = 1297;
	private static final int ATLAS_SIZE = 2048;

	protected final Market market;
	protected final Grantor grantor;

	private ScreenBUF buffer;
	private Texture atlas;
	private final GFXGroup root = new GFXGroup();
	private GFXObject screen;
	private Runnable[] actions;
	private float pointerX;
	private float pointerY;
	private boolean pointerDown;

	/** Runs the action of the button whose id is its index, after the click sound. */
	private final GFXObject.Listener listener = new GFXObject.Listener() {
		@Override
		public void handle(GFXObject source) {
			LookAndFeel.playAudioClick();
			Object id = source.getId();
			if (id instanceof Integer && actions != null && (Integer)id >= 0 && (Integer)id < actions.length) {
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

		showGate();
	}

	/** Hands a pointer event to the widgets. */
	boolean pointer(float x, float y, boolean pressed) {
		pointerX = x;
		pointerY = y;
		pointerDown = pressed;
		return root.fire(listener, x, y, pressed);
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
		List<String> labels = new ArrayList<String>();
		List<Runnable> runs = new ArrayList<Runnable>();
		if (market.hasUpgradeURL()) {
			labels.add(Translator.getString("Upgrade[i18n]: Upgrade"));
			runs.add(() -> openURL(market.getUpgradeURL()));
		}
		labels.add(Translator.getString("Exit[i18n]: Exit"));
		runs.add(() -> Gdx.app.exit());
		show(menu(labels), runs.toArray(new Runnable[0]));
	}

	/** A column of menu buttons on the menu patch; button i has id i. */
	GFXGroup menu(List<String> labels) {
		GFXGroup menu = new GFXGroup();
		GFXPatch patch = new GFXPatch(LookAndFeel.getMenuPatch());
		menu.addChild(patch);
		GFXButton.TexArea tex = LookAndFeel.getMenuButton();
		for (int i = 0; i < labels.size(); i++) {
			GFXLabel label = new GFXLabel(LookAndFeel.getGUIFont());
			label.setText(labels.get(i));
			label.setTextWidth(tex.w);
			label.setHorizontalAlignment(GFXLabel.HorizontalAlignment.CENTER);
			label.setY(14);
			GFXButton button = new GFXButton(tex, label);
			button.setId(i);
			button.setX(32);
			button.setY(32 + i * (tex.h + 8));
			menu.addChild(button);
		}
		menu.pack();
		patch.setWidth(menu.getWidth() + 32);
		patch.setHeight(menu.getHeight() + 32);
		return menu;
	}

	/** Shows the screen centred, its buttons running the given actions by id. */
	void show(GFXObject screen, Runnable[] actions) {
		root.removeChildren();
		this.screen = screen;
		this.actions = actions;
		screen.pack();
		root.addChild(screen);
		resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	/** The screen showing now. */
	GFXObject getScreen() {
		return screen;
	}

	@Override
	public void resize(int width, int height) {
		if (screen != null) {
			screen.setX(Math.round((width - screen.getWidth()) / 2));
			screen.setY(Math.round((height - screen.getHeight()) / 2));
		}
	}

	@Override
	public void render() {
		// once a frame, so scroll flings move
		root.fire(listener, pointerX, pointerY, pointerDown);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		buffer.begin(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		buffer.render(root);
		buffer.end();
	}

	@Override
	public void pause() {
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
