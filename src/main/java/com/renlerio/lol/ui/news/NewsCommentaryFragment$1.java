package com.renlerio.lol.ui.news;

import com.renlerio.lol.R;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.global.CommentaryListFragment;
import com.android.volley.Response;

/**
 * Handles the send result. The send button is re-enabled first, even for a null response.
 */
class NewsCommentaryFragment$1 implements Response.Listener {
    final NewsCommentaryFragment fragment;

    NewsCommentaryFragment$1(NewsCommentaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object o) {
        NetRes response = (NetRes) o;
        fragment.sendButton.setEnabled(true);
        if(response != null) {
            NewsCommentaryFragment.showToast(response.msg);
            if(response.isSuccess()) {
                // On success the saved draft, reply target, hint and text are all reset, and the
                // keyboard is hidden.
                AppManager.getInstance().getPrefs().edit().putString(fragment.newsId + "_review", null).commit();
                fragment.replyId = null;
                fragment.commentInput.setHint(fragment.commentInput.getContext().getString(R.string.hint_input_leave_msg));
                fragment.commentInput.setText("");
                fragment.commentInput.clearFocus();
                AppManager.getInstance().toggleSoftInput(8, fragment.commentInput);
                // The list reloads only while it is on its first page; page 0 is normalized to 1.
                // Deeper pages are left alone so the scroll position is kept.
                if(fragment.commentaryList != null && fragment.commentaryList.isAdded() && fragment.commentaryList.page <= 1) {
                    CommentaryListFragment commentaryList = fragment.commentaryList;
                    commentaryList.page = 1;
                    commentaryList.loadComments();
                }
            }
        }

    }
}
