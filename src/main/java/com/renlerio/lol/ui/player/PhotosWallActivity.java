/*
 * Shows the signed-in user's favourited attachment photos as a paged XListView list. The list is
 * filled from the attachment_fav_list endpoint through Volley. onCreate wires the list, shows a
 * progress dialog and calls onRefresh. onRefresh and onLoadMore set `page` and call loadPhotos,
 * whose listener parses root.att into string maps and either replaces the adapter rows (page 1) or
 * appends them. The `loading` flag links the request to the lifecycle: onStop cancels requests
 * tagged with this activity, and onRestart reissues the load if a response never arrived.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.support.xlist.PLA_AdapterView;
import com.lib.support.xlist.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.fragment.PauseOnScrollListener;
import com.renlerio.lol.ui.more.PhotoActivity;
import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotosWallActivity extends BaseActivity implements PLA_AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Only onCreate shows this dialog; both the response listener and the no-session branch cancel
     * it if it is still showing.
     */
    ProgressDialog loadingDialog;
    XListView listView;
    PhotosAdapter adapter;
    private UserManager userManager;
    /**
     * A 1-based page number sent as the "page" parameter. The listener reads it when the response
     * arrives to choose between replacing and appending: after two load-mores it is 3 and the rows
     * are appended.
     */
    int page = 1;
    /**
     * Built once in onCreate and reused by every response to tell Gson the element type.
     */
    Type dataType;
    /**
     * True from queuing a request until its listener runs. onStop cancels requests without
     * clearing it, which is what onRestart checks.
     */
    boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_photos_wall);
        setTitleBarTexts("返回", "我的星图相册", null);
        userManager = UserManager.getInstance(this);
        listView = (XListView) findViewById(R.id.lv_article_list);
        adapter = new PhotosAdapter(this);
        // The anonymous TypeToken subclass keeps the generic type List<HashMap<String, String>>,
        // so Gson builds each array element as a HashMap of strings.
        dataType = new TypeToken<List<HashMap<String, String>>>() {}.getType();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance()));
        // The dialog is cancellable, so the back key dismisses it without cancelling the request.
        loadingDialog = ProgressDialog.show(this, null, "正在加载数据...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // The first load goes through onRefresh so that page is 1 and the result replaces the
        // rows.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadPhotos(){
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public final void onResponse(JSONObject jsonObject) {
                // Cleared first, so every outcome, a parse failure included, leaves nothing for
                // onRestart to reissue.
                loading = false;
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.cancel();
                }
                if(jsonObject == null){
                    Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }else{
                    try {
                        Gson dataGson = new Gson();
                        // A refresh clears the old rows before adding the new ones. A null or
                        // empty result leaves the current rows in place but still ends the
                        // pull-to-refresh header.
                        if(page == 1){
                            // Expects {"root":{"att":[...]}}; a missing root or att key throws
                            // JSONException, which the catch below handles.
                            List<HashMap<String, String>> article_list = dataGson.fromJson(jsonObject.getJSONObject("root").getJSONArray("att").toString(), dataType);
                            if (article_list != null && !article_list.isEmpty()) {
                                if (adapter.dataList == null) {
                                    adapter.dataList = new ArrayList<>(article_list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (!adapter.dataList.isEmpty()) {
                                        adapter.dataList.clear();
                                    }
                                    adapter.dataList.addAll(article_list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            listView.stopRefresh();
                        }else{
                            // Later pages append. If the adapter has no list yet, a copy of the
                            // result becomes its list.
                            List<HashMap<String, String>> article_list = dataGson.fromJson(jsonObject.getJSONObject("root").getJSONArray("att").toString(), dataType);
                            if (article_list != null && !article_list.isEmpty()) {
                                if (adapter.dataList == null) {
                                    adapter.dataList = new ArrayList<>(article_list);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter.dataList.addAll(article_list);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            listView.stopLoadMore();
                        }
                    } catch (JSONException e) {
                        // Both indicators are stopped because the catch does not know whether a
                        // refresh or a load-more started the request.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        Toast.makeText(getApplicationContext(), "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        };
        // Without a session id no request is sent; the user is asked to log in and the loading
        // state is cleared.
        if (TextUtils.isEmpty(userManager.getSid())) {
            Toast.makeText(userManager.context.getApplicationContext(), "请先登录账号", Toast.LENGTH_SHORT).show();
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.cancel();
            }
            listView.stopRefresh();
            listView.stopLoadMore();
        } else {
            Map<String, String> params = new ArrayMap<>();
            params.put("sid", userManager.getSid());
            // The page goes out as its decimal string, for example "3".
            params.put("page", String.valueOf(page));
            params.put("from", "forum");
            BaseObjRequest request = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("attachment_fav_list?", params), listener);
            // The tag is the activity itself, which is what cancelAll(this) in onStop matches.
            request.setTag(this);
            loading = true;
            UserManager.requestQueue.add(request);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Loads again the page whose request was cancelled in onStop.
        if (loading) {
            loadPhotos();
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> plaAdapterView, View view, int i, long l) {
        // Clicked position 1 reads adapter row 0.
        HashMap<String, String> item = adapter.getItemData(i - 1);
        // A row without tid cannot open the photo view, so the user is asked to refresh instead.
        // The single ico value is sent as a one-element url_array.
        if (item != null && item.get("tid") != null) {
            Intent intent = new Intent(this, PhotoActivity.class);
            intent.putExtra("note_id",item.get("tid"));
            intent.putExtra("url_array",new String[] {item.get("ico")});
            intent.putExtra("from", "photosWall");
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "未获取到帖子ID，请刷新列表", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMore() {
        // The page is incremented before the request so the listener sees the new value and
        // appends.
        page += 1;
        loadPhotos();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPhotos();
    }

    @Override
    protected void onStop() {
        // Pending tagged requests are dropped while `loading` stays set. The shared ImageLoader's
        // running tasks are stopped and its memory cache emptied while the screen is hidden.
        UserManager.getRequestQueue().cancelAll(this);
        ImageLoader.getInstance().stop();
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }
}
