package com.renlerio.lol.ui.more;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.news.NewsAdapter;

import java.util.List;

import org.json.JSONObject;

public class MoreNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	
	ListView listView;
	
	private ParseXSObj xsObjParser;
	
	NewsAdapter newsAdapter;

	List<NewsDB> newsList;
	
	NewsDao newsDao;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lol_btn_back:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initLayout(R.layout.activity_news_main, R.layout.lol_news_item, 0);
		this.setTitleBarTexts("返回", "新闻收藏",null);
		listView = (ListView) findViewById(R.id.lv_notice);
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		this.findViewById(R.id.lol_btn_back).setOnClickListener(this);
		getDaoSession(this);
		newsDao = daoSession.getNewsDao();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsAdapter adapter = (NewsAdapter) listView.getAdapter();
		
		if (xsObjParser == null) {
			xsObjParser = new ParseXSObj(this);
		}
		xsObjParser.dispatch(adapter.getItem(position));
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject item = (JSONObject) listView.getAdapter().getItem(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("将要删除新闻：");
		builder.setMessage(item.optString("title", ""));
		builder.setPositiveButton("取消", new MoreNewsActivity$1(this));
		builder.setNegativeButton("确定", new MoreNewsActivity$2(this, position));
		builder.show();
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		(new MoreNewsActivity$LoadDBData(this)).execute();
	}
	
}
