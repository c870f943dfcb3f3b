package com.renlerio.lol.news;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.global.CommentaryDetailActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: a signed-in reader comments on an article, replies to the comment, likes it and opens its replies. */
public class NewsCommentTest extends NewsTestBase {

	static final String LIST = "http://www.gamehub.example/client/index.php?s=/Comment/article_comment_list/style/2/id/";

	/** The row on screen showing this text (null while it isn't shown). */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		return null;
	}

	@Test
	public void commentReplyAndLikeReachServerAndShow() throws Exception {
		startMain();
		signIn("reader");
		FragmentActivity detail = Robolectric.buildActivity(NewsDetailMainActivity.class, articleIntent(2)).setup().get();
		detail.findViewById(R.id.news_detail_comment).performClick();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());

		final EditText input = (EditText) detail.findViewById(R.id.editText);
		View send = detail.findViewById(R.id.imageView_send);
		final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
		final String text = "好文章" + System.nanoTime();
		input.setText(text);
		send.performClick();
		try { waitUntil("comment shown", () -> row(list, text) != null); } catch (Throwable t) {
			System.out.println("DBG adapter=" + list.getAdapter() + " count=" + (list.getAdapter() == null ? -1 : list.getAdapter().getCount())
					+ " children=" + list.getChildCount() + " h=" + list.getHeight() + " server=" + call(LIST + "2/p/1/index.json", null)
					+ " hint=" + input.getHint() + " text=" + input.getText() + " sendEnabled=" + send.isEnabled());
			throw t; }

		// tap the comment to answer it
		View row = row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertTrue(String.valueOf(input.getHint()).contains("reader"));
		input.setText("同意");
		send.performClick();
		waitUntil("reply shown", () -> row(list, text) != null && texts(row(list, text)).contains("同意"));

		row(list, text).findViewById(R.id.cl_like).performClick();
		JSONObject c = call(LIST + "2/p/1/index.json", null).getJSONObject("comments").getJSONArray("comment").getJSONObject(0);
		waitUntil("like counted", () -> call(LIST + "2/p/1/index.json", null).getJSONObject("comments")
				.getJSONArray("comment").getJSONObject(0).getInt("dingnum") == 1);
		assertEquals(text, c.getString("content"));
		assertEquals("同意", c.getJSONArray("replys").getJSONObject(0).getString("content"));

		// the reply count opens the comment's replies
		row(list, text).findViewById(R.id.cl_comment).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentaryDetailActivity.class.getName(), open.getComponent().getClassName());
		FragmentActivity replies = Robolectric.buildActivity(CommentaryDetailActivity.class, open).setup().get();
		final ListView replyList = (ListView) replies.findViewById(R.id.comment_detail_list);
		waitUntil("replies shown", () -> texts(replyList).contains("同意"));
	}
}
