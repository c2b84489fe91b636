package com.torteno.core.model.player;

import com.torteno.core.model.element.Unit;

/**
 * What a player has explored and sees now, kept per node (cell corner) of a map in tiles.
 */
public final class Detection {

	private final int width;
	private final int height;
	private final boolean[] explored;
	private final boolean[] visible;

	/** Width and height are the map size in tiles; the node grid is one larger each way. */
	public Detection(int width, int height) {
		this.width = width;
		this.height = height;
		explored = new boolean[(width + 1) * (height + 1)];
		visible = new boolean[(width + 1) * (height + 1)];
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isExploredNode(int x, int y) {
		return explored[x + y * (width + 1)];
	}

	public void setExploredNode(int x, int y, boolean value) {
		explored[x + y * (width + 1)] = value;
	}

	public boolean isVisibleNode(int x, int y) {
		return visible[x + y * (width + 1)];
	}

	public void setVisibleNode(int x, int y, boolean value) {
		visible[x + y * (width + 1)] = value;
	}

	/** A tile is explored when one of its corners is. */
	public boolean isExplored(int x, int y) {
		return isExploredNode(x, y) || isExploredNode(x + 1, y) || isExploredNode(x, y + 1) || isExploredNode(x + 1, y + 1);
	}

	/** A tile is visible when one of its corners is. */
	public boolean isVisible(int x, int y) {
		return isVisibleNode(x, y) || isVisibleNode(x + 1, y) || isVisibleNode(x, y + 1) || isVisibleNode(x + 1, y + 1);
	}

	public boolean canSee(Unit unit) {
		return isVisible((int) unit.getPosition().getX(), (int) unit.getPosition().getY());
	}

}
