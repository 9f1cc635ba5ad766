/*
 * Plays answer items one at a time through a single MediaPlayer that is built on first use and
 * reused. playItem clears the previous item, gives the player a file or URL and prepares it
 * asynchronously. onPrepared starts playback and begins a progress report every 200 ms on the main
 * looper. Completion or error resets the shared state (prepared, currentItem, currentFile) and
 * notifies the callbacks with the item captured before the reset. Every notification loops over a
 * copy of the callback list, so a callback may register another while it is being called.
 */
package com.ralvero.bluedio.commanai.alexa;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the voice cloud's answer: the audio bytes of an AvsSpeakItem (written to a temp file) or
 * the URL of an AvsPlayRemoteItem, one item at a time, through one MediaPlayer. Callback events
 * arrive on the main thread.
 */
public class AlexaAudioPlayer {

    /**
     * Created eagerly. The private constructor makes this the only player, so all items share one
     * MediaPlayer.
     */
    public static final AlexaAudioPlayer instance = new AlexaAudioPlayer();

    public static AlexaAudioPlayer getInstance() {
        return instance;
    }

    public interface Callback {
        void playerPrepared(AvsItem pendingItem);

        void playerProgress(AvsItem currentItem, long offsetInMilliseconds, float percent);

        void itemComplete(AvsItem completedItem);

        boolean playerError(AvsItem item, int what, int extra);

        void dataError(AvsItem item, Exception e);
    }

    private static final long PROGRESS_INTERVAL = 200;

    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private AvsItem currentItem;
    private File currentFile;
    /**
     * True only between onPrepared and the next reset. It guards the MediaPlayer calls that are
     * illegal before preparation.
     */
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The chain of progress reports stops by itself once the item is paused, finished or
            // reset.
            if (mediaPlayer == null || !prepared || !mediaPlayer.isPlaying()) {
                return;
            }
            long pos = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // For example, position 1500 ms of a 6000 ms item gives 0.25. A duration of 0 or less,
            // when the length is unknown, gives 0.
            float percent = duration > 0 ? (float) pos / duration : 0f;
            for (Callback c : new ArrayList<>(callbacks)) {
                c.playerProgress(currentItem, pos, percent);
            }
            // Reschedules itself. pause() and reset() remove the pending run.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private AlexaAudioPlayer() {
    }

    public void addCallback(Callback callback) {
        // Null callbacks and callbacks already in the list are ignored.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Stops what plays and starts item. Items of other kinds are ignored.
     */
    public void playItem(AvsItem item) {
        if (!(item instanceof AvsSpeakItem) && !(item instanceof AvsPlayRemoteItem)) {
            return;
        }
        // Reset comes first because it clears currentItem and deletes the previous temp file.
        reset();
        currentItem = item;
        MediaPlayer player = getMediaPlayer();
        try {
            if (item instanceof AvsSpeakItem) {
                // MediaPlayer is given a file path here, so the speech bytes are written to a temp
                // file. reset() deletes that file.
                currentFile = File.createTempFile("avs_speak", ".audio");
                FileOutputStream fos = new FileOutputStream(currentFile);
                try {
                    fos.write(((AvsSpeakItem) item).getAudio());
                } finally {
                    fos.close();
                }
                player.setDataSource(currentFile.getAbsolutePath());
            } else {
                player.setDataSource(((AvsPlayRemoteItem) item).getUrl());
            }
            // Returns at once. Playback begins in onPrepared.
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            // A failure while writing or setting the source also deletes any partly written file
            // before dataError is sent.
            reset();
            for (Callback c : new ArrayList<>(callbacks)) {
                c.dataError(item, e);
            }
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    /** Resumes a paused item. */
    public void start() {
        // Only resumes a prepared, paused item. Before preparation it does nothing.
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(progress);
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Stops the progress reports; start() posts them again.
            handler.removeCallbacks(progress);
        }
    }

    public void stop() {
        reset();
    }

    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Listeners are installed once, when the player is built. They read currentItem when
            // they run, so they serve every later item.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Set before the callbacks run so that isPlaying() already returns true inside
                    // them.
                    prepared = true;
                    mp.start();
                    for (Callback c : new ArrayList<>(callbacks)) {
                        c.playerPrepared(currentItem);
                    }
                    AvsItem item = currentItem;
                    // Seeks only for a positive offset. For example, offset 30000 gives
                    // seekTo(30000) right after start; the long is narrowed to int.
                    if (item instanceof AvsPlayRemoteItem && ((AvsPlayRemoteItem) item).getStartOffset() > 0) {
                        mp.seekTo((int) ((AvsPlayRemoteItem) item).getStartOffset());
                    }
                    handler.post(progress);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Captured before reset(), which sets currentItem to null.
                    AvsItem done = currentItem;
                    reset();
                    for (Callback c : new ArrayList<>(callbacks)) {
                        c.itemComplete(done);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AvsItem failed = currentItem;
                    reset();
                    boolean handled = false;
                    for (Callback c : new ArrayList<>(callbacks)) {
                        // The non-short-circuit |= calls every callback even after one has
                        // returned true.
                        handled |= c.playerError(failed, what, extra);
                    }
                    // An error no callback handled ends the item, as a completion would.
                    if (!handled) {
                        for (Callback c : new ArrayList<>(callbacks)) {
                            c.itemComplete(failed);
                        }
                    }
                    // Returning true tells MediaPlayer the error is handled, so it does not also
                    // call onCompletion.
                    return true;
                }
            });
        }
        return mediaPlayer;
    }

    /** Stops playback and makes the player ready for the next item. */
    private void reset() {
        handler.removeCallbacks(progress);
        prepared = false;
        if (mediaPlayer != null) {
            try {
                // Puts the player back into its idle state for the next data source.
                mediaPlayer.reset();
            } catch (IllegalStateException e) {
                // If reset is refused, the player is dropped, and getMediaPlayer builds a fresh
                // one with its listeners.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        // The temp file is deleted however the item ended.
        if (currentFile != null) {
            currentFile.delete();
            currentFile = null;
        }
        currentItem = null;
    }
}
