package com.torteno.core.graphic;

import com.badlogic.gdx.graphics.Texture;
import com.torteno.core.config.MainConfig;
import com.torteno.core.config.UserConfig;
import com.torteno.core.graphic.sprite.SiteSpriteContainer;
import com.torteno.core.graphic.sprite.SpriteTex;
import com.torteno.core.graphic.sprite.UnitSprite;
import com.torteno.core.graphic.sprite.UnitSpriteContainer;
import com.torteno.core.model.World;
import com.torteno.core.model.element.Bird;
import com.torteno.core.model.element.BirdType;
import com.torteno.core.model.element.Comp;
import com.torteno.core.model.element.CompList;
import com.torteno.core.model.element.Exhaust;
import com.torteno.core.model.element.Explosion;
import com.torteno.core.model.element.Flag;
import com.torteno.core.model.element.Projectile;
import com.torteno.core.model.element.Site;
import com.torteno.core.model.element.Unit;
import com.torteno.core.model.element.UnitList;
import com.torteno.core.model.player.Detection;
import com.torteno.core.model.player.Player;
import com.torteno.core.model.terrain.Position;
import com.torteno.core.model.terrain.Street;
import com.torteno.core.model.terrain.Terrain;
import com.torteno.core.render.GFXObject;
import com.torteno.core.render.ScreenBUF;

/**
 * The map from above in the world art, under the player's fog: terrain and streets, then sites,
 * units and rally flags in depth order, projectiles with their trails, explosions and birds. A drag
 * scrolls it; a click picks a point (in tiles, as unit positions) and the unit there.
 */
public final class WorldView extends GFXObject {

	/**
	 * Tile size in pixels. The world art holds in rows of tiles: terrain by ground corners (row 0),
	 * streets (1 small, 2 large), sites (from 3) and units (from 7), and the other pieces at x 768.
	 */
	private static final int T = 48;
	private static final int STREET_Y = T, SITE_Y = 3 * T, UNIT_Y = 7 * T;
	private static final int RING_X = 768, SELECT_X = 816, EXPLOSION_X = 864, FLAG_X = 912, BIRD_X = 960;
	private static final int PROJECTILE_X = 768, PUFF_X = 784, WHITE_X = 816, SMALL = 12;
	/** Pointer travel in pixels that makes a press a drag. */
	private static final int DRAG = 8;
	/** ARGB by nation index: red, blue, green, yellow, orange, purple, cyan, white, black, grey. */
	private static final int[] NATION_COLORS = {0xFFE82020, 0xFF2060FF, 0xFF20D040, 0xFFF8E020, 0xFFFF8C10,
			0xFFA040E8, 0xFF20E0E0, 0xFFFFFFFF, 0xFF282828, 0xFF909090};

	/** The world art, loaded at the first drawing (with GL) and kept. */
	private static Texture texture;

	private World world;
	private Player player;
	private final UnitSpriteContainer unitSprites;
	private final SiteSpriteContainer siteSprites;
	private final CompList comps = new CompList(256);
	private UnitList selection = new UnitList();
	/** The map pixel at the view's top-left. */
	private float offsetX;
	private float offsetY;
	private boolean down;
	private boolean dragged;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private float pickX;
	private float pickY;
	private Unit pickUnit;

	public WorldView(World world, Player player) {
		this.world = world;
		this.player = player;
		unitSprites = UnitSpriteContainer.create(world.getSetup().getUnitTypeList().size(), 0, UNIT_Y, T);
		siteSprites = SiteSpriteContainer.create(world.getSetup().getSiteTypeList(), 0, SITE_Y, T);
	}

	/** Shows another state of the same map (as a multiplayer client receives it). */
	public void setWorld(World world, Player player) {
		this.world = world;
		this.player = player;
	}

	/** Moves the view by the pixels given, so far that every map point can come to its centre, clear of the panels. */
	public void scroll(float dx, float dy) {
		Terrain terrain = world.getTerrain();
		offsetX = Math.max(-getWidth() / 2, Math.min(offsetX + dx, terrain.getWidth() * T - getWidth() / 2));
		offsetY = Math.max(-getHeight() / 2, Math.min(offsetY + dy, terrain.getHeight() * T - getHeight() / 2));
	}

	public float getPickX() {
		return pickX;
	}

	public float getPickY() {
		return pickY;
	}

	/** The unit shown nearest to the last pick, within half a tile, or null. */
	public Unit getPickUnit() {
		return pickUnit;
	}

