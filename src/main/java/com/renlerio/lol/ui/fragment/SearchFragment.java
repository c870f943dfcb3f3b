/*
 * Shows saved search keywords as tappable tags and opens SearchResultActivity for the one tapped.
 * onActivityCreated parses the "search_keyWords_xs" preference as a JSON string list and adds one
 * TextView per keyword to the FlowLayout. Each tag gets a random color, size and minimum width.
 * Tapping a tag copies its text into keyword and calls search. This relies on keyword from
 * onCreate and flowLayout from onViewCreated, both set before onActivityCreated.
 */
package com.renlerio.lol.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.support.view.FlowLayout;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.SearchResultActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Random;

public class SearchFragment extends Fragment implements View.OnClickListener {
	/**
	 * Reused for every search; onClick empties and refills it instead of replacing it.
	 */
	public StringBuilder keyword;
	private ScrollView scrollView;
	private FlowLayout flowLayout;
	public EditText searchEdit;
	public SearchFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The preference defaults to an empty string, which skips parsing.
		String searchS = GlobleVar.getPrefString(getActivity(), "search_keyWords_xs", "");
		if(!TextUtils.isEmpty(searchS)){
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<String>>(){}.getType();
			try{
				ArrayList<String> keywords = gson.fromJson(searchS, type);
				Resources resources = getResources();
				int padding = (int) resources.getDimension(R.dimen.d_8dp);
				int[] txtColor = {resources.getColor(R.color.red_1), resources.getColor(R.color.blue_1), resources.getColor(R.color.orange_1), resources.getColor(R.color.green_5), resources.getColor(R.color.pink_1)};
				Random random = new Random();
				// Clearing first keeps a second pass from duplicating the tags.
				flowLayout.removeAllViews();
				for(String k : keywords){
					TextView view = new TextView(getActivity());
					view.setTextColor(txtColor[random.nextInt(5)]);
					// setTextSize takes sp here, so sizes run from 14 to 21 sp.
					view.setTextSize(random.nextInt(8) + 14);
					view.setMinHeight(60);
					// Minimum width of 2 or 3 ems.
					view.setMinEms(2 + random.nextInt(2));
					view.setPadding(padding, 0, padding, 0);
					view.setGravity(Gravity.CENTER);
					view.setText(k);
					view.setOnClickListener(this);
					flowLayout.addView(view);
				}
			}catch(JsonSyntaxException e){
				// Parsing fails before removeAllViews, so malformed JSON leaves any tags already
				// shown.
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if(view instanceof TextView){
			// Tapping "abc" after "hello" searches "abc", not "helloabc".
			keyword.delete(0, keyword.length());
			keyword.append(((TextView)view).getText());
			search();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		keyword = new StringBuilder();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);
		return rootView;
	}

	public final void search() {
		// An empty keyword starts nothing; otherwise the keyword goes under "key" and
		// SearchType.Account under "type".
		if(!TextUtils.isEmpty(keyword)){
			Intent intent = new Intent(getActivity(), SearchResultActivity.class);
			intent.putExtra("key", keyword + "");
			intent.putExtra("type", SearchType.Account);
			startActivity(intent);
		}
	}
	
	Runnable noopTask = new NoopTask(this);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		flowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
		searchEdit =  (EditText)view.findViewById(R.id.et_comment_reply_content);
		searchEdit.setHint("请输入关键词");
		scrollView = (ScrollView) view.findViewById(R.id.ptrScrollView);
		super.onViewCreated(view, savedInstanceState);
	}
	
	static class NoopTask implements Runnable {
		final SearchFragment fragment;

		NoopTask(SearchFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
		}
	}
}
