package com.torteno.core.render;

/**
 * Base of all widgets: a rectangle in its parent's space (y down), a visibility flag, an ARGB tint
 * multiplied with the texture and an id that listeners use to tell sources apart.
 */
public abstract class GFXObject {

  /** Receives the widget that was activated, e.g. a clicked button. */
  public interface Listener {
    void handle(GFXObject source);
  }

  private float x;
  private float y;
  private float width;
  private float height;
  private boolean visible = true;
  private int colorModifier = 0xFFFFFFFF;
  private Object id;

  public float getX() {
    return x;
  }

  public void setX(float x) {
    this.x = x;
  }

  public float getY() {
    return y;
  }

  public void setY(float y) {
    this.y = y;
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float width) {
    this.width = width;
  }

  public float getHeight() {
    return height;
  }

  public void setHeight(float height) {
    this.height = height;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /** Return the ARGB tint (0xFFFFFFFF draws the texture as is). */
  public int getColorModifier() {
    return colorModifier;
  }

  public void setColorModifier(int colorModifier) {
    this.colorModifier = colorModifier;
  }

  public Object getId() {
    return id;
  }

  public void setId(Object id) {
    this.id = id;
  }

  /** True if the point, given in the parent's space, lies inside this object. */
  public boolean contains(float x, float y) {
    return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
  }

  /** Compute this object's size from its content. */
  public abstract void pack();

  /** Handle a pointer event (x, y in the parent's space) or a per-frame tick. Return true if this object takes the focus. */
  public abstract boolean fire(Listener listener, float x, float y, boolean pressed);

  /** Draw this object with the parent's offset dx, dy. */
  protected abstract void render(ScreenBUF buffer, float dx, float dy);

}
