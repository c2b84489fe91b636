package com.torteno.core.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Batches textured quads from one atlas and draws them with GLES 2.0. Positions are screen pixels
 * with the origin top-left and y down; u, v are atlas pixels. The tint is ARGB, multiplied with the texel.
 */
public class ScreenBUF {

  /** Quads per batch (at most 16384 with short indices). */
  private static final int QUADS = 4096;
  /** Bytes per vertex: x, y, u, v as floats, then the colour as RGBA bytes. */
  private static final int VERTEX = 20;

  private static final String VERTEX_SHADER =
      "attribute vec2 a_pos;\n"
    + "attribute vec2 a_uv;\n"
    + "attribute vec4 a_color;\n"
    + "uniform vec2 u_scale;\n"
    + "varying vec2 v_uv;\n"
    + "varying vec4 v_color;\n"
    + "void main() {\n"
    + "  v_uv = a_uv;\n"
    + "  v_color = a_color;\n"
    + "  gl_Position = vec4(a_pos.x * u_scale.x - 1.0, 1.0 - a_pos.y * u_scale.y, 0.0, 1.0);\n"
    + "}\n";
  private static final String FRAGMENT_SHADER =
      "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
    + "uniform sampler2D u_atlas;\n"
    + "varying vec2 v_uv;\n"
    + "varying vec4 v_color;\n"
    + "void main() {\n"
    + "  gl_FragColor = texture2D(u_atlas, v_uv) * v_color;\n"
    + "}\n";

  private final int program;
  private final int aPos;
  private final int aUv;
  private final int aColor;
  private final GLES20Buffer vertices;
  private final GLES20Buffer indices;
  private final ByteBuffer data;
  private int quads;

  private Texture atlas;
  private float uScale;
  private float vScale;
  private int height;
  /** Back buffer pixels per screen pixel, for the scissor box. */
  private float scaleX;
  private float scaleY;

