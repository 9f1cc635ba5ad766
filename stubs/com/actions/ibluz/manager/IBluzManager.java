/*
 * Stand-in for the Actions headset SDK (com.actions.ibluz): the manager's access to the card music
 * player. Implemented by BluzManager.
 */
package com.actions.ibluz.manager;

public interface IBluzManager {

    /** The player is usable once the listener's onReady is called. */
    IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener);
}
