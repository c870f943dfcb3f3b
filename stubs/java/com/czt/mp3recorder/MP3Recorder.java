// Stand-in for the MP3Recorder library (com.czt.mp3recorder, a LAME wrapper; not served by any registry).
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A recorder without a microphone: a() starts writing the file it was given as an MP3 of silence
 * (MPEG-1 layer III, 128 kbit/s, 44.1 kHz mono frames, as many as the time recorded needs) until
 * field a is set false. Field b is the current volume, always 0 for silence.
 */
public class MP3Recorder {
    /** The largest volume value field b can hold. */
    private static final int MAX_VOLUME = 2000;
    /** Bytes of one frame at 128 kbit/s and 44.1 kHz without padding: 144 * 128000 / 44100. */
    private static final int FRAME_BYTES = 417;
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    /** True while recording; set false to stop. */
    public volatile boolean a;
    /** The current volume, 0 .. b(). */
    public volatile int b;

    private final File file;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /**
     * The largest volume value field b can hold.
     */
    public static int b() {
        return MAX_VOLUME;
    }

    /**
     * Starts recording into the file on a thread of its own. The file is created at once.
     */
    public void a() throws IOException {
        if (a) {
            return;
        }
        final OutputStream out = new FileOutputStream(file);
        a = true;
        b = 0;
        final long start = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] frame = new byte[FRAME_BYTES];
                frame[0] = (byte) 0xff;
                frame[1] = (byte) 0xfb;
                frame[2] = (byte) 0x90;
                frame[3] = (byte) 0xc4;
                long written = 0;
                try {
                    do {
                        long due = (long) ((SystemClock.elapsedRealtime() - start) / FRAME_MS);
                        for (; written < due; written++) {
                            out.write(frame);
                        }
                        Thread.sleep(50);
                    } while (a);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    a = false;
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
