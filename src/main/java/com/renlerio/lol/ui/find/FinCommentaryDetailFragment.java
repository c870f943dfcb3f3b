/*
 * Shows one comment thread: the root comment is a list header and its replies are the rows below
 * it. Arguments give the comment and note ids in onCreate, and onViewCreated finds the views.
 * onActivityCreated then wires the list and sends the reply-list request. Tapping a reply sets or
 * clears the reply target shown in the input hint. The post button sends new content to the note.
 * Every request is tagged with the same startTime value, which lets onDestroyView cancel whatever
 * is still pending.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.bean.NetResParser;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentListRequest;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.support.view.CommentaryView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.Collections;
import java.util.List;

public class FinCommentaryDetailFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
  CommentaryView commentaryView;
  CommentaryListAdapter adapter;
  UserManager userManager;
  RequestQueue requestQueue;
  long startTime;
  int noteId, commentId;
  Commentary replyTo;
  String defaultHint;
  Commentary commentary;
  ListView listView;
  EditText commentEdit;
  int page = 1;
  /**
   * Read from a dimension resource in onActivityCreated; nothing else in this class reads it.
   */
  int headerHeight;

  /**
   * Runs after onViewCreated, so listView and commentEdit are already found here.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    headerHeight = getResources().getDimensionPixelSize(R.dimen.item_logo_width);
    commentaryView = new CommentaryView(getActivity());
    commentaryView.setBackgroundColor(Color.WHITE);
    // The header is added before setAdapter, which older ListView versions require. Because it is
    // added without data, the header row yields null from getItemAtPosition.
    listView.addHeaderView(commentaryView);
    adapter = new CommentaryListAdapter(getActivity(), null);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    listView.setOnScrollListener(this);
    startTime = SystemClock.elapsedRealtime();
    requestQueue = AppManager.getInstance().getRequestQueue();
    userManager = UserManager.getInstance(getActivity().getApplicationContext());
    ArrayMap postData = new ArrayMap<>();
    postData.put("sid", userManager.getSid());
    postData.put("appinfo", GlobleVar.getAppInfo(false));
    if (commentary == null) {
      commentary = new Commentary();
    }
    // The request fills the commentary object, which is why the header is bound to it only after
    // the response arrives.
    CommentListRequest commentListRequest = new CommentListRequest(GlobleVar.buildUrl("game_faxian_comment_list/reply" + commentId, Collections.EMPTY_MAP), postData, commentary) {
      @Override
      protected final void deliverResponse(List<Commentary> rootComment) {
        if (rootComment != null) {
          // With page at 1 the list is replaced; a higher page would add rows to the end.
          if (page <= 1) {
            adapter.setData(rootComment);
          } else {
            adapter.addData(rootComment);
          }
          commentaryView.bind(commentary);
        }
      }
    };
    // The elapsed-realtime value acts as this fragment's identity for cancelling its requests.
    commentListRequest.setTag(startTime);
    requestQueue.add(commentListRequest);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  /**
   * Checks run in order: empty text shakes the input, a missing session opens login, and invalid
   * ids show a toast. Only after all three pass is the comment posted.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_post://评论按钮
        // Concatenating with an empty string turns the Editable into a String.
        String content = "" + commentEdit.getText();
        if (TextUtils.isEmpty(content)) {
          commentEdit.startAnimation(AnimationUtils.
              loadAnimation(getActivity().getApplicationContext(), R.anim.shake));
          return;
        }
        String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
        if (TextUtils.isEmpty(sid)) {
          startActivity(new Intent(getActivity(), LoginMainActivity.class));
          AppManager.getInstance().showToast("登录才可以评论");
          return;
        }
        if (noteId <= 0 || commentId <= 0) {
          AppManager.getInstance().showToast("数据错误，稍后打开此页");
          return;
        }
        ArrayMap postData = new ArrayMap<>();
        postData.put("content", content);
        // The new comment is sent as a reply to the thread's root comment id.
        postData.put("replyid", "" + commentId);
        postData.put("sid", sid);
        ObjectRequest objectRequest = new ObjectRequest(GlobleVar.buildUrl("game_faxian_comment_add/" + noteId, Collections.EMPTY_MAP), postData) {
          @Override
          public Object parseBody(String jsonData) {
            NetResParser netResParser = new NetResParser();
            return netResParser.parseJson(jsonData);
          }

          @Override
          protected void deliverResponse(Object res) {
            // The body is parsed with NetResParser, and only a NetRes result gets its message
            // shown.
            if (res != null && res instanceof NetRes) {
              FinCommentaryDetailFragment.showToast(((NetRes) res).msg);
            }
          }
        };
        // Shares the list request's tag, so leaving the view also cancels a post that is still in
        // flight.
        objectRequest.setTag(startTime);
        requestQueue.add(objectRequest);
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With no arguments, both ids stay 0 and posting is refused in onClick.
    Bundle bundle = getArguments();
    if (bundle != null) {
      commentId = bundle.getInt("comment_id");
      noteId = bundle.getInt("note_id");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fg_fx_c_detail, container, false);
  }

  @Override
  public void onDestroyView() {
    // Cancels every request queued by this fragment. Matching is by value, so a boxed Long with
    // the same startTime matches.
    super.onDestroyView();
    // Tags are compared by value with the startTime tag set on each request.
    requestQueue.cancelAll(new RequestQueue.RequestFilter() {
      @Override
      public boolean apply(Request<?> request) {
        return Long.valueOf(startTime).equals(request.getTag());
      }
    });
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Positions count the header, so getItemAtPosition is used instead of adapter indexes. The
    // instanceof check then skips the header's null.
    Object object = parent.getItemAtPosition(position);
    if (object != null && object instanceof Commentary) {
      Commentary comment = (Commentary) object;
      // Tapping the current reply target a second time clears it, restoring the default hint and
      // emptying the input.
      if (replyTo != null && comment.commentId == replyTo.commentId) {
        replyTo = null;
        commentEdit.setHint(defaultHint);
        commentEdit.setText("");
      } else {
        commentEdit.setHint("@" + comment.userName);
        replyTo = comment;
      }
      // Simulates a click on the input after each change of reply target.
      commentEdit.performClick();
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    listView = (ListView) view.findViewById(R.id.lv);
    commentEdit = (EditText) view.findViewById(R.id.et_comment);
    view.findViewById(R.id.iv_post).setOnClickListener(this);
    listView.setDividerHeight(0);
    // Saved once so that clearing a reply target can restore the layout's original hint.
    defaultHint = "" + commentEdit.getHint();
  }
}
