/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz): the headset's card music player.
 * Playlist positions are 1-based; times are in milliseconds.
 */
package com.actions.ibluz.manager;

public interface IMusicManager {

    int getPListSize();

    /** Answers with up to count rows from the 1-based position start. */
    void getPList(int start, int count, BluzManagerData.OnPListEntryReadyListener listener);

    /** Reorders the playlist by the given track numbers. */
    void setPList(short[] playlist);

    void select(int index);

    void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener);

    void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener);

    int getCurrentPosition();

    int getDuration();

    void play();

    void pause();

    void next();

    void previous();

    void setLoopMode(int loop);

    /** Answers with the current track's lyric as LRC text. */
    void getLyric(BluzManagerData.OnLyricEntryReadyListener listener);
}
