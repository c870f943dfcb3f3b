/*
 * Drives the main screen's home feed. The tests reach the KindsItemFragment tagged "kinds" inside
 * the fragment in fl_index, wait for its list and banner pager to fill, then click rows and
 * banners and follow the started intents into the detail screens. The like test first creates a
 * note on the server through the SDK calls, then pages the feed until that note shows. The last
 * test binds a NoteView directly to a hand-built Note.
 */
package com.renlerio.lol.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.lol.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.bean.Cert;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.ui.global.KindsItemFragment;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;
import com.renlerio.support.view.NoteView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed shown first on the main screen, with its banner and mixed list; a video banner opens its video; a note row takes a like. */
public class HomeFeedTest extends NewsTestBase {

	@Test
	public void feedShowsBannerAndListAndOpensNews() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity(); // splash
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
		final KindsItemFragment feed = (KindsItemFragment) mainFragment.getChildFragmentManager().findFragmentByTag("kinds");
		final ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.id_ppv)).getRefreshableView();
		// More than one adapter item is needed because the banner header counts as one.
		waitUntil("feed rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		waitUntil("banner", () -> feed.bannerPager.getAdapter() != null && feed.bannerPager.getAdapter().getCount() > 0);

		// first row after the banner header: newest news or video
		int pos = 1;
		while (!(list.getAdapter().getItem(pos) instanceof News) || ((News) list.getAdapter().getItem(pos)).itemtype != 0) pos++;
		// The chosen row is the first News with itemtype 0 after the header; if there is none, the
		// scan runs past the end.
		News news = (News) list.getAdapter().getItem(pos);
		list.performItemClick(null, pos, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailMainActivity.class.getName(), open.getComponent().getClassName());
		// The news id is passed as a string extra.
		assertEquals(String.valueOf(news.id), open.getStringExtra("news_id"));
		assertTrue(news.title.length() > 0);

		// the video banner opens the video under its name
		View banner = null;
		// The loop has no upper bound and relies on a video banner being among the pager's
		// children.
		for (int i = 0; banner == null; i++) {
			View v = feed.bannerPager.getChildAt(i);
			if (((BannerBean) v.getTag(R.id.TAG_BANNER_BEAN)).isvideo == 1) banner = v;
		}
		banner.performClick();
		Intent video = shadowOf(main).getNextStartedActivity();
		VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, video).setup().get();
		// The video screen's title must be the banner's name.
		assertEquals(((BannerBean) banner.getTag(R.id.TAG_BANNER_BEAN)).name, ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
	}

	/** A note on the feed's second page (after the catalogue's 12 articles) takes a like from a signed-in reader. */
	@Test
	public void feedNoteTakesLike() throws Exception {
		// The nanoTime suffix gives each run a new poster account.
		JSONObject poster = call("http://x.gamehub.example/sdk/register?", "username=poster" + System.nanoTime() + "&password=pw123456");
		final String id = call("http://x.gamehub.example/sdk/tougao?", "sid=" + poster.getString("sid") + "&cid=1&content="
				+ URLEncoder.encode("首页的帖子", "UTF-8")).getString("id");
		// The like comes from a different signed-in account than the poster's.
		signIn("liker");
		MainActivity main = startMain();
		Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_index);
		final KindsItemFragment feed = (KindsItemFragment) mainFragment.getChildFragmentManager().findFragmentByTag("kinds");
		final ListView list = ((PullToRefreshListView) feed.getView().findViewById(R.id.id_ppv)).getRefreshableView();
		// The first page holds 10 rows once headers are left out.
		waitUntil("first page", () -> list.getCount() - list.getHeaderViewsCount() == 10);
		feed.onLastItemVisible(); // the list scrolled to its end
		// The note arrives with the next page; the wait ends when the list's last item is a Note.
		waitUntil("the note", () -> list.getItemAtPosition(list.getCount() - 1) instanceof Note);
		int pos = list.getHeaderViewsCount();
		while (!(list.getItemAtPosition(pos) instanceof Note)) pos++;
		assertEquals(id, String.valueOf(((Note) list.getItemAtPosition(pos)).noteId));

		// getView builds the row for that position on its own, so its like button can be clicked
		// without scrolling the list.
		View row = list.getAdapter().getView(pos, null, list);
		row.findViewById(R.id.note_rt_like).performClick();
		waitUntil("the like stored", () -> call("http://x.gamehub.example/sdk/forum_detail/" + id + "?", null).getInt("dingnum") == 1);
		// The like counts only in dingnum; cainum must stay 0.
		assertEquals(0, call("http://x.gamehub.example/sdk/forum_detail/" + id + "?", null).getInt("cainum"));
	}

	/** A note's certificates follow the gender icon, each in its own view (the stand-in's notes carry none). */
	@Test
	public void noteShowsEachCertificateAfterGenderIcon() throws Exception {
		NoteView view = new NoteView(RuntimeEnvironment.getApplication());
		// The image loader is assigned before bind.
		view.imageLoader = ImageLoader.getInstance();
		Note note = new Note();
		note.userName = "有证书的人";
		note.gender = "女";
		Cert cert = new Cert();
		cert.name = "五连杀";
		cert.ico = "http://img.gamehub.example/cert/1.png";
		note.certList = new ArrayList<Cert>();
		note.certList.add(cert);
		view.bind(note);

		ViewGroup certs = (ViewGroup) view.findViewById(R.id.note_cert_area);
		// Two children: the gender icon first, then one view for the single certificate.
		assertEquals(2, certs.getChildCount());
		assertEquals(R.drawable.xx_note_gender_girl_icon,
				shadowOf(((ImageView) certs.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertTrue(certs.getChildAt(1) instanceof ImageView);
	}
}
