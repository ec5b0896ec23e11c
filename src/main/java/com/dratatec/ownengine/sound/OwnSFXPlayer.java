/*
 * Plays short sound effects through one SoundPool with up to 50 simultaneous streams on the music
 * stream. addSFX resolves the path through AssetsLoader and returns SoundPool's own sound id.
 * OwnBGMPlayer stores that id in specialSFX and passes it back to playSFX. Playback volume is read
 * from the OwnBGMPlayer singleton, so both classes must be initialized together, as
 * OwnBGMPlayer.initialize does.
 */
package com.dratatec.ownengine.sound;

import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.io.AssetsLoader;

import java.util.HashMap;

public class OwnSFXPlayer {
    private OwnActivity activity;
    private AssetManager assetManager;

    private static OwnSFXPlayer Instance;

    public static void initialize(AssetManager am, OwnActivity act) {
        Instance = new OwnSFXPlayer(am, act);
    }

    public static OwnSFXPlayer getInstance() {
        return Instance;
    }

    private SoundPool soundPool;

    private HashMap<Integer, Integer> soundPoolLoaded;

    public OwnSFXPlayer(AssetManager am, OwnActivity act) {
        activity = act;

        assetManager = am;

        soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);

        soundPoolLoaded = new HashMap<Integer, Integer>();
    }

    public int addSFX(String path) {
        // SoundPool loads in the background, so the returned id can be played before it is ready,
        // and that call is not heard.
        return soundPool.load(loadSFX(path), 1);
    }

    private String loadSFX(String path) {
        return AssetsLoader.getInstance().getFullPathForDoc(path);
    }

    public void playSFX(final int soundID) {
        try {
            // Priority 1, loop 0 and rate 1, so each call plays once at normal speed and at the
            // shared SFX volume on both channels.
            soundPool.play(soundID, OwnBGMPlayer.getInstance().getSFXVolume(), OwnBGMPlayer.getInstance().getSFXVolume(), 1, 0, 1.0f);
        } catch (Exception e) {
            Log.d("FAILED TO PLAY", soundID + "");
            e.printStackTrace();
        }
    }
}
