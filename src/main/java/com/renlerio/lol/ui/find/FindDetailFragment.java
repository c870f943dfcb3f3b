/*
 * Shows one find item with its picture row, like and favourite buttons and a paged comment list,
 * all inside a single ListView whose header is built in code. onActivityCreated builds the header
 * and adapters, stamps startTime and sends the detail request and the first comment page; every
 * request carries startTime as its tag so onDestroyView can cancel them together. The detail
 * response fills the header through updateViews, which also starts AutoScrollTimer over the
 * pictures, while like and favourite changes are saved by onDetailChanged and then redrawn by
 * updateViews. Scrolling to the end of the list raises page and loads the next comment page until
 * an empty page sets lastPage.
 */
package com.renlerio.lol.ui.find;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.AppFind;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.bean.NetResParser;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListRequest;
import com.renlerio.lol.request.FindDetailRequest;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.adapter.PicsAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.renlerio.support.view.AppFindView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 发现详情：the app of the "note_id" argument with its pictures (auto-scrolling), like, favourite
 * and comments. Like and favourite flags are kept in the "find_table" rows that FindDetailRequest
 * and the favourites list read back.
 */
public class FindDetailFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener {
    /**
     * Read from the "note_id" argument in onCreate; it stays 0 when there are no arguments, and it
     * is used in every request URL and as the comment adapter's note id.
     */
    int noteId;
    /**
     * Null until the detail request delivers; like, favourite and the picture click all do nothing
     * while it is null.
     */
    AppFind detail;
    RequestQueue requestQueue;
    /**
     * Set once in onActivityCreated and used as the tag of every request, so the filter in
     * onDestroyView cancels only this fragment's requests.
     */
    long startTime;

    ListView listView;
    AppFindView headView;
    RecyclerView recyclerView;
    PicsAdapter adapter;
    /**
     * Index the auto-scroll last moved to; reset to 0 each time a new picture list starts the
     * timer.
     */
    int scrollPosition;
    /**
     * Null until a detail with more than one picture arrives; cancelled in onStop and replaced
     * when the picture list changes.
     */
    CountDownTimer autoScrollTimer;
    TextView likeView;
    CheckedTextView favView;

    EditText commentInput;
    ImageButton sendButton;
    CommentaryListAdapter commentAdapter;
    /**
     * 1-based comment page; reset to 1 after a sent comment so the list reloads from the start,
     * and stepped back when a page comes back empty.
     */
    int page = 1;
    /**
     * True while a comment request is in flight, so onScroll does not start a second one; cleared
     * when the response is delivered.
     */
    boolean loadingComments;
    /** set when a page comes back empty, so scrolling stops asking for more */
    boolean lastPage;