  public ScreenBUF() {
    GL20 gl = Gdx.gl20;
    program = gl.glCreateProgram();
    attach(GL20.GL_VERTEX_SHADER, VERTEX_SHADER);
    attach(GL20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
    gl.glLinkProgram(program);
    IntBuffer status = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
    gl.glGetProgramiv(program, GL20.GL_LINK_STATUS, status);
    if (status.get(0) == 0) {
      throw new RuntimeException("Shader link failed: " + gl.glGetProgramInfoLog(program));
    }
    aPos = gl.glGetAttribLocation(program, "a_pos");
    aUv = gl.glGetAttribLocation(program, "a_uv");
    aColor = gl.glGetAttribLocation(program, "a_color");

    // two triangles per quad: 0-1-2 and 2-3-0
    short[] index = new short[QUADS * 6];
    for (int i = 0; i < QUADS; i++) {
      short k = (short)(i * 4);
      index[i * 6] = k;
      index[i * 6 + 1] = (short)(k + 1);
      index[i * 6 + 2] = (short)(k + 2);
      index[i * 6 + 3] = (short)(k + 2);
      index[i * 6 + 4] = (short)(k + 3);
      index[i * 6 + 5] = k;
    }
    indices = new GLES20Buffer(GL20.GL_ELEMENT_ARRAY_BUFFER, index, GL20.GL_STATIC_DRAW);
    data = ByteBuffer.allocateDirect(QUADS * 4 * VERTEX).order(ByteOrder.nativeOrder());
    vertices = new GLES20Buffer(GL20.GL_ARRAY_BUFFER, data.capacity(), data, GL20.GL_DYNAMIC_DRAW);
  }

  /** Compile a shader and attach it to the program (it is deleted along with the program). */
  private void attach(int type, String source) {
    GL20 gl = Gdx.gl20;
    int shader = gl.glCreateShader(type);
    gl.glShaderSource(shader, source);
    gl.glCompileShader(shader);
    gl.glAttachShader(program, shader);
    gl.glDeleteShader(shader);
  }

  /** Set the atlas all u, v refer to. */
  public void setTexture(Texture atlas) {
    flush();
    this.atlas = atlas;
    uScale = 1f / atlas.getWidth();
    vScale = 1f / atlas.getHeight();
  }

  /** Return the atlas set now. */
  public Texture getTexture() {
    return atlas;
  }

  /** Start a frame on a screen of width x height pixels, without clipping. */
  public void begin(int width, int height) {
    GL20 gl = Gdx.gl20;
    this.height = height;
    scaleX = Gdx.graphics.getBackBufferWidth() / (float)width;
    scaleY = Gdx.graphics.getBackBufferHeight() / (float)height;
    gl.glDisable(GL20.GL_DEPTH_TEST);
    gl.glDisable(GL20.GL_SCISSOR_TEST);
    gl.glEnable(GL20.GL_BLEND);
    gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    gl.glUseProgram(program);
    gl.glUniform2f(gl.glGetUniformLocation(program, "u_scale"), 2f / width, 2f / height);
    gl.glUniform1i(gl.glGetUniformLocation(program, "u_atlas"), 0);
  }

  /** Draw the root object at 0, 0 if it is visible. */
  public void render(GFXObject root) {
    if (root.isVisible()) {
      root.render(this, 0, 0);
    }
  }

  /** Add the atlas region (u, v, w, h) unscaled at x, y. */
  public void addTexItem(float x, float y, int u, int v, int w, int h, int argb) {
    addTexItem(x, y, w, h, u, v, w, h, argb);
  }

  /** Add the atlas region (u, v, tw, th) stretched to w x h at x, y. */
  public void addTexItem(float x, float y, float w, float h, int u, int v, int tw, int th, int argb) {
    if (quads == QUADS) {
      flush();
    }
    float u0 = u * uScale;
    float v0 = v * vScale;
    float u1 = (u + tw) * uScale;
    float v1 = (v + th) * vScale;
    vertex(x, y, u0, v0, argb);
    vertex(x + w, y, u1, v0, argb);
    vertex(x + w, y + h, u1, v1, argb);
    vertex(x, y + h, u0, v1, argb);
    quads++;
  }

  private void vertex(float x, float y, float u, float v, int argb) {
    data.putFloat(x).putFloat(y).putFloat(u).putFloat(v)
        .put((byte)(argb >> 16)).put((byte)(argb >> 8)).put((byte)argb).put((byte)(argb >>> 24));
  }

  /** Clip what follows to the rectangle (inclusive maxima); null ends clipping. */
  public void setClip(Clip clip) {
    flush();
    GL20 gl = Gdx.gl20;
    if (clip == null) {
      gl.glDisable(GL20.GL_SCISSOR_TEST);
    } else {
      // GL counts y upwards from the bottom
      gl.glEnable(GL20.GL_SCISSOR_TEST);
      gl.glScissor(Math.round(clip.getMinX() * scaleX), Math.round((height - 1 - clip.getMaxY()) * scaleY),
          Math.round((clip.getMaxX() - clip.getMinX() + 1) * scaleX), Math.round((clip.getMaxY() - clip.getMinY() + 1) * scaleY));
    }
  }

  /** Draw the quads collected so far. */
  private void flush() {
    if (quads == 0) {
      return;
    }
    GL20 gl = Gdx.gl20;
    data.flip();
    vertices.bind();
    vertices.update(0, data.limit());
    gl.glEnableVertexAttribArray(aPos);
    gl.glVertexAttribPointer(aPos, 2, GL20.GL_FLOAT, false, VERTEX, 0);
    gl.glEnableVertexAttribArray(aUv);
    gl.glVertexAttribPointer(aUv, 2, GL20.GL_FLOAT, false, VERTEX, 8);
    gl.glEnableVertexAttribArray(aColor);
    gl.glVertexAttribPointer(aColor, 4, GL20.GL_UNSIGNED_BYTE, true, VERTEX, 16);
    indices.bind();
    gl.glActiveTexture(GL20.GL_TEXTURE0);
    atlas.bind();
    gl.glDrawElements(GL20.GL_TRIANGLES, quads * 6, GL20.GL_UNSIGNED_SHORT, 0);
    data.clear();
    quads = 0;
  }

  /** Finish the frame: draw what is left and end clipping. */
  public void end() {
    flush();
    Gdx.gl20.glDisable(GL20.GL_SCISSOR_TEST);
  }

  public void dispose() {
    vertices.dispose();
    indices.dispose();
    Gdx.gl20.glDeleteProgram(program);
  }

}
