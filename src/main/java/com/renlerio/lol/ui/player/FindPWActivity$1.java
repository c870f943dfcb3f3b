package com.renlerio.lol.ui.player;

import com.android.volley.Response;

import org.json.JSONObject;

class FindPWActivity$1 implements Response.Listener {
	final FindPWActivity activity;

	FindPWActivity$1(FindPWActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(Object res) {

		JSONObject o = (JSONObject) res;

		if (activity.progressDialog9 != null
				&& activity.progressDialog9.isShowing()) {
			activity.progressDialog9.dismiss();
		}
		if (o == null) {
			activity.showToast("出现数据错误，稍后重试");
			activity.submitBtn.setEnabled(true);
			return;
		}

		String msg = o.optJSONObject("root").optString("msg",
				"出现数据错误，稍后重试");
		activity.resultTV.setText(msg);

		activity.submitBtn.setEnabled(true);
	}

}
