package com.torteno.core.render;

/**
 * A GFX patch is the rectangular but non-uniform counter part to the image.
 * This element is area-wise defined by a texture.
 * The texture consists of 9 patches. 
 * 
 */
public class GFXPatch extends GFXObject {
  
  /** This class represents a patch texture in an atlas. */
  public static class TexArea {
    /**
     * The column edges x0..x3 and row edges y0..y3 split the atlas region into a 3 by 3 grid, and
     * each sequence must ascend.
     */
    public int x0;
    public int x1;
    public int x2;
    public int x3;
    public int y0;
    public int y1;
    public int y2;
    public int y3;
    
    public TexArea() {
      this(0, 0, 0, 0, 0, 0, 0, 0);
    }
    
    public TexArea(int x0, int x1, int x2, int x3, int y0, int y1, int y2, int y3) {
      this.x0 = x0;
      this.x1 = x1;
      this.x2 = x2;
      this.x3 = x3;
      this.y0 = y0;
      this.y1 = y1;
      this.y2 = y2;
      this.y3 = y3;
    }
    
    /** Clone this textarea and return the clone. */
    public TexArea clone() {
      TexArea tex = new TexArea();
      tex.x0 = x0;
      tex.x1 = x1;
      tex.x2 = x2;
      tex.x3 = x3;
      tex.y0 = y0;
      tex.y1 = y1;
      tex.y2 = y2;
      tex.y3 = y3;
      return tex;
    }
  }

  private TexArea tex;
  
  public GFXPatch(TexArea tex) {
    this.tex = tex;
  }
  
  public TexArea getTex() {
    return tex;
  }

  /** Set the texture. */
  public void setTex(TexArea tex) {
    this.tex = tex;
  }
  
  /**
   * Size is never derived from the texture, so width and height must be set before rendering.
   */
  @Override
  public void pack() {
    // nothing to do here
  }
  
  @Override
  public boolean fire(Listener listener, float x, float y, boolean pressed) {
    return false;
  }

  @Override
  public void render(ScreenBUF buffer, float dx, float dy) {
    if (tex != null) {
      // Corners keep their texture size, side pieces stretch along one axis and the centre
      // stretches along both. For example, columns 0,4,12,16 at width 40 give pieces 4, 32 and 4
      // wide. A width below w0+w2, or a height below h0+h2, makes the middle piece negative.
      int w0 = tex.x1-tex.x0;
      int w1 = tex.x2-tex.x1;
      int w2 = tex.x3-tex.x2;
      int h0 = tex.y1-tex.y0;
      int h1 = tex.y2-tex.y1;
      int h2 = tex.y3-tex.y2;
      float x0 = this.getX() + dx;
      float x1 = x0 + w0;
      float x2 = this.getWidth() + x0 - w2;
      float y0 = this.getY() + dy;
      float y1 = y0 + h0;
      float y2 = this.getHeight() + y0 - h2;

      // top row
      buffer.addTexItem(x0, y0, w0, h0, tex.x0, tex.y0, w0, h0, this.getColorModifier());
      buffer.addTexItem(x1, y0, x2-x1, h0, tex.x1, tex.y0, w1, h0, this.getColorModifier());
      buffer.addTexItem(x2, y0, w2, h0, tex.x2, tex.y0, w2, h0, this.getColorModifier());

      // middle row
      buffer.addTexItem(x0, y1, w0, y2-y1, tex.x0, tex.y1, w0, h1, this.getColorModifier());
      buffer.addTexItem(x1, y1, x2-x1, y2-y1, tex.x1, tex.y1, w1, h1, this.getColorModifier());
      buffer.addTexItem(x2, y1, w2, y2-y1, tex.x2, tex.y1, w2, h1, this.getColorModifier());

      // bottom row
      buffer.addTexItem(x0, y2, w0, h2, tex.x0, tex.y2, w0, h2, this.getColorModifier());
      buffer.addTexItem(x1, y2, x2-x1, h2, tex.x1, tex.y2, w1, h2, this.getColorModifier());
      buffer.addTexItem(x2, y2, w2, h2, tex.x2, tex.y2, w2, h2, this.getColorModifier());
    }
  }

}
