/*
 * Holds a clip rectangle as four separately settable integer bounds with inclusive maxima; nothing
 * here keeps each minimum at or below its maximum, so callers must keep that order themselves.
 */
package com.torteno.core.render;

/** A screen rectangle in pixels; the maxima are inclusive. */
public class Clip {

  private int minX;
  private int maxX;
  private int minY;
  private int maxY;

  public int getMinX() {
    return minX;
  }

  public void setMinX(int minX) {
    this.minX = minX;
  }

  public int getMaxX() {
    return maxX;
  }

  public void setMaxX(int maxX) {
    this.maxX = maxX;
  }

  public int getMinY() {
    return minY;
  }

  public void setMinY(int minY) {
    this.minY = minY;
  }

  public int getMaxY() {
    return maxY;
  }

  public void setMaxY(int maxY) {
    this.maxY = maxY;
  }

}
