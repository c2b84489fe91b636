package com.torteno.core.render;

/**
 * The image is a rectangular element that is area-wise defined by a texture.
 * 
 */
public class GFXImage extends GFXObject {
  
  /** This class represents an image texture in an atlas. */
  public static class TexArea {
    public int x;
    public int y;
    public int w;
    public int h;
    
    public TexArea() {
      this(0, 0, 0, 0);
    }
    
    public TexArea(int x, int y, int w, int h) {
      this.x = x;
      this.y = y;
      this.w = w;
      this.h = h;
    }
    
    /** Clone this textarea and return the clone. */
    public TexArea clone() {
      TexArea tex = new TexArea();
      tex.x = x;
      tex.y = y;
      tex.w = w;
      tex.h = h;
      return tex;
    }
  }

  private TexArea tex;
  
  public GFXImage(TexArea tex) {
    this.tex = tex;
  }
  
  public TexArea getTex() {
    return tex;
  }

  /** Set the texture. */
  public void setTex(TexArea tex) {
    this.tex = tex;
  }
  
  /** Pack method. If neither width nor height is set, default to size of texture. */
  @Override
  public void pack() {
    if (tex != null) {
      // The size comes from the texture only while both width and height are 0. Setting just one
      // of them leaves the other at 0.
      if (this.getWidth() == 0 && this.getHeight() == 0) {
        this.setWidth(tex.w);
        this.setHeight(tex.h);
      }
    } else {
      this.setWidth(0);
      this.setHeight(0);
    }
  }
  
  @Override
  public boolean fire(Listener listener, float x, float y, boolean pressed) {
    return false;
  }

  @Override
  public void render(ScreenBUF buffer, float dx, float dy) {
    if (tex != null) {
      // The texture region is stretched to the object's width and height, which may differ from
      // tex.w and tex.h.
      buffer.addTexItem(this.getX() + dx, this.getY() + dy, 
                        this.getWidth(), this.getHeight(),
                        tex.x, tex.y, tex.w, tex.h, 
                        this.getColorModifier());
    }
  }

}
