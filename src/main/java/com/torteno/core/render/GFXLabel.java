package com.torteno.core.render;

import com.elvovex.lib.math.calculate.FastMath;
import com.elvovex.lib.text.translate.Translator;

/**
 * A label is made of a collection of letters from a bitmap font.
 * 
 */
public class GFXLabel extends GFXObject {
  
  public enum HorizontalAlignment {
    LEFT, CENTER, RIGHT
  }
  
  private String text;
  private int textWidth;
  private HorizontalAlignment horizontalAlignment;
  private BitmapFont font;
  private boolean small;
  
  public GFXLabel(BitmapFont font, boolean small) {
    this.horizontalAlignment = HorizontalAlignment.LEFT;
    this.font = font;
    this.small = small;
    this.setHorizontalAlignment(HorizontalAlignment.LEFT);
    this.setTextWidth(0);
  }
  
  public GFXLabel(BitmapFont font) {
    this(font, false);
  }

  /** Return this label color. */
  public int getColor() {
    return getColorModifier();
  }

  /** Set the label color. */
  public void setColor(int color) {
    setColorModifier(color);
  }

  /** Return the label's font. */
  public BitmapFont getFont() {
    return font;
  }

  /** Set the label's font. */
  public void setFont(BitmapFont font) {
    this.font = font;
  }