	/** The units to mark. */
	public void setSelection(UnitList units) {
		this.selection = units;
	}

	/** Whether the unit is drawn: on the map, not destroyed, and an enemy's only where the player sees it. */
	private boolean shows(Unit unit) {
		return unit.getPosition().getUnit() == null && !unit.isDestroyed() && (!player.isEnemy(unit.getOwner()) || player.getDetection().canSee(unit));
	}

	/** Whether the player sees the map point now. */
	private boolean sees(float x, float y) {
		return world.getTerrain().isValid(x, y) && player.getDetection().isVisible((int)x, (int)y);
	}

	private static int color(Player owner) {
		return NATION_COLORS[owner.getNation().getIndex()];
	}

	@Override
	public void pack() {
	}

	/** A press and release without dragging picks and tells the listener; a drag scrolls. */
	@Override
	public boolean fire(Listener listener, float x, float y, boolean pressed) {
		if (pressed && !down) {
			if (!isVisible() || !contains(x, y)) {
				return false;
			}
			down = true;
			dragged = false;
			downX = lastX = x;
			downY = lastY = y;
		} else if (pressed) {
			dragged |= Math.abs(x - downX) > DRAG || Math.abs(y - downY) > DRAG;
			if (dragged) {
				scroll(lastX - x, lastY - y);
				lastX = x;
				lastY = y;
			}
		} else if (down) {
			down = false;
			if (!dragged) {
				pickX = (x - getX() + offsetX) / T;
				pickY = (y - getY() + offsetY) / T;
				pickUnit = null;
				float best = 0.25f;
				UnitList units = world.getUnits();
				for (int i = 0; i < units.size(); i++) {
					Unit unit = units.get(i);
					float d = unit.getPosition().distanceSquared(pickX, pickY);
					if (d < best && shows(unit)) {
						best = d;
						pickUnit = unit;
					}
				}
				listener.handle(this);
			}
		} else {
			return false;
		}
		return true;
	}

	/** Draws the frame centred on x, y (its cx, cy). */
	private static void draw(ScreenBUF buffer, SpriteTex tex, float x, float y) {
		buffer.addTexItem(x - tex.getCX(), y - tex.getCY(), tex.getTX(), tex.getTY(), tex.getTW(), tex.getTH(), 0xFFFFFFFF);
	}

