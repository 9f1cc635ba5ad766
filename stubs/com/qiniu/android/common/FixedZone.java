// Stand-in for the Qiniu Kodo Android SDK's fixed upload zone (com.qiniu.android.common.FixedZone).
// A zone names the host that uploads go to. zone0's host is upHost, which a start command or a
// test can point at another server with setUpHost; the system property stub.server points it at
// the stand-in server's upload path.
package com.qiniu.android.common;

public class FixedZone {
    /** Upload host of zone 0 (East China) as the SDK names it. */
    public static final String ZONE0_UP_HOST = "upload.qiniup.com";

    public static final FixedZone zone0 = new FixedZone(System.getProperty("stub.server") == null
            ? ZONE0_UP_HOST : System.getProperty("stub.server") + "qiniu/");

    private volatile String upHost;

    /**
     * The SDK builds a FixedZone from an array of upload hosts, while this stub keeps a single
     * host that can be replaced.
     */
    public FixedZone(String upHost) {
        this.upHost = upHost;
    }

    /** A host ("upload.qiniup.com") or a base URL with scheme ("http://127.0.0.1:8080"). */
    public String getUpHost() {
        return upHost;
    }

    public void setUpHost(String upHost) {
        this.upHost = upHost;
    }
}
