/*
 * Plays one audio file through Android MediaPlayer in one of three modes chosen at construction:
 * play once, loop with MediaPlayer's own looping, or loop by alternating two players. In the
 * alternating mode, mNextPlayer is prepared ahead of time. When the current player completes,
 * onCompletion swaps the two, starts the new current one, and reloads the finished one
 * asynchronously as the next. The flags nextIsPrepared and playAfterPrepared pass state between
 * onCompletion and onPrepared. This covers the case where a track ends before the reload has
 * finished. The stored volume is applied to both players, including ones prepared later.
 */
package com.dratatec.ownengine.sound;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;

public class OwnBGMFile implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private MediaPlayer mCurrentPlayer;
    /**
     * Waiting player for the alternating loop; it stays null in the other modes.
     */
    private MediaPlayer mNextPlayer;
    private String path;
    private float volume;

    public boolean isLoop() {
        return loop;
    }

    private boolean loop;
    private AssetManager am;
    /**
     * Set true once mNextPlayer has finished preparing; onCompletion reads it to choose between
     * starting now and deferring to onPrepared.
     */
    private boolean nextIsPrepared;
    /**
     * Set when the current track ended before the next player was ready, so onPrepared must start
     * it.
     */
    private boolean playAfterPrepared;

    public OwnBGMFile(AssetManager am, boolean loop, String path) {
        this(am, loop, path, false);
    }

    public OwnBGMFile(AssetManager assetManager, boolean loop, String path, boolean forceLooping) {
        am = assetManager;
        this.path = path;
        volume = 0.5f;
        this.loop = loop;
        mCurrentPlayer = new MediaPlayer();
        // Any loading failure is swallowed, so the object is still built around an unprepared
        // player.
        try {
            mCurrentPlayer.setDataSource(path);
            mCurrentPlayer.prepare();
            mCurrentPlayer.setVolume(volume, volume);
        } catch (Exception e) {

        }

        // forceLooping uses MediaPlayer looping, loop uses the two-player swap on API 16 and above
        // and setLooping below that, and neither plays once.
        if (forceLooping) {
            mCurrentPlayer.setLooping(true);
        } else if (loop) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mCurrentPlayer.setOnCompletionListener(this);
                createFirstNextMediaPlayer();
            } else {
                mCurrentPlayer.setLooping(true);
            }

        }

    }

    public boolean isFinish() {
        // Also true while paused or before start, because only isPlaying is checked.
        return !mCurrentPlayer.isPlaying();
    }

    public float getVolume() {
        return volume;
    }

    /**
     * The stored value also reaches players prepared later, since both create methods read
     * this.volume.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        try {
            if (mCurrentPlayer != null) {
                mCurrentPlayer.setVolume(volume, volume);

                if (mNextPlayer != null) {
                    mNextPlayer.setVolume(volume, volume);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Prepared synchronously so the first swap can start it at once without waiting for
     * onPrepared.
     */
    private void createFirstNextMediaPlayer() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mNextPlayer = new MediaPlayer();
                mNextPlayer.setDataSource(path);
                mNextPlayer.prepare();
                nextIsPrepared = true;
                mNextPlayer.setVolume(volume, volume);

                mNextPlayer.setOnCompletionListener(this);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Expects mNextPlayer to have been reset by onCompletion; loads it asynchronously, and
     * onPrepared then either marks it ready or starts it.
     */
    private void createNextMediaPlayer() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mNextPlayer.setDataSource(path);
                nextIsPrepared = false;

                mNextPlayer.setOnPreparedListener(this);
                mNextPlayer.prepareAsync();
                mNextPlayer.setVolume(volume, volume);
            }
        } catch (Exception ignored) {

        }
    }

    public void stop() {
        mCurrentPlayer.stop();
        if (mNextPlayer != null)
            mNextPlayer.stop();
    }

    public void reset() {
        mCurrentPlayer.reset();
        if (mNextPlayer != null)
            mNextPlayer.reset();
    }

    public void release() {
        mCurrentPlayer.release();
        mCurrentPlayer = null;
        if (mNextPlayer != null) {
            mNextPlayer.release();
            mNextPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer finishedPlayer) {
        // Reset first so the finished player can take a data source again when it is reloaded as
        // the next one.
        finishedPlayer.reset();

        mCurrentPlayer = mNextPlayer;

        // Example: A plays, B is prepared; A ends, B starts, A becomes next and reloads
        // asynchronously, and nextIsPrepared stays false until A's onPrepared.
        if (nextIsPrepared) {
            mCurrentPlayer.start();

            mNextPlayer = finishedPlayer;
            playAfterPrepared = false;

            createNextMediaPlayer();

        } else {
            // The next player is not ready yet. onPrepared sees this flag and starts it instead of
            // only marking it prepared, then reloads the finished player as the next one.
            mNextPlayer = finishedPlayer;
            playAfterPrepared = true;
        }
    }

    public void pause() {
        mCurrentPlayer.pause();
    }

    public void start() {
        if (mCurrentPlayer != null)
            mCurrentPlayer.start();
    }

    public boolean isPlaying() {
        return mCurrentPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Here mp is the player being reloaded; in the deferred case it is already mCurrentPlayer.
        if (playAfterPrepared) {
            mp.start();
            playAfterPrepared = false;
            createNextMediaPlayer();
        } else {
            nextIsPrepared = true;
        }
    }
}
