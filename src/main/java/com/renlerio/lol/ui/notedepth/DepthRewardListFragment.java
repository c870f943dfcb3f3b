/*
 * Loads one user's reward post list from the server page by page and lets the user tick replies to
 * thank. onCreate reads "type" and "uid" from the arguments and onAttach keeps the activity.
 * onActivityCreated then falls back to the logged-in uid, builds the adapter, request queue and
 * request tag, and calls refresh. Pull-to-refresh resets page to 1 and reaching the last row
 * advances it; both paths go through loadData, whose response replaces the rows on page 1 and
 * appends them on later pages. Checkbox clicks toggle comment ids in selectedCommentIds, and
 * applyThanksFilter resets every row's thanks view state and rebuilds that selection.
 */
package com.renlerio.lol.ui.notedepth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.BaseNetResult;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.GameChannelRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;

/**
 * 帖子列表
 */
public class DepthRewardListFragment extends BasePTRListFragment implements View.OnClickListener {
    /**
     * Page number put into the request path; the response handler treats page 1 as a fresh list
     * and any other page as more rows.
     */
    int page;
    /**
     * Chooses the endpoint in loadData: only 1001 and 1002 build a URL, and any other value ends
     * the refresh without a request.
     */
    int type;
    DepthRewardAdapter adapter;
    RequestQueue requestQueue;
    /**
     * One tag for every request this fragment sends, so onDestroyView can cancel them all in one
     * call.
     */
    String requestTag;
    Activity activity;
    /**
     * User whose posts are listed: taken from the arguments, or the logged-in user when the
     * argument is empty.
     */
    String uid;
    /**
     * 需要感谢的回帖id
     */
    public ArrayList<Integer> selectedCommentIds;

    /**
     * 数据加载
     */
    private void loadData() {
        // url stays null when uid is empty or type matches neither case, and the check below then
        // stops the load.
        String url = null;
        if (!TextUtils.isEmpty(uid)) {
            ArrayMap<String, String> params = new ArrayMap<>(3);
            UserManager manager = UserManager.getInstance(activity.getApplicationContext());
            params.put("sid", manager.getSid());
            switch (type) {
                case 1001:
                    // For example, uid "42" on page 2 gives the path
                    // "group_post_shang_postlist/42/2?" with the sid param added.
                    url = GlobleVar.buildSdkUrlWithParams(String.format("group_post_shang_postlist/%s/%s?", uid, page), params);
                    break;
                case 1002:
                    url = GlobleVar.buildSdkUrlWithParams(String.format("group_post_shang_postlist_by/%s/%s?", uid, page), params);
                    break;
            }
        }
        // Ending the refresh here keeps the pull-to-refresh indicator from staying visible when no
        // request is sent.
        if (TextUtils.isEmpty(url)) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        GameChannelRequest request = new GameChannelRequest(url, new Response.Listener() {
            @Override
            public final void onResponse(Object result) {
                BaseNetResult baseNetResult = (BaseNetResult) result;
                // The indicator is stopped before the result is checked, so it ends on success, on
                // failure and on a null result alike.
                pullToRefreshListView.onRefreshComplete();
                if (baseNetResult != null) {
                    if (baseNetResult.resStatue == 0x01) {
                        if (page == 1) {
                            adapter.setData(baseNetResult.arrayData);
                        } else {
                            adapter.addData(baseNetResult.arrayData);
                        }
                    } else {
                        // On a failed status, page 1 empties the list while a later page keeps the
                        // rows already shown; the server message is shown either way.
                        if (page == 0x01) {
                            adapter.setData(null);
                        }
                        DepthRewardListFragment.showToast(baseNetResult.msg);
                    }
                    if (baseNetResult.arrayData != null) {
                        baseNetResult.arrayData.clear();
                    }
                }
            }
        });
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (TextUtils.isEmpty(uid)) {
            uid = (UserManager.getInstance(activity.getApplicationContext())).getUid();
        }
        adapter = new DepthRewardAdapter(activity);
        adapter.clickListener = this;
        listView.setAdapter(adapter);
        this.requestQueue = AppManager.getInstance().getRequestQueue();
        // Time since boot as a string gives this instance its own cancel tag.
        this.requestTag = String.valueOf(SystemClock.elapsedRealtime());
        // The selection starts empty each time the view is set up.
        selectedCommentIds = new ArrayList<>(5);
        refresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reward_check:
                // The row position is read from the clicked view's tag; a click on a view with no
                // Integer tag changes nothing.
                Object tag = v.getTag(R.id.common_recycle_tag_id);
                if (tag != null && tag instanceof Integer) {
                    int position = (Integer) tag;
                    Object object = adapter.getItem(position);
                    XSNoteDepth note = (XSNoteDepth) object;
                    // remove(Object) with a boxed Integer removes by value, not by index, so a
                    // ticked id is unticked and an unticked one is added, making each click a
                    // toggle.
                    if (!selectedCommentIds.remove(Integer.valueOf(note.dataCommentId))) {
                        selectedCommentIds.add(note.dataCommentId);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type");
            uid = arguments.getString("uid");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling by tag stops responses from reaching the adapter after it is released and
        // cleared below.
        requestQueue.cancelAll(requestTag);
        adapter.release();
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped post, passing its id, subject and group id.
        Object tag = parent.getItemAtPosition(position);
        if (tag != null) {
            XSNoteDepth note = (XSNoteDepth) tag;
            Intent intent = new Intent(getActivity(), XSNoteDepthDetailActivity.class);
            intent.putExtra("noteid", note.dataId);
            intent.putExtra("gamename", note.subject);
            intent.putExtra("groupid", note.dataGroupId);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onLastItemVisible() {
        // The page is advanced before the request, so each time the last row shows, the next page
        // is asked for.
        page++;
        loadData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadData();
    }

    /**
     * Mode 0 shows no thanks state, mode 1 marks unthanked rows (thanksStatus 0) with state 1,
     * mode 2 marks them with state 2, and thanked rows always get 0. For example, rows with
     * thanksStatus 0, 1, 0 under mode 2 get states 2, 0, 2.
     */
    public final void applyThanksFilter(int type) {
        for (XSNoteDepth data : adapter.dataList) {
            switch (type) {
                case 0:
                    data.thanksViewStatue = 0;
                    break;
                case 1:
                    if (data.thanksStatus == 0) {
                        data.thanksViewStatue = 1;
                    } else {
                        data.thanksViewStatue = 0;
                    }
                    break;
                case 2:
                    if (data.thanksStatus == 0) {
                        data.thanksViewStatue = 2;
                    } else {
                        data.thanksViewStatue = 0;
                    }
                    break;
            }
        }
        adapter.notifyDataSetChanged();
        // The selection is rebuilt from scratch, so modes 0 and 1 leave nothing selected.
        selectedCommentIds.clear();
        switch (type) {
            case 1:
                break;
            case 2:
                // Mode 2 preselects every unthanked row; in the example above the comment ids of
                // the first and third rows are selected.
                for (XSNoteDepth data : this.adapter.dataList) {
                    if (data.thanksStatus == 0) {
                        selectedCommentIds.add(data.dataCommentId);
                    }
                }
                break;
        }
    }
}
