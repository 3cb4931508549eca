/*
 * Whether sound is on is one static flag shared by all instances, while each instance owns its own
 * MediaPlayer. playSfx is static and needs no instance. Effects are keyed by their file name from
 * Sounds.GAME_SOUND_FILES. Music is chosen by index into Sounds.GAME_MUSIC_FILES.
 */
package sk.minotra.mahjongmania2.fx;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.mahjongmania2.Sounds;

/**
 * Music through MediaPlayer and effects through SoundPool, both from the app's assets. The
 * effects are loaded when sound is first switched on. A sound that fails is logged and skipped.
 */
public class SoundManager
{
	private static boolean bSoundOn = false;
	private static SoundPool soundPool = null;
	private static final HashMap<String, Integer> sfxIds = new HashMap<String, Integer>();
	private MediaPlayer player = null;

	public static void playSfx(String name)
	{
		if(!bSoundOn || soundPool == null)
			return;
		Integer id = sfxIds.get(name);
		if(id == null)
		{
			System.out.println("Sound not loaded: " + name);
			return;
		}
		// Plays at full volume on both sides, with priority 1, no repeat and normal rate.
		soundPool.play(id, 1f, 1f, 1, 0, 1f);
	}
	private static void loadSfx()
	{
		// At most four effects sound at once.
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		for(int i = 0; i < Sounds.GAME_SOUND_FILES.length; i++)
		{
			String name = Sounds.GAME_SOUND_FILES[i];
			try(AssetFileDescriptor fd = InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().openFd(name))
			{
				// SoundPool.load returns the id that play needs later, stored under the file name.
				sfxIds.put(name, soundPool.load(fd, 1));
			}
			catch(Exception e)
			{
				System.out.println("Sound not loaded: " + name + ": " + e);
			}
		}
	}
	/**
	 * Plays Sounds.GAME_MUSIC_FILES[musicId] in place of the music playing, looping for -1 and
	 * once otherwise. Nothing plays while sound is off.
	 */
	public void Play(int musicId, int loops)
	{
		// The previous player is always released first, so a failed or silent call still leaves no
		// music playing.
		Stop();
		if(!bSoundOn)
			return;
		// Unlike effect names, a music name loses its first character before it is opened as an
		// asset.
		String name = Sounds.GAME_MUSIC_FILES[musicId].substring(1);
		try(AssetFileDescriptor fd = InlogicMidletActivity.DEFAULT_ACTIVITY.getAssets().openFd(name))
		{
			player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.setLooping(loops == -1);
			player.prepare();
			player.start();
		}
		catch(Exception e)
		{
			System.out.println("Music not played: " + name + ": " + e);
			// Releases a player that was created before the failure.
			Stop();
		}
	}
	public void Stop()
	{
		if(player != null)
		{
			try
			{
				player.stop();
			}
			catch(Exception e)
			{
				System.out.println("Music not stopped: " + e);
			}
			// release runs even when stop throws, so the player is always freed and cleared.
			player.release();
			player = null;
		}
	}
	public void SetSoundOn(boolean on)
	{
		bSoundOn = on;
		if(on && soundPool == null)
			loadSfx();
	}
}
