/*
 * Sends comments and replies for one article and hosts the matching list below the input.
 * onActivityCreated builds the list fragment from news_id and registers this fragment as its view
 * listener. onClick checks the input and login, then posts the content with an optional replyid.
 * SendCommentListener re-enables the button and, on success, resets the input and reloads the
 * list. An unsent draft lives in shared preferences under newsId + "_review". It is saved when
 * login is needed and on destroy, restored on resume, and cleared after a successful send.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.CommentaryListFragment;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

/**
 * Comment box shown below a CommentaryListFragment for one news item. Reply taps from the list
 * arrive through onViewClick and set replyId, so the next send becomes a reply.
 */
public class NewsCommentaryFragment extends BaseFragment implements View.OnClickListener, OnViewListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_commentary, container, false);
    }

    /**
     * Kept so that a successful send can reload the list's first page.
     */
    CommentaryListFragment commentaryList;
    String newsId;
    /**
     * Set by onViewClick and sent as replyid when non-empty; a successful send resets it to null.
     */
    String replyId;
    EditText commentInput;
    ImageView sendButton;
    /**
     * Filled from AppManager on the first send.
     */
    RequestQueue requestQueue;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            newsId = args.getString("news_id");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commentInput = (EditText) view.findViewById(R.id.editText);
        sendButton = (ImageView) view.findViewById(R.id.imageView_send);
        sendButton.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A fresh list fragment is made each time; replace swaps out any earlier one in the
        // container.
        commentaryList = new CommentaryListFragment();
        commentaryList.viewListener = this;
        Bundle args = new Bundle();
        args.putString("note_id", newsId);
        args.putInt("type", 10);
        commentaryList.setArguments(args);

        // commitAllowingStateLoss lets the commit run even after state was saved, at the risk of
        // losing it on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_news_commentary, commentaryList, "news_comment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_send:
                // Concatenation turns the Editable into a String.
                String content = "" + commentInput.getText();
                if (TextUtils.isEmpty(content)) {
                    // Empty input makes the field shake and nothing is sent.
                    Animation loadAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.anim_shake);
                    commentInput.startAnimation(loadAnimation);
                } else {
                    String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
                    // If the user is not logged in, the draft is saved so onResume can put it
                    // back, checkLogin is handed the activity, and the request is skipped.
                    if (TextUtils.isEmpty(sid)) {
                        String msg = getString(R.string.toast_sign_in_commentary);
                        AppManager.getInstance().showToast(msg);
                        AppManager.getInstance().getPrefs().edit().putString(newsId + "_review", content).commit();
                        UserManager.getInstance(getActivity().getApplicationContext()).checkLogin(getActivity());
                        return;
                    }
                    // Disabled while the request is pending; SendCommentListener enables it again.
                    sendButton.setEnabled(false);

                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("sid", sid);
                    params.put("code", GlobleVar.getDeviceId(getActivity().getApplicationContext()));
                    params.put("content", content);
                    params.put("id", newsId);
                    // replyid is added only when a reply target was chosen, which turns the post
                    // into a reply.
                    if (!TextUtils.isEmpty(replyId)) {
                        params.put("replyid", replyId);
                    }

                    String url = GlobleVar.buildUrl("Comment/article_comment_add");
                    NetResRequest netResRequest = new NetResRequest(url, params, new SendCommentListener(this), (byte) 0);
                    if (requestQueue == null) {
                        requestQueue = AppManager.getInstance().getRequestQueue();
                    }
                    requestQueue.add(netResRequest);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a non-empty draft is saved; an empty box leaves any earlier draft untouched.
        String content = "" + commentInput.getText();
        if (!TextUtils.isEmpty(content)) {
            AppManager.getInstance().getPrefs().edit().putString(newsId + "_review", content).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String text = AppManager.getInstance().getPrefs().getString(newsId + "_review", null);
        // The draft is restored only when the box holds at most one character. For example, "a" is
        // replaced by the saved draft, while "ab" is kept.
        if (!TextUtils.isEmpty(text) && commentInput.getText().length() <= 1) {
            commentInput.setText(text);
        }
    }

    /**
     * There are two entry paths. When v is null, a bundle with commentary_id greater than 0 picks
     * the reply target. Otherwise a review_reply view carries the id and name in its tags.
     */
    @Override
    public final void onViewClick(View v, int action_id, Bundle param_data) {
        if (v == null) {
            if (param_data != null) {
                // The default of 0 means a missing id sets no reply target.
                int commentaryId = param_data.getInt("commentary_id", 0);
                if (commentaryId > 0) {
                    replyId = String.valueOf(commentaryId);

                    String username = param_data.getString("commentary_username");
                    commentInput.setHint(String.format("@\t%s", username));
                    commentInput.requestFocus();
                    AppManager.getInstance().toggleSoftInput(View.VISIBLE, commentInput);
                }
            }
        } else {
            switch (v.getId()) {
                case R.id.review_reply:
                    // replyId is set even when the name tag is missing, but the hint and keyboard
                    // change only when both values are present.
                    Object objId = v.getTag(R.id.review_id);
                    if (objId != null && objId instanceof Integer) {
                        replyId = "" + ((Integer) objId).intValue();
                    }

                    String replyName = null;
                    Object objReplyName = v.getTag(R.id.review_replay_name);
                    if (objReplyName != null && objReplyName instanceof String) {
                        replyName = (String) objReplyName;
                    }

                    if (!TextUtils.isEmpty(replyId) && !TextUtils.isEmpty(replyName)) {
                        commentInput.setHint("@" + replyName + ":");
                        commentInput.requestFocus();
                        AppManager.getInstance().toggleSoftInput(View.VISIBLE, commentInput);
                    }
                    break;
            }
        }
    }

    static class SendCommentListener implements Response.Listener {
        final NewsCommentaryFragment fragment;

        SendCommentListener(NewsCommentaryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onResponse(Object o) {
            NetRes response = (NetRes) o;
            // Re-enabled first, whatever the response holds.
            fragment.sendButton.setEnabled(true);
            if(response != null) {
                // The server message is shown for success and failure alike.
                NewsCommentaryFragment.showToast(response.msg);
                if(response.isSuccess()) {
                    // Putting null removes the saved draft.
                    AppManager.getInstance().getPrefs().edit().putString(fragment.newsId + "_review", null).commit();
                    fragment.replyId = null;
                    fragment.commentInput.setHint(fragment.commentInput.getContext().getString(R.string.hint_input_leave_msg));
                    fragment.commentInput.setText("");
                    fragment.commentInput.clearFocus();
                    AppManager.getInstance().toggleSoftInput(View.GONE, fragment.commentInput);
                    // The list reloads only while it is attached and still on page 1 or below,
                    // with page set to 1 first. A list scrolled on to page 3 is not reloaded.
                    if(fragment.commentaryList != null && fragment.commentaryList.isAdded() && fragment.commentaryList.page <= 1) {
                        CommentaryListFragment commentaryList = fragment.commentaryList;
                        commentaryList.page = 1;
                        commentaryList.loadComments();
                    }
                }
            }

        }
    }
}
