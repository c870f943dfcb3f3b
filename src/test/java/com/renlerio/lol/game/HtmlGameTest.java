package com.renlerio.lol.game;

import android.content.Intent;
import android.webkit.WebView;

import com.renlerio.lol.R;
import com.renlerio.lol.depth.UserTestBase;
import com.renlerio.lol.ui.game.HtmlGameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 40: the HTML mini-game opens from the side menu and loads the game page with its JS bridge. */
public class HtmlGameTest extends UserTestBase {

    @Test
    public void menuOpensGamePage() throws Exception {
        Intent intent = openFromMenu("html_game");
        assertEquals(HtmlGameActivity.class.getName(), intent.getComponent().getClassName());
        HtmlGameActivity g = start(HtmlGameActivity.class, intent);
        WebView wv = (WebView) g.findViewById(R.id.web_view);
        assertEquals(g.getString(R.string.html_game), shadowOf(wv).getLastLoadedUrl());
        assertNotNull(shadowOf(wv).getJavascriptInterface("jsparamsfromwebview"));
    }
}
