package com.torteno.core.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Wraps an OpenGL buffer object and keeps a client-side copy of its data for updates.
 */
public final class GLES20Buffer {
	public static final int FAST_BUFFER_SIZE = 128;

	/** The OpenGL target this buffer is bound to */
	private int target;

	/** The OpenGL handle for this buffer */
	private int handle;

	/** The size in bytes of the internal buffer */
	private int size;

	/** The data held by this buffer */
	private Buffer buffer;

	public GLES20Buffer(int target, float[] buf, int usage) {
		// Four bytes per float, so 6 floats take 24 bytes. OpenGL reads the data in native byte
		// order.
		final ByteBuffer tmp = ByteBuffer.allocateDirect(buf.length * 32 / 8);
		tmp.order(ByteOrder.nativeOrder());
		final FloatBuffer buffer = tmp.asFloatBuffer();
		buffer.clear();
		buffer.put(buf);
		// Flipped so that the data runs from 0 to the element count when uploaded.
		buffer.flip();
		setup(target, buf.length * 32 / 8, buffer, usage);
	}

	public GLES20Buffer(int target, short[] buf, int usage) {
		final ByteBuffer tmp = ByteBuffer.allocateDirect(buf.length * 16 / 8);
		tmp.order(ByteOrder.nativeOrder());
		final ShortBuffer buffer = tmp.asShortBuffer();
		buffer.clear();
		buffer.put(buf);
		buffer.flip();
		setup(target, buf.length * 16 / 8, buffer, usage);
	}

	/**
	 * Constructor that allows for setting of all parameters
	 * 
	 * @param target
	 *            The OpenGL buffer target
	 * @param size
	 *            The size in bytes of the buffer
	 * @param buffer
	 *            The initial data to copy into the object
	 * @param usage
	 *            How this buffer will be used
	 */
	public GLES20Buffer(int target, int size, Buffer buffer, int usage) {
		setup(target, size, buffer, usage);
	}

	/**
	 * Sets all of the parameters and creates the OpenGL representation of
	 * this buffer
	 * 
	 * @param target
	 *            The OpenGL buffer target
	 * @param size
	 *            The size in bytes of the buffer
	 * @param buffer
	 *            The initial data to copy into the object
	 * @param usage
	 *            How this buffer will be used
	 */
	private final void setup(int target, int size, Buffer buffer, int usage) {
		// Init member variables
		this.target = target;
		this.size = size;
		this.buffer = buffer;

		// Create handle
        IntBuffer buf;
        GL20 gl = Gdx.gl20;
        // OpenGL writes the new handle into this direct, native-order buffer.
        buf = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        gl.glGenBuffers(1, buf);
        handle = buf.get(0);
	
		// Initialize buffer
        gl.glBindBuffer(target, handle);
        gl.glBufferData(target, size, buffer, usage);
        // Leaves the target unbound after creation.
        gl.glBindBuffer(target, 0);
	}


	/**
	 * Returns the size (memory footprint) of this buffer in bytes.
	 * 
	 * @return The memory footprint of this buffer in bytes
	 */
	public final int getSize() {
		return size;
	}

	/**
	 * Returns the direct buffer that holds the data for this buffer. Calling this method
	 * will not bind this buffer. To notify OpenGL of the new data call {@link #update()}
	 * after having changed the content of the buffer.
	 * 
	 * @return The buffer holding the data.
	 */
	public final Buffer getData() {
		return buffer;
	}

	/**
	 * Binds this buffer to its OpenGL target.
	 */
	public final void bind() {
		GL20 gl = Gdx.gl20;
		gl.glBindBuffer(target, handle);
	}

	/**
	 * Copies the content of the buffer to GPU. Mostly you will call this
	 * method to notify OpenGL of the latest changes made to the buffer after
	 * binding it with {@link #bind()}.
	 *
	 * This method does not bind or unbind this buffer.
	 */
	public final void update() {
		// The buffer must be bound first, and the whole size is re-uploaded.
		update(0, size);
	}

	/**
	 * @param offset The offset in bytes where the new content should start to be copied to
	 * @param size The number of bytes to copy
	 */
	public final void update(int offset, int size) {
		GL20 gl = Gdx.gl20;
		// This size is the parameter, not the field.
		gl.glBufferSubData(target, offset, size, buffer);
	}

	/**
	 * Unbinds the OpenGL target of this buffer.
	 */
	public final void unbind() {
		GL20 gl = Gdx.gl20;
		gl.glBindBuffer(target, 0);
	}

	/**
	 * Deletes the OpenGL representation of this buffer.
	 */
	public final void dispose() {
		IntBuffer buf;
        GL20 gl = Gdx.gl20;
        buf = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder()).asIntBuffer();
        buf.clear();
        buf.put(handle);
        buf.flip();
        // Unbinds before deleting. Because the handle is then 0, a later bind clears the target.
        gl.glBindBuffer(target, 0);
        gl.glDeleteBuffers(1, buf);
        handle = 0;
	}
}
