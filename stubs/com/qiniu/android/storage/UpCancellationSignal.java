// Stand-in for the Qiniu Kodo Android SDK's cancel signal
// (com.qiniu.android.storage.UpCancellationSignal); polled while the file is sent.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
