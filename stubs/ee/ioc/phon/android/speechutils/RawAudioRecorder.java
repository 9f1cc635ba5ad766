// Stand-in for the speechutils library's RawAudioRecorder (ee.ioc.phon.android.speechutils), in
// the variant this app calls: constructor (sampleRate, Lsn) and a state listener. It records for
// real through AudioRecord: 16-bit mono PCM at the given rate, kept in memory until consumed.
package ee.ioc.phon.android.speechutils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

public class RawAudioRecorder {

    /** Told when recording cannot go on (the state text starts with "ERROR"). */
    public interface Lsn {
        void onState(String s);
    }

    private enum State { READY, RECORDING, STOPPED, ERROR }

    private final int sampleRate;
    private final Lsn lsn;
    private final ByteArrayOutputStream recording = new ByteArrayOutputStream();
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile State state = State.READY;

    public RawAudioRecorder(int sampleRate, Lsn lsn) {
        this.sampleRate = sampleRate;
        this.lsn = lsn;
    }

    /** Starts recording from the microphone on a worker thread. */
    public synchronized void start() {
        if (state == State.RECORDING) {
            return;
        }
        int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final int bufferSize = Math.max(min > 0 ? min : 0, sampleRate / 5 * 2);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            fail("ERROR: " + e.getMessage());
            return;
        }
        state = State.RECORDING;
        final AudioRecord record = audioRecord;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[bufferSize];
                while (state == State.RECORDING) {
                    int n = record.read(buf, 0, buf.length);
                    if (n < 0) {
                        if (state == State.RECORDING) {
                            fail("ERROR: read " + n);
                        }
                        return;
                    }
                    synchronized (recording) {
                        recording.write(buf, 0, n);
                    }
                }
            }
        }, "RawAudioRecorder");
        thread.start();
    }

    /** Stops recording; what was recorded stays until consumed. */
    public void stop() {
        Thread t;
        synchronized (this) {
            if (state == State.RECORDING) {
                state = State.STOPPED;
            }
            t = thread;
            thread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        AudioRecord record = audioRecord;
        if (record != null) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                // never started
            }
        }
    }

    public void release() {
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** The audio recorded since the last call, as 16-bit little-endian PCM. */
    public byte[] consumeRecording() {
        synchronized (recording) {
            byte[] bytes = recording.toByteArray();
            recording.reset();
            return bytes;
        }
    }

    /** True when the recorder is not taking audio (not started, stopped or failed). */
    public boolean isPausing() {
        // Here this only tells whether audio is being taken; the speechutils recorder instead
        // reports a pause in the speech, judged from the recorded audio.
        return state != State.RECORDING;
    }

    private void fail(String message) {
        state = State.ERROR;
        if (lsn != null) {
            lsn.onState(message);
        }
    }
}
