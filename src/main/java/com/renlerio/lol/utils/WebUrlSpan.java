/*
 * Clickable span that starts WebViewActivity and passes its url as the "url" extra.
 */
package com.renlerio.lol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renlerio.lol.ui.global.WebViewActivity;

/**
 * Link that opens its url in the in-app web view.
 */
public class WebUrlSpan extends ClickableSpan {
    String url;

    public WebUrlSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
