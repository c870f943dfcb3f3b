/*
 * Follows a saved article from its page to the saved-news screen and back. The article's save
 * button is checked, then the main screen's button opens the more screen and its saved-news entry
 * opens the saved list. A click on the list row must reopen the same article by id, and a long
 * click followed by the dialog's negative button must empty the list.
 */
package com.renlerio.lol.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MoreActivity;
import com.renlerio.lol.ui.more.MoreNewsActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An article saved from its page shows under "新闻收藏" (more screen), opens from there and can be deleted. */
public class SavedNewsTest extends NewsTestBase {

	@Test
	public void savedArticleListedOpenedAndDeleted() throws Exception {
		MainActivity main = startMain();
		Activity article = Robolectric.buildActivity(NewsDetailMainActivity.class, articleIntent(3)).setup().get();
		final CheckedTextView save = (CheckedTextView) article.findViewById(R.id.news_detail_save);
		// Saving is only possible once the article has loaded and the button is enabled.
		waitUntil("article loaded", save::isEnabled);
		save.performClick();
		assertTrue(save.isChecked());

		main.findViewById(R.id.btn_bmp).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		Activity moreScreen = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
		moreScreen.findViewById(R.id.more_news).performClick();
		Intent saved = shadowOf(moreScreen).getNextStartedActivity();
		assertEquals(MoreNewsActivity.class.getName(), saved.getComponent().getClassName());

		Activity savedScreen = Robolectric.buildActivity(MoreNewsActivity.class, saved).setup().get();
		final ListView list = (ListView) savedScreen.findViewById(R.id.lv_notice);
		// The saved list is filled asynchronously; the title expected is the server's title for
		// article 3.
		waitShown("saved article", () -> texts(list).contains("服务器维护公告"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(savedScreen).getNextStartedActivity();
		assertEquals(NewsDetailMainActivity.class.getName(), open.getComponent().getClassName());
		// The reopen intent carries the saved article's id, the same "3" that articleIntent put
		// in.
		assertEquals("3", open.getStringExtra("news_id"));

		// A long click raises a confirmation dialog, and its negative button is the one that
		// deletes here.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The adapter's count, not the on-screen rows, shows that the deletion emptied the list.
		waitShown("list emptied", () -> list.getAdapter().getCount() == 0);
	}
}
