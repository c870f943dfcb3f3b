// Stand-in for the Vitamio media player library's MediaPlayer (the player is not served by any registry).
package io.vov.vitamio;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;

/**
 * A player without a decoder: it keeps the play clock of a source and reports to its listeners
 * as a real player would. Opening a local file that does not exist, or an unknown scheme, reports
 * an error; any other source is prepared, with the duration read from the source's metadata
 * where the platform can, else taken from the system property "vitamio.duration.ms"
 * (60000 by default). Playback runs on the clock and reports completion at the end.
 */
public class MediaPlayer {
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = duration;
            playing = false;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(MediaPlayer.this);
            }
        }
    };
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private Uri uri;
    private boolean prepared;
    private boolean playing;
    private long duration;
    private long position;
    private long startedAt;
    private float speed = 1f;
    private int videoWidth;
    private int videoHeight;

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setDataSource(Context context, Uri uri) {
        release();
        this.uri = uri;
    }

    /**
     * Opens the source and reports prepared (or an error) on the main thread.
     */
    public void prepareAsync() {
        final Uri uri = this.uri;
        prepared = false;
        playing = false;
        position = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Vitamio opens and probes the stream itself and reports an error when it cannot.
                // This stub judges a source only by its scheme and, for a local path, by whether
                // the file exists. A remote or content source that cannot be reached is still
                // reported prepared, because failures while reading metadata are swallowed.
                String scheme = uri.getScheme();
                boolean local = scheme == null || "file".equals(scheme);
                boolean ok = local ? new File(uri.getPath()).isFile()
                        : scheme.startsWith("http") || scheme.startsWith("rtsp")
                                || "content".equals(scheme);
                if (!ok) {
                    if (onErrorListener != null) {
                        onErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                readMetadata(uri, local);
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(MediaPlayer.this);
                }
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, 100);
                }
            }
        });
    }

    private void readMetadata(Uri uri, boolean local) {
        duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            if (local) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            }
            duration = parse(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parse(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parse(retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            retriever.release();
        } catch (RuntimeException | java.io.IOException e) {
            // no metadata from this platform or source
        }
        if (duration <= 0) {
            // Vitamio takes the duration from the stream it decodes. Here, when none can be read,
            // a made-up length is used instead (60000 ms unless the property is set).
            duration = Long.parseLong(System.getProperty("vitamio.duration.ms", "60000"));
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        // Completion is only a timer, not the end of decoding as in Vitamio. It fires after the
        // remaining time divided by speed: at position 15000 of 60000 ms and speed 2 it fires
        // after 22500 ms.
        handler.postDelayed(completion, (long) ((duration - position) / speed));
    }

    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void release() {
        pause();
        prepared = false;
        position = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return prepared ? duration : -1;
    }

    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return Math.min(now, duration);
    }

    public void seekTo(long msec) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(msec, duration));
        if (wasPlaying) {
            start();
        }
    }

    public void setPlaybackSpeed(float speed) {
        boolean wasPlaying = playing;
        pause();
        this.speed = speed > 0 ? speed : 1f;
        if (wasPlaying) {
            start();
        }
    }
}
