package com.torteno.core.render;

import com.elvovex.lib.base.app.FilePointer;
import com.elvovex.lib.text.translate.Translator;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A bitmap font read from an AngelCode BMFont text file. The glyph page sits in the atlas at
 * (atlasX, atlasY), so glyph u, v are atlas pixels. Positions are top-down: a glyph is drawn at
 * top + ascent + yoffset.
 */
public class BitmapFont {

  /** Size of a text: width in pixels, height = lines * line height. */
  public static class TextBounds {
    public float width;
    public int height;
    public int lines;
  }

  /** A character's atlas region, its offsets and advance in pixels. */
  public static class Glyph {
    public int u;
    public int v;
    public int width;
    public int height;
    public int xoffset;
    public int yoffset;
    public int xadvance;
    private Map<Character, Integer> kerning;

    /** Return the extra advance between this glyph and the next character. */
    public int getKerning(char next) {
      Integer amount = kerning != null ? kerning.get(next) : null;
      return amount != null ? amount : 0;
    }
  }

  /** Glyphs in pages of 512 characters. */
  private final Glyph[][] glyphs = new Glyph[128][];
  private int lineHeight;
  private int ascent;

  public BitmapFont(FilePointer fnt, int atlasX, int atlasY) {
    try (BufferedReader reader = fnt.reader()) {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("common ")) {
          lineHeight = value(line, "lineHeight");
        } else if (line.startsWith("char ")) {
          int id = value(line, "id");
          if (id < 0 || id > Character.MAX_VALUE) {
            continue;
          }
          Glyph g = new Glyph();
          g.u = value(line, "x") + atlasX;
          g.v = value(line, "y") + atlasY;
          g.width = value(line, "width");
          g.height = value(line, "height");
          g.xoffset = value(line, "xoffset");
          g.yoffset = value(line, "yoffset");
          g.xadvance = value(line, "xadvance");
          if (glyphs[id / 512] == null) {
            glyphs[id / 512] = new Glyph[512];
          }
          glyphs[id / 512][id % 512] = g;
        } else if (line.startsWith("kerning ")) {
          int second = value(line, "second");
          Glyph g = getGlyph((char)value(line, "first"));
          if (g != null && second <= Character.MAX_VALUE) {
            if (g.kerning == null) {
              g.kerning = new HashMap<Character, Integer>();
            }
            g.kerning.put((char)second, value(line, "amount"));
          }
        }
      }
    } catch (IOException e) {
      throw new RuntimeException("Font not readable: " + fnt.name(), e);
    }
  }

  /** Return the integer after " key=" in a BMFont line. */
  private static int value(String line, String key) {
    int start = line.indexOf(" " + key + "=") + key.length() + 2;
    int end = start;
    while (end < line.length() && !Character.isWhitespace(line.charAt(end))) {
      end++;
    }
    return Integer.parseInt(line.substring(start, end));
  }

  public int getLineHeight() {
    return lineHeight;
  }

  public void setLineHeight(int lineHeight) {
    this.lineHeight = lineHeight;
  }

  public int getAscent() {
    return ascent;
  }

  public void setAscent(int ascent) {
    this.ascent = ascent;
  }

  /** Return the glyph of a character or null if the font lacks it. */
  public Glyph getGlyph(char ch) {
    Glyph[] page = glyphs[ch / 512];
    return page != null ? page[ch % 512] : null;
  }

  public TextBounds getBounds(CharSequence text) {
    return getBounds(text, 0, text.length());
  }

  /** One line of text: the advances and kernings of its glyphs (characters without a glyph are skipped). */
  public TextBounds getBounds(CharSequence text, int start, int end) {
    int width = 0;
    Glyph last = null;
    for (int i = start; i < end; i++) {
      char c = text.charAt(i);
      Glyph g = getGlyph(c);
      if (g != null) {
        width += (last != null ? last.getKerning(c) : 0) + g.xadvance;
        last = g;
      }
    }
    TextBounds bounds = new TextBounds();
    bounds.width = width;
    bounds.lines = 1;
    bounds.height = lineHeight;
    return bounds;
  }

  /** Text wrapped at wrapWidth, broken into lines the way GFXLabel renders it. */
  public TextBounds getWrappedBounds(CharSequence text, int wrapWidth) {
    TextBounds bounds = new TextBounds();
    int start = 0;
    int length = text.length();
    while (start < length) {
      int end = start + computeVisibleGlpyhs(text, start, indexOf(text, '\n', start), wrapWidth);
      int lineEnd;
      int nextLineStart;
      if (end < length) {
        int last;
        for (last = end; last > start; last--) {
          if (Translator.canLineBreak(text.charAt(last))) {
            break;
          }
        }
        if (last == start) {
          // no break opportunity: cut at the fit limit, but after at least one character
          lineEnd = end == start ? start + 1 : end;
          nextLineStart = lineEnd;
        } else {
          lineEnd = last;
          nextLineStart = last + (Translator.eatLineBreak(text.charAt(last)) ? 1 : 0);
        }
      } else {
        lineEnd = end == start ? start + 1 : end;
        nextLineStart = length;
      }
      bounds.width = Math.max(bounds.width, getBounds(text, start, lineEnd).width);
      bounds.lines++;
      start = nextLineStart;
    }
    bounds.height = bounds.lines * lineHeight;
    return bounds;
  }

  /** Return the index of ch from start on, or the text length if it does not occur. */
  public int indexOf(CharSequence text, char ch, int start) {
    int n = text.length();
    for (; start < n; start++) {
      if (text.charAt(start) == ch) {
        return start;
      }
    }
    return n;
  }

  /** Return how many characters from start (up to end) fit into availableWidth. */
  public int computeVisibleGlpyhs(CharSequence text, int start, int end, float availableWidth) {
    int index = start;
    float width = 0;
    Glyph last = null;
    for (; index < end; index++) {
      char c = text.charAt(index);
      Glyph g = getGlyph(c);
      if (g != null) {
        width += (last != null ? last.getKerning(c) : 0) + g.xadvance;
        if (width > availableWidth) {
          break;
        }
        last = g;
      }
    }
    return index - start;
  }

}