    /**
     * Writes the detail's favourite and like flags, with its JSON, into its "find_table" row.
     */
    static void onDetailChanged(FindDetailFragment fragment) {
        // Static so LikeRequest can call it with only a fragment reference; nothing is written
        // before the detail has arrived.
        AppFind find = fragment.detail;
        if (find == null) {
            return;
        }
        SQLManager manager = AppManager.getInstance().getSQLManager("lol_sd");
        // When the "lol_sd" manager is unavailable no row is written, and the changed flags live
        // only in memory.
        if (manager == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", find.noteId);
        values.put("content_json", toJson(find));
        values.put("fav_statue", find.favStatue);
        values.put("statue", find.statue);
        // The row is chosen by the id=? clause with noteId, the same value put in the "id" column.
        manager.insertOrUpdate("find_table", values, "id=?", new String[]{String.valueOf(find.noteId)});
        manager.close();
    }

    /** The item in the form AppFindParser reads back. */
    private static String toJson(AppFind find) {
        // Builds a flat object of the item fields, adding the "cert" and "morepic" arrays only
        // when their lists are non-null.
        JsonObject jo = new JsonObject();
        jo.addProperty("id", find.noteId);
        jo.addProperty("uid", find.userUid);
        jo.addProperty("username", find.userName);
        jo.addProperty("icon", find.userIcoUrl);
        if (find.certsArray != null) {
            JsonArray certs = new JsonArray();
            for (String cert : find.certsArray) {
                certs.add(cert);
            }
            jo.add("cert", certs);
        }
        jo.addProperty("fullname", find.appName);
        jo.addProperty("content", find.appDes);
        jo.addProperty("ico", find.appIcoUrl);
        jo.addProperty("tags", find.tags);
        jo.addProperty("datetime", find.time);
        jo.addProperty("pic", find.picUrl);
        if (find.bigPicsUrlList != null) {
            JsonArray pics = new JsonArray();
            // Each big picture becomes one entry with "pic", and the small URL at the same index
            // is added as "ico" only when that index exists; e.g. 3 big and 2 small pictures give
            // a third entry with "pic" only.
            for (int i = 0; i < find.bigPicsUrlList.size(); i++) {
                JsonObject pic = new JsonObject();
                pic.addProperty("pic", find.bigPicsUrlList.get(i));
                if (find.smallPicsUrlList != null && i < find.smallPicsUrlList.size()) {
                    pic.addProperty("ico", find.smallPicsUrlList.get(i));
                }
                pics.add(pic);
            }
            jo.add("morepic", pics);
        }
        jo.addProperty("shangnum", find.moneyNum);
        // After a successful like this count already includes it, because LikeRequest raises
        // likeNum before calling onDetailChanged.
        jo.addProperty("dingnum", find.likeNum);
        jo.addProperty("viewnum", find.readedNum);
        return jo.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            noteId = args.getInt("note_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only looks up the list and the comment input here; the list header and adapters are
        // added in onActivityCreated.
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.find_detail_list);
        commentInput = (EditText) view.findViewById(R.id.detail_comment_edittext);
        sendButton = (ImageButton) view.findViewById(R.id.detail_comment_send);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int padding = getResources().getDimensionPixelSize(R.dimen.little_padding);
        // The header stacks three parts vertically: the item view, the picture row and the
        // like/favourite row.
        LinearLayout header = new LinearLayout(getActivity());
        header.setOrientation(LinearLayout.VERTICAL);
        headView = new AppFindView(getActivity());
        header.addView(headView);

        recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new PicsAdapter(getActivity());
        // Set before any row is made: a picture opens the full-size pictures.
        adapter.clickListener = this;
        recyclerView.setAdapter(adapter);
        // The picture row is 0.6 of the screen width tall, e.g. a 1080 px wide screen gives 648
        // px.
        header.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (AppManager.getInstance().screenWidth * 0.6));

        LinearLayout actions = new LinearLayout(getActivity());
        actions.setGravity(Gravity.CENTER);
        likeView = new TextView(getActivity());
        likeView.setPadding(padding, padding, padding, padding);
        likeView.setOnClickListener(this);
        actions.addView(likeView);
        favView = new CheckedTextView(getActivity());
        favView.setPadding(padding, padding, padding, padding);
        favView.setOnClickListener(this);
        actions.addView(favView);
        header.addView(actions);
        // Added before setAdapter below, since ListView on older Android versions accepts header
        // views only before an adapter is set.
        listView.addHeaderView(header);

        // Created with no data; the first comment page fills it through setData.
        commentAdapter = new CommentaryListAdapter(getActivity(), null);
        // 11: find comments; a tapped comment opens its replies with this note id.
        commentAdapter.listType = 11;
        commentAdapter.noteId = String.valueOf(noteId);
        listView.setAdapter(commentAdapter);
        listView.setOnScrollListener(this);

        requestQueue = AppManager.getInstance().getRequestQueue();
        // Taken before the first requests so they all carry the same tag.
        startTime = SystemClock.elapsedRealtime();
        // The two requests go out together and may answer in either order, since the header and
        // the comment list are filled separately.
        loadDetail();
        loadComments();
    }

