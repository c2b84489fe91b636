package com.torteno.core.render;

import java.util.ArrayList;
import java.util.List;

/**
 * A GFX group contains a number of GFX objects as children. This is a good way of composing a GFX object
 * of multiple render and listener elements such as images, button, labels or other groups.
 * A group expands as much as necessary to accommodate fully visible children but can also be smaller
 * than the sum size of all children.
 *   
 */
public class GFXGroup extends GFXObject {

  private List<GFXObject> children;
  
  public GFXGroup() {
    children = new ArrayList<GFXObject>();
  }
  
  /** Add the GFX to this group's children at the end of the child element list. */
  public void addChild(GFXObject child) {
    children.add(child);
  }
  
  /** Add the GFX to this group's children at the specified location (insert). */
  public void addChild(int index, GFXObject child) {
    children.add(index, child);
  }
  
  /** Remove the GFX from this group's children at the specified index. */
  public void removeChild(int index) {
    children.remove(index);
  }
  
  /** Remove the GFX from this group's children. If not found the request is ignored. */
  public void removeChild(GFXObject child) {
    children.remove(child);
  }

  /** Remove all children. */
  public void removeChildren() {
    children.clear();
  }  
  
  /** Return the GFX from the child at the specified index. */
  public GFXObject getChild(int index) {
    return children.get(index);
  }

  /** Return the number of children. */
  public int getChildren() {
    return children.size();
  }
  
  /**
   * The size is the furthest right and bottom edge of the visible children, measured from the
   * group origin. For example, children at x=10 w=20 and x=5 w=40 give width 45. Children at
   * negative offsets add nothing, and an empty group packs to 0 by 0.
   */
  @Override
  public void pack() {
    // size of this group covers the extent of all visible children
    float width = 0;
    float height = 0;
    for (int i = 0; i < children.size(); i++) {
      // children are kept relative to this group
      GFXObject child = children.get(i);
      child.pack();
      if (child.isVisible()) {
        // part of this group's size only if visible
        if ((child.getX() + child.getWidth()) > width) {
          width = child.getX() + child.getWidth();
        }
        if ((child.getY() + child.getHeight()) > height) {
          height = child.getY() + child.getHeight();
        }
      }
    }
    this.setWidth(width);
    this.setHeight(height);
  }

  @Override
  public boolean fire(Listener listener, float x, float y, boolean pressed) {
    boolean focus = false;
    
    if (this.isVisible()) {
      // check children for control action (if at least one listens -> trigger)
      for (int i = 0; i < children.size(); i++) {
        GFXObject child = children.get(i);
        // Coordinates are made relative to this group. Every child is offered the event even after
        // one reports focus, so overlapping children can all react.
        if (child.fire(listener, x - this.getX(), y - this.getY(), pressed)) {
          focus = true;
        }
      }
    }
    
    return focus;
  }

  @Override
  protected void render(ScreenBUF buffer, float dx, float dy) {
    // render all children relative to this group
    for (int i = 0; i < children.size(); i++) {
      GFXObject child = children.get(i);
      if (child.isVisible()) {
        // The group's position is added to the offset, so nested groups accumulate their
        // positions.
        child.render(buffer, this.getX() + dx, this.getY() + dy);
      }
    }
  }

}
