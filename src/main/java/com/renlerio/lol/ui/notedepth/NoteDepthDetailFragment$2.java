package com.renlerio.lol.ui.notedepth;

import com.renlerio.lol.bean.NoteDepthDetail;
import com.android.volley.Response;

class NoteDepthDetailFragment$2 implements Response.Listener {
	final NoteDepthDetailFragment this$0;

	NoteDepthDetailFragment$2(NoteDepthDetailFragment this$0) {
		this.this$0 = this$0;
	}

	@Override
	public final void onResponse(Object response) {
		// A null result shows an error message; the progress dialog is hidden in both cases.
		NoteDepthDetail detail = (NoteDepthDetail) response;
		if (detail != null) {
			this.this$0.detail = detail;
			this.this$0.loadContent();
		} else {
			NoteDepthDetailFragment.postMessage("出现错误！稍后再试");
		}
		this.this$0.hideProgressDialog();
	}
}
