/*
 * Drives the article detail screen the way a signed-in reader would, and checks each step both on
 * screen and on the server. A fresh account signs in, then types into the shared input and taps
 * send to post a comment. Tapping that comment's row turns the same input and send button into a
 * reply to it. The like button on the row is then checked by reading the server's comment list
 * directly. Last, the row's reply count opens the replies screen, and the reply must appear there.
 */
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in reader comments on an article, replies to the comment, likes it and opens its replies. */
public class NewsCommentTest extends NewsTestBase {

	/**
	 * Base of the article's comment-list address; callers append the article id and page, so
	 * "2/p/1/index.json" asks for page 1 of article 2.
	 */
	static final String LIST = "http://www.gamehub.example/client/index.php?s=/Comment/article_comment_list/style/2/id/";

	/** The row on screen showing this text (null while it isn't shown). */
	static View row(ListView list, String text) {
		// Only the list's children, the rows currently laid out, are searched, so a comment
		// scrolled off screen gives null and callers poll until it appears.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		return null;
	}

	/** The article's comment with this text, as the server keeps it. */
	static JSONObject serverComment(String text) throws Exception {
		// Only page 1 is read, so a comment that has moved past the first page ends in the
		// AssertionError below.
		JSONArray l = call(LIST + "2/p/1/index.json", null).getJSONObject("comments").getJSONArray("comment");
		for (int i = 0; i < l.length(); i++)
			if (text.equals(l.getJSONObject(i).getString("content"))) return l.getJSONObject(i);
		throw new AssertionError("no comment " + text);
	}

	@Test
	public void commentReplyAndLikeReachServerAndShow() throws Exception {
		startMain();
		signIn("reader");
		FragmentActivity detail = Robolectric.buildActivity(NewsDetailMainActivity.class, articleIntent(2)).setup().get();
		detail.findViewById(R.id.news_detail_comment).performClick();
		// Tapping the comment button must switch the pager to its second page, the comment page.
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());

		final EditText input = (EditText) detail.findViewById(R.id.editText);
		View send = detail.findViewById(R.id.imageView_send);
		final ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listView)).getRefreshableView();
		// The nanoTime suffix keeps the text unique, so row() and serverComment() match this
		// comment and none left by earlier runs.
		final String text = "好文章" + System.nanoTime();
		input.setText(text);
		send.performClick();
		waitShown("comment shown", () -> row(list, text) != null);

		// tap the comment to answer it
		View row = row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The account name is "reader" plus nanoTime, so the hint naming the comment's author
		// contains "reader".
		assertTrue(String.valueOf(input.getHint()).contains("reader"));
		input.setText("同意");
		send.performClick();
		// row() is called anew on each poll because the list rebuilds its row views when the reply
		// arrives.
		waitShown("reply shown", () -> row(list, text) != null && texts(row(list, text)).contains("同意"));

		row(list, text).findViewById(R.id.cl_like).performClick();
		// The like goes out asynchronously, so the server's count is polled until it reads 1.
		waitUntil("like counted", () -> serverComment(text).getInt("dingnum") == 1);
		assertEquals("同意", serverComment(text).getJSONArray("replys").getJSONObject(0).getString("content"));

		// the reply count opens the comment's replies
		row(list, text).findViewById(R.id.cl_comment).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentaryDetailActivity.class.getName(), open.getComponent().getClassName());
		FragmentActivity replies = Robolectric.buildActivity(CommentaryDetailActivity.class, open).setup().get();
		final ListView replyList = (ListView) replies.findViewById(R.id.comment_detail_list);
		// the parent comment heads the list; the replies follow below it
		waitShown("replies shown", () -> {
			// Selecting the last position makes the list lay out its final rows, since texts()
			// sees only views that are on screen.
			replyList.setSelection(replyList.getCount() - 1);
			return texts(replyList).contains("同意");
		});
	}
}
