package com.renlerio.lol.ui.global;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renlerio.lol.ui.async.HClientStack;
import com.renlerio.lol.ui.common.GlobleVar;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the post off the main thread. The result is handled back on the main thread by
 * AsyncTask.
 */
class PostActivity$PostAsync extends AsyncTask<Void, Void, JSONObject> {
    final PostActivity activity;

    PostActivity$PostAsync(PostActivity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        return submit();
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (this.activity.progressDialog2 != null && this.activity.progressDialog2.isShowing()) {
            this.activity.progressDialog2.dismiss();
        }
        // A null result, from an empty response or bad JSON, closes the dialog, keeps the
        // screen open and shows an error toast.
        if (result == null) {
            this.activity.showToast("ERROR");
        } else {
            try {
                // A missing "root" throws JSONException, which is caught here.
                JSONObject root = result.getJSONObject("root");
                this.activity.showToast(root.optString("msg", "ERROR"));
                // Only status "success" clears the images and closes the screen; any other status
                // leaves everything in place for a retry.
                if (TextUtils.equals("success", root.optString("status"))) {
                    if (this.activity.imagePaths != null) {
                        this.activity.imagePaths.clear();
                    }
                    this.activity.mFlowLayout.removeAllViews();
                    this.activity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private JSONObject submit() {
        HClientStack httpClientStack = new HClientStack();
        // params lives on the activity, so entries from an earlier attempt stay unless they are
        // overwritten or removed.
        for (int j = 0; this.activity.params.remove(String.format("imgFile[%s]", new Object[]{Integer.valueOf(j)})) != null; j++) {
        }
        this.activity.params.put("sid", this.activity.sessionId);
        this.activity.params.put("code", GlobleVar.getDeviceId2(this.activity.getApplicationContext()));
        this.activity.params.put("cid", Integer.valueOf(this.activity.categoryId));
        this.activity.params.put("game", "LoL");
        this.activity.params.put("reason", this.activity.reason);
        if (!(this.activity.imagePaths == null || this.activity.imagePaths.isEmpty())) {
            // The index counts only existing files, so keys stay contiguous: imgFile[0],
            // imgFile[1], even if a path is skipped.
            int i = 0;
            for (String path : this.activity.imagePaths) {
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(Uri.parse(path).getPath());
                    if (file.exists() && file.isFile()) {
                        this.activity.params.put(String.format("imgFile[%s]", new Object[]{Integer.valueOf(i)}), file);
                        i++;
                    }
                }
            }
        }
        // A complaint sends postId as fighterid or signid depending on complainType and replaces
        // requestUrl.
        if (TextUtils.equals("TS", this.activity.type) && !TextUtils.isEmpty(this.activity.complainType)) {
            if (TextUtils.equals(this.activity.complainType, "fighter")) {
                this.activity.params.put("fighterid", this.activity.postId);
            } else if (TextUtils.equals(this.activity.complainType, "sign")) {
                this.activity.params.put("signid", this.activity.postId);
            }
            this.activity.requestUrl = GlobleVar.buildSdkUrlWithParams("fighter_tousu?", null);
        }
        JSONObject json = null;
        String object = HClientStack.requestString(this.activity.requestUrl, this.activity.params);
        if (!TextUtils.isEmpty(object)) {
            try {
                json = new JSONObject(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
