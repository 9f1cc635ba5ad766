/*
 * Stand-in for the headset device, which can't be had here. It keeps the headset's switch states
 * (light, sleep, tap, step, cloud, voice, gesture, card, language with the languages offered,
 * hearing mode with the modes offered, ANC, volume), applies each command frame the app sends and
 * answers with the status frame the app parses, in the app's own frame layout (see
 * blue/BrConn's class comment):
 *   command, app -> headset: 5A 0B s1..s11 (0 = slot unchanged), ack 5A 00, single voice bytes;
 *   status, headset -> app:  AA f1..f12 sum;
 *   "v2" models wrap both: FF 01 00 len 00 0A 00 03 + command, FF 01 00 0F 00 0A 40 03 00 + status;
 *   wake key k, x with k = 0x84 + (bitCount(x) and 7); step count F0 + 4 bytes big-endian.
 * It talks over links, each a pair of streams: the stream the app writes (link.fromApp()) and the
 * stream the app reads (given to link()). The test host joins a link to the RFCOMM socket or to the
 * GATT characteristics; the headset itself knows nothing of Android.
 */
package headset;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInHeadset {
    /** Switch features and their slot (1-based: s1..s8 in a command, f1..f8 in a status). */
    public static final String[] SWITCHES = {"Light", "Sleep", "Tap", "Step", "Cloud", "Voice", "Gesture", "Card"};
    /** Each switch's code family: off = family, on = family + 1 (step: 0x40 open, 0x41 pause, 0x42 close). */
    private static final int[] FAMILY = {0x10, 0x20, 0x30, 0x40, 0x50, 0x60, 0x70, 0x80};
    public static final int VOLUME_UP = 0x12, VOLUME_DOWN = 0x13, VOLUME_MAX = 15;
    public static final int ANC_OFF = 0xA0, ANC_ON = 0xA1;
    /** Language codes 0x90 + i for i = zh, en, es, fr, ru; offered as bit i. */
    public static final int LANG_ZH = 0x90, LANG_EN = 0x91, LANG_ES = 0x92, LANG_FR = 0x93, LANG_RU = 0x94;
    /** Hearing modes normal, protect, child, violent: codes 0x10, 0x20, 0x40, 0x80; offered as bits 0..3. */
    public static final int HEAR_NORMAL = 0x10, HEAR_PROTECT = 0x20, HEAR_CHILD = 0x40, HEAR_VIOLENT = 0x80;

    private final String name;
    private final String address;
    private final boolean csr;
    private final List<String> features = new ArrayList<>();
    private final Map<String, Integer> codes = new LinkedHashMap<>();
    private int language = LANG_EN;
    private int languagesOffered = 0x13;
    private int hearing = HEAR_NORMAL;
    private int hearingOffered = 0x0F;
    private int anc = ANC_ON;
    private int volume = 8;
    private int wakeCount = 0;
    private volatile boolean failSends = false;
    private final List<byte[]> received = new ArrayList<>();
    private final List<Link> links = new ArrayList<>();

    /**
     * A headset called name at address with the given features (names as in the product list:
     * Light, Sleep, Tap, Step, Cloud, Voice, Gesture, Card, Language, Hearing, ANC). A name starting
     * with "v2" (any case) makes it a CSR model that wraps its frames.
     */
    public StandInHeadset(String name, String address, Collection<String> features) {
        this.name = name;
        this.address = address;
        this.csr = name.toLowerCase().startsWith("v2");
        this.features.addAll(features);
        for (int i = 0; i < SWITCHES.length; i++) {
            // Switches start on; the step counter starts closed and the card check off.
            int code = FAMILY[i] + 1;
            if (SWITCHES[i].equals("Step")) code = 0x42;
            if (SWITCHES[i].equals("Card")) code = 0x80;
            codes.put(SWITCHES[i], code);
        }
    }

    public String getName() { return name; }

    public String getAddress() { return address; }

    public synchronized boolean has(String feature) { return features.contains(feature); }

    // ---------------------------------------------------------------- state

    /** The code a switch holds now (e.g. 0x11 light on), whether or not the feature is present. */
    public synchronized int code(String feature) {
        Integer c = codes.get(feature);
        if (c == null) throw new IllegalArgumentException(feature);
        return c;
    }

    /** True when the switch's code ends in 1 (on); for Step, 0x41 (paused) also ends in 1. */
    public synchronized boolean isOn(String feature) { return (code(feature) & 0x0F) == 1; }

    public synchronized int language() { return language; }

    public synchronized int hearing() { return hearing; }

    public synchronized int anc() { return anc; }

    public synchronized int volume() { return volume; }

    /** Every frame the app has written, as written (CSR wrapping kept), oldest first. */
    public synchronized List<byte[]> received() { return new ArrayList<>(received); }

    /** The last frame the app wrote, or null. */
    public synchronized byte[] lastReceived() { return received.isEmpty() ? null : received.get(received.size() - 1).clone(); }

    /** Changes a switch on the headset itself (its own button) and reports the new status. */
    public void setSwitch(String feature, boolean on) {
        synchronized (this) {
            code(feature);
            int family = FAMILY[Arrays.asList(SWITCHES).indexOf(feature)];
            codes.put(feature, feature.equals("Step") ? (on ? 0x40 : 0x42) : family + (on ? 1 : 0));
        }
        sendStatus();
    }

    /** Sets the languages offered (bit 0 zh .. bit 4 ru) and the current one, then reports. */
    public void setLanguages(int offered, int current) {
        synchronized (this) {
            languagesOffered = offered;
            language = current;
        }
        sendStatus();
    }

    /** Sets the hearing modes offered (bit 0 normal .. bit 3 violent) and the current one, then reports. */
    public void setHearing(int offered, int current) {
        synchronized (this) {
            hearingOffered = offered;
            hearing = current;
        }
        sendStatus();
    }

    public void setAnc(boolean on) {
        synchronized (this) {
            anc = on ? ANC_ON : ANC_OFF;
        }
        sendStatus();
    }

    /** While on, every write of the app fails with an IOException (a lost radio link). */
    public void failSends(boolean on) { failSends = on; }

    public boolean isFailingSends() { return failSends; }

    // ---------------------------------------------------------------- frames

    /** The status frame AA f1..f12 sum for the present state (not CSR-wrapped). */
    public synchronized byte[] statusFrame() {
        int[] f = new int[12];
        for (int i = 0; i < SWITCHES.length; i++) {
            f[i] = has(SWITCHES[i]) ? codes.get(SWITCHES[i]) : 0;
        }
        if (has("Language")) {
            f[8] = language;
            f[9] = languagesOffered;
        }
        if (has("Hearing")) f[10] = hearingOffered | hearing;
        if (has("ANC")) f[11] = anc;
        byte[] frame = new byte[14];
        frame[0] = (byte) 0xAA;
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            frame[1 + i] = (byte) f[i];
            sum += f[i];
        }
        frame[13] = (byte) sum;
        return frame;
    }

    /** Sends the status frame on every open link, CSR-wrapped for a "v2" model. */
    public void sendStatus() {
        broadcast(wrapStatus(statusFrame()));
    }

    /** Presses the headset's wake (assistant) key: sends k, x on every open link. */
    public void pressWakeKey() {
        int x;
        synchronized (this) {
            x = (0x35 + 0x29 * wakeCount++) & 0xFF;
        }
        broadcast(new byte[]{(byte) (0x84 + (Integer.bitCount(x) & 7)), (byte) x});
    }

    /** Sends a step count frame F0 + 4 bytes big-endian on every open link. */
    public void sendSteps(int steps) {
        broadcast(new byte[]{(byte) 0xF0, (byte) (steps >>> 24), (byte) (steps >>> 16), (byte) (steps >>> 8), (byte) steps});
    }

    private byte[] wrapStatus(byte[] status) {
        if (!csr) return status;
        byte[] out = new byte[9 + status.length];
        byte[] head = {(byte) 0xFF, 0x01, 0x00, (byte) (1 + status.length), 0x00, 0x0A, 0x40, 0x03, 0x00};
        System.arraycopy(head, 0, out, 0, head.length);
        System.arraycopy(status, 0, out, head.length, status.length);
        return out;
    }

    /** Applies a command frame 5A n s1..sn; answers true when it is one (an ack 5A 00 is not). */
    private synchronized boolean apply(byte[] frame) {
        if (frame.length < 2 || (frame[0] & 0xFF) != 0x5A || frame[1] == 0) return false;
        int[] s = new int[12];
        for (int i = 1; i <= 11 && 1 + i < frame.length; i++) s[i] = frame[1 + i] & 0xFF;
        if (s[1] == VOLUME_UP) volume = Math.min(VOLUME_MAX, volume + 1);
        if (s[1] == VOLUME_DOWN) volume = Math.max(0, volume - 1);
        for (int i = 0; i < SWITCHES.length; i++) {
            int v = s[i + 1];
            // A slot takes only its own feature's codes; anything else leaves the switch as it is.
            boolean valid = SWITCHES[i].equals("Step") ? v >= 0x40 && v <= 0x42 : v == FAMILY[i] || v == FAMILY[i] + 1;
            if (valid && has(SWITCHES[i])) codes.put(SWITCHES[i], v);
        }
        if (has("Language") && s[9] >= LANG_ZH && s[9] <= LANG_RU && (languagesOffered >> (s[9] - LANG_ZH) & 1) == 1) {
            language = s[9];
        }
        int mode = Integer.numberOfTrailingZeros(s[10]) - 4;
        if (has("Hearing") && Integer.bitCount(s[10]) == 1 && mode >= 0 && mode < 4 && (hearingOffered >> mode & 1) == 1) {
            hearing = s[10];
        }
        if (has("ANC") && (s[11] == ANC_OFF || s[11] == ANC_ON)) anc = s[11];
        return true;
    }

    private void broadcast(byte[] frame) {
        List<Link> open = new ArrayList<>();
        synchronized (this) {
            for (Link l : links) if (l.open) open.add(l);
        }
        for (Link l : open) l.send(frame);
    }

    // ---------------------------------------------------------------- links

    /**
     * A new link whose far end the app reads from toApp; the app writes into link.fromApp().
     * The link carries answers at once, and the headset's own frames once open() is called.
     */
    public synchronized Link link(OutputStream toApp) {
        Link l = new Link(toApp);
        links.add(l);
        return l;
    }

    /** The headset switches off: every link ends (the app's reader sees the end of its stream). */
    public void powerOff() {
        List<Link> all;
        synchronized (this) {
            all = new ArrayList<>(links);
        }
        for (Link l : all) l.close();
    }

    public synchronized boolean isLinked() {
        for (Link l : links) if (l.open) return true;
        return false;
    }

    public final class Link {
        private final OutputStream toApp;
        private final AppOutput fromApp = new AppOutput();
        private byte[] pending = new byte[0];
        private volatile boolean open;
        private volatile boolean closed;

        private Link(OutputStream toApp) {
            this.toApp = toApp;
        }

        /** The stream the app writes into. */
        public PipedOutputStream fromApp() { return fromApp; }

        /** The app has connected: the headset reports its status, then sends its own frames here. */
        public void open() {
            open = true;
            send(wrapStatus(statusFrame()));
        }

        public boolean isOpen() { return open; }

        /** The app has gone: nothing more is sent; the app's reader sees the end of its stream. */
        public void close() {
            open = false;
            closed = true;
            synchronized (StandInHeadset.this) {
                links.remove(this);
            }
            try {
                toApp.close();
            } catch (IOException e) {
                // already gone
            }
        }

        private void send(byte[] frame) {
            if (closed) return;
            try {
                synchronized (toApp) {
                    toApp.write(frame);
                    toApp.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        /** Splits what the app wrote into frames: 5A n + n bytes, FF 01 00 len .. + len bytes, else one byte. */
        private void receive(byte[] b, int off, int len) {
            List<byte[]> frames = new ArrayList<>();
            synchronized (this) {
                byte[] buf = Arrays.copyOf(pending, pending.length + len);
                System.arraycopy(b, off, buf, pending.length, len);
                int i = 0;
                while (i < buf.length) {
                    int head = buf[i] & 0xFF;
                    int size;
                    if (head == 0x5A) size = buf.length - i < 2 ? -1 : 2 + (buf[i + 1] & 0xFF);
                    else if (head == 0xFF) size = buf.length - i < 4 ? -1 : 8 + (buf[i + 3] & 0xFF);
                    else size = 1;
                    if (size < 0 || buf.length - i < size) break;
                    frames.add(Arrays.copyOfRange(buf, i, i + size));
                    i += size;
                }
                pending = Arrays.copyOfRange(buf, i, buf.length);
            }
            for (byte[] frame : frames) {
                synchronized (StandInHeadset.this) {
                    received.add(frame);
                }
                byte[] command = (frame[0] & 0xFF) == 0xFF ? Arrays.copyOfRange(frame, 8, frame.length) : frame;
                if (apply(command)) send(wrapStatus(statusFrame()));
            }
        }

        /** What the app writes; fails while failSends is on. */
        private final class AppOutput extends PipedOutputStream {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Bytes go straight to receive and no PipedInputStream is ever connected; a plain
                // java.io.PipedOutputStream would fail such a write with "Pipe not connected".
                if (failSends) throw new IOException("headset out of reach");
                if (closed) throw new IOException("link closed");
                receive(b, off, len);
            }

            /**
             * Flush does nothing, as there is no reader to wake, unlike PipedOutputStream, whose
             * flush notifies its connected PipedInputStream.
             */
            @Override
            public void flush() {
            }

            /**
             * Close does nothing, so the app closing its stream neither ends the link nor blocks
             * later writes; closing a connected PipedOutputStream would signal end of stream to
             * its reader.
             */
            @Override
            public void close() {
            }
        }
    }
}
