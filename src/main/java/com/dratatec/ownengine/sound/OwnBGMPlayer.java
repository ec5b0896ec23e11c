/*
 * Central audio hub for music and short sound effects. Music ids are positions in musicPaths, each
 * with a loop mode in bgmLoop. An OwnBGMFile is created per path the first time it is played and
 * is kept in activeMusic until stopMusic releases it and stores null. changeMusic records the
 * playing ids in curTrack, which stopCurTrack and setBGMVolume then act on. Sound effects run on a
 * pool of eight MediaPlayers: a free channel is claimed, loaded asynchronously, started in
 * onPrepared, and freed or chained to the next queued id in onCompletion. playFromURI loops an
 * external URI on its own pair of players chained with setNextMediaPlayer.
 */
package com.dratatec.ownengine.sound;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dratatec.ownengine.OwnActivity;
import com.dratatec.ownengine.io.AssetsLoader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Singleton audio hub. Music ids index musicPaths and are loaded lazily into activeMusic
 * by path. SFX ids index sfxes and play on a pool of MediaPlayers, or through OwnSFXPlayer for ids
 * registered with useSoundPool.
 */
public class OwnBGMPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private OwnActivity activity;
    /**
     * Keyed by the unresolved path, so two music ids with the same path share one file; a null
     * value means released.
     */
    private HashMap<String, OwnBGMFile> activeMusic;
    private List<String> musicPaths;
    private List<String> sfxes;
    // loop mode per music id: 1 = loop, 0 = forced MediaPlayer looping, -1 = play once
    private HashMap<Integer, Integer> bgmLoop;
    /**
     * Maps an SFX id from this class to the sound id returned by OwnSFXPlayer.
     */
    private HashMap<Integer, Integer> specialSFX;
    /**
     * Holds the ids still to play on each pool channel after the one currently sounding.
     */
    private HashMap<MediaPlayer, int[]> sfxSequenceMap;
    private AssetManager assetManager;
    /**
     * Ids last passed to changeMusic; empty until the first call.
     */
    private int[] curTrack;
    private float sfxGeneralVolume;
    private float bgmGeneralVolume;
    /**
     * sfxIsRunning is parallel to this array and marks a channel as claimed from selection until
     * completion or failure.
     */
    private MediaPlayer[] sfxPool;
    private boolean[] sfxIsRunning;
    private boolean isGamePaused;

    private static OwnBGMPlayer Instance;

    /**
     * Must run before getInstance; it also initializes OwnSFXPlayer, which addSFX(…, true) and
     * playSFX depend on.
     */
    public static void initialize(AssetManager am, OwnActivity act) {
        Instance = new OwnBGMPlayer(am, act);
        OwnSFXPlayer.initialize(am, act);
    }

    public static OwnBGMPlayer getInstance() {
        return Instance;
    }

    private OwnBGMPlayer(AssetManager am, OwnActivity act) {
        activity = act;

        activeMusic = new HashMap<String, OwnBGMFile>();
        musicPaths = new LinkedList<String>();
        sfxes = new LinkedList<String>();
        bgmLoop = new HashMap<Integer, Integer>();
        specialSFX = new HashMap<Integer, Integer>();
        sfxSequenceMap = new HashMap<MediaPlayer, int[]>();

        assetManager = am;
        curTrack = new int[0];

        sfxPool = new MediaPlayer[8];
        sfxIsRunning = new boolean[sfxPool.length];

        for (int i = 0; i < sfxPool.length; i++) {
            sfxPool[i] = new MediaPlayer();
            sfxIsRunning[i] = false;
            sfxPool[i].setOnPreparedListener(this);
            sfxPool[i].setOnCompletionListener(this);
        }

        sfxGeneralVolume = 0.2f;
        bgmGeneralVolume = 0.3f;
    }

    /**
     * The id is the list position, so the third call returns 2.
     */
    public int addSFX(String filename) {
        sfxes.add(loadSFX(filename));

        return sfxes.size() - 1;
    }

    /**
     * The sound is registered in both places, but playSFX checks specialSFX first, so SoundPool
     * plays it.
     */
    public int addSFX(String filename, boolean useSoundPool) {
        int id = addSFX(filename);

        if (useSoundPool) {
            specialSFX.put(id, OwnSFXPlayer.getInstance().addSFX(filename));
        }

        return id;
    }

    /**
     * Replaces only the MediaPlayer path; a SoundPool mapping for the same id is left as it was.
     */
    public void updateSfx(int index, String fileName){
        this.sfxes.set(index, this.loadSFX(fileName));
    }

    /**
     * Needs at least one id. For example, [4,7,9] plays 4 now and stores [7,9] for onCompletion;
     * if all channels are busy, the whole sequence is dropped.
     */
    public void playSFXSequence(int[] soundID) {
        MediaPlayer availablePlayer = getAChannelForSFX();

        if (availablePlayer != null) {
            sfxSequenceMap.put(availablePlayer, Arrays.copyOfRange(soundID, 1, soundID.length));
            playSFX(availablePlayer, soundID[0]);
        }
    }

    /**
     * prepareAsync returns at once and onPrepared starts playback; the channel must be idle, which
     * onCompletion ensures with reset.
     */
    private void playSFX(MediaPlayer player, int soundID) {
        if (player == null) return;

        try {
            Log.d("Play SFX Seq", "soundID: " + soundID);

            player.setDataSource(sfxes.get(soundID));
            player.prepareAsync();

            player.setVolume(sfxGeneralVolume, sfxGeneralVolume);
        } catch (Exception e) {
            // A failure here is logged and then handled as completion.
            e.printStackTrace();
            // As if this sound had ended: the channel goes on with the sequence, or is freed.
            onCompletion(player);
        }

    }

    /**
     * Claims the first channel that is not running and returns null when all eight are busy.
     */
    private MediaPlayer getAChannelForSFX() {
        for (int i = 0; i < sfxPool.length; i++) {
            if (sfxPool[i] == null || !sfxIsRunning[i]) {
                sfxIsRunning[i] = true;
                return sfxPool[i];
            }
        }
        return null;
    }

    /**
     * Ignored while paused; SoundPool ids are played directly, and otherwise the first free
     * channel is claimed before a thread is started, so a second call cannot take it.
     */
    public void playSFX(final int soundID) {
        if (isGamePaused) return;

        if (specialSFX.containsKey(soundID)) {
            OwnSFXPlayer.getInstance().playSFX(specialSFX.get(soundID));
            return;
        }

        try {
            for (int i = 0; i < sfxPool.length; i++) {
                if (sfxPool[i] == null || !sfxIsRunning[i]) {
                    final int id = i;
                    sfxIsRunning[i] = true;
                    // Loading runs off the calling thread; on failure the channel is reset and
                    // freed so it can be reused.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                sfxPool[id].setDataSource(sfxes.get(soundID));
                                sfxPool[id].prepareAsync();
                                sfxPool[id].setVolume(sfxGeneralVolume, sfxGeneralVolume);
                            } catch (Exception e) {
                                Log.d("FAILED TO PLAY", sfxes.get(soundID) + "");
                                e.printStackTrace();
                                sfxPool[id].reset();
                                sfxIsRunning[id] = false;
                            }
                        }
                    }).start();

                    return;
                }
            }
        } catch (Exception e) {
            Log.d("FAILED TO PLAY", sfxes.get(soundID) + "");
            e.printStackTrace();
        }
    }

    /**
     * Only tracks that are currently playing are paused; the flag then blocks new SFX until
     * onResume.
     */
    public void onPause() {
        Iterator<Map.Entry<String, OwnBGMFile>> iterator =
                activeMusic.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, OwnBGMFile> music = iterator.next();
            if (music.getValue() != null) {
                if (music.getValue().isPlaying())
                    music.getValue().pause();
            }

        }

        isGamePaused = true;
    }

    /**
     * Restarts every loaded file built with the loop flag (modes 0 and 1), whether or not it was
     * playing before the pause; play-once tracks stay paused.
     */
    public void onResume() {
        Iterator<Map.Entry<String, OwnBGMFile>> iterator =
                activeMusic.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, OwnBGMFile> music = iterator.next();
            if (music.getValue() != null) {
                if (music.getValue().isLoop())
                    music.getValue().start();
            }

        }

        isGamePaused = false;
    }

    /**
     * Players used only by playFromURI; uri is kept so the completion listeners can rebuild them.
     */
    MediaPlayer mp2, mPlayer;
    Uri uri;

    /**
     * Replaces any earlier URI playback and plays the intent's data at 0.5 volume. On API 16 and
     * above, each completion listener releases the finished player, builds a fresh one on the same
     * uri, and chains it after the other, so playback repeats.
     */
    public void playFromURI(final OwnActivity activity, Intent i, int urlIndex) {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
        if (mp2 != null) {
            mp2.release();
        }


        mPlayer = new MediaPlayer();
        mPlayer.setOnErrorListener(this);

        try {
            uri = i.getData();
            mPlayer.setDataSource(activity, i.getData());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mp2 = new MediaPlayer();

                mp2.setDataSource(activity, i.getData());
                mp2.prepare();
                mp2.setVolume(0.5f, 0.5f);
                mp2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer finishedPlayer) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
                        finishedPlayer.release();
                        mp2 = new MediaPlayer();
                        try {
                            mp2.setDataSource(activity, uri);
                            mp2.prepare();
                        } catch (Exception ignored) {

                        }
                        mp2.setVolume(0.5f, 0.5f);
                        mp2.setOnCompletionListener(this);
                        // Chains the rebuilt mp2 after mPlayer, which is now playing.
                        mPlayer.setNextMediaPlayer(mp2);
                    }
                });

                mPlayer.setNextMediaPlayer(mp2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mPlayer.prepare();
            mPlayer.setVolume(0.5f, 0.5f);
            mPlayer.start();


            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer finishedPlayer) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;
                    finishedPlayer.release();
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(activity, uri);
                        mPlayer.prepare();
                    } catch (Exception ignored) {

                    }
                    mPlayer.setVolume(0.5f, 0.5f);
                    mPlayer.setOnCompletionListener(this);
                    mp2.setNextMediaPlayer(mPlayer);
                }
            });
        } catch (Exception ignored) {

        }
    }


    /**
     * Affects channels that start loading after this call; SoundPool sounds read it at each play.
     */
    public void setSFXVolume(float volume) {
        sfxGeneralVolume = volume;
    }

    public float getSFXVolume() {
        return sfxGeneralVolume;
    }

    /**
     * Only files for ids in curTrack are updated; the value is also applied when playMusic(int[])
     * starts a track.
     */
    public void setBGMVolume(float volume) {
        bgmGeneralVolume = volume;

        if (curTrack.length > 0)
            for (int i = 0; i < curTrack.length; i++) {
                int index = curTrack[i];

                if (index < musicPaths.size()) {
                    OwnBGMFile file = activeMusic.get(musicPaths.get(index));
                    if (file != null)
                        file.setVolume(volume);
                }
            }
    }

    /**
     * Stops and releases every file in curTrack but leaves curTrack itself unchanged.
     */
    public void stopCurTrack() {
        if (curTrack.length > 0)
            for (int i = 0; i < curTrack.length; i++) {
                int index = curTrack[i];

                if (index < musicPaths.size()) {
                    stopMusic(index);
                }
            }
    }

    public float getBGMVolume() {
        return bgmGeneralVolume;
    }

    /**
     * The id is the list position; registering one path twice gives two ids that share one
     * activeMusic entry.
     */
    public int addMusic(String path) {
        musicPaths.add(path);
        int intId = musicPaths.size() - 1;
        bgmLoop.put(intId, 1);
        return intId;
    }

    public int addMusicSpecialLoop(String path) {
        musicPaths.add(path);
        int intId = musicPaths.size() - 1;
        bgmLoop.put(intId, 0);
        return intId;
    }

    public int addNotLoopMusic(String path) {
        musicPaths.add(path);
        int intId = musicPaths.size() - 1;
        bgmLoop.put(intId, -1);
        return intId;
    }

    /**
     * Mode 0 forces MediaPlayer looping, mode 1 loops by swapping two players, and mode -1 plays
     * once; any other value stores and returns null.
     */
    private OwnBGMFile loadMusic(String path, Integer shouldLoop) {
        OwnBGMFile file = null;
        if (shouldLoop == 0) {
            file = new OwnBGMFile(assetManager, true, AssetsLoader.getInstance().getFullPathForDoc(path), true);
        } else if (shouldLoop == 1) {
            file = new OwnBGMFile(assetManager, true, AssetsLoader.getInstance().getFullPathForDoc(path));
        } else if (shouldLoop == -1) {
            file = new OwnBGMFile(assetManager, false, AssetsLoader.getInstance().getFullPathForDoc(path));
        }

        activeMusic.put(path, file);
        return file;
    }

    private String loadSFX(String path) {
        return AssetsLoader.getInstance().getFullPathForDoc(path);
    }

    /**
     * Each id's file is loaded on demand, set to the general BGM volume, and started. The loop
     * returns at the first track already playing, so for [2,5] with 2 playing, 5 is not started.
     */
    public void playMusic(int[] musicID) {
        for (int i = 0; i < musicID.length; i++) {
            int index = musicID[i];

            OwnBGMFile bgmFile = activeMusic.get(musicPaths.get(index));
            Integer shouldLoop = bgmLoop.get(index);

            // An id without a recorded mode is treated as forced looping.
            if (shouldLoop == null) shouldLoop = 0;

            if (bgmFile == null) {
                bgmFile = loadMusic(musicPaths.get(index), shouldLoop);
            }

            if (bgmFile.isPlaying()) {
                return;
            }

            try {
                bgmFile.setVolume(bgmGeneralVolume);
                bgmFile.start();
                Log.d("PLAYING SOUND", "ID: " + index);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Plays one id at an explicit volume without touching curTrack.
     */
    public void playMusic(int index, float volume) {
        OwnBGMFile bgmFile = activeMusic.get(musicPaths.get(index));
        Integer shouldLoop = bgmLoop.get(index);

        if (shouldLoop == null) shouldLoop = 0;

        if (bgmFile == null) {
            bgmFile = loadMusic(musicPaths.get(index), shouldLoop);
        }

        if (bgmFile.isPlaying()) {
            return;
        }

        try {
            bgmFile.setVolume(volume);
            bgmFile.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also true for an id that was never loaded or was released by stopMusic.
     */
    public boolean isFinish(int index) {
        OwnBGMFile bgmFile = activeMusic.get(musicPaths.get(index));

        if (bgmFile == null) return true;

        return bgmFile.isFinish();
    }

    public void setVolume(int index, float volume) {
        OwnBGMFile bgmFile = activeMusic.get(musicPaths.get(index));

        if (bgmFile == null) return;

        bgmFile.setVolume(volume);
    }

    /**
     * Out-of-range ids are ignored. A missing file makes the calls throw, which is swallowed, and
     * storing null makes the next play create a fresh file.
     */
    public void stopMusic(int index) {
        if (index < 0 || index >= musicPaths.size()) return;

        OwnBGMFile bgmFile = activeMusic.get(musicPaths.get(index));

        try {
            bgmFile.pause();
            bgmFile.stop();
            bgmFile.reset();
            bgmFile.release();
        } catch (Exception ignored) {

        }
        activeMusic.put(musicPaths.get(index), null);
    }

    public void changeMusic(int index) {
        this.stopCurTrack();
        Log.d("CHANGE MUSIC", "MUSIC: " + index);
        // The previous curTrack was stopped above, so only this id is tracked now.
        curTrack = new int[]{index};
        this.playMusic(curTrack);
    }

    public void changeMusic(int[] indexes) {
        this.stopCurTrack();
        Log.d("CHANGE MUSIC", "MUSIC: " + Arrays.toString(indexes));
        // Keeps the caller's array, not a copy.
        curTrack = indexes;
        this.playMusic(curTrack);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // A player that failed is in the error state, where stop throws; reset below still works.
            }
            for (int i = 0; i < sfxPool.length; i++) {
                if (sfxPool[i] == mp) {
                    mp.reset();

                    int[] list = sfxSequenceMap.get(mp);
                    if (list == null || list.length == 0) {
                        sfxSequenceMap.put(mp, null);
                        sfxIsRunning[i] = false;
                    } else if (list.length > 1) {
                        sfxSequenceMap.put(mp, Arrays.copyOfRange(list, 1, list.length));
                        playSFX(mp, list[0]);
                    } else if (list.length == 1) {
                        sfxSequenceMap.put(mp, null);
                        sfxIsRunning[i] = false;
                        playSFX(list[0]);
                    }

                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("MEDIA PLAYER ERROR: ", what + " " + extra);
        mp.release();

        return false;
    }
}
