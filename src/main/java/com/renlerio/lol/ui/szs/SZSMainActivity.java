/*
 * Lets the user enter a game nickname, pick a server from a dialog list and request either of two
 * record queries. onCreate fetches a count of past queries and shows it with the number coloured,
 * and it reads the server list from AppManager's cached data. Choosing a server sets roomName in
 * onItemClick. queryRecord needs both roomName and a nickname before it sends a request, and it
 * opens the returned url in MyWebActivity. All requests are tagged with launchTime and cancelled
 * in onDestroy.
 */
package com.renlerio.lol.ui.szs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.more.MyWebActivity;
import com.renlerio.lol.ui.player.ServerAdapter;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询操作的界面
 *
 */
public class SZSMainActivity extends BaseActivity implements OnItemClickListener {

    @InjectView(R.id.game_nick_et)
    EditText gameNickET;
    @InjectView(R.id.game_room_btn)
    Button gameRoomBtn;
    @InjectView(R.id.query_single_btn)
    Button querySingleBtn;
    @InjectView(R.id.query_today_btn)
    Button queryTodayBtn;
    RequestQueue mRequestQueue;
    /**
     * Server entries shown by ServerAdapter. onItemClick reads the name and server keys from each
     * entry.
     */
    JSONArray servers;
    /**
     * Server name sent as the room parameter. It stays null until a server is picked, and while it
     * is null queryRecord sends nothing.
     */
    String roomName;
    /**
     * Built on the first room-button click and reused after that.
     */
    Dialog serverDialog;
    @InjectView(R.id.szs_room_count_tv)
    TextView countTV;
    ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_szs_main);
        ButterKnife.inject(this);
        hideTitleBar();
        mRequestQueue = AppMaster.INSTANCE.getRequestQueue();
        // 请求数量
        BaseObjRequest countReq = new BaseObjRequest("http://www.query-host.example/luyun/searchlist.php", new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    int count = response.optInt("count", 0);
                    String str = "" + count;
                    // The number starts at index 4, after three characters and a tab, so the span
                    // runs from 4 to 4 plus its length. For example, count 123 colours indices 4
                    // to 6.
                    SpannableStringBuilder ssb = new SpannableStringBuilder("目前有\t"
                            + str + "\t位撸友做过撸运查询");
                    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.szs_red)), 4, str.length() + 4,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    countTV.setText(ssb);
                }
            }
        });
        // The launchTime tag lets onDestroy cancel this request along with the query requests.
        countReq.setTag(launchTime);
        mRequestQueue.add(countReq);
        // 服务器列表
        servers = AppManager.getInstance().cachedData;
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("正在加载，请稍候...");
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops late listeners from touching countTV or the dialog. The dialog is
        // then dismissed so its window does not outlive the activity.
        mRequestQueue.cancelAll(launchTime);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick({R.id.query_single_btn, R.id.query_today_btn, R.id.game_room_btn, R.id.common_titlebar_left_tv})
    public void szsOnClick(View v) {
        switch (v.getId()) {
            // flag 0 is sent for the query button and 1 for the today button, as the danchang
            // parameter.
            case R.id.query_single_btn:// 查询
                queryRecord(0);
                break;
            case R.id.query_today_btn:// 今日辉煌
                queryRecord(1);
                break;
            case R.id.game_room_btn:// 选择服务器
                // The dialog view and its adapter are created once, using the servers reference
                // available at the first open.
                if (serverDialog == null) {
                    View view = getLayoutInflater().inflate(
                            R.layout.common_listview, null);
                    ListView listview = (ListView) view
                            .findViewById(R.id.common_black_listview);
                    listview.setScrollingCacheEnabled(false);
                    listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    listview.setScrollbarFadingEnabled(true);
                    listview.setOnItemClickListener(this);
                    Button cancelBtn = (Button) view
                            .findViewById(R.id.switch_confrim_btn);
                    cancelBtn.setOnClickListener(this);
                    listview.setAdapter(new ServerAdapter(this, servers));
                    serverDialog = new Dialog(this,
                            R.style.ServerSelectDialogStyle);
                    serverDialog.setContentView(view);
                }
                serverDialog.show();

                break;
            case R.id.common_titlebar_left_tv:
                finish();
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only clicks from the server list are handled. A missing name key leaves roomName and the
        // button text unchanged, while a missing server key sets roomName but not the text; the
        // dialog closes either way.
        Adapter adapter = parent.getAdapter();
        if (adapter instanceof ServerAdapter) {
            try {
                JSONObject obj = (JSONObject) ((ServerAdapter) adapter).getItem(position);
                roomName = obj.getString("name");
                // For example, server "A" with name "B" shows as "[A] B".
                gameRoomBtn.setText("[" + obj.getString("server") + "] " + roomName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            serverDialog.dismiss();
        }

    }

    private void queryRecord(int flag) {
        // Concatenating with "" turns the Editable into a String. The nickname and a chosen room
        // are both required; otherwise the tap does nothing.
        String nickName = "" + gameNickET.getText();
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(roomName)) {
            // The dialog is shown only when it is not already visible, so repeated taps do not
            // stack it.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("room", roomName);
            params.put("name", nickName);
            params.put("danchang", String.valueOf(flag));
                // buildQuery turns room, name and danchang into the query string appended to the
                // request URL.
                HConStack hconStack = new HConStack();
                String ps = hconStack.buildQuery(params);
            BaseObjRequest req = new BaseObjRequest("http://www.query-host.example/luyun/index4.php?" + ps, new Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // hide keeps the dialog for reuse, and onDestroy dismisses it.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                    if (response != null) {
                        // An error and a url can both be present. In that case the toast shows and
                        // the page still opens.
                        String errerStr = response.optString("error");
                        String url = response.optString("url");
                        if (!TextUtils.isEmpty(errerStr)) {
                            showToast(errerStr);
                        }
                        if (!TextUtils.isEmpty(url)) {
                            // 查询记录界面
                            Intent intent = new Intent(SZSMainActivity.this, MyWebActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "爽指数");
                            intent.putExtra("back", true);
                            startActivity(intent);
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the dialog is hidden; no message is shown.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.hide();
                    }
                }
            });
            req.setTag(launchTime);
            mRequestQueue.add(req);
        }
    }
}
