/*
 * Follows the data station button from the main screen to the page that shows the offline pack.
 * The main screen starts MoreActivity with the zi_liao_zhan click type. MoreActivity fills
 * LOLConstants.dataDir with the pack and starts WebViewActivity on LOLConstants.DATA_PAGE, and
 * that activity's WebView loads the same URL.
 */
package com.renlerio.lol.game;

import android.content.Intent;
import android.webkit.WebView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.LOLConstants;
import com.renlerio.lol.depth.UserTestBase;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.main.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data station button downloads the offline pack, unzips it, and opens its start page. */
public class DataStationTest extends UserTestBase {

    @Test
    public void dataPackDownloadedUnzippedAndOpened() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the splash
        main.findViewById(R.id.btn_data).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("zi_liao_zhan", intent.getStringExtra("clickType"));

        final MoreActivity more = start(MoreActivity.class, intent);
        // peekNextStartedActivity leaves the intent queued, so the next line can still take it
        // with getNextStartedActivity.
        waitFor("the data page", () -> shadowOf(more).peekNextStartedActivity() != null);
        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LOLConstants.DATA_PAGE, page.getStringExtra("url"));
        File index = new File(LOLConstants.dataDir, "index.html");
        // Both the index page and a page one folder deep must exist, so the pack was unpacked
        // along with its subfolders.
        assertTrue(index.isFile());
        assertTrue(new File(LOLConstants.dataDir, "1/heroes.html").isFile());

        WebViewActivity web = start(WebViewActivity.class, page);
        WebView wv = findWebView(web.getWindow().getDecorView());
        assertEquals(LOLConstants.DATA_PAGE, shadowOf(wv).getLastLoadedUrl());
    }

    /**
     * Depth-first search from v that returns the first WebView in pre-order, checking v itself
     * before its children, or null when the tree holds none.
     */
    static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
