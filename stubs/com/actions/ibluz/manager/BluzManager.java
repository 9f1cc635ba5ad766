/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz): the manager of one link to the
 * headset. No protocol runs: commands change the headset's state (Headset) and the listeners hear
 * back on the main thread, the way the headset would answer. A new listener first hears the
 * current state; a one-second tick reports, while the app is in the foreground, the battery
 * running down and the next track when one ends.
 */
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.actions.ibluz.factory.IBluzDevice;

import java.util.List;

public class BluzManager implements IBluzManager, IGlobalManager {
    private static final String TAG = "BluzManager";
    private static final long TICK_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Headset mHeadset;
    private boolean mReleased;
    private boolean mForeground = true;
    private BluzManagerData.OnGlobalUIChangedListener mGlobalListener;
    private BluzManagerData.OnDAEChangedListener mDAEListener;
    private BluzManagerData.OnSportsStatusArrivedListener mSportsListener;
    private MusicManager mMusicManager;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            boolean batteryChanged = mHeadset.drainBattery(now);
            boolean trackChanged = mHeadset.advance(now);
            if (mForeground) {
                if (batteryChanged) notifyBattery();
                if (trackChanged && mMusicManager != null) mMusicManager.notifyEntry();
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public BluzManager(Context context, IBluzDevice device,
                       BluzManagerData.OnManagerReadyListener listener) {
        mHeadset = Headset.of(device == null ? null : device.getConnectedDevice());
        mHeadset.linked(System.currentTimeMillis());
        post(() -> {
            if (listener != null) listener.onReady();
            mHandler.postDelayed(mTick, TICK_MS);
        });
    }

    /** Runs on the main thread unless the manager was released first. */
    private void post(Runnable runnable) {
        mHandler.post(() -> {
            if (!mReleased) runnable.run();
        });
    }

    /** In the background the tick's reports wait; coming back brings the battery and track. */
    public void setForeground(boolean foreground) {
        boolean back = foreground && !mForeground;
        mForeground = foreground;
        if (back) {
            post(() -> {
                notifyBattery();
                if (mMusicManager != null) mMusicManager.notifyEntry();
            });
        }
    }

    public void release() {
        mReleased = true;
        mHandler.removeCallbacksAndMessages(null);
        mGlobalListener = null;
        mDAEListener = null;
        mMusicManager = null;
    }

    public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
        mGlobalListener = listener;
        post(() -> {
            notifyBattery();
            if (mGlobalListener != null) {
                mGlobalListener.onEQChanged(mHeadset.eqMode);
                mGlobalListener.onModeChanged(mHeadset.mode);
                mGlobalListener.onVolumeChanged(mHeadset.volume, mHeadset.volume == 0);
            }
        });
    }

    private void notifyBattery() {
        if (mGlobalListener != null) mGlobalListener.onBatteryChanged(mHeadset.battery, mHeadset.charging);
    }

    public void setOnDAEChangedListener(BluzManagerData.OnDAEChangedListener listener) {
        mDAEListener = listener;
        post(() -> {
            if (mDAEListener != null) {
                mDAEListener.onDAEModeChanged(mHeadset.daeMode);
                mDAEListener.onDAEOptionChanged(mHeadset.daeOption);
            }
        });
    }

    public void setOnSportsStatusArrivedListener(BluzManagerData.OnSportsStatusArrivedListener listener) {
        mSportsListener = listener;
    }

    public int getMaxVolume() {
        return Headset.MAX_VOLUME;
    }

    public void setVolume(int volume) {
        int value = mHeadset.setVolume(volume);
        post(() -> {
            if (mGlobalListener != null) mGlobalListener.onVolumeChanged(value, value == 0);
        });
    }

    /** Mode 0 plays the phone's Bluetooth audio; 1, 2, 9, 10 and the folders' values play music. */
    public void setMode(int mode) {
        mHeadset.setMode(mode, System.currentTimeMillis());
        post(() -> {
            if (mGlobalListener != null) mGlobalListener.onModeChanged(mode);
            if (mMusicManager != null) {
                mMusicManager.notifyState();
                mMusicManager.notifyEntry();
            }
        });
    }

    public void setDAEEQMode(int mode) {
        synchronized (mHeadset) {
            mHeadset.eqMode = mode;
        }
        post(() -> {
            if (mGlobalListener != null) mGlobalListener.onEQChanged(mode);
        });
    }

