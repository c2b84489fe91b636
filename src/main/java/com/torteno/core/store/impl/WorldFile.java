package com.torteno.core.store.impl;

import com.elvovex.lib.base.app.FilePointer;
import com.elvovex.lib.base.io.Input;
import com.elvovex.lib.base.io.Output;
import com.elvovex.lib.base.io.impl.StreamInput;
import com.elvovex.lib.base.io.impl.StreamOutput;
import com.elvovex.lib.base.log.Log;
import com.torteno.core.model.World;
import com.torteno.core.store.WorldStore;
import com.torteno.core.transfer.WorldIO;

import java.io.IOException;

/**
 * Keeps the world in one file. I/O errors are logged rather than thrown, so load returns null and
 * save returns false.
 */
public final class WorldFile implements WorldStore {
	
	// members
	private FilePointer path;
	
	
	/** Creates a new file store using the given file
	 * @param path the file used to store the world in. */
	public WorldFile(FilePointer path) {
		this.path = path;
	}
	
	@Override
	public World loadWorld() {
		World world;
		
		// Starts as null so the finally block closes only a stream that was actually opened.
		Input stream = null;
		try {
			// open stream to file
			stream = new StreamInput(path.handle().read());
			
			// read the world
			world = WorldIO.read(stream);
		} catch (IOException e) {
			Log.err("Error loading from file: " + e);
			Log.err(e);
			world = null;
		} finally {
			// A failure while closing is ignored, so the world already read is still returned.
			if (stream != null) try { stream.close(); } catch (IOException e) { /* ignore */ }
		}
		
		return world;
	}
	
	@Override
	public boolean saveWorld(World world) {
		boolean saved = false;
		
		Output stream = null;
		try {
			// open stream to file
			// false means overwrite: earlier file content is replaced, not appended to.
			stream = new StreamOutput(path.handle().write(false));
			
			// write out world
			WorldIO.write(stream, world);
			saved = true;
		} catch (IOException e) {
			Log.err("Error saving to file: " + e);
			Log.err(e);
		} finally {
			// The last buffered data is written on closing, so a failure there fails the save.
			if (stream != null) try { stream.close(); } catch (IOException e) { Log.err(e); saved = false; }
		}
		
		return saved;
	}
	
	@Override
	public boolean hasWorld() {
		return path.handle().exists();
	}
	
	@Override
	public boolean delWorld() {
		return path.handle().delete();
	}
	
}
