// Stand-in for the Vitamio media player library's MediaController (the player is not served by any registry).
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Play controls for a VideoView: the file name, a play/pause button and a seek bar. A tap on the
 * video shows them for a few seconds at its bottom edge.
 */
public class MediaController extends FrameLayout {
    private static final int SHOW_TIME = 3000;

    private final TextView fileName;
    private final TextView pauseButton;
    private final SeekBar seekBar;
    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (popup != null && popup.isShowing()) {
                postDelayed(this, 500);
            }
        }
    };
    private VideoView player;
    private PopupWindow popup;

    public MediaController(Context context) {
        super(context);
        setBackgroundColor(0xb0000000);
        // Vitamio's controller inflates its views from the library's layout and drawable
        // resources. This stub builds a bare row in code and uses text glyphs for the play/pause
        // button.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        pauseButton = new TextView(context);
        pauseButton.setTextColor(Color.WHITE);
        pauseButton.setPadding(24, 16, 24, 16);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                show();
            }
        });
        fileName = new TextView(context);
        fileName.setTextColor(Color.WHITE);
        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null && player.getDuration() > 0) {
                    player.seekTo(player.getDuration() * progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                removeCallbacks(hider);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                show();
            }
        });
        row.addView(pauseButton);
        row.addView(fileName);
        row.addView(seekBar, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        updateProgress();
    }

    void setPlayer(VideoView player) {
        this.player = player;
        updateProgress();
    }

    public void setFileName(String name) {
        fileName.setText(name);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * Pauses a playing video, plays a paused one.
     */
    public void doPauseResume() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updateProgress();
    }

    void toggle(View anchor) {
        if (popup != null && popup.isShowing()) {
            hide();
            return;
        }
        if (anchor.getWindowToken() == null) {
            return;
        }
        if (popup == null) {
            popup = new PopupWindow(this, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        measure(MeasureSpec.makeMeasureSpec(anchor.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0],
                location[1] + anchor.getHeight() - getMeasuredHeight());
        show();
    }

    private void show() {
        removeCallbacks(hider);
        postDelayed(hider, SHOW_TIME);
        post(progressUpdater);
    }

    void hide() {
        removeCallbacks(hider);
        removeCallbacks(progressUpdater);
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void updateProgress() {
        boolean playing = player != null && player.isPlaying();
        pauseButton.setText(playing ? "||" : "\u25b6");
        if (player != null && player.getDuration() > 0) {
            seekBar.setProgress((int) (player.getCurrentPosition() * 1000 / player.getDuration()));
        }
    }
}