    public void setDAEOption(byte option) {
        synchronized (mHeadset) {
            mHeadset.daeOption = option;
        }
        post(() -> {
            if (mDAEListener != null) mDAEListener.onDAEOptionChanged(option);
        });
    }

    /** The earphone speaks the figures; the headset keeps the last ones it announced. */
    public void sendEarphoneBroadcastData(BluzManagerData.EarphoneBroadcastData data) {
        Log.i(TAG, "announce " + data);
        mHeadset.announce(data);
    }

    @Override
    public void setSportsSetps(int steps, int timeSeconds) {
        mHeadset.setSteps(steps, timeSeconds);
    }

    @Override
    public void setSportsOnOff(boolean on, int timeSeconds) {
        mHeadset.setSportsOn(on, timeSeconds, System.currentTimeMillis());
    }

    @Override
    public void getSportsStatus() {
        post(() -> {
            BluzManagerData.OnSportsStatusArrivedListener listener = mSportsListener;
            if (listener == null) return;
            long now = System.currentTimeMillis();
            boolean on;
            int start;
            synchronized (mHeadset) {
                on = mHeadset.sportsOn;
                start = mHeadset.sportsStartSecond;
            }
            listener.onSportsStatusArrived(on, mHeadset.steps(now), mHeadset.heartRate(now), start);
        });
    }

    @Override
    public List<BluzManagerData.FolderEntry> getMusicFolderList() {
        return mHeadset.folders();
    }

    @Override
    public boolean isContentChanged() {
        return mHeadset.takeContentChanged();
    }

    @Override
    public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
        if (mMusicManager == null) mMusicManager = new MusicManager();
        post(() -> {
            if (listener != null) listener.onReady();
        });
        return mMusicManager;
    }

    private class MusicManager implements IMusicManager {
        private BluzManagerData.OnMusicUIChangedListener mUIListener;
        private BluzManagerData.OnMusicEntryChangedListener mEntryListener;

        void notifyState() {
            if (mUIListener != null) mUIListener.onStateChanged(mHeadset.playState);
        }

        void notifyEntry() {
            BluzManagerData.MusicEntry entry = mHeadset.entry();
            if (mEntryListener != null && entry != null) mEntryListener.onChanged(entry);
        }

        private void afterTrackChange() {
            post(() -> {
                notifyState();
                notifyEntry();
            });
        }

        @Override
        public int getPListSize() {
            return mHeadset.playlistSize();
        }

        @Override
        public void getPList(int start, int count, BluzManagerData.OnPListEntryReadyListener listener) {
            List<BluzManagerData.PListEntry> rows = mHeadset.pList(start, count);
            post(() -> {
                if (listener != null) listener.onReady(rows);
            });
        }

        @Override
        public void setPList(short[] playlist) {
            mHeadset.setPList(playlist);
            post(this::notifyEntry);
        }

        @Override
        public void select(int index) {
            if (mHeadset.select(index, System.currentTimeMillis())) afterTrackChange();
        }

        @Override
        public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener) {
            mUIListener = listener;
            post(() -> {
                if (mUIListener != null) mUIListener.onLoopChanged(mHeadset.loop);
                notifyState();
            });
        }

        @Override
        public void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener) {
            mEntryListener = listener;
            post(this::notifyEntry);
        }

        @Override
        public int getCurrentPosition() {
            return mHeadset.positionMs(System.currentTimeMillis());
        }

        @Override
        public int getDuration() {
            return mHeadset.durationMs();
        }

        @Override
        public void play() {
            mHeadset.play(System.currentTimeMillis());
            post(this::notifyState);
        }

        @Override
        public void pause() {
            mHeadset.pause(System.currentTimeMillis());
            post(this::notifyState);
        }

        @Override
        public void next() {
            mHeadset.next(System.currentTimeMillis());
            afterTrackChange();
        }

        @Override
        public void previous() {
            mHeadset.previous(System.currentTimeMillis());
            afterTrackChange();
        }

        @Override
        public void setLoopMode(int loop) {
            synchronized (mHeadset) {
                mHeadset.loop = loop;
            }
            post(() -> {
                if (mUIListener != null) mUIListener.onLoopChanged(loop);
            });
        }

        @Override
        public void getLyric(BluzManagerData.OnLyricEntryReadyListener listener) {
            byte[] lyric = mHeadset.lyric();
            post(() -> {
                if (listener != null) listener.onReady(lyric);
            });
        }
    }
}
