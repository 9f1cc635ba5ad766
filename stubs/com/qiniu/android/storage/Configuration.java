// Stand-in for the Qiniu Kodo Android SDK's upload configuration
// (com.qiniu.android.storage.Configuration), with the builder setters the app calls.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

public final class Configuration {
    /** Bytes sent between two progress reports and cancel checks. */
    public final int chunkSize;
    /** Files above this size count as large uploads; they are sent in chunkSize pieces. */
    public final int putThreshold;
    /** Seconds. */
    public final int connectTimeout;
    /** Seconds. */
    public final int responseTimeout;
    public final boolean useHttps;
    public final FixedZone zone;

    private Configuration(Builder b) {
        chunkSize = b.chunkSize;
        putThreshold = b.putThreshold;
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
        useHttps = b.useHttps;
        zone = b.zone;
    }

    /** The URL uploads are posted to: the zone's host, with https or http as configured. */
    public String upUrl() {
        String host = zone.getUpHost();
        if (host.startsWith("http://") || host.startsWith("https://")) {
            return host;
        }
        return (useHttps ? "https://" : "http://") + host;
    }

    public static class Builder {
        private int chunkSize = 2 * 1024 * 1024;
        /**
         * Nothing in this stub's UploadManager reads putThreshold, so every file goes out as one
         * form POST; the Qiniu SDK switches to resumable block upload above it.
         */
        private int putThreshold = 4 * 1024 * 1024;
        private int connectTimeout = 10;
        private int responseTimeout = 60;
        private boolean useHttps = true;
        private FixedZone zone = FixedZone.zone0;

        public Builder chunkSize(int size) {
            chunkSize = size;
            return this;
        }

        public Builder putThreshold(int size) {
            putThreshold = size;
            return this;
        }

        public Builder connectTimeout(int timeout) {
            connectTimeout = timeout;
            return this;
        }

        public Builder responseTimeout(int timeout) {
            responseTimeout = timeout;
            return this;
        }

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder zone(FixedZone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
