/*
 * A list row that shows one Game with its icon, name, numeric score, a ten-mark star bar and
 * download and comment counts, inside a swipe layout that opens from the left edge in LayDown
 * mode. bindGame fills the views and remembers the game. The checkbox's clicks come back to
 * onClick, which hands the adapter, the clicked view, the game and its position to itemListener.
 * Callers set itemListener and adapter on the public fields, and bindGame must run before any
 * click so that game is not null.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.support.swipelayout.SwipeLayout;
import com.lib.support.swipelayout.SwipeLayout.DragEdge;
import com.lib.support.swipelayout.SwipeLayout.ShowMode;
import com.lib.support.swipelayout.SwipeLayout.SwipeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;

public class GameViewScore extends RelativeLayout implements View.OnClickListener,
        SwipeListener {
    Context context;
    ImageView iconView;
    TextView nameView;
    TextView replyView;
    TextView fenView;
    TextView starView;

    CheckBox checkBox;
    public SwipeLayout swipeLayout;
    public Game game;

    public GameViewScore(Context context) {
        super(context, null, 0);
        this.context = context;

        LayoutInflater.from(this.context).inflate(
                R.layout.list_item_game_score_edit, this);

        iconView = (ImageView) findViewById(R.id.game_ico);
        nameView = (TextView) findViewById(R.id.game_name);
        replyView = (TextView) findViewById(R.id.game_replynum);
        fenView = (TextView) findViewById(R.id.game_score_numeral);
        starView = (TextView) findViewById(R.id.game_score_stars);

        swipeLayout = (SwipeLayout) findViewById(R.id.item_swipe);
        checkBox = (CheckBox) findViewById(R.id.user_game_edit);

        swipeLayout.setShowMode(ShowMode.LayDown);
        swipeLayout.setDragEdge(DragEdge.Left);

        setMinimumHeight(getResources().getDimensionPixelSize(
                R.dimen.game_score_item_height));
        // Children such as the checkbox cannot take focus, so focus stays with the row itself.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        starView.setTextColor(Color.parseColor("#FDDA01"));

        checkBox.setOnClickListener(this);
        swipeLayout.addSwipeListener(this);
    }

    public XSItemViewClickListener itemListener;
    public Adapter adapter;

    public void onClick(android.view.View v) {
        // Nothing is reported unless both itemListener and adapter have been set; game.position is
        // read from the last bound game.
        if (itemListener != null && adapter != null) {
            itemListener.onItemViewClick(adapter, v, game, game.position);
        }
    };

    public final void bindGame(Game game) {
        boolean icoChanged = true;
        // The icon and stars are rebuilt only for the first game or when the id changes, so
        // binding a game with the same id keeps the old icon and star bar even if its score
        // differs. The incoming game must not be null, since its id is read.
        if (this.game == null || this.game.id != game.id) {
            icoChanged = true;
        } else {
            icoChanged = false;
        }
        this.game = game;

        if (icoChanged) {
            ImageLoader.getInstance().displayImage(this.game.ico, iconView);

            SpannableStringBuilder stars_ssb = new SpannableStringBuilder();
            for (int i = 0; i < 10; i++) {
                // The number of filled marks is the score rounded to a whole number, out of ten. A
                // score of 7.5 rounds to 8, giving eight filled and two empty marks; a score above
                // 10 fills all ten, and zero or below fills none.
                if (i < Math.round(this.game.fen)) {
                    stars_ssb.append("■");
                } else {
                    stars_ssb.append("□");
                }
            }
            // The 0.6 horizontal scale narrows every mark so that all ten fit in a smaller width.
            stars_ssb.setSpan(new ScaleXSpan(0.6f), 0, stars_ssb.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            starView.setText(stars_ssb);
            stars_ssb.clear();
        }

        nameView.setText(this.game.gamename);

        // The score is shown as Java's string form of the number.
        fenView.setText(this.game.fen + "");
        // Two lines: the download count, then the number of people who commented.
        replyView.setText(String.format("%s下载\n%s人评论", this.game.downloadnum,
                this.game.replynum));

        // Every bind unchecks the box, so a new game never shows the previous one's checked state.
        this.checkBox.setChecked(false);
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
    }

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

}