	@Override
	protected void render(ScreenBUF buffer, float dx, float dy) {
		Terrain terrain = world.getTerrain();
		Detection detection = player.getDetection();
		scroll(0, 0);
		// the cells in view and the screen position of the map's origin
		int x0 = Math.max(0, (int)(offsetX / T));
		int y0 = Math.max(0, (int)(offsetY / T));
		int x1 = Math.min(terrain.getWidth(), (int)((offsetX + getWidth()) / T) + 1);
		int y1 = Math.min(terrain.getHeight(), (int)((offsetY + getHeight()) / T) + 1);
		float ox = getX() + dx - offsetX;
		float oy = getY() + dy - offsetY;
		long time = (long)(world.getTime() * 1000);
		if (texture == null) {
			texture = new Texture(MainConfig.getAccess().pathAssets(MainConfig.getConfig() + "texture_world.png").handle());
		}
		Texture gui = buffer.getTexture();
		buffer.setTexture(texture);

		// terrain by its ground corners (1 top-left, 2 top-right, 4 bottom-right, 8 bottom-left), streets by their edges
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				int corners = (terrain.isGroundNode(x, y) ? 1 : 0) | (terrain.isGroundNode(x + 1, y) ? 2 : 0)
						| (terrain.isGroundNode(x + 1, y + 1) ? 4 : 0) | (terrain.isGroundNode(x, y + 1) ? 8 : 0);
				buffer.addTexItem(ox + x * T, oy + y * T, corners * T, 0, T, T, 0xFFFFFFFF);
				Street street = terrain.getStreet(x, y);
				if (street != null) {
					buffer.addTexItem(ox + x * T, oy + y * T, street.getConfig().ordinal() * T, STREET_Y + (street.isLarge() ? T : 0), T, T, 0xFFFFFFFF);
				}
				if (terrain.getSite(x, y) != null) {
					comps.insert(terrain.getSite(x, y));
				}
			}
		}

		// sites, units and the player's rally flags, lowest depth first
		UnitList units = world.getUnits();
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			Position p = unit.getPosition();
			if (shows(unit) && p.getX() > x0 - 1 && p.getX() < x1 + 1 && p.getY() > y0 - 1 && p.getY() < y1 + 1) {
				comps.insert(unit);
			}
			if (unit.getOwner() == player && unit.hasRallyPoint() && !unit.isDestroyed()) {
				comps.insert(unit.getRallyFlag());
			}
		}
		for (Comp comp = comps.next(); comp != null; comp = comps.next()) {
			if (comp.isSite()) {
				Site site = (Site)comp;
				draw(buffer, siteSprites.get(site).getTex(0, time), ox + site.getLocation().getX() * T, oy + site.getLocation().getY() * T);
			} else if (comp.isFlag()) {
				Position p = ((Flag)comp).getPosition();
				buffer.addTexItem(ox + p.getX() * T - 14, oy + p.getY() * T - 44, FLAG_X, 0, T, T, color(player));
			} else {
				Unit unit = (Unit)comp;
				float x = ox + unit.getPosition().getX() * T;
				float y = oy + unit.getPosition().getY() * T;
				if (unit.getOwner() != null) {
					buffer.addTexItem(x - T / 2, y - T / 2, RING_X, 0, T, T, color(unit.getOwner()));
				}
				UnitSprite sprite = unitSprites.get(unit);
				draw(buffer, sprite.getMovTex(unit.hasTarget(), unit.getDistance()), x, y);
				SpriteTex ani = sprite.getAniTex(time);
				if (ani != null) {
					draw(buffer, ani, x, y);
				}
				if (selection.contains(unit)) {
					buffer.addTexItem(x + sprite.getHudX(), y + sprite.getHudY(), SELECT_X, 0, T, T, 0xFFFFFFFF);
				}
			}
		}

		// projectiles with their trails, and explosions, where the player sees them
		for (int i = 0; i < units.size(); i++) {
			Unit unit = units.get(i);
			Projectile projectile = unit.getProjectile();
			if (projectile != null) {
				float life = projectile.getType().getExhausts() * projectile.getType().getExhaustInterval();
				for (int k = 0; k < projectile.getType().getExhausts(); k++) {
					Exhaust exhaust = projectile.getExhausts().get(k);
					float age = world.getTime() - exhaust.getTime();
					if (exhaust.isValid() && age < life && sees(exhaust.getCoordinate().getX(), exhaust.getCoordinate().getY())) {
						buffer.addTexItem(ox + exhaust.getCoordinate().getX() * T - SMALL / 2, oy + exhaust.getCoordinate().getY() * T - SMALL / 2,
								PUFF_X, T, SMALL, SMALL, (int)(255 * (1 - age / life)) << 24 | 0xFFFFFF);
					}
				}
				if (sees(projectile.getCoordinate().getX(), projectile.getCoordinate().getY())) {
					buffer.addTexItem(ox + projectile.getCoordinate().getX() * T - SMALL / 2, oy + projectile.getCoordinate().getY() * T - SMALL / 2,
							PROJECTILE_X, T, SMALL, SMALL, 0xFFFFFFFF);
				}
			}
			Explosion explosion = unit.getExplosion();
			if (explosion != null && unit.getPosition().getUnit() == null && sees(unit.getPosition().getX(), unit.getPosition().getY())) {
				float k = explosion.getElapsed() / Explosion.MAX_ELAPSED;
				float size = T * (0.6f + 0.8f * k);
				buffer.addTexItem(ox + unit.getPosition().getX() * T - size / 2, oy + unit.getPosition().getY() * T - size / 2, size, size,
						EXPLOSION_X, 0, T, T, (int)(255 * (1 - k)) << 24 | 0xFFFFFF);
			}
		}
		if (UserConfig.isRenderDetails()) {
			for (int i = 0; i < world.getBirds().size(); i++) {
				Bird bird = world.getBirds().get(i);
				buffer.addTexItem(ox + bird.getCoordinate().getX() * T - 16, oy + bird.getCoordinate().getY() * T - 12, BIRD_X, 0, 32, 24,
						bird.getType() == BirdType.SPARROWS ? 0xFFB08050 : 0xFFFFFFFF);
			}
		}

		// fog: black where unexplored, darkened where not seen now
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if (!detection.isVisible(x, y)) {
					buffer.addTexItem(ox + x * T, oy + y * T, WHITE_X, T, T, T, detection.isExplored(x, y) ? 0x90000000 : 0xFF000000);
				}
			}
		}
		buffer.setTexture(gui);
	}

}
