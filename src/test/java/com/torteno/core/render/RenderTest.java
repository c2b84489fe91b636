/*
 * Renders widgets through ScreenBUF with GL, graphics and audio replaced by dynamic proxies, and
 * checks the vertex bytes and scissor boxes sent to GL, along with click handling and dialog
 * buttons. setUp writes a two-glyph font into a temporary install directory next to copies of the
 * shared assets, points the install path there and configures MainConfig, so fonts load through
 * the usual asset path. Rendering tests read vertices, the last buffer upload, after end. scissors
 * collects every glScissor call.
 */
package com.torteno.core.render;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.elvovex.lib.base.type.DateTime;
import com.elvovex.lib.base.type.Version;
import com.torteno.core.config.MainConfig;
import com.torteno.core.graphic.CustomDialog;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Widgets drawn through ScreenBUF on a stand-in GL that records the uploaded vertices and scissor boxes. */
public class RenderTest {

  /**
   * Glyph 97 is 8x9 at atlas 1,2, with offsets 1 and 2 and an advance of 10; glyph 32 is the space
   * and advances 5; lines are 12 high.
   */
  private static final String FNT = "info face=\"t\" size=10\n"
      + "common lineHeight=12 base=10 scaleW=64 scaleH=64 pages=1\n"
      + "page id=0 file=\"t.png\"\nchars count=2\n"
      + "char id=97   x=1  y=2  width=8 height=9 xoffset=1 yoffset=2 xadvance=10 page=0 chnl=0\n"
      + "char id=32   x=0  y=0  width=0 height=0 xoffset=0 yoffset=0 xadvance=5  page=0 chnl=0\n";

  private static final List<String> scissors = new ArrayList<String>();
  private static ByteBuffer vertices;
  private static ScreenBUF buffer;

  @BeforeClass
  public static void setUp() throws Exception {
    // The font goes into a temporary directory laid out like the assets, under data/shared.
    File dir = Files.createTempDirectory("render").toFile();
    new File(dir, "data/shared").mkdirs();
    Files.write(new File(dir, "data/shared/t.fnt").toPath(), FNT.getBytes("UTF-8"));
    for (File file : new File("assets/data/shared").listFiles()) { // the dialogs' fonts and click
      Files.copy(file.toPath(), new File(dir, "data/shared/" + file.getName()).toPath());
    }
    System.setProperty("getdown.runner.install.path", dir.getPath() + "/");
    Gdx.files = new Lwjgl3Files();
    MainConfig.setup("dsf", new Version("1.0.0"), new DateTime(), false, false);
    InvocationHandler h = (p, m, a) -> {
      switch (m.getName()) {
        case "glGetProgramiv": ((IntBuffer)a[2]).put(0, 1); return null;
        case "glScissor": scissors.add(Arrays.toString(a)); return null;
        case "glBufferSubData": vertices = ((ByteBuffer)a[3]).duplicate().order(ByteOrder.nativeOrder()); return null;
        case "getBackBufferWidth": return 1600; // a back buffer twice the screen size
        case "getBackBufferHeight": return 1200;
        case "getType": return TextureData.TextureDataType.Custom;
        case "isPrepared": return true;
        // A texture size of 256 is the divisor for the texture coordinates checked below.
        case "getWidth": case "getHeight": return 256;
      }
      Class<?> r = m.getReturnType();
      return r == int.class ? (Object)0 : r == boolean.class ? (Object)false : null;
    };
    Gdx.gl = Gdx.gl20 = stub(GL20.class, h);
    Gdx.graphics = stub(Graphics.class, h);
    // Every audio call returns a sound whose methods all return 0.
    Gdx.audio = stub(Audio.class, (p, m, a) -> stub(Sound.class, (q, n, b) -> 0L));
    buffer = new ScreenBUF();
    buffer.setTexture(new Texture(stub(TextureData.class, h)));
  }

  private static <T> T stub(Class<T> type, InvocationHandler h) {
    return type.cast(Proxy.newProxyInstance(RenderTest.class.getClassLoader(), new Class<?>[] {type}, h));
  }

