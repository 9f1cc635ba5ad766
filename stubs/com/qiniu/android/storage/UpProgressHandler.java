// Stand-in for the Qiniu Kodo Android SDK's progress callback
// (com.qiniu.android.storage.UpProgressHandler); percent runs from 0 to 1, on the main thread.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