    private void loadDetail() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
        // The sid parameter is added only when the user has one; the request is sent either way.
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
        // The null listener is made up for by overriding deliverResponse, which stores the detail
        // and redraws the header.
        FindDetailRequest request = new FindDetailRequest(
                GlobleVar.buildSdkUrlWithParams("game_faxian_detail/" + noteId + "?", params), null) {
            @Override
            protected void deliverResponse(AppFind response) {
                detail = response;
                updateViews();
            }
        };
        request.setTag(startTime);
        requestQueue.add(request);
    }

    void updateViews() {
        // headView is null before onActivityCreated has built the header and detail is null before
        // the first response, so a call from a click or from LikeRequest before then does nothing.
        if (detail == null || headView == null) {
            return;
        }
        headView.appFind = detail;
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(detail.userIcoUrl, headView.userIconView);
        imageLoader.displayImage(detail.appIcoUrl, headView.appIconView);
        headView.certsView.setPictures(detail.certsArray);
        // The pictures are shown in the scrolling row below.
        headView.picView.setVisibility(View.GONE);
        headView.userNameView.setText(detail.userName);
        headView.appNameView.setText(detail.appName);
        headView.appDesView.setText(detail.appDes);
        headView.tagsView.setText(detail.tags);
        headView.moneyNumView.setText(detail.moneyNum + "");
        headView.likeNumView.setText(detail.likeNum + "");
        headView.readedNumView.setText(detail.readedNum + "");
        headView.timeView.setText(detail.time);
        // statue 2: liked already.
        likeView.setText((detail.statue == 2 ? "已赞 " : "赞 ") + detail.likeNum);
        // favStatue 1 means favourited; any other value shows the unchecked state.
        favView.setChecked(detail.favStatue == 1);
        favView.setText(detail.favStatue == 1 ? "已收藏" : "收藏");

        List<String> pics = detail.getMaxPicInfo();
        // The picture row is rebuilt only when the count changes, so redraws after a like or
        // favourite toggle neither reset the adapter nor restart the auto-scroll; a list of equal
        // length leaves the row as it is.
        if (pics != null && adapter.urls.size() != pics.size()) {
            adapter.urls.clear();
            adapter.urls.addAll(pics);
            adapter.notifyDataSetChanged();
            // Any running timer is cancelled first so two timers never advance scrollPosition
            // together.
            if (autoScrollTimer != null) {
                autoScrollTimer.cancel();
            }
            // Steps through the pictures once, back to the first.
            if (adapter.getItemCount() > 1) {
                // Starting at 0 makes the first tick move to the second picture.
                scrollPosition = 0;
                autoScrollTimer = new AutoScrollTimer(this);
                autoScrollTimer.start();
            }
        }
    }

    private void loadComments() {
        // Set before the request so onScroll cannot ask for another page until this one answers.
        loadingComments = true;
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("appinfo", GlobleVar.getAppInfo(false));
        // The URL carries noteId and page, e.g. note 7, page 2 gives
        // game_faxian_comment_list/7/2?; appinfo goes in the request parameters.
        CommentaryListRequest request = new CommentaryListRequest(
                GlobleVar.buildSdkUrlWithParams("game_faxian_comment_list/" + noteId + "/" + page + "?",
                        Collections.EMPTY_MAP), params,
                new Response.Listener<List<Commentary>>() {
                    @Override
                    public void onResponse(List<Commentary> response) {
                        loadingComments = false;
                        if (response == null) {
                            return;
                        }
                        // Page 1 replaces the whole list and re-opens paging, which is how the
                        // reload after sending a comment starts over.
                        if (page == 1) {
                            lastPage = false;
                            commentAdapter.setData(response);
                        } else if (!response.isEmpty()) {
                            // Later non-empty pages are appended after what is shown.
                            commentAdapter.addData(response);
                        } else {
                            // No more pages: stay on the last one.
                            page--;
                            lastPage = true;
                        }
                    }
                });
        request.setTag(startTime);
        requestQueue.add(request);
    }

    private void like() {
        // Checks run in order: no detail, already liked, not signed in; only after all pass is the
        // button disabled and the request sent.
        if (detail == null) {
            return;
        }
        // Once only.
        if (detail.statue == 2) {
            showToast("已经赞过了");
            return;
        }
        String sid = signedInSid();
        if (sid == null) {
            return;
        }
        // Re-enabled when the answer is delivered.
        likeView.setEnabled(false);
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("sid", sid);
        params.put("code", GlobleVar.getDeviceId(getActivity().getApplicationContext()));
        // LikeRequest updates the detail, saves the row and re-enables the button itself, so
        // nothing here waits for its answer.
        LikeRequest request = new LikeRequest(this,
                GlobleVar.buildSdkUrlWithParams("game_faxian_ding/" + noteId + "?", Collections.EMPTY_MAP), params);
        request.setTag(startTime);
        requestQueue.add(request);
    }

    /** The session id, or null after asking the user to sign in. */
    private String signedInSid() {
        String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
        // A null or empty sid counts as signed out.
        if (TextUtils.isEmpty(sid)) {
            showToast(getString(R.string.nologinerror));
            UserManager.getInstance(getActivity().getApplicationContext()).checkLogin(getActivity());
            return null;
        }
        return sid;
    }

    private void sendComment() {
        // Appending "" turns the Editable into a String; an empty input shakes the field and sends
        // nothing, while whitespace-only text is not empty and is sent.
        String content = commentInput.getText() + "";
        if (TextUtils.isEmpty(content)) {
            commentInput.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_shake));
            return;
        }
        String sid = signedInSid();
        if (sid == null) {
            return;
        }
        // Disabled so a second tap cannot post the same comment again before the answer;
        // re-enabled when the response is delivered.
        sendButton.setEnabled(false);
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("sid", sid);
        params.put("content", content);
        NetResRequest request = new NetResRequest(
                GlobleVar.buildSdkUrlWithParams("game_faxian_comment_add/" + noteId, Collections.EMPTY_MAP), params,
                new Response.Listener<NetRes>() {
                    @Override
                    public void onResponse(NetRes response) {
                        sendButton.setEnabled(true);
                        if (response == null) {
                            return;
                        }
                        showToast(response.msg);
                        // On success the input is cleared, the keyboard hidden and the list
                        // reloaded from page 1 so the new comment appears.
                        if (response.isSuccess()) {
                            commentInput.setText("");
                            AppManager.getInstance().toggleSoftInput(View.GONE, commentInput);
                            page = 1;
                            loadComments();
                        }
                    }
                }, (byte) 0);
        request.setTag(startTime);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by identity, except the picture rows, which are matched by the id
        // lay0.
        if (v == likeView) {
            like();
        } else if (v == favView) {
            if (detail != null) {
                // Favourite is toggled locally only: the flag flips between 0 and 1, is saved to
                // the row and the header redrawn, with no server request.
                detail.favStatue = detail.favStatue == 1 ? 0 : 1;
                onDetailChanged(this);
                updateViews();
                showToast(detail.favStatue == 1 ? "已收藏" : "已取消收藏");
            }
        } else if (v == sendButton) {
            sendComment();
        } else if (v.getId() == R.id.lay0 && detail != null) {
            // Every picture's full-size URL goes in "url_array"; which picture was tapped is not
            // passed.
            List<String> pics = detail.getMaxPicInfo();
            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("url_array", pics.toArray(new String[pics.size()]));
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The next page once the last comment comes into view.
        if (!loadingComments && !lastPage && commentAdapter != null && commentAdapter.getCount() > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // page is raised before the request; an empty answer steps it back.
            page++;
            loadComments();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the auto-scroll once the fragment is no longer visible; nothing here restarts it.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestQueue != null) {
            // Cancels every request tagged with this fragment's startTime so no response reaches
            // the destroyed views.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    // Boxing startTime matches the Long tag set by setTag, since Long.equals
                    // compares values.
                    return Long.valueOf(startTime).equals(request.getTag());
                }
            });
        }
    }

    /**
     * Request that sends a like for the fragment's detail, applies the result to the detail, then
     * restores the like button.
     */
    static class LikeRequest extends ObjectRequest {
        /**
         * Kept so parseBody and deliverResponse can reach the detail and the like button.
         */
        final FindDetailFragment fragment;

        LikeRequest(FindDetailFragment fragment, String url, Map params) {
            super(url, params);
            this.fragment = fragment;
        }

        @Override
        public final Object parseBody(String response) {
            // The like count and flag change and the database write all happen here, before
            // deliverResponse redraws the header.
            NetRes netRes = new NetResParser().parseJson(response);
            // A null parse result leaves the detail untouched. likeNum grows only on success, but
            // statue becomes 2 whenever any response parses.
            if (netRes != null) {
                if (netRes.isSuccess()) {
                    this.fragment.detail.likeNum += 1;
                }
                this.fragment.detail.statue = 2;
                FindDetailFragment.onDetailChanged(this.fragment);
            }
            return netRes;
        }

        @Override
        protected final void deliverResponse(Object response) {
            // The toast and refresh need a NetRes, but the like view is re-enabled and bounced even on
            // a null result, so it never stays disabled.
            if (!(response == null || !(response instanceof NetRes))) {
                FindDetailFragment.showToast(((NetRes) response).msg);
                this.fragment.updateViews();
            }
            this.fragment.likeView.setEnabled(true);
            AppManager.getInstance().playBounceAnimation(this.fragment.likeView, 200);
        }
    }

    /**
     * Moves the picture row forward one item per tick and stops once it wraps back to the first
     * picture.
     */
    static class AutoScrollTimer extends CountDownTimer {
        final FindDetailFragment fragment;

        AutoScrollTimer(FindDetailFragment fragment) {
            // Ticks every 2 s for 18 s, which gives about nine auto-scroll steps.
            super(18000L, 2000L);
            this.fragment = fragment;
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // itemCount must be non-zero, because int % 0 throws. With 5 items the positions run 1, 2,
            // 3, 4, 0, and reaching 0 cancels the timer.
            int itemCount = this.fragment.adapter.getItemCount();
            this.fragment.scrollPosition = this.fragment.scrollPosition + 1;
            this.fragment.scrollPosition = this.fragment.scrollPosition % itemCount;
            this.fragment.recyclerView.smoothScrollToPosition(this.fragment.scrollPosition);
            if (this.fragment.scrollPosition == 0) {
                // Cancels the timer the fragment holds, which is this one while it ticks, since
                // updateViews cancels an old timer before replacing it.
                this.fragment.autoScrollTimer.cancel();
            }
        }
    }
}
