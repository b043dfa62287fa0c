/*
 * Lazily creates one shared audio manager that loads every Sounds entry into an array at
 * construction, and loads each Musics track only on its first playMusic call. Both arrays are
 * indexed by the enums' ids, so an id must equal the enum's position and stay below its count. The
 * current track is kept in mMusic; playMusic switches tracks by pausing the old one and rewinding
 * the new one. The two public flags are seeded from LocalUserData and gate playback: music off
 * pauses the track, and sound off blocks both play and stop calls for effects.
 */
package com.taltarix.treeofmana.sound;

import android.content.Context;
import android.media.AudioManager;

import com.taltarix.treeofmana.modele.LocalUserData;
import com.taltarix.tuesdayengine.activity.MainActivity;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;

public class SoundManager
{

	/**
	 * Slots indexed by Musics id; a slot stays null until that track is first played.
	 */
	private Music[] mMusics;
	private Sound[] mSounds;

	private static SoundManager mSoundManager = null;
	public boolean shouldPlayMusic;
	public boolean shouldPlaySound;
	private Music mMusic;


	private SoundManager()
	{
		SoundFactory.setAssetBasePath("mfx/");
		MusicFactory.setAssetBasePath("mfx/");

		mMusics = new Music[Musics.values().length];
		mSounds = new Sound[Sounds.values().length];

		shouldPlayMusic = LocalUserData.getInstance().shouldPlayMusic;
		shouldPlaySound = LocalUserData.getInstance().shouldPlaySound;

		// Sounds are loaded before the flags are applied because disableMusic reaches stopSound
		// through pauseMusic, which calls stop on every slot while sound is enabled.
		loadSounds();

		// On a fresh instance mMusic is still null, so enableMusic only sets the flag and plays
		// nothing.
		if(shouldPlayMusic)
			enableMusic();
		else
			disableMusic();

		if(shouldPlaySound)
			enableSound();
		else
			disableSound();
	}
		
	public static SoundManager getInstance()
	{
		if(mSoundManager == null)
		{
			mSoundManager = new SoundManager();
		}
		
		return mSoundManager;
	}

	private void loadSounds()
	{
		int soundsNumber  =Sounds.values().length;
		org.andengine.audio.sound.SoundManager soundManagerAndengine = MainActivity.getInstance().getEngine().getSoundManager();

		for(int i = 0; i < soundsNumber; i++)
		{
			try
			{
				// Loop index i is the enum position, which matches getId for every entry, so
				// playSound(getId()) reaches this slot. Looping is fixed here, once per sound.
				mSounds[i] = SoundFactory.createSoundFromAsset(soundManagerAndengine,MainActivity.getInstance(), Sounds.values()[i].getSoundName());
				mSounds[i].setLooping(Sounds.isLooping(Sounds.values()[i]));
				soundManagerAndengine.add(mSounds[i]);
			} catch (IOException e)
			{
				// When an asset fails to load, that slot keeps its null.
				e.printStackTrace();
			}
		}
	}
	
	public void playMusic(Musics pMusic)
	{
		// Si la musique est inexistante, on la charge
		if(mMusics[pMusic.getId()] == null)
		{
			try
			{
				mMusics[pMusic.getId()] =  MusicFactory.createMusicFromAsset(MainActivity.getInstance().getEngine().getMusicManager(),
						MainActivity.getInstance(), pMusic.getMusicName());
			}
			catch (IllegalStateException e) {e.printStackTrace();}
			catch (IOException e) { e.printStackTrace();}
			
			mMusics[pMusic.getId()].setLooping(true);
			
			MainActivity.getInstance().getEngine().getMusicManager().add(mMusics[pMusic.getId()]);
		}

		// Si on a change de musique, on enleve l'encienne en stopant la musique
		if(mMusic != null && mMusics[pMusic.getId()] != mMusic)
		{
			// Switching tracks, for example from INGAME to MENU, pauses the old track and stops
			// every effect. Replaying the current track skips this step and the rewind below, so
			// the track resumes where it paused.
			pauseMusic();
		}

		// Si c'est lune nouvelle musique on met la nouvelle musique
		if(mMusic != mMusics[pMusic.getId()])
		{
			mMusic = mMusics[pMusic.getId()];
			mMusic.seekTo(0);
		}

		playMusic();
	}


	// DISABLE //
	/////////////
	public void disableMusic()
	{
		// Turning music off also stops every effect, since pauseMusic calls stopAllSound.
		shouldPlayMusic = false;
		pauseMusic();
	}
	
	public void enableMusic()
	{
		shouldPlayMusic = true;
		playMusic();
	}
	
	public void disableSound()
	{
		shouldPlaySound = false;
	}
	
	public void enableSound()
	{
		shouldPlaySound = true;
	}

	// PAUSE //
	///////////
	public void pauseMusic()
	{
		if(mMusic != null)
			mMusic.pause();
		
		stopAllSound();
	}

	private void stopAllSound()
	{
		int soundsNumber = Sounds.values().length;

		for(int i = 0; i < soundsNumber; i++)
		{
			stopSound(i);
		}
	}

	/**
	 * Stops the looping sounds
	 */
	public void pauseLoopingSound()
	{
		// Unlike stopSound, this skips the shouldPlaySound check, and it leaves the music
		// untouched.
		mSounds[Sounds.CHAMAN_SONG.getId()].stop();
		mSounds[Sounds.ICE_SHOT.getId()].stop();
		mSounds[Sounds.LEVITATION.getId()].stop();
	}
	
	/**
	 * Plays nothing while music is off or before any track has been chosen by playMusic(Musics).
	 */
	public void playMusic()
	{
		if(shouldPlayMusic && mMusic != null)
			mMusic.play();
	}
	
	public void playSound(int pIndex)
	{
		final AudioManager lAudio = (AudioManager) MainActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
		final int currentVolume =  lAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// Effects are skipped when sound is off, when the music stream volume is zero, or when the
		// index is at or past the Sounds count of 31.
		if(shouldPlaySound && currentVolume > 0 && pIndex < Sounds.values().length)
		{
			mSounds[pIndex].play();
		}
	}

	/**
	 * Delegates to playSound(int) without reading the loop flag; looping comes from
	 * Sounds.isLooping at load time.
	 */
	public void playSound(int pIndex, boolean loop)
	{
		playSound(pIndex);
	}

	public void stopSound(int pIndex)
	{
		// Stops are issued only while sound is enabled.
		if(shouldPlaySound && pIndex < Sounds.values().length)
		{
			mSounds[pIndex].stop();
		}
	}

	/**
	 * Stop music and sound and clear the mMusic reference
	 */
	public void stopMusic()
	{
		// Requires a current track. Unlike pauseMusic, this clears mMusic, so the next
		// playMusic(Musics) treats any track as new and rewinds it.
		mMusic.stop();
		mMusic = null;
		stopAllSound();
	}

	// CLEAR //
	///////////
	public void clearMusic() { mSoundManager = null; }
}
