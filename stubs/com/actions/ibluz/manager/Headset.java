/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz): the state a headset keeps by itself,
 * one per Bluetooth address for the life of the process, so that a workout or a track carries on
 * while the app's link is down. Battery, volume, EQ and mode; the workout counter (steps and heart
 * rate advance with the time while a workout runs); the card's music folders and tracks with the
 * player's place, state and loop mode. Times are epoch milliseconds unless named otherwise.
 */
package com.actions.ibluz.manager;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

final class Headset {
    static final int MAX_VOLUME = 16;
    static final int MODE_CARD = 1;
    static final int MODE_UHOST = 2;
    static final int MODE_URECORD = 9;
    static final int MODE_CRECORD = 10;
    static final int STATE_PLAYING = 1;
    static final int STATE_PAUSED = 2;
    static final int LOOP_ALL = 0;
    static final int LOOP_SINGLE = 1;
    static final int LOOP_SHUFFLE = 3;
    /** Running cadence of the wearer. */
    static final int STEPS_PER_MINUTE = 150;
    /** One percent of battery per two minutes of use. */
    static final long BATTERY_DRAIN_MS = 120000;

    private static final Map<String, Headset> HEADSETS = new HashMap<>();

    static synchronized Headset of(BluetoothDevice device) {
        String key = device == null ? "" : device.getAddress();
        Headset headset = HEADSETS.get(key);
        if (headset == null) {
            headset = new Headset();
            HEADSETS.put(key, headset);
        }
        return headset;
    }

    static final class Track {
        final int number;
        final String title;
        final String artist;
        final String album;
        final String genre;
        final String mimeType;
        final int durationMs;
        final boolean lyric;

        Track(int number, String title, String artist, String album, String genre, String mimeType,
              int durationMs, boolean lyric) {
            this.number = number;
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.genre = genre;
            this.mimeType = mimeType;
            this.durationMs = durationMs;
            this.lyric = lyric;
        }
    }

    int battery = 80;
    boolean charging;
    private long lastDrain;
    int volume = 8;
    int mode = 0;
    int eqMode = 0;
    int daeMode = 0;
    byte daeOption = 0;

    boolean sportsOn;
    int sportsStartSecond;
    private int stepsBase;
    private long stepsBaseTime;
    BluzManagerData.EarphoneBroadcastData lastBroadcast;
    int broadcastCount;

    private final List<BluzManagerData.FolderEntry> folders = new ArrayList<>();
    /** Playlists by mode, in play order. */
    private final Map<Integer, List<Track>> playlists = new LinkedHashMap<>();
    private final Random random = new Random();
    private int musicMode = -1;
    private int position = 1;
    private int offsetMs;
    private long playSince;
    int playState = STATE_PAUSED;
    int loop = LOOP_ALL;
    private boolean contentChanged;

    private Headset() {
        playlists.put(MODE_CARD, tracks("Card", "Artist", 12, "audio/mpeg", true));
        playlists.put(MODE_UHOST, tracks("USB", "Artist", 4, "audio/mpeg", true));
        playlists.put(MODE_URECORD, tracks("USB recording", "Recorder", 2, "audio/wav", false));
        playlists.put(MODE_CRECORD, tracks("Card recording", "Recorder", 3, "audio/wav", false));
        addFolder("Workout", 11, 6);
        addFolder("Relax", 12, 5);
    }

    private void addFolder(String name, int folderMode, int count) {
        BluzManagerData.FolderEntry folder = new BluzManagerData.FolderEntry();
        folder.name = name;
        folder.value = folderMode;
        folders.add(folder);
        playlists.put(folderMode, tracks(name, "Artist", count, "audio/mpeg", true));
    }

