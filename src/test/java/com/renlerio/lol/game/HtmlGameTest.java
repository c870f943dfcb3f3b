/*
 * Checks that the side menu's html_game entry opens HtmlGameActivity on the page named by the
 * html_game string, and that the title bar's right button shares that page's game. Robolectric's
 * WebView runs no script, so the test fetches the page itself, reads its name = "value" variables,
 * and plays the script's part by calling the JavaScript interface with them.
 */
package com.renlerio.lol.game;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.renlerio.lol.R;
import com.renlerio.lol.depth.UserTestBase;
import com.renlerio.lol.ui.game.HtmlGameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTML mini-game opens from the side menu on the game page; the title button shares the page's game. */
public class HtmlGameTest extends UserTestBase {

    @Test
    public void menuOpensGamePageAndSharesTheGame() throws Exception {
        Intent intent = openFromMenu("html_game");
        assertEquals(HtmlGameActivity.class.getName(), intent.getComponent().getClassName());
        HtmlGameActivity g = start(HtmlGameActivity.class, intent);
        WebView wv = (WebView) g.findViewById(R.id.web_view);
        String page = shadowOf(wv).getLastLoadedUrl();
        assertEquals(g.getString(R.string.html_game), page);

        // the WebView's part: the page's variables, handed to the call the title button runs
        Map<String, String> vars = new HashMap<String, String>();
        // The \A delimiter makes the scanner return the whole page as a single token.
        try (InputStream in = new URL(page).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            for (Matcher m = Pattern.compile("(\\w+) = \"([^\"]*)\"").matcher(s.next()); m.find(); ) vars.put(m.group(1), m.group(2));
        }
        g.layout.righButton.performClick();
        Matcher call = Pattern.compile("getinfo\\((.*)\\)").matcher(shadowOf(wv).getLastLoadedUrl());
        assertTrue(call.find());
        // The button loads a getinfo(...) call whose arguments are variable names; at least six
        // are needed, since a[0] to a[5] are read below.
        String[] a = call.group(1).split(",\\s*");
        assertTrue(vars.keySet().containsAll(java.util.Arrays.asList(a)));
        ((HtmlGameActivity.JSParamsFromWebView) shadowOf(wv).getJavascriptInterface("jsparamsfromwebview"))
                .getinfo(vars.get(a[0]), vars.get(a[1]), vars.get(a[2]), vars.get(a[3]), vars.get(a[4]), vars.get(a[5]));
        // Runs the work that the interface call posted to the main looper, so the share picker
        // with its three choices is showing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker.isShowing());
        assertEquals(3, shadowOf(picker).getItems().length);
    }
}
