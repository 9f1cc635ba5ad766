// Stand-in for the Qiniu Kodo Android SDK's upload result callback
// (com.qiniu.android.storage.UpCompletionHandler); called once per upload on the main thread.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