    private static List<Track> tracks(String source, String artist, int count, String mimeType,
                                      boolean lyrics) {
        String[] genres = {"Pop", "Rock", "Electronic"};
        List<Track> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(new Track(i, String.format(Locale.US, "%s track %02d", source, i),
                    artist + " " + (char) ('A' + i % 3), source + " album", genres[i % 3],
                    mimeType, (150 + 17 * i) * 1000, lyrics && i % 2 == 1));
        }
        return list;
    }

    // ---- power and sound ----

    synchronized void linked(long now) {
        lastDrain = now;
    }

    /** Uses up battery for the time since the last call; true when the level changed. */
    synchronized boolean drainBattery(long now) {
        boolean changed = false;
        while (now - lastDrain >= BATTERY_DRAIN_MS) {
            lastDrain += BATTERY_DRAIN_MS;
            if (battery > 0 && !charging) {
                battery--;
                changed = true;
            }
        }
        return changed;
    }

    synchronized int setVolume(int value) {
        volume = Math.max(0, Math.min(MAX_VOLUME, value));
        return volume;
    }

    synchronized List<BluzManagerData.FolderEntry> folders() {
        return new ArrayList<>(folders);
    }

    synchronized boolean takeContentChanged() {
        boolean changed = contentChanged;
        contentChanged = false;
        return changed;
    }

    // ---- workout ----

    synchronized int steps(long now) {
        if (!sportsOn || now <= stepsBaseTime) return stepsBase;
        return stepsBase + (int) ((now - stepsBaseTime) * STEPS_PER_MINUTE / 60000);
    }

    /** Rises by one beat every five seconds of the workout from 80, up to 160; 0 when off. */
    synchronized int heartRate(long now) {
        if (!sportsOn) return 0;
        long seconds = Math.max(0, now / 1000 - sportsStartSecond);
        return (int) Math.min(160, 80 + seconds / 5);
    }

    synchronized void setSteps(int steps, int timeSeconds) {
        stepsBase = steps;
        stepsBaseTime = timeSeconds * 1000L;
    }

    synchronized void setSportsOn(boolean on, int timeSeconds, long now) {
        if (on && !sportsOn) {
            sportsOn = true;
            sportsStartSecond = timeSeconds;
            if (stepsBaseTime < timeSeconds * 1000L) stepsBaseTime = timeSeconds * 1000L;
        } else if (!on && sportsOn) {
            stepsBase = steps(now);
            sportsOn = false;
        }
    }

    synchronized void announce(BluzManagerData.EarphoneBroadcastData data) {
        lastBroadcast = data;
        broadcastCount++;
    }

    // ---- card music ----

    private List<Track> playlist() {
        List<Track> list = playlists.get(mode);
        return list == null ? new ArrayList<>() : list;
    }

    private Track track() {
        List<Track> list = playlist();
        return position >= 1 && position <= list.size() ? list.get(position - 1) : null;
    }

    /** Entering a music mode resumes its track, or starts the first one of a new mode. */
    synchronized void setMode(int newMode, long now) {
        if (newMode == mode) return;
        if (playState == STATE_PLAYING) pause(now);
        mode = newMode;
        if (!playlists.containsKey(newMode)) return;
        if (newMode != musicMode) {
            musicMode = newMode;
            position = 1;
            offsetMs = 0;
        }
        play(now);
    }

    synchronized int playlistSize() {
        return playlist().size();
    }

    synchronized List<BluzManagerData.PListEntry> pList(int start, int count) {
        List<Track> list = playlist();
        List<BluzManagerData.PListEntry> rows = new ArrayList<>();
        for (int i = Math.max(1, start); i < start + count && i <= list.size(); i++) {
            Track t = list.get(i - 1);
            BluzManagerData.PListEntry row = new BluzManagerData.PListEntry();
            row.name = t.title;
            row.artist = t.artist;
            row.index = t.number;
            rows.add(row);
        }
        return rows;
    }

    /** Puts the tracks in the given order of numbers; the playing track keeps playing. */
    synchronized void setPList(short[] order) {
        List<Track> list = playlist();
        Track current = track();
        List<Track> sorted = new ArrayList<>();
        for (short number : order) {
            for (Track t : list) {
                if (t.number == number && !sorted.contains(t)) sorted.add(t);
            }
        }
        for (Track t : list) {
            if (!sorted.contains(t)) sorted.add(t);
        }
        list.clear();
        list.addAll(sorted);
        if (current != null) position = list.indexOf(current) + 1;
    }

    synchronized BluzManagerData.MusicEntry entry() {
        Track t = track();
        if (t == null) return null;
        BluzManagerData.MusicEntry entry = new BluzManagerData.MusicEntry();
        entry.title = t.title;
        entry.album = t.album;
        entry.artist = t.artist;
        entry.genre = t.genre;
        entry.name = t.title + (t.mimeType.endsWith("wav") ? ".wav" : ".mp3");
        entry.mimeType = t.mimeType;
        entry.index = position;
        entry.lyric = t.lyric;
        return entry;
    }

    synchronized int positionMs(long now) {
        Track t = track();
        if (t == null) return 0;
        long played = offsetMs + (playState == STATE_PLAYING ? now - playSince : 0);
        return (int) Math.min(t.durationMs, Math.max(0, played));
    }

    synchronized int durationMs() {
        Track t = track();
        return t == null ? 0 : t.durationMs;
    }

    synchronized void play(long now) {
        if (track() == null) return;
        playSince = now;
        playState = STATE_PLAYING;
    }

    synchronized void pause(long now) {
        offsetMs = positionMs(now);
        playState = STATE_PAUSED;
    }

    synchronized boolean select(int index, long now) {
        if (index < 1 || index > playlist().size()) return false;
        position = index;
        offsetMs = 0;
        play(now);
        return true;
    }

    synchronized void next(long now) {
        int size = playlist().size();
        if (size == 0) return;
        select(loop == LOOP_SHUFFLE ? shuffled(size) : position % size + 1, now);
    }

    synchronized void previous(long now) {
        int size = playlist().size();
        if (size == 0) return;
        select(position <= 1 ? size : position - 1, now);
    }

    private int shuffled(int size) {
        if (size == 1) return 1;
        int next = random.nextInt(size - 1) + 1;
        return next >= position ? next + 1 : next;
    }

    /** Moves on when the playing track has ended; true when a track (re)started. */
    synchronized boolean advance(long now) {
        Track t = track();
        if (t == null || playState != STATE_PLAYING || positionMs(now) < t.durationMs) return false;
        if (loop == LOOP_SINGLE) select(position, now);
        else next(now);
        return true;
    }

    /** The current track's lyric in LRC form, one line every fifteen seconds. */
    synchronized byte[] lyric() {
        Track t = track();
        if (t == null) return new byte[0];
        StringBuilder lrc = new StringBuilder();
        lrc.append("[ti:").append(t.title).append("]\n[ar:").append(t.artist)
                .append("]\n[al:").append(t.album).append("]\n");
        int line = 1;
        for (int ms = 0; ms < t.durationMs; ms += 15000, line++) {
            lrc.append(String.format(Locale.US, "[%02d:%02d.00]%s, line %d\n",
                    ms / 60000, ms / 1000 % 60, t.title, line));
        }
        return lrc.toString().getBytes(StandardCharsets.UTF_8);
    }
}
