/*
 * Shows a refreshable list of video columns, lets the user search by keyword or open a sub-column,
 * and flags sub-columns as new until they are opened. onActivityCreated wires the views and calls
 * onRefresh. Its request parses the column tree, loads saved read markers from the video.info file
 * into cacheIds, marks new sub-columns and hands the list to the adapter. Tapping a sub-column
 * icon records its cacheids in cacheIds. onResume then re-marks with the updated map, and onStop
 * writes the map back to the file. Requests are tagged with requestTime so onStop and
 * onDestroyView can cancel them.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lib.basic.listener.ScrollListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.MoviceColumn;
import com.renlerio.lol.bean.MoviceColumnParser;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MoviceColumnFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener,AbsListView.OnScrollListener {
	SwipeRefreshLayout refreshLayout;
	ListView listView;
	EditText searchEdit;
	Button searchButton;
	/**
	 * First visible index from the previous onScroll call, used to tell the scroll direction.
	 */
	int lastFirstVisibleItem;
	MoviceColumnAdapter adapter;
	RequestQueue requestQueue;
	/**
	 * Maps a sub-column id to the cacheids value it had when last opened; a missing or different
	 * value marks the sub-column new.
	 */
	HashMap<String,String> cacheIds;
	public ScrollListener scrollListener;
	/**
	 * Elapsed-realtime stamp taken once in onActivityCreated and used as the tag of the requests
	 * made here, so they can be cancelled together.
	 */
	long requestTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_video_main, container,false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		listView = (ListView) view.findViewById(R.id.video_column_list);
		searchEdit = (EditText) view.findViewById(R.id.nav_movice_edit_search);
		searchButton = (Button) view.findViewById(R.id.nav_movice_btn_search);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView.setOnScrollListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(0xffff0000, 0xff0000ff, 0xffffff00);
		searchButton.setOnClickListener(this);
		
		refreshLayout.setRefreshing(true);
		requestQueue = AppManager.getInstance().getRequestQueue();
		requestTime = SystemClock.elapsedRealtime();
		adapter = new MoviceColumnAdapter(getActivity());
		// Assigned before any row is bound, so cell icons send their taps to onClick.
		adapter.itemClickListener = this;
		listView.setAdapter(adapter);
		// cacheIds has to exist before onRefresh runs, since the parse step and onResume both read
		// it.
		cacheIds = new HashMap<>();
		refreshLayout.setRefreshing(true);
		onRefresh();
	}
	@Override
	public void onRefresh() {
		ObjectRequest request = new ObjectRequest(GlobleVar.buildIndexUrl("Portal/p_cat_list/ver/1", true)) {
			
			@Override
			public final Object parseBody(String body) {
				// parseRootJson fills result from the response body. The adapter, the file and
				// cacheIds are touched from inside this parse step as well.
				JsonReader reader=new JsonReader(new StringReader(body));
				MoviceColumnParser parser = new MoviceColumnParser();
				List<MoviceColumn> result= new ArrayList<MoviceColumn>(80);
				try {
					// Columns already shown from an earlier load are handed to AppManager before
					// the new parse replaces them.
					if(!adapter.dataList.isEmpty()){
						AppManager.getInstance().addMovieColumns(adapter.dataList);
					}
					parser.initApp();
					parser.parseRootJson(reader,result);
					reader.close();
					// 处理用户阅读信息
					if (cacheIds.isEmpty()) {
						// The saved file is read only while cacheIds is empty. The first load
						// fills the map, and later refreshes keep the in-memory markers, including
						// ones added by taps since then.
						File userinfo = new File(getActivity().getApplicationContext().getFilesDir(), "video.info");
						if (userinfo.isFile()){
							JsonReader reader2;
							try {
								reader2 = new JsonReader(new FileReader(userinfo));
								// 从文件中读取用户阅读信息到内存中
								reader2.beginObject();
								// The file is one flat JSON object mapping ids to cacheids
								// strings, the same shape onStop writes.
								while (reader2.hasNext()) {
									String key = reader2.nextName();
									String value = reader2.nextString();
									cacheIds.put(key, value);
								}
								reader2.endObject();
								reader2.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
					}
					
					// Flags are computed before delivery, so markers show on the first bind.
					markNewColumns(result);
				} catch (IOException e) {
					// A parse failure yields null; deliverResponse then only stops the refresh
					// spinner and leaves the adapter's data as it was.
					result = null;
					e.printStackTrace();
				}
				return result;
			}
			
			@Override
			protected final void deliverResponse(Object result) {
				refreshLayout.setRefreshing(false);
				if(result != null && result instanceof List<?>){
					List<MoviceColumn> movices = (List<MoviceColumn>) result;
					adapter.setData(movices);
				}
			}
		};
		// The same tag is used by both cancel paths in onStop and onDestroyView.
		request.setTag(requestTime);
		requestQueue.add(request);
	}
	@Override
	public void onResume() {
		super.onResume();
		// After returning from an opened sub-column, onClick has updated cacheIds, so re-marking
		// clears that sub-column's marker.
		if(!cacheIds.isEmpty() && !adapter.dataList.isEmpty()){
			markNewColumns(adapter.dataList);
			adapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onStop() {
		searchEdit.clearFocus();
		File userinfo = new File(getActivity().getApplicationContext().getFilesDir(), "video.info");
		JsonWriter wr;
		// With an empty map, the file is left as it is.
		if (!cacheIds.isEmpty()) try {
			wr = new JsonWriter(new FileWriter(userinfo));
			wr.beginObject();
			Set<Map.Entry<String, String>> es = cacheIds.entrySet();
			for (Map.Entry<String, String> entry : es) {
				wr.name(entry.getKey()).value(entry.getValue());
			}
			wr.endObject();
			wr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		requestQueue.cancelAll(requestTime);
		super.onStop();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// setTag received the long requestTime autoboxed to Long, so comparing against a
				// Long of the same value matches those requests.
				return Long.valueOf(requestTime).equals(request.getTag());
			}
		});
		adapter.release();
	}
	
	/**
	 * Resets isNew on every sub-column, then sets it to 1 when the sub-column has non-empty
	 * cacheids and cacheIds holds no entry for its id or a different one. For example, cacheids
	 * "7" with a saved "7" stays 0, while a saved "5" or no entry gives 1. Top-level columns are
	 * never flagged, and neither are sub-columns with empty cacheids.
	 */
	private void markNewColumns(List<MoviceColumn> parentMovice){
		if (parentMovice != null && !parentMovice.isEmpty()) {
			for (MoviceColumn pmovice : parentMovice) {
				if (pmovice.moviceColumnList == null) {
					continue;
				}
				for (MoviceColumn movice : pmovice.moviceColumnList) {
					// 默认设置为不是新栏目
					movice.isNew = 0;

					if (!TextUtils.isEmpty(movice.cacheids)) {
						// 当缓存id不为空,才有必要进入进一步的判断
						String unread = cacheIds.get(movice.id);
						// 判断是否存在未读记录，存在就判断是否和栏目一样？
						if (TextUtils.isEmpty(unread)
								|| !TextUtils.equals(movice.cacheids, unread)) {
							// 不存在未读记录，或者存在未读记录但与栏目的cacheid不同
							movice.isNew = 1;
						}
					}
				}
			}	
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_movice_btn_search:
			// Appending "" turns the Editable into a String; an empty search does nothing.
			String search = searchEdit.getText()+"";
			if(!TextUtils.isEmpty(search)){
				Intent intent=new Intent(getActivity(),VideosListActivity.class);
				intent.putExtra("title", "搜索-"+search);
				intent.putExtra("keyword", search);
				startActivity(intent);
			}
			break;
		case R.id.movice_ico:
			Object holder = v.getTag(R.id.holder);
			// Only icons bound by the adapter carry a MoviceColumn under R.id.holder.
			if (holder == null || !(holder instanceof MoviceColumn)) {
				return;
			}else{
				MoviceColumn movice = (MoviceColumn) holder;
				// Recording the current cacheids makes markNewColumns treat this sub-column as
				// read from then on.
				if(!TextUtils.isEmpty(movice.id) && !TextUtils.isEmpty(movice.cacheids)){
					cacheIds.put(movice.id, movice.cacheids);
				}
				// Without a url, the sub-column opens as a video list by catid. With a url, it
				// opens the detail screen, with title and icon passed as a JSON string extra.
				if(TextUtils.isEmpty(movice.url)){
					Intent intent=new Intent(getActivity(),VideosListActivity.class);
					intent.putExtra("title", movice.name);
					intent.putExtra("catid", movice.id);
					String unread = "catid_"+movice.id;
					startActivity(intent);
				}else{
					Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
					intent.putExtra("online_video_url",movice.url);
					intent.putExtra("videoId", movice.id);
					try {
						JSONObject obj=new JSONObject();
						obj.put("title",movice.name);
						obj.put("ico", movice.ico);
						obj.put("des", "直播");
						intent.putExtra("data", obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			}
			break;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Direction is reported only when the first visible index changes. Going from 3 to 5
		// reports 0, from 5 to 3 reports 1, and an unchanged index reports nothing.
		if (totalItemCount > 0) {
			if (firstVisibleItem > lastFirstVisibleItem) {
				// 向上滑动
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(0);
				}
			} else if (firstVisibleItem < lastFirstVisibleItem) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(1);
				}
			}
			lastFirstVisibleItem = firstVisibleItem;
		}
	}
	
}
