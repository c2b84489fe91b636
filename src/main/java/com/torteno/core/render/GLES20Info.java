/*
 * Queries the OpenGL ES 2.0 driver once for its identification strings, extension list and integer
 * limits, and caches them in a single lazily created instance. The private constructor does every
 * query through Gdx.gl20, so the first call to getInstance or log must happen while a GL context
 * is current. Later calls only read the cached fields. log formats all values into one multi-line
 * message.
 */
package com.torteno.core.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.elvovex.lib.base.log.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class GLES20Info {
	
	/**
	 * Stays null until the first getInstance call, which fills it in.
	 */
	private static GLES20Info instance = null;
	
	private String vendor;
	
	private String renderer;
	
	private String version;
	
	private String shadingLanguageVersion;
	
	/**
	 * Split on single spaces, so the tokens appear in the order the driver listed them.
	 */
	private String[] extensions;
	
	private int maxTextureSize;
	
	private int maxCubeMapTextureSize;
	
	/**
	 * Always two entries, width at index 0 and height at index 1.
	 */
	private int[] maxViewportDims;
	
	private int sampleBuffers;
	
	private int samples;
	
	/**
	 * Holds only the first format the driver reported, not the full list.
	 */
	private int compressedTextureFormats;
	
	private int numCompressedTextureFormats;
	
	private int maxVertexAttribs;
	
	private int maxCombinedTextureImageUnits;
	
	private int maxVertexTextureImageUnits;
	
	private int maxTextureImageUnits;
	
	private GLES20Info() {
		GL20 gl = Gdx.gl20;
		vendor = gl.glGetString(GL20.GL_VENDOR);
		renderer = gl.glGetString(GL20.GL_RENDERER);
		version = gl.glGetString(GL20.GL_VERSION);
		shadingLanguageVersion = gl.glGetString(GL20.GL_SHADING_LANGUAGE_VERSION);
		extensions = gl.glGetString(GL20.GL_EXTENSIONS).split(" ");
		
		// room for 16 ints, reused for every query but the compressed formats
		IntBuffer intbuf = ByteBuffer.allocateDirect(4 * 16).order(ByteOrder.nativeOrder()).asIntBuffer();
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_SIZE, intbuf);
		// get(0) is an absolute read, so it does not depend on the buffer position that clear
		// resets between queries.
		maxTextureSize = intbuf.get(0);
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_MAX_CUBE_MAP_TEXTURE_SIZE, intbuf);
		maxCubeMapTextureSize = intbuf.get(0);
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_MAX_VIEWPORT_DIMS, intbuf);
		// This query writes two ints, which the 16-int buffer has room for.
		maxViewportDims = new int[] { intbuf.get(0), intbuf.get(1) };
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_SAMPLE_BUFFERS, intbuf);
		sampleBuffers = intbuf.get(0);
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_SAMPLES, intbuf);
		samples = intbuf.get(0);
		((Buffer) intbuf).clear();
		
		// The driver writes one int per supported format here, so the buffer is sized from the
		// count it reports (at least one int); only the first format is kept.
		gl.glGetIntegerv(GL20.GL_NUM_COMPRESSED_TEXTURE_FORMATS, intbuf);
		IntBuffer formats = ByteBuffer.allocateDirect(4 * Math.max(1, intbuf.get(0))).order(ByteOrder.nativeOrder()).asIntBuffer();
		gl.glGetIntegerv(GL20.GL_COMPRESSED_TEXTURE_FORMATS, formats);
		// If the driver reports zero formats it writes nothing, and get(0) reads the zero that a
		// newly allocated direct buffer starts with. With three formats, for example, the buffer
		// holds 12 bytes and the other two formats are discarded.
		compressedTextureFormats = formats.get(0);
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_NUM_COMPRESSED_TEXTURE_FORMATS, intbuf);
		numCompressedTextureFormats = intbuf.get(0);
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_MAX_VERTEX_ATTRIBS, intbuf);
		maxVertexAttribs = intbuf.get(0);
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS, intbuf);
		maxCombinedTextureImageUnits = intbuf.get(0);
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS, intbuf);
		maxVertexTextureImageUnits = intbuf.get(0);
		((Buffer) intbuf).clear();
		
		gl.glGetIntegerv(GL20.GL_MAX_TEXTURE_IMAGE_UNITS, intbuf);
		maxTextureImageUnits = intbuf.get(0);
		((Buffer) intbuf).clear();
	}
	
	/**
	 * Not synchronized. The first call runs every GL query, and later calls return the same object
	 * without touching GL again, so the values reflect the context that was current at that first
	 * call.
	 */
	public static final GLES20Info getInstance() {
		if (instance == null) instance = new GLES20Info();
		return instance;
	}
	
	/**
	 * Builds the extension block first, then emits everything in a single Log.out call. It creates
	 * the instance if none exists yet.
	 */
	public static final void log() {
		GLES20Info i = getInstance();
		StringBuilder extensions = new StringBuilder();
		// Because split drops trailing empty strings, a length of zero only arises when the
		// extension string consists solely of spaces.
		if (i.getExtensions().length == 0) {
			extensions.append("    ").append("N/A").append("\n");
		} else {
			for (int index = 0; index < i.getExtensions().length; index++) {
				extensions.append("    ").append(i.getExtensions()[index]).append("\n");
			}
		}
		Log.out("OpenGL ES 2.0 Info\n"
			+ "  VENDOR = " + i.getVendor() + "\n"
			+ "  RENDERER = " + i.getRenderer() + "\n"
			+ "  VERSION = " + i.getVersion() + "\n"
			+ "  SHADING_LANGUAGE_VERSION = " + i.getShadingLanguageVersion() + "\n"
			+ "  EXTENSIONS: " + "\n" + extensions.toString()
			+ "  MAX_TEXTURE_SIZE = " + i.getMaxTextureSize() + "\n"
			+ "  MAX_CUBE_MAP_TEXTURE_SIZE = " + i.getMaxCubeMapTextureSize() + "\n"
			+ "  MAX_VIEWPORT_DIMS = " + i.getMaxViewportDims()[0] + "x" + i.getMaxViewportDims()[1] + "\n"
			+ "  SAMPLE_BUFFERS = " + i.getSampleBuffers() + "\n"
			+ "  SAMPLES = " + i.getSamples() + "\n"
			+ "  COMPRESSED_TEXTURE_FORMATS = " + i.getCompressedTextureFormats() + "\n"
			+ "  NUM_COMPRESSED_TEXTURE_FORMATS = " + i.getNumCompressedTextureFormats() + "\n"
			+ "  MAX_VERTEX_ATTRIBS = " + i.getMaxVertexAttribs() + "\n"
			+ "  MAX_COMBINED_TEXTURE_IMAGE_UNITS = " + i.getMaxCombinedTextureImageUnits() + "\n"
			+ "  MAX_VERTEX_TEXTURE_IMAGE_UNITS = " + i.getMaxVertexTextureImageUnits() + "\n"
			+ "  MAX_TEXTURE_IMAGE_UNITS = " + i.getMaxTextureImageUnits() + "\n");
	}

	public String getVendor() {
		return vendor;
	}
	
	public String getRenderer() {
		return renderer;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getShadingLanguageVersion() {
		return shadingLanguageVersion;
	}
	
	/**
	 * Returns the cached array itself, so any change a caller makes also shows up in later log
	 * output.
	 */
	public String[] getExtensions() {
		return extensions;
	}
	
	public int getMaxTextureSize() {
		return maxTextureSize;
	}
	
	public int getMaxCubeMapTextureSize() {
		return maxCubeMapTextureSize;
	}
	
	/**
	 * Also returns the cached array itself, not a copy.
	 */
	public int[] getMaxViewportDims() {
		return maxViewportDims;
	}
	
	public int getSampleBuffers() {
		return sampleBuffers;
	}
	
	public int getSamples() {
		return samples;
	}
	
	/**
	 * The first compressed format reported by the driver, or zero when it reported none.
	 */
	public int getCompressedTextureFormats() {
		return compressedTextureFormats;
	}
	
	public int getNumCompressedTextureFormats() {
		return numCompressedTextureFormats;
	}
	
	public int getMaxVertexAttribs() {
		return maxVertexAttribs;
	}
	
	public int getMaxCombinedTextureImageUnits() {
		return maxCombinedTextureImageUnits;
	}

	public int getMaxVertexTextureImageUnits() {
		return maxVertexTextureImageUnits;
	}

	public int getMaxTextureImageUnits() {
		return maxTextureImageUnits;
	}
}
