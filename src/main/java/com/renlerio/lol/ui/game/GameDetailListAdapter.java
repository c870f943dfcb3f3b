/*
 * A pinned-section list adapter whose row 0 is always a strip of radio-button tabs, and whose
 * other rows show Commentary or XSNoteDepth items, each wrapped in a padded RelativeLayout.
 * getItemViewType picks a type from the position and the runtime class of the item. getView builds
 * a view for that type only when nothing is recycled, then binds the item on every call. The
 * newView and bindView hooks are stubbed out, so the base class's build-and-bind path is not used.
 * checkedIndex is shared: the RadioGroup listener writes it and each header rebind reads it to
 * check the same tab again.
 */
package com.renlerio.lol.ui.game;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lib.support.sectionlv.PinnedSectionListView.PinnedSectionListAdapter;
import com.renlerio.lol.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.support.view.CommentaryView;
import com.renlerio.support.view.XSNoteDepthView;

public class GameDetailListAdapter extends LibBaseAdapter<Object>
        implements PinnedSectionListAdapter {

    /**
     * Titles come from the game_introduce_tabs array. Their count sets both the number of radio
     * buttons and the reported view type count.
     */
    String[] tabTitles;
    /**
     * Pixel size of common_side_padding. Row containers use twice this on the left and right, and
     * once on top.
     */
    int padding;
    public int sortMode = 1;
    /**
     * Child index of the tab that was checked last. It starts at 0, so the first tab is checked on
     * the first bind.
     */
    public int checkedIndex = 0;
    /**
     * Copied into loginUid only when a CommentaryView is created. Changing it later does not reach
     * rows that are already built and recycled.
     */
    public int commentaryMode;

    public GameDetailListAdapter(Context context) {
        super(context, null);
        tabTitles = context.getResources().getStringArray(
                R.array.game_introduce_tabs);
        padding = context.getResources().getDimensionPixelSize(
                R.dimen.common_side_padding);
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every value from getItemViewType to be below this count. With types 0 to
        // 2, that holds while the resource has at least two titles, giving 3 or more.
        return 1 + tabTitles.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is type 0 whatever dataList holds there. Other rows are 1 for Commentary and
        // 2 for XSNoteDepth. An item of any other class stays 0 and is built as another tab strip.
        int type = 0;
        if (position != 0) {
            Object obj = dataList.get(position);
            if (obj instanceof Commentary) {
                type = 1;
            } else if (obj instanceof XSNoteDepth) {
                type = 2;
            }
        }
        return type;
    }

    @Override
    protected final View newView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View view, Object data) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        View retView = convertView;
        // ListView recycles views by type, so a non-null convertView already has the layout this
        // type needs and only the binding below must run.
        if (retView == null) {
            switch (viewType) {
                case 0:
                    context.getResources().getDimensionPixelSize(R.dimen.common_side_padding);

                    RadioGroup rl = new RadioGroup(context);
                    // setDividerDrawable and setShowDividers exist from API 11. On older systems
                    // the strip is drawn without dividers.
                    if (Build.VERSION.SDK_INT >= 11) {
                        rl.setDividerDrawable(context.getResources().getDrawable(R.drawable.diverse));
                        rl.setShowDividers(RadioGroup.SHOW_DIVIDER_MIDDLE);
                    }
                    rl.setWeightSum(3);
                    rl.setBackgroundColor(Color.WHITE);
                    rl.setOrientation(RadioGroup.HORIZONTAL);

                    int length = tabTitles.length;
                    for (int i = 0; i < length; i++) {
                        RadioButton cb = (RadioButton) LayoutInflater.from(
                                context).inflate(R.layout.checkbox_strip, rl,
                                false);
                        cb.setText(tabTitles[i]);
                        // The tag carries the tab's index, so the click handler can tell which tab
                        // was pressed.
                        cb.setTag(i);
                        // The hosting Context is cast to View.OnClickListener, so the adapter must
                        // be built with a context that implements it, or this cast throws.
                        cb.setOnClickListener((View.OnClickListener) context);
                        rl.addView(cb);
                    }

                    rl.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    // remember the index of the checked tab so it is restored on rebind
                    rl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // checkedId is a view id, not a position. The loop finds the child
                            // with that id and stores its index.
                            int childCount = group.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                if (group.getChildAt(i).getId() == checkedId) {
                                    checkedIndex = i;
                                    break;
                                }
                            }
                        }
                    });

                    retView = rl;
                    break;
                case 1:
                    CommentaryView commentaryView = new CommentaryView(context);
                    commentaryView.setBackgroundResource(R.drawable.list_bg_solid);
                    // The login uid is fixed here at creation and is not set again when the row is
                    // rebound.
                    commentaryView.loginUid = commentaryMode;
                    RelativeLayout container1 = new RelativeLayout(context);
                    container1.setPadding(padding * 2, padding, padding * 2, 0);
                    container1.addView(commentaryView);
                    retView = container1;
                    break;
                case 2:
                    XSNoteDepthView xsNote = new XSNoteDepthView(context);
                    xsNote.setBackgroundResource(R.drawable.list_bg_solid);
                    RelativeLayout container2 = new RelativeLayout(context);
                    container2.setPadding(padding * 2, padding, padding * 2, 0);
                    container2.addView(xsNote);
                    retView = container2;
                    break;
                default:
                    break;
            }
        }

        // dataList.get runs for every position, including the header, so dataList must hold an
        // entry at index 0.
        Object data = dataList.get(position);
        switch (viewType) {
            case 0:
                // Checks the tab at checkedIndex again on each header rebind. setChecked fires the
                // listener, which writes back the same index. The light-gray background replaces
                // the white set when the strip was built.
                RadioButton cb = (RadioButton) ((ViewGroup) retView).getChildAt(checkedIndex);
                cb.setChecked(true);
                retView.setBackgroundColor(Color.LTGRAY);
                break;
            case 1:
                Commentary commentary = (Commentary) data;
                CommentaryView commentaryView = (CommentaryView) ((ViewGroup) retView).getChildAt(0);
                // The row index is stored on the view before bind, so the view knows which
                // position it shows.
                commentaryView.position = position;
                commentaryView.bind(commentary);
                break;
            case 2:
                XSNoteDepth xsNote = (XSNoteDepth) data;
                XSNoteDepthView xsNoteView = (XSNoteDepthView) ((ViewGroup) retView).getChildAt(0);
                xsNoteView.position = position;
                xsNoteView.bindNote(xsNote);
                break;

            default:
                break;
        }

        return retView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the tab header pins, so the tabs stay at the top while the rows scroll beneath
        // them.
        return viewType == 0;
    }
}