  /** Return the text's horizontal alignment. */
  public HorizontalAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  /** Set the label's horizontal alignment. */
  public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
    this.horizontalAlignment = horizontalAlignment;
  }

  /** Return this label's text string. */
  public String getText() {
    return text;
  }
  
  /** Set this label's text string. */
  public void setText(String text) {
    this.text = text;
  }
  
  /** Return this label's text width if set. Otherwise it is simply 0 defaulting to the sum all the glyphs including all their intercharacter gaps (kerning). */
  public int getTextWidth() {
    return textWidth;
  }

  /** Set this label's text width. If not set or set to 0 the width defaults to the sum all the glyphs' length including all their intercharacter gaps (kerning). */
  public void setTextWidth(int textWidth) {
    this.textWidth = textWidth;
  }
  
  /** Return this label's text height. */
  public int getTextHeight() {
    return getTextHeight(text, textWidth);
  }
  
  /** Return this label's text height for the given text and text width constrain. */
  public int getTextHeight(String text, int textWidth) {
    // A textWidth above 0 measures wrapped text; otherwise the text is measured as a single line.
    // The font must be set.
    if (textWidth > 0) {
      return font.getWrappedBounds(text, textWidth).height;
    } else {
      return font.getBounds(text).height;
    }
  }
  
  /**
   * Wrapped text is as wide as textWidth and as tall as its line count times the line height.
   * Without a textWidth the label is one line high. Small glyphs take half the width and height.
   */
  @Override
  public void pack() {
    if (text != null) {
      if (textWidth > 0) {
        // label with defined text width
        BitmapFont.TextBounds bounds = font.getWrappedBounds(text, (small ? 2 : 1) * textWidth);
        this.setWidth(textWidth);
        this.setHeight(bounds.lines * (small ? font.getLineHeight()/2 : font.getLineHeight()));
      } else {
        // one-line text without explicit text width
        BitmapFont.TextBounds bounds = font.getBounds(text);
        this.setWidth(small ? bounds.width/2 : bounds.width);
        this.setHeight(small ? font.getLineHeight()/2 : font.getLineHeight());
      }
    } else {
      this.setWidth(0);
      this.setHeight(0);
    }
  }

  @Override
  public boolean fire(Listener listener, float x, float y, boolean pressed) {
    // label does not have any listener actions
    return false;
  }

  @Override
  public void render(ScreenBUF buffer, float dx, float dy) {
    if (text != null) {
      if (textWidth > 0) {
        renderWrap(buffer, (int)(this.getX() + dx) , (int)(this.getY() + dy), text);
      } else {
        renderLine(buffer, (int)(this.getX() + dx) , (int)(this.getY() + dy), text, 0, text.length());
      }
    }
  }

  /**
   * Renders the text with the given x and y offset representing the top-left coordinate.
   * The text width defines the text wrap limit. 
   */
  private void renderWrap(ScreenBUF buffer, int x, int y, String text) {
    // initial line height
    int lineHeight = font.getLineHeight();
    
    // render each line (of string)
    int start = 0;
    int length = text.length();
    int maxWidth = 0;
    // Small glyphs are drawn at half size, so each line is fitted against twice textWidth (200
    // font units for a textWidth of 100). Each pass advances start by at least one character, so
    // the loop ends even when no glyph fits.
    while (start < length) {
      // compute wrap region size
      int end = font.indexOf(text, '\n', start);
      // number of glyphs that fit into the available text width
      end = (start + font.computeVisibleGlpyhs(text, start, end, (small ? 2 : 1) * textWidth));
      
      // process next line    
      int lineEnd = end;
      int nextLineStart;      
      if (end < length) {
        // do we need to wrap the text?
        int last;
        // The walk starts at the first character that did not fit, so a break character there
        // wraps right after the fitting text. The character at start is never a break point.
        for (last = end; last > start; last = last - 1) {
          char c = text.charAt(last);
          if (Translator.canLineBreak(c)) {
            // we found line break opportunity
            break;
          }
        }
        // With no break opportunity the line is cut at the fit limit, or after one character if
        // none fit, so every line carries text.
        if (last == start) {
          // could not find normal place to wrap, so we go more aggressive
          // but not allow wrapping to only accept one character
          last = end;
          if (last == start) last = start + 1;
          lineEnd = last;
          nextLineStart = last; // no \n to eat
        } else {
          // text is word-wrapped
          lineEnd = last;
          char c = text.charAt(last);
          // A break character accepted by eatLineBreak is dropped rather than starting the next
          // line.
          nextLineStart = last + (Translator.eatLineBreak(c) ? 1 : 0); // skip potential / leftover white space character
        }
      } else {
        if (lineEnd == start) {
          // we are VERY short; at least take some text
          lineEnd = start + 1;
        }
        // The remaining text fits, so this is the last line.
        nextLineStart = length;
      }
      
      // horizontal alignment
      int offsetX = 0;
      // Right alignment shifts the line by textWidth minus its width, and centring shifts it by
      // half of that. A 150-wide line in a textWidth of 200 moves 50 or 25. A line wider than
      // textWidth gets a negative offset.
      if (horizontalAlignment != HorizontalAlignment.LEFT) {
        // compute actual line width (halved for small glyphs) and note that we may be shorter or longer
        int lineWidth = FastMath.round(font.getBounds(text, start, lineEnd).width / (small ? 2 : 1));
        // now, if the line is smaller then text width then we shift right
        offsetX = textWidth - lineWidth;
        // shift half less if centered
        if (horizontalAlignment == HorizontalAlignment.CENTER) {
          offsetX = offsetX / 2;
        }
      }
      
      // render line
      int width = renderLine(buffer, x + offsetX, y, text, start, lineEnd);
      maxWidth = Math.max(maxWidth, width);
      
      // next position set
      start = nextLineStart;
      y += (small ? lineHeight/2 : lineHeight);
    }
  }
  
  /** Render a text line starting at <x, y> representing the top-left. Return the actual width of the line. */
  private int renderLine(ScreenBUF buffer, int x, int y, CharSequence text, int start, int end) {    
    // initial position (x, y) is assumed top-left corner
    y = y + (small ? font.getAscent()/2 : font.getAscent()); 
    
    // initial x pos (to compute text width)
    float startX = x;
    
    // find initial glyph
    BitmapFont.Glyph last = null;
    // The first drawable glyph is handled alone because kerning needs a preceding glyph.
    // Characters without a glyph are skipped. If no glyph is drawn, the returned width is 0.
    while (start < end) {
      // this character might not be found so we try until we find the starting one
      last = font.getGlyph(text.charAt(start++));
      if (last != null) {
        // render initial glyph
        render(buffer, last, x, y);
        // advance x position
        x = x + (small ? last.xadvance / 2 : last.xadvance);
        // start with second character
        break;
      }
    }
    
    // draw each character
    while (start < end) {
      char c = text.charAt(start++);
      BitmapFont.Glyph g = font.getGlyph(c);
      if (g != null) {
        // Kerning comes from the last drawn glyph, so skipped characters do not interrupt a
        // kerning pair.
        x = x + last.getKerning(c);
        last = g;
        // draw glyph
        render(buffer, last, x, y);
        // advance x position
        x = x + (small ? g.xadvance / 2 : g.xadvance);
      }
    }
    
    // return the text width as we have it now
    return (int)(x - startX);
  }

  /** Render a character glyph. */
  private void render(ScreenBUF buffer, BitmapFont.Glyph g, int x, int y) {
    // Small glyphs halve their offsets and on-screen size but sample the full glyph from the
    // atlas, which draws it at half scale. Coordinates are cast to short, so values beyond
    // -32768..32767 wrap.
    if (small) {
      buffer.addTexItem(
          (short)(x + g.xoffset / 2), (short)(y + g.yoffset / 2), (short)g.width / 2, (short)g.height / 2, (short)g.u, (short)g.v, (short)g.width, (short)g.height, this.getColorModifier());
    } else {
      buffer.addTexItem(
          (short)(x + g.xoffset), (short)(y + g.yoffset), (short)g.width, (short)g.height, (short)g.u, (short)g.v, (short)g.width, (short)g.height, this.getColorModifier());
    }
  }

}
