package com.renlerio.support.view;

import com.google.gson.JsonObject;
import com.android.volley.Response.Listener;

 /**
  * Vote success callback. It clears the pending flag and records the vote type only for a non-null
  * reply.
  */
 class NoteView$1 implements Listener {
	final NoteView noteView;
	final int dingType;
	
	NoteView$1(final NoteView noteView, final int dingType) {
		this.noteView = noteView;
		this.dingType = dingType;
	}
	
	@Override
	public final void onResponse(Object response) {
		JsonObject obj = (JsonObject) response;
		this.noteView.dingPending = false;
		if (obj != null) {
			this.noteView.dingState = this.dingType;
		}
	}
}
