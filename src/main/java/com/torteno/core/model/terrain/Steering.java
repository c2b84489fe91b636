/*
 * Maps each unit step, with dy and dx each in -1..1, plus an INVALID marker to an enum constant.
 * Each constant carries a point inside the cell and a small code. Each constant's constructor
 * registers the constant in a shared lookup table, so find can turn a code or a step back into its
 * constant.
 */
package com.torteno.core.model.terrain;

/**
 * Enum encapsulating steering constants for moving in one of eight directions (or not moving at all).
 */
public enum Steering {
  
  INVALID(Integer.MAX_VALUE, Integer.MAX_VALUE),
  YNXN(-1, -1),
  YNX0(-1, 0),
  YNXP(-1, +1),
  Y0XN(0, -1),
  Y0X0(0, 0),
  Y0XP(0, +1),
  YPXN(+1, -1),
  YPX0(+1, 0),
  YPXP(+1, +1);
  
  private int dx, dy;
  private float cx, cy;
  private boolean valid;
  
  private int code;
  
  /**
   * Takes dy before dx. The code packs both: ((dy+1)<<2)+(dx+2), so YNXN gives 0+1=1, Y0X0 gives
   * 4+2=6 and YPXP gives 8+3=11, while INVALID takes code 0.
   */
  private Steering(int dy, int dx) {
    this.dx = dx;
    this.dy = dy;
    // Moving in -1, 0 or +1 along an axis puts the anchor at 0.1, 0.5 or 0.9 of the cell.
    this.cx = dx == -1 ? 0.1f : (dx == +1 ? 0.9f : 0.5f);
    this.cy = dy == -1 ? 0.1f : (dy == +1 ? 0.9f : 0.5f);
    this.valid = dx != Integer.MAX_VALUE && dy != Integer.MAX_VALUE;
    this.code = valid ? code(dx, dy) : 0;
    // The table sits in a nested holder because an enum constructor may not touch the enum's own
    // non-constant static fields. Slots no constant claims stay null.
    SteeringData.codeTable[this.code] = this;
  }
  
  public final int dx() {
    return dx;
  }
  
  public final int dy() {
    return dy;
  }
  
  public final float cx() {
    return cx;
  }
  
  public final float cy() {
    return cy;
  }
  
  public final boolean valid() {
    return valid;
  }
  
  final int code() {
    return code;
  }
  
  private final static int code(int dx, int dy) {
    return ((dy + 1) << 2) + (dx + 2);
  }

  // ===========================================================================
  
  final static Steering find(int code) {
    return SteeringData.codeTable[code];
  }
  
  public static final Steering find(int dx, int dy) {
    return SteeringData.codeTable[code(dx, dy)];
  }

  private static class SteeringData {
    private static Steering[] codeTable = new Steering[16];
    
    private SteeringData() {
      // no instance
    }
  }
}
