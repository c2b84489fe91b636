package com.torteno.core.sound;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.elvovex.lib.base.app.FilePointer;

/**
 * A short sound loaded once and played on demand.
 */
public class AudioPlayer {

	private final Sound sound;

	public AudioPlayer(FilePointer file) {
		sound = Gdx.audio.newSound(file.handle());
	}

	public void play() {
		sound.play();
	}
}
