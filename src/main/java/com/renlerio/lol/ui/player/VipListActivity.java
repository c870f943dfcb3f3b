/*
 * Activity version of the purchase list: it loads consume_list entries on a background thread,
 * shows them in a pull-down list and opens PayActivity for the tapped entry. onCreate reads type
 * and username from the intent, requires a session id (finishing otherwise) and starts the first
 * load. loadRunnable fetches and parses off the main thread, then posts a Message to handler,
 * which builds or extends the adapter and stops the pull-down indicator. A RESULT_OK from the
 * payment screen finishes this activity too, and finish always reports RESULT_OK to its own
 * caller.
 */
package com.renlerio.lol.ui.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.MyWebActivity;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.pulldownview.PullDownView.OnPullDownListener;
import com.renlerio.support.view.IPullDownDelegate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipListActivity extends BaseActivity implements OnItemClickListener, OnPullDownListener, IPullDownDelegate{
	@InjectView(R.id.mPullDownView) PullDownView mPullDownView;
	ListView listView;
	private Context context;
	String sid, username;
	private UserManager userManager;

	ArrayMap<String, String> params;
	VipListAdapter adapter;
	/**
	 * onCreate and onRefresh set page to 1 and nothing here raises it, so the handler takes the
	 * page-1 branch.
	 */
	int page = 1, type = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showToast("出现错误，请退出重新操作");
				// Page 1 is the first load or a pull-to-refresh, which ends by resetting the
				// header; other pages end the load-more footer instead.
				if(page == 1) mPullDownView.resetHeader();
				else mPullDownView.finishRefresh();
				break;
			case 1:
				Object obj = msg.obj;
				if(obj!= null && obj instanceof JSONArray){
					JSONArray jsonArray = (JSONArray)obj;
					if(page == 1){
						adapter = new VipListAdapter(VipListActivity.this, jsonArray);
						listView.setAdapter(adapter);
						mPullDownView.resetHeader();
					}else{
						// Relies on an adapter built by an earlier page-1 load.
						adapter.addItems(jsonArray);
						mPullDownView.finishRefresh();
					}
				}else if(page == 1) mPullDownView.resetHeader();
				else mPullDownView.finishRefresh();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public final void onPullDownStateChanged(boolean enable) {
        this.mPullDownView.setScrollEnable(enable);
	}

    @Override
    protected final void performNavigation(int view) {
        // Only target 0 is handled, opening the privileges page in MyWebActivity; other values are
        // ignored.
        if(view == 0){
            Intent intent = new Intent(this, MyWebActivity.class);
            intent.putExtra("url", "http://www.appsite.example/static/html/app/huiyuan.html");
            intent.putExtra("title", "会员特权");
            startActivity(intent);
        }
    }

    @Override
	public final void onRefresh() {
		page = 1;
		new Thread(loadRunnable).start();
	}

	Runnable loadRunnable = new Runnable() {
		@Override
		public void run() {
			String url = null;
			// Type 0 lists all entries and type 1 adds consume_type=xdd; any other type leaves url
			// null.
			switch (VipListActivity.this.type) {
                case 0:
                    url = GlobleVar.buildSdkUrl("consume_list?");
                    break;
                case 1:
                    ArrayMap<String, String> query = new ArrayMap<>();
                    query.put("consume_type", "xdd");
                    url = GlobleVar.buildSdkUrlWithParams("consume_list?", query);
                    break;
            }
			// Runs on the worker thread, so the blocking fetch does not stall the UI.
			String respond = VipListActivity.this.fetchContent(url);
			Message msg = handler.obtainMessage();
			JSONArray array = null;
			try {
				// An empty response still counts as success: what is 1 with a null array.
				if(!TextUtils.isEmpty(respond)){
					JSONObject result = new JSONObject(respond);
					array = result.getJSONObject("root").getJSONArray("item");
				}
				msg.what = 1;
				msg.obj = array;
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 0;
			}
			msg.sendToTarget();
		}
	};

	@Override
	public final void onLoadMore() {
		// consume_list has no pages; ends the load-more without appending the list again.
		mPullDownView.resetHeader();
	}

	@Override
	public void finish() {
		// Set before super.finish so the caller receives it, including on the early exit in
		// onCreate when there is no session id.
		this.setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked: any RESULT_OK, such as from PayActivity started with 1001,
		// closes this list as well.
		if(resultCode == RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // Read before super.onCreate so type and username are ready for the title and for the
        // first load.
        this.type = intent.getIntExtra("type", 0);
        this.username = intent.getStringExtra("username");
		super.onCreate(savedInstanceState);
		context = this;
		this.initSimpleLayout(R.layout.activity_vip_list);
		this.setTitleBarTexts("返回", "购买VIP会员", "会员特权");
        ButterKnife.inject(this);

		userManager = UserManager.getInstance(context);
		sid = userManager.getSid();
		// With no session id the activity closes before the list or listener is set up.
		if(TextUtils.isEmpty(sid))finish();
		else{
			mPullDownView.setOnPullDownListener(this);
			listView = mPullDownView.getListView();
			listView.setScrollingCacheEnabled(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setScrollbarFadingEnabled(true);
			listView.setOnItemClickListener(this);
			listView.setDivider(VipListActivity.this.getResources().getDrawable(R.drawable.dashline_gray));
			listView.setDividerHeight(1);
			page = 1;
			mPullDownView.showLoading();
			new Thread(loadRunnable).start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int count = listView.getChildCount();
		for(int i=0; i<count; i++)listView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
		view.setBackgroundColor(Color.RED);
		// Read again at click time in case the session changed after onCreate.
		sid = userManager.getSid();
		Object obj = parent.getAdapter().getItem(position);
		if(obj == null || !(obj instanceof JSONObject))return;
		JSONObject vip = (JSONObject)obj;
		if(obj == null || TextUtils.isEmpty(sid))return;
		if(params == null) params = new ArrayMap<String, String>(2);
		else params.clear();
		params.put("sid", sid);
        if(!TextUtils.isEmpty(username))params.put("username", username);
		Intent intent = new Intent(this, PayActivity.class);
        switch (this.type){
            case 0:
                intent.putExtra("url", "http://x.appsite.example/pay/vip_submit_wap/" + vip.optInt("id")+ "?" + (new HConStack()).buildQuery(params));
                break;
            case 1:
                intent.putExtra("url", "http://x.appsite.example/pay/xdd_submit_wap/" + vip.optInt("id")+ "?" + (new HConStack()).buildQuery(params));
                break;
            default:
                intent.putExtra("url", "http://x.appsite.example/pay/vip_submit_wap/" + vip.optInt("id")+ "?" + (new HConStack()).buildQuery(params));
                break;
        }
		startActivityForResult(intent, 1001);
	}

    @Override
    protected void onStart() {
        // Replaces the title set in onCreate: type 0 with a username names the recipient, type 1
        // gets the coin title, and any other case keeps the onCreate title.
        switch (this.type){
            case 0:
                if (!TextUtils.isEmpty(username)) this.setTitleBarTexts(null, "赠送VIP->" + username, null);
                break;
            case 1:
                this.setTitleBarTexts(null, "购买金币", null);
                break;
        }
        super.onStart();
    }
}
