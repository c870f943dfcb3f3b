/*
 * Runs searches from two entry points and checks what each finds. A fresh account with a unique
 * name posts a note containing that name, so the user and note searches have exactly one target.
 * The news search starts from the news screen's search button and a hot word, and the hot words
 * must first be saved in preferences by the main screen. The account search starts from the note
 * feed's search field, and switching the result type to notes reruns it on the same list. shown()
 * locates the tappable view for a given text.
 */
package com.renlerio.lol.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.more.SearchResultActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.news.NewsMainActivity;
import com.renlerio.lol.ui.xiu.XiuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search news (news screen's search, hot word), then users and notes (the note feed's search). */
public class SearchTest extends NewsTestBase {

	/** The first view under v showing exactly this text. */
	static View shown(View v, String text) {
		// Depth-first and matching the whole text exactly, so a longer label containing the word
		// is not returned.
		if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = shown(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	@Test
	public void newsNotesAndUsersFound() throws Exception {
		String name = "开黑" + System.nanoTime();
		JSONObject user = call("http://x.gamehub.example/sdk/register?", "username=" + name + "&password=pw123456");
		// The note's content ends with the unique name, so the note search below matches only this
		// run's note.
		call("http://x.gamehub.example/sdk/tougao", "sid=" + user.getString("sid") + "&cid=1&content=今晚开黑" + name);

		final MainActivity main = startMain();
		// Hot words arrive from the server and are stored in preferences; the search screen builds
		// its hot-word buttons from them, so it must wait.
		waitUntil("hot words stored", () -> GlobleVar.getPrefString(main, "search_keyWords", "").contains("打野"));

		// news: side menu -> news screen -> its search button -> hot word
		main.getWindow().getDecorView().findViewById(R.id.btn_zixun).performClick();
		Intent newsScreen = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsMainActivity.class.getName(), newsScreen.getComponent().getClassName());
		Activity news = Robolectric.buildActivity(NewsMainActivity.class, newsScreen).setup().get();
		news.findViewById(R.id.title_bar_right).performClick();
		Intent searchNews = shadowOf(news).getNextStartedActivity();
		assertEquals(SearchType.News, searchNews.getSerializableExtra("type"));
		final Activity search = Robolectric.buildActivity(SearchResultActivity.class, searchNews).setup().get();
		// Tapping the hot word runs the news search with it as the keyword.
		shown(search.getWindow().getDecorView(), "打野").performClick();
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.list_view)).getRefreshableView();
		waitShown("news found", () -> texts(list).contains("打野入门"));
		// An article without the keyword must be filtered out of the results.
		assertFalse(texts(list).contains("春季赛首周回顾"));
		View row = shown(list, "打野入门");
		while (row.getParent() != list) row = (View) row.getParent();
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertEquals(NewsDetailMainActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		// users, then notes: the note feed's search (its arrow view opens SearchFragment)
		main.findViewById(R.id.btn_xxs).performClick();
		Activity xiu = Robolectric.buildActivity(XiuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		xiu.findViewById(R.id.arrowview).performClick();
		// Idling lets the fragment transaction that shows the search panel run before its input is
		// looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		xiu.<android.widget.EditText>findViewById(R.id.et_comment_reply_content).setText("开黑");
		xiu.findViewById(R.id.searchview).performClick();
		Intent searchUsers = shadowOf(xiu).getNextStartedActivity();
		// The note feed's search opens the result screen in account mode first.
		assertEquals(SearchType.Account, searchUsers.getSerializableExtra("type"));
		final Activity found = Robolectric.buildActivity(SearchResultActivity.class, searchUsers).setup().get();
		final ListView results = ((PullToRefreshListView) found.findViewById(R.id.list_view)).getRefreshableView();
		waitShown("user found", () -> texts(results).contains(name));
		// Switching to notes reuses the same results list with the same keyword.
		found.findViewById(R.id.rb_note).performClick();
		waitShown("note found", () -> texts(results).contains("今晚开黑" + name));
		assertTrue(!texts(results).contains("打野入门"));
	}
}
