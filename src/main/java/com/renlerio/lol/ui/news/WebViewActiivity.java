/*
 * Opens a news detail screen: copies the "id" and "type" extras into arguments as "news_id" and
 * "type", then shows them in ll_content through a NewsDetailFragment, or through a fragment
 * already found under the type's tag.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renlerio.lol.R;
import com.renlerio.lol.appenum.AppEnum.WebViewType;
import com.renlerio.lol.base.BaseActivity;

public class WebViewActiivity extends BaseActivity {
	/** 新闻ID */
	String newsId;
	/** 类型 */
	WebViewType webViewType;
	FragmentManager fragmentManager;
	FragmentTransaction transaction;
	Fragment fragment;
	Bundle arguments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		newsId = intent.getStringExtra("id");
		// The intent must carry a WebViewType under "type". Its name() is the fragment tag, so one
		// fragment per type is looked up and replaced.
		webViewType = (WebViewType) intent.getSerializableExtra("type");
		arguments = new Bundle();
		arguments.putSerializable("type", webViewType);
		arguments.putString("news_id", newsId);

		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.activity_newsdetail);

		setTitleBarTexts("返回", "", null);
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		fragment = fragmentManager.findFragmentByTag(webViewType.name());
		if (fragment == null) {
			fragment = new NewsDetailFragment();
		}
		fragment.setArguments(arguments);
		transaction.replace(R.id.ll_content, fragment, webViewType.name());
		transaction.commitAllowingStateLoss();
	}
}
