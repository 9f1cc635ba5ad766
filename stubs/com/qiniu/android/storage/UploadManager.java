// Stand-in for the Qiniu Kodo Android SDK's uploader (com.qiniu.android.storage.UploadManager).
// put sends the file as one HTTP multipart/form-data POST (fields key, token, file, plus any
// custom params) to the configured zone's upload host, on a background thread. Progress and the
// result are delivered on the main thread; the cancellation signal is checked after each chunk.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public final class UploadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Configuration config;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config == null ? new Configuration.Builder().build() : config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(this.config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(this.config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(this.config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        final UploadOptions opts = options == null
                ? new UploadOptions(null, null, false, null, null) : options;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload(filePath, key, token, completionHandler, opts);
            }
        });
    }

    private void upload(String filePath, final String key, String token,
                        UpCompletionHandler completionHandler, final UploadOptions opts) {
        final String url = config.upUrl();
        final File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile() || !file.canRead()) {
            finish(completionHandler, key, new ResponseInfo(ResponseInfo.InvalidFile,
                    "file not readable: " + filePath, url), null);
            return;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : opts.params.entrySet()) {
            form.addFormDataPart(param.getKey(), param.getValue());
        }
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        // A missing token is posted as an empty field and left to the server, while the Qiniu SDK
        // rejects a null or empty token itself and reports an invalid-token result.
        form.addFormDataPart("token", token == null ? "" : token);
        // checkCrc is never read here; the SDK adds a crc32 form field computed over the file when
        // it is set.
        form.addFormDataPart("file", file.getName(), new FileBody(file, key, opts));
        Request request = new Request.Builder().url(url).post(form.build()).build();

        Response response = null;
        try {
            // One attempt only: a network failure ends the upload, whereas the SDK retries and can
            // move on to a backup upload host.
            response = client.newCall(request).execute();
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = null;
            try {
                json = new JSONObject(text);
            } catch (Exception notJson) {
                // The body stays unparsed; the status code still tells the result.
            }
            String error = null;
            if (response.code() != 200) {
                error = json != null && json.has("error") ? json.optString("error") : "HTTP " + response.code();
            }
            finish(completionHandler, key, new ResponseInfo(response.code(), error, url), json);
        } catch (IOException e) {
            if (isCancelled(opts)) {
                finish(completionHandler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", url), null);
            } else {
                finish(completionHandler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString(), url), null);
            }
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static boolean isCancelled(UploadOptions opts) {
        return opts.cancellationSignal != null && opts.cancellationSignal.isCancelled();
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                        final JSONObject json) {
        // A null handler silently drops the result; the SDK throws IllegalArgumentException when
        // no completion handler is given.
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, json);
            }
        });
    }

    /** The file part: written in chunkSize pieces, reporting progress and checking cancel. */
    private final class FileBody extends RequestBody {
        private final File file;
        private final String key;
        private final UploadOptions opts;

        FileBody(File file, String key, UploadOptions opts) {
            this.file = file;
            this.key = key;
            this.opts = opts;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(opts.mimeType);
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = file.length();
            long sent = 0;
            byte[] buf = new byte[Math.max(1024, config.chunkSize)];
            InputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(buf)) != -1) {
                    if (isCancelled(opts)) {
                        throw new IOException("cancelled by user");
                    }
                    sink.write(buf, 0, len);
                    sent += len;
                    final double percent = total > 0 ? (double) sent / total : 1.0;
                    if (opts.progressHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                opts.progressHandler.progress(key, percent);
                            }
                        });
                    }
                }
            } finally {
                in.close();
            }
        }
    }
}
