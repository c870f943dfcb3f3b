package com.renlerio.lol.ui.xiu;

import com.renlerio.lol.R;
import android.text.TextUtils;

import com.renlerio.lol.manager.AppManager;
import com.android.volley.Response;

import org.json.JSONObject;

    class XiuDetailsActivity$12 implements Response.Listener<JSONObject> {
        /**
         * Handles the reply to posting a comment. The send button and loading state are reset
         * first, so every exit, including both error returns, leaves the form usable again.
         */
        final XiuDetailsActivity this$0;

        XiuDetailsActivity$12(XiuDetailsActivity this$0) {
            this.this$0 = this$0;
        }

        @Override
        public final void onResponse(JSONObject response) {
            this.this$0.sendButton.setEnabled(true);
            this.this$0.dismissLoading();
            if (response == null) {
                this.this$0.showToast("出现错误，稍后再试");
                return;
            }
            JSONObject root = response.optJSONObject("root");
            if (root == null) {
                this.this$0.showToast("出现错误，稍后再试");
                return;
            }
            // The saved draft under noteKey + "_detail" is cleared and the input reset only on
            // "success"; the server's msg is toasted either way.
            if (TextUtils.equals("success", root.optString("status"))) {
                if (this.this$0.pageIndex <= 1) {
                    XiuDetailsActivity.access$6300(this.this$0);
                }
                String key = this.this$0.noteKey + "_detail";
                AppManager.getInstance().getPrefs().edit().putString(key, null).commit();
                this.this$0.commentEdit.setText("");
                this.this$0.commentEdit.clearFocus();
                this.this$0.commentEdit.setHint(this.this$0.getString(R.string.hint_comment));
                AppManager.getInstance().toggleSoftInput(8, this.this$0.commentEdit);
            }
            this.this$0.showToast(root.optString("msg"));
        }
    }
