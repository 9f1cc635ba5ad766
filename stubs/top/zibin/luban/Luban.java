// Stand-in for the Luban image compression library (top.zibin.luban.Luban), with the builder calls
// the app makes. Each loaded image is decoded with BitmapFactory, scaled down so that its longer
// side is at most MAX_SIDE pixels, and written as a JPEG into the target directory, on a background
// thread. Files of at most ignoreBy KB, and paths the filter refuses, are passed through unchanged.
// A target directory set with setTargetDir must already exist; only the default one is created.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A Builder collects image paths and options. launch then compresses each path in turn on one
 * background thread shared by all builders, and posts each result or error to the listener on the
 * main thread. Each image is sampled down by powers of two until its longer side is at most
 * MAX_SIDE, and is saved as a JPEG at QUALITY. Files at or under ignoreBy, or refused by the
 * filter, come back as the source file itself.
 */
public final class Luban {
    /** Longest side, in pixels, of a compressed image. */
    static final int MAX_SIDE = 1280;
    /** JPEG quality of a compressed image. */
    static final int QUALITY = 60;
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Files of at most this many KB are not compressed. */
        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses every loaded path in turn; each result or error goes to the listener. */
        public void launch() {
            if (listener != null) {
                listener.onStart();
            }
            final List<String> todo = new ArrayList<>(paths);
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (final String path : todo) {
                        try {
                            final File out = compress(path);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(out);
                                }
                            });
                        } catch (final Throwable e) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(e);
                                }
                            });
                        }
                    }
                }
            });
        }

        private void post(Runnable r) {
            if (listener != null) {
                mainHandler.post(r);
            }
        }

        private File compress(String path) throws IOException {
            if (path == null) {
                throw new IOException("no image path");
            }
            File source = new File(path);
            if (!source.isFile()) {
                throw new IOException("no image at " + path);
            }
            if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreKb * 1024L) {
                return source;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            File out = new File(targetDir(), System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            OutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                stream.close();
                bitmap.recycle();
            }
            return out;
        }

        private File targetDir() throws IOException {
            if (targetDir != null) {
                return new File(targetDir);
            }
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File dir = new File(base, DEFAULT_DISK_CACHE_DIR);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return dir;
        }
    }
}
