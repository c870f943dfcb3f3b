// Stand-in for the Vitamio media player library's VideoView (the player is not served by any registry).
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

/**
 * The video surface with its player. A start asked for before the source is prepared happens
 * once it is. Frames are not decoded (see MediaPlayer): the surface stays black.
 */
public class VideoView extends SurfaceView {
    private final MediaPlayer player = new MediaPlayer();
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private Uri uri;
    private MediaController mediaController;
    private boolean startWhenPrepared;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        startWhenPrepared = false;
        player.setDataSource(getContext(), uri);
        player.prepareAsync();
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setPlayer(this);
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    /**
     * The stand-in player never buffers, so it has no info events to report.
     */
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }

    public void start() {
        if (player.isPrepared()) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        player.pause();
    }

    /**
     * Reopens the source after stopPlayback, then plays.
     */
    public void resume() {
        if (!player.isPrepared() && uri != null) {
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        }
        start();
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        player.release();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void seekTo(long msec) {
        player.seekTo(msec);
    }

    /**
     * Width over height of the video, from its metadata; 16:9 when it has none.
     */
    public float getVideoAspectRatio() {
        if (player.getVideoWidth() > 0 && player.getVideoHeight() > 0) {
            return player.getVideoWidth() / (float) player.getVideoHeight();
        }
        return 16f / 9f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mediaController != null) {
            mediaController.toggle(this);
        }
        return true;
    }
}