  @Test
  public void wrapsLongTextIntoLines() {
    // The font sits at 100, 200 in the texture, which shifts its texture coordinates.
    BitmapFont font = new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "t.fnt"), 100, 200);
    GFXLabel label = new GFXLabel(font);
    label.setText("aa aa aaa\naa");
    label.setTextWidth(30);
    label.setColor(0x80FF0000);
    label.setX(5);
    label.setY(7);
    label.pack();
    // Four lines of 12 pixels give a height of 48.
    assertEquals(48, label.getHeight(), 0);
    GFXGroup root = new GFXGroup();
    root.addChild(label);
    buffer.begin(800, 600);
    buffer.render(root);
    buffer.end();
    // lines "aa", "aa", "aaa", "aa": 9 quads, each glyph at top + yoffset
    assertEquals(9 * 4 * 20, vertices.limit());
    // Reads each quad's top y: the label's y of 7 plus the yoffset of 2 gives 9 for the first
    // line, and each later line adds 12.
    float[] ys = new float[9];
    for (int i = 0; i < 9; i++) {
      ys[i] = vertices.getFloat(i * 80 + 4);
    }
    assertEquals(Arrays.toString(new float[] {9, 9, 21, 21, 33, 33, 33, 45, 45}), Arrays.toString(ys));
    assertEquals(5 + 1 + 20 + 8, vertices.getFloat(6 * 80 + 2 * 20), 0); // right edge of the third glyph in line 3
    // The first glyph's u and v: atlas 1 and 2 plus the font's 100 and 200, divided by the 256
    // texture size.
    assertEquals(101 / 256f, vertices.getFloat(8), 0);
    assertEquals(202 / 256f, vertices.getFloat(12), 0);
    // The colour's bytes come out as FF, 0, 0, 80 in that order, which Java prints signed as -1,
    // 0, 0, -128.
    assertEquals("[-1, 0, 0, -128]", Arrays.toString(new byte[] {vertices.get(16), vertices.get(17), vertices.get(18), vertices.get(19)}));
  }

  @Test
  public void scrollClipsWithFlippedScissor() {
    // A null first argument and an empty group are enough to draw the clip.
    GFXScroll scroll = new GFXScroll(null, new GFXGroup());
    scroll.setX(10);
    scroll.setY(20);
    scroll.setWidth(100);
    scroll.setHeight(50);
    // Cleared so that only this render's calls are compared; at twice the size, x 10 gives 20,
    // width 100 gives 200, height 50 gives 100, and the bottom edge 600 - 70 = 530 gives 1060.
    scissors.clear();
    buffer.begin(800, 600);
    buffer.render(scroll);
    buffer.end();
    // rows 20..69 of 600, counted from the bottom, at twice the size
    assertEquals(Arrays.asList("[20, 1060, 200, 100]"), scissors);
  }

  @Test
  public void buttonClicksOnReleaseInside() {
    final int[] clicks = new int[1];
    GFXObject.Listener listener = source -> clicks[0]++;
    GFXGroup root = new GFXGroup();
    root.setX(100);
    root.setY(50);
    GFXButton button = new GFXButton(new GFXButton.TexArea(new int[4], new int[4], 80, 48));
    button.setX(10);
    button.setY(10);
    root.addChild(button);
    root.pack();
    // The group at 100,50 moves the button at 10,10 to 110,60, so 120,70 lands 10 pixels inside
    // it.
    root.fire(listener, 120, 70, true);
    root.fire(listener, 120, 70, false);
    assertEquals(1, clicks[0]);
    root.fire(listener, 120, 70, true);
    // A press inside with a release outside clicks nothing, and a later release inside without a
    // new press does not click either.
    root.fire(listener, 300, 70, false);
    root.fire(listener, 120, 70, false);
    assertEquals(1, clicks[0]);
  }

  @Test
  public void smallLabelPacksAndAlignsAtHalfSize() {
    // The true flag gives half-size text, so the line height of 12 halves to 6.
    GFXLabel label = new GFXLabel(new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "t.fnt"), 100, 200), true);
    label.setText("aa");
    label.setTextWidth(30);
    label.setHorizontalAlignment(GFXLabel.HorizontalAlignment.RIGHT);
    label.pack();
    assertEquals(6, label.getHeight(), 0);
    buffer.begin(800, 600);
    buffer.render(label);
    buffer.end();
    // two glyphs advancing 5 each, so the line starts 10 before the right edge
    assertEquals(20, vertices.getFloat(0), 0);
  }

  @Test
  public void enabledSelectKeepsItsEndButtonOff() {
    GFXButton.TexArea tex = new GFXButton.TexArea(new int[4], new int[4], 20, 20);
    GFXSelect select = new GFXSelect(tex, tex, new BitmapFont(MainConfig.getAccess().pathAssets(MainConfig.getShared() + "t.fnt"), 100, 200), 40);
    select.setData(new String[] {"a", "b"});
    select.setEnabled(true);
    select.pack();
    // A press and release at 5,5 on an enabled select leave the first item chosen.
    select.fire(source -> { }, 5, 5, true);
    select.fire(source -> { }, 5, 5, false);
    assertEquals(0, select.getSelection());
  }

  @Test
  public void dialogButtonsReadBackAndGoWithTheirBacks() {
    CustomDialog dialog = new CustomDialog("t", "x", new String[] {"a", "b"});
    // The child count is read first so that the change can be measured.
    int children = dialog.getChildren();
    dialog.setButtons(new String[] {"c"});
    assertEquals(children - 2, dialog.getChildren()); // one button and its back in place of two
    assertEquals("[c]", Arrays.toString(dialog.getButtons()));
  }
}
