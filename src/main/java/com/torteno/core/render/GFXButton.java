package com.torteno.core.render;

/**
 * A GFX button can be used to create interaction between the user input and the application.
 * Button need actions as well as an appearance that is based on textures and provided via
 * TexArea params.
 *   
 */
public class GFXButton extends GFXObject {
 
  /** The status of the button. */
  public enum Status {
    NORMAL, ROLLOVER, PRESSED, DISABLED
  }

  /** This class represents a button texture in an atlas. */
  public static class TexArea {
    /**
     * These arrays are indexed by Status.ordinal(), so reordering Status changes which atlas image
     * each status shows.
     */
    public int[] xs;
    public int[] ys;
    public int w;
    public int h;
    
    public TexArea() {
      this(new int[Status.values().length], new int[Status.values().length], 0, 0);
    }
    
    public TexArea(int[] xs, int[] ys, int w, int h) {
      this.xs = xs;
      this.ys = ys;
      this.w = w;
      this.h = h;
    }
    
    /** Clone this textarea and return the clone. */
    public TexArea clone() {
      // The arrays are copied element by element, so the clone's positions can change without
      // affecting this texture area.
      TexArea tex = new TexArea();
      tex.xs = new int[xs.length];
      for (int i = 0; i < tex.xs.length; i++) {
        tex.xs[i] = xs[i];
      }
      tex.ys = new int[ys.length];
      for (int i = 0; i < tex.ys.length; i++) {
        tex.ys[i] = ys[i];
      }
      tex.w = w;
      tex.h = h;
      return tex;
    }
  }
  
  private TexArea tex;
  private GFXObject object;
  private Status status;
  
  public GFXButton(TexArea tex) {
    this(tex, null);
  }
  
  public GFXButton(TexArea tex, GFXObject object) {
    this.tex = tex;
    this.object = object;
    this.status = Status.NORMAL;
  }
  
  public TexArea getTex() {
    return tex;
  }

  /** Set the texture. */
  public void setTex(TexArea tex) {
    this.tex = tex;
  }

  /** Return the object rendered on top of the button. */  
  public GFXObject getObject() {
    return object;
  }
  
  /** Set the object rendered on top of the button. */
  public void setObject(GFXObject object) {
    this.object = object;
  }

  /** Return true if this button is enabled. */
  public boolean isEnabled() {
    return status != Status.DISABLED;
  }
  
  /** Enable or disable the button. */
  public void setEnabled(boolean enabled) {
    // Only a switch between enabled and disabled resets the status. Enabling an already enabled
    // button keeps its rollover or pressed state.
    if (enabled != isEnabled()) {
      status = enabled ? Status.NORMAL : Status.DISABLED;
    }
  }
  
  @Override
  public void pack() {
    // pack sub-object
    if (object != null) object.pack();
    // pack button    
    if (tex != null) {
      this.setWidth(tex.w);
      this.setHeight(tex.h);
    } else {
      this.setWidth(0);
      this.setHeight(0);
    }
  }

  @Override
  public boolean fire(Listener listener, float x, float y, boolean pressed) {
    boolean focus = false;
    
    // A click is a press followed by a release inside the button. Leaving the button resets it to
    // NORMAL, so releasing outside never calls the listener.
    if (this.isVisible() && (this.contains(x, y))) {
      if (status != Status.DISABLED) {
        if (status == Status.NORMAL || status == Status.ROLLOVER) {
          if (pressed) {
            status = Status.PRESSED;
          } else {
            status = Status.ROLLOVER;
          }
        } else if (status == Status.PRESSED && !pressed) {
          status = Status.NORMAL;
          listener.handle(this);
        }
        // Any hit on an enabled button claims focus, including a press that is still held.
        focus = true;
      }
    } else {
      if (status != Status.DISABLED) {
        status = Status.NORMAL;
      }
    }
    return focus;
  }

  @Override
  public void render(ScreenBUF buffer, float dx, float dy) {
    // Without a texture, the overlay object is not drawn either.
    if (tex != null) {
      int i = status.ordinal();
      buffer.addTexItem(this.getX() + dx, this.getY() + dy, tex.xs[i], tex.ys[i], tex.w, tex.h, this.getColorModifier());
      if (object != null) {
        object.render(buffer, this.getX() + dx, this.getY() + dy);
      }
    }
  }

}
