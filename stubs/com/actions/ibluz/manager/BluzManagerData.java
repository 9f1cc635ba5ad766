/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz): the listener interfaces and data
 * classes the app uses with BluzManager and IMusicManager.
 */
package com.actions.ibluz.manager;

import java.io.Serializable;
import java.util.List;

public class BluzManagerData {

    public interface OnManagerReadyListener {
        void onReady();
    }

    public interface OnGlobalUIChangedListener {
        void onBatteryChanged(int battery, boolean charge);

        void onEQChanged(int type);

        void onModeChanged(int mode);

        void onVolumeChanged(int value, boolean mute);
    }

    public interface OnDAEChangedListener {
        void onDAEModeChanged(int daeMode);

        void onDAEOptionChanged(byte daeOption);
    }

    /** onoff, steps, heart rate and the workout's start time in epoch seconds. */
    public interface OnSportsStatusArrivedListener {
        void onSportsStatusArrived(boolean onoff, int step, int heartrate, int timeSeconds);
    }

    public interface OnPListEntryReadyListener {
        void onReady(List<PListEntry> list);
    }

    public interface OnLyricEntryReadyListener {
        void onReady(byte[] bytes);
    }

    /** Loop 0 all, 1 single, 3 shuffle; state 1 playing, 2 paused. */
    public interface OnMusicUIChangedListener {
        void onLoopChanged(int loop);

        void onStateChanged(int state);
    }

    public interface OnMusicEntryChangedListener {
        void onChanged(MusicEntry musicEntry);
    }

    /** The figures the earphone announces: times in seconds, distance in metres. */
    public static class EarphoneBroadcastData {
        public int lastKiloTime;
        public int totalDistance;
        public int totalTime;

        @Override
        public String toString() {
            return "EarphoneBroadcastData{lastKiloTime=" + lastKiloTime + ", totalDistance="
                    + totalDistance + ", totalTime=" + totalTime + "}";
        }
    }

    /** The playing track; index is its 1-based place in the playlist. */
    public static class MusicEntry {
        public String title;
        public String album;
        public String artist;
        public String genre;
        public String name;
        public String mimeType;
        public int index;
        public boolean lyric;
    }

    /** One playlist row; index is the track's number on the device. */
    public static class PListEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        public String name;
        public String artist;
        public int index;

        @Override
        public String toString() {
            return index + ":" + name + "/" + artist;
        }
    }

    /** A music folder on the card and the mode that plays it. */
    public static class FolderEntry {
        public String name;
        public int value;
    }
}
