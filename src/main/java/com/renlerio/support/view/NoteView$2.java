package com.renlerio.support.view;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;

 /**
  * Vote failure callback. It clears the pending flag so another vote can be sent.
  */
 class NoteView$2 implements ErrorListener {
	final NoteView noteView;
	
	NoteView$2(final NoteView noteView) {
		this.noteView = noteView;
	}
	
	@Override
	public final void  onErrorResponse(VolleyError error) {
		this.noteView.dingPending = false;
	}
}
