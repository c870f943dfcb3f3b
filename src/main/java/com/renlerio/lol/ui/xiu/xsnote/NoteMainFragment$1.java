package com.renlerio.lol.ui.xiu.xsnote;

import com.android.volley.Response;

/**
 * Listener for the topic request. The response is not used.
 */
class NoteMainFragment$1 implements Response.Listener<String[]> {
   final NoteMainFragment fragment;

   NoteMainFragment$1(NoteMainFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponse(String[] response) {
   }
}
