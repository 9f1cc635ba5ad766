// Stand-in for the Qiniu Kodo Android SDK's upload result (com.qiniu.android.http.ResponseInfo).
package com.qiniu.android.http;

public final class ResponseInfo {
    /** The upload was cancelled through its UpCancellationSignal. */
    public static final int Cancelled = -2;
    /** The server could not be reached or the transfer broke off. */
    public static final int NetworkError = -1;
    /** The file to upload could not be read. */
    public static final int InvalidFile = -3;

    public final int statusCode;
    public final String error;
    public final String host;

    public ResponseInfo(int statusCode, String error, String host) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
    }

    /**
     * The SDK's isOK also requires a request id or a response, while this stub checks only for
     * status 200 and no error.
     */
    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isCancelled() {
        return statusCode == Cancelled;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + ", host:" + host + "}";
    }
}
