package com.renlerio.lol.ui.notedepth;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A saveto:// link of the note page opens its pictures; other links load as usual.
 */
class NoteDepthDetailFragment$1 extends WebViewClient {
	final NoteDepthDetailFragment this$0;

	NoteDepthDetailFragment$1(NoteDepthDetailFragment this$0) {
		this.this$0 = this$0;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return this.this$0.handleSaveUrl(url) || super.shouldOverrideUrlLoading(view, url);
	}
}
