/*
 * Holds one fixed texture rectangle (tx, ty, tw, th) and a centre point (cx, cy); no setters, so
 * values stay as constructed.
 */
package com.torteno.core.graphic.sprite;

public final class SpriteTex {

	private int cx;
	private int cy;
	private int tx;
	private int ty;
	private int tw;
	private int th;

	/**
	 * Containers pass size / 2 as centre, so a 32-pixel square centres at 16, 16.
	 */
	public SpriteTex(int cx, int cy, int tx, int ty, int tw, int th) {
		this.cx = cx;
		this.cy = cy;
		this.tx = tx;
		this.ty = ty;
		this.tw = tw;
		this.th = th;
	}
	
	public int getCX() {
		return cx;
	}
	
	public int getCY() {
		return cy;
	}
	
	public int getTX() {
		return tx;
	}
	
	public int getTY() {
		return ty;
	}
	
	public int getTW() {
		return tw;
	}
	
	public int getTH() {
		return th;
	}
	
}
