/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz): the headset-wide commands (sports
 * counter, music folders). Implemented by BluzManager.
 */
package com.actions.ibluz.manager;

import java.util.List;

public interface IGlobalManager {

    /** Sets the step counter to steps as of the given epoch second. */
    void setSportsSetps(int steps, int timeSeconds);

    /** Starts (with its start time in epoch seconds) or stops the workout on the headset. */
    void setSportsOnOff(boolean on, int timeSeconds);

    /** Answers through OnSportsStatusArrivedListener. */
    void getSportsStatus();

    List<BluzManagerData.FolderEntry> getMusicFolderList();

    /** True once after the card's content changed. */
    boolean isContentChanged();
}
