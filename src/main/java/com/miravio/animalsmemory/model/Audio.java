/*
 * Plays looping music and named sounds from Asset.manager, each gated by its Stored on/off
 * setting.
 */
package com.miravio.animalsmemory.model;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class Audio
{
	public static void playMusic(boolean val, float volume)
	{
		Music music = Asset.manager.get("sfx/music.mp3", Music.class);
		music.setLooping(true);
		music.setVolume(volume);
		
		// Either a false flag or music disabled in settings stops the track.
		if (val && Stored.hasMusic())
			music.play();
		else
			music.stop();
		
	}
	
	public static void playSound(String name, float volume)
	{
		Sound sound = Asset.manager.get(name, Sound.class);
		
		if (Stored.hasSound())
			sound.play(volume);
		
	}
}
