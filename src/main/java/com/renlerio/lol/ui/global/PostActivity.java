/*
 * Composes and submits a post or a complaint. onCreate reads the intent extras, builds a category
 * Spinner in the title bar unless type is "TS", binds views and fills the editor from the topic or
 * a saved draft. postOnClick either checks the text and starts PostAsync, or opens the image
 * picker. onActivityResult hands picked images to addImage, which loads a thumbnail into
 * mFlowLayout and records its URI, and onClick takes one out again. PostAsync reads the activity's
 * fields on a background thread and finishes the activity when the server reports success.
 */
package com.renlerio.lol.ui.global;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.utils.PickImage;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.async.HClientStack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.more.LoginMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Composes a post, or a complaint when the "type" extra is "TS". Text needs at least 5 characters
 * and at most 10 images can be attached; PostAsync sends it.
 */
public class PostActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnPreDrawListener, AdapterView.OnItemSelectedListener {
    @InjectView(R.id.title_bar_right)
    Button titleSubmitTV;
    @InjectView(R.id.post_content)
    EditText et;
    @InjectView(R.id.post_pics_container)
    FlowLayout mFlowLayout;
    /**
     * URI strings of attached images, in thumbnail order; null until the first image is picked,
     * and a path is added only after its bitmap has loaded.
     */
    List<String> imagePaths;
    private String[] categoryNames = new String[]{"任务", "讨论区", "真人秀",
            "约战区", "认证区", "站务区"};
    /**
     * Sent as cid; set by onItemSelected, and stays 1 for complaints, where there is no spinner.
     */
    int categoryId = 1;
    Spinner categorySpinner;
    PickImage pickImage;
    int screenWidth;
    int screenHeight;
    String sessionId;
    /**
     * Filled by PostAsync.submit on its background thread, then passed to
     * HClientStack.requestString.
     */
    ArrayMap<String, Object> params = new ArrayMap<>();
    String requestUrl;
    private String title;
    /**
     * True while the category list still has to open by itself on the first draw.
     */
    private boolean pendingSpinnerClick = true;
    /**
     * Editor text captured when submit is pressed; PostAsync sends it as reason.
     */
    String reason;
    String type;
    /**
     * Sent as fighterid or signid, depending on complainType, when type is "TS".
     */
    String postId;
    String complainType;
    String topic;
    String draftText;
    ShareDataUtil shareDataUtil;
    ProgressDialog postDialog;
    private UserManager userManager;
    ImageLoader imageLoader2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        postId = intent.getStringExtra("postId");
        // Complaint mode has no spinner, so the automatic open in onPreDraw must not fire.
        if (TextUtils.equals("TS", type)) {
            pendingSpinnerClick = false;
            complainType = intent.getStringExtra("complainType");
        }
        title = intent.getStringExtra("title");
        topic = intent.getStringExtra("topic");
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_post);
        setTitleBarTexts("off", null, "提交");
        screenHeight = AppManager.getInstance().screenHeight;
        screenWidth = AppManager.getInstance().screenWidth;
        if (!TextUtils.equals("TS", type)) {
            categorySpinner = new Spinner(this);
            // At least a third of the screen wide, e.g. 360 px on a 1080 px screen.
            categorySpinner.setMinimumWidth(screenWidth / 3);
            categorySpinner.setMinimumHeight(getResources()
                    .getDimensionPixelSize(R.dimen.dropdown_item_ver_height));
            categorySpinner
                    .setBackgroundResource(R.drawable.dropdown_bg);
            categorySpinner.setId(R.id.categorySpinner);
            categorySpinner.setAdapter(new ArrayAdapter<String>(this,
                    R.layout.spinner_dropdown_item, categoryNames));
            categorySpinner.setOnItemSelectedListener(this);
            setTitleBarMiddleView(categorySpinner);
            // onPreDraw uses this hook to open the dropdown as the spinner is first drawn.
            categorySpinner.getViewTreeObserver().addOnPreDrawListener(this);
        }
        // Runs after initSimpleLayout so the bound views exist; et is used just below.
        ButterKnife.inject(this);
        userManager = UserManager.getInstance(getApplicationContext());
        sessionId = userManager.getSid();
        // Without a session, login opens with request code 10000, which onActivityResult handles.
        if (TextUtils.isEmpty(userManager.sid)) {
            startActivityForResult(new Intent(this, LoginMainActivity.class),
                    10000);
        }
        pickImage = new PickImage(this);
        if (!TextUtils.isEmpty(title)) {
            setTitleBarTexts("off", title, "提交");
        }
        imageLoader2 = ImageLoader.getInstance();
        // Editor height is capped at half the screen width, e.g. 540 px on a 1080 px screen.
        et.setMaxHeight(screenWidth / 2);

        shareDataUtil = ShareDataUtil.getInstance();
        draftText = shareDataUtil.getNote(0);
        // The topic wins unless the saved draft already starts with it: with topic "#a", a draft
        // "#a hi" is shown as is, while a draft "hi" is replaced by "#a".
        if (!TextUtils.isEmpty(topic)
                && (TextUtils.isEmpty(draftText) || !draftText
                .startsWith(topic))) {
            et.setText(topic);
        } else if (!TextUtils.isEmpty(draftText)) {
            et.setText(draftText);
        }
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @OnClick({R.id.title_bar_right, R.id.image_plus})
    public void postOnClick(View v) {
        boolean isContinue = true;
        switch (v.getId()) {
            case R.id.title_bar_right:
                // The session is read again because login may have finished since onCreate; with
                // none, submit stops without a message.
                sessionId = userManager.getSid();
                if (TextUtils.isEmpty(sessionId)) {
                    isContinue = false;
                } else {
                    reason = et.getText() + "";
                    // Length counts characters, so "abcd" is rejected and "abcde" passes.
                    if (TextUtils.isEmpty(reason) || reason.length() < 5) {
                        isContinue = false;
                        showToast("字数不能少于5");
                    }
                }
                if (isContinue == true) {
                    // The dialog cannot be cancelled and stays until PostAsync.onPostExecute
                    // dismisses it.
                    postDialog = ProgressDialog.show(PostActivity.this,
                            null, "正在提交数据...");
                    postDialog.setCancelable(false);
                    PostAsync postAsync = new PostAsync(
                            PostActivity.this);
                    postAsync.execute();
                }
                break;
            case R.id.image_plus:
                // The count covers loaded thumbnails only; with 10 attached the picker is not
                // opened.
                if (imagePaths != null && imagePaths.size() >= 10){
                    showToast("一次最多上传10张图片");
                    break;
                }
                pickImage.show();
                break;

            default:
                break;
        }
    }

    /**
     * Adds a picked or captured image, or re-enables the editor after login.
     *
     * @param requestCode the request code
     * @param resultCode  determines this operation success or not
     * @param data        get the result path of image
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The session is refreshed for every result, including the login result 10000.
        sessionId = userManager.getSid();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both request codes go through pickImage.handleResult, whose Uri is passed to
                // addImage.
                case 121:
                    addImage(pickImage.handleResult(requestCode, resultCode, data));
                    break;
                case 122:
                    addImage(pickImage.handleResult(requestCode, resultCode, data));
                    break;
                case 10000:
                    et.setEnabled(true);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addImage(Uri imagePath) {
        // Null, Uri.EMPTY and empty-string URIs are ignored.
        if(imagePath != null && !imagePath.equals(Uri.EMPTY)){
            String str = imagePath.toString();
            if(!TextUtils.isEmpty(str)){
                if(imagePaths == null) imagePaths = new ArrayList<>();
                // Duplicates are found by exact URI string; a repeat only shows a toast.
                if(!imagePaths.contains(str)){
                    if(imagePaths == null) {
                        imagePaths = new ArrayList<>();
                    }
                    // Thumbnails are square at a quarter of the screen width, e.g. 270 px on 1080
                    // px, with a left margin of a third of that, 90 px.
                    final int imageWidth = screenWidth / 4;
                    imageLoader2.loadImage(str, new ImageSize(imageWidth, imageWidth), new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ImageView imageView = new ImageView(PostActivity.this);
                            imageView.setId(R.id.image_plus);
                            FlowLayout.LayoutParams iparams = new FlowLayout.LayoutParams(imageWidth, imageWidth);
                            iparams.leftMargin = imageWidth/3;
                            imageView.setLayoutParams(iparams);
                            imageView.setScaleType(ScaleType.CENTER_CROP);
                            // A failed decode adds nothing, so imagePaths stays in step with the
                            // thumbnails.
                            if(loadedImage != null){
                                imageView.setImageBitmap(loadedImage);
                                // The tag carries the URI so onClick can remove the matching path.
                                imageView.setTag(imageUri);
                                imageView.setOnClickListener(PostActivity.this);
                                imagePaths.add(imageUri);
                                // Inserted before the last child, so whatever sits last in
                                // mFlowLayout stays at the end.
                                mFlowLayout.addView(imageView, mFlowLayout.getChildCount() - 1);
                            }
                        }
                    });
                }else{
                    showToast("已添加过此图片");
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views with a String tag, such as the thumbnails from addImage, are removed from both
        // imagePaths and mFlowLayout.
        Object tag = v.getTag();
        if(tag != null && tag instanceof String){
            imagePaths.remove(tag);
            mFlowLayout.removeView(v);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long row) {
        // Positions map straight to cid except the first: index 2 gives 2, index 0 gives 3.
        if (position > 0) {
            categoryId = position;
        } else if (position == 0) {
            categoryId = 3;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Falls back to index 1, which onItemSelected maps to cid 1.
        categorySpinner.setSelection(1);
    }

    // opens the category list once, on the first draw
    @Override
    public boolean onPreDraw() {
        if (pendingSpinnerClick) {
            categorySpinner.performClick();
        }
        // Cleared after the first call, so later frames leave the spinner alone; returning true
        // lets every draw go ahead.
        pendingSpinnerClick = false;

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each submit builds a new instance, since an AsyncTask runs only once; it keeps a strong
     * reference to the activity and reads its fields from doInBackground.
     */
    static class PostAsync extends AsyncTask<Void, Void, JSONObject> {
        final PostActivity activity;

        PostAsync(PostActivity activity) {
            this.activity = activity;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return submit();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Dismissed first, whatever the result turns out to be.
            if (this.activity.postDialog != null && this.activity.postDialog.isShowing()) {
                this.activity.postDialog.dismiss();
            }
            // A null result, from an empty response or bad JSON, closes the dialog, keeps the
            // screen open and shows an error toast.
            if (result == null) {
                this.activity.showToast("ERROR");
            } else {
                try {
                    // Expects an object with "root" holding "status" and "msg"; a missing root
                    // throws and is only logged, with no toast.
                    JSONObject root = result.getJSONObject("root");
                    this.activity.showToast(root.optString("msg", "ERROR"));
                    // Only status "success" clears the images and closes the screen; any other
                    // status leaves the text in place for another try.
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
            for (int j = 0; this.activity.params.remove(String.format("imgFile[%s]", j)) != null; j++) {
            }
            // The loop above drops imgFile[0], imgFile[1] and so on until a key is missing; after
            // a three-image attempt it removes 0 to 2 and stops at 3.
            this.activity.params.put("sid", this.activity.sessionId);
            this.activity.params.put("code", GlobleVar.getDeviceId(this.activity.getApplicationContext()));
            this.activity.params.put("cid", Integer.valueOf(this.activity.categoryId));
            this.activity.params.put("game", "LoL");
            this.activity.params.put("reason", this.activity.reason);
            if (!(this.activity.imagePaths == null || this.activity.imagePaths.isEmpty())) {
                int i = 0;
                for (String path : this.activity.imagePaths) {
                    if (!TextUtils.isEmpty(path)) {
                        // Only the URI's path part is used as the file name; entries that are not
                        // existing regular files are skipped.
                        File file = new File(Uri.parse(path).getPath());
                        if (file.exists() && file.isFile()) {
                            // i counts only files actually added, so keys stay contiguous: with
                            // three paths whose second file is gone, the files go to imgFile[0]
                            // and imgFile[1], which the removal loop relies on.
                            this.activity.params.put(String.format("imgFile[%s]", i), file);
                            i++;
                        }
                    }
                }
            }
            // The complaint target goes under fighterid or signid by complainType; any other
            // complainType sends no id, but the complaint URL is still built.
            if (TextUtils.equals("TS", this.activity.type) && !TextUtils.isEmpty(this.activity.complainType)) {
                if (TextUtils.equals(this.activity.complainType, "fighter")) {
                    this.activity.params.put("fighterid", this.activity.postId);
                } else if (TextUtils.equals(this.activity.complainType, "sign")) {
                    this.activity.params.put("signid", this.activity.postId);
                }
                this.activity.requestUrl = GlobleVar.buildSdkUrlWithParams("fighter_tousu?", null);
            }
            JSONObject json = null;
            // An empty response, or text that is not valid JSON, leaves json null.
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
}
