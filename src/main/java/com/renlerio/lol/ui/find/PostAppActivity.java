/*
 * Lets the user publish an installed app with a title, description, tags and pictures, then
 * uploads it to the server. The app comes back from AllAppActivity and the pictures from
 * AlbumPicsActivity through onActivityResult. Tag and picture views send their clicks to
 * checkOtherClick, which updates selectedTags and picPaths. On submit, handleNavigation checks
 * those fields, then a background task saves the app icon to the cache directory and posts
 * everything as one multipart request. The description draft is stored in default preferences in
 * onStop and restored in onCreate.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lib.basic.bean.FileBody;
import com.lib.basic.utils.Utils;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.async.HClientStack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.global.AlbumPicsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发布app（apk）
 *
 */
public class PostAppActivity extends BaseActivity {

    TextView appNameView;
    EditText titleInput, contentInput;
    FlowLayout tagLayout, picLayout;

    /**
     * Null until an app is picked, and reset to null when the lookup fails; submission is refused
     * while it is null.
     */
    PackageInfo selectedPackage;
    ArrayList<String> selectedTags;
    String[] tagOptions;

    /**
     * Holds the picture paths in the order they were added, with no duplicates; the uploaded
     * imgFile indices follow this order.
     */
    ArrayList<String> picPaths;
    /**
     * picSize is the side length in pixels of every picture cell. iconSize is the default icon
     * size used to size the app icon's bounds.
     */
    int picSize, iconSize;

    private final int appRequestCode = 10001;

    private final int picRequestCode = 10002;

    /**
     * Submissions run on this pool instead of the default executor; onDestroy shuts it down.
     */
    private final ExecutorService postExecutor = Executors.newFixedThreadPool(2);

    /**
     * Position 1 closes the screen. Position 0 checks each field in turn and stops at the first
     * one that fails, shaking that view. Only when every field passes does it start the upload.
     */
    @Override
    protected final void handleNavigation(int position) {
        switch (position) {
        case 1:
            finish();
            break;

        case 0:
            if (selectedPackage == null) {
                showToast("获取应用信息失败");
                appNameView.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.shake));
                break;
            }
            // Prefixing with "" turns the editable text into a plain String before it is checked
            // and captured by the background task.
            final String title = "" + titleInput.getText();
            if (TextUtils.isEmpty(title)) {
                titleInput.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.shake));
                break;
            }
            if (selectedTags == null || selectedTags.isEmpty()) {
                showToast("至少选择1个标签！！");
                tagLayout.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.shake));
                break;
            }

            final String content = "" + contentInput.getText();
            // Descriptions shorter than 20 characters are rejected; for example, a 19-character
            // text shakes the input and shows the toast.
            if (TextUtils.isEmpty(content) || content.length() < 20) {
                contentInput.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.shake));
                showToast("不能少于20个字");
                break;
            }

            if (picPaths == null || picPaths.isEmpty()) {
                showToast("至少需要添加一张图片");
                picLayout.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.shake));
                break;
            }

            showProgressDialog("正在提交数据...");
            new AsyncHelper() {

                @Override
                protected Object doInBackground(Object... arg0) {

                    final PackageManager pm = getApplicationContext()
                            .getPackageManager();
                    // The icon file is named after the current elapsedRealtime value, so each
                    // submission writes a new file in the cache directory.
                    String currAppPath = getApplicationContext().getCacheDir()
                            .getAbsolutePath()
                            + File.separator
                            + SystemClock.elapsedRealtime() + ".jpg";
                    Utils.saveDrawable(
                            selectedPackage.applicationInfo.loadIcon(pm),
                            currAppPath);
                    FileBody currAppFile = new FileBody(currAppPath);
                    HClientStack stack = new HClientStack();
                    ArrayMap<String, Object> params = new ArrayMap<String, Object>();
                    params.put("sid", UserManager.getInstance(
                            getApplicationContext()).getSid());
                    params.put("content", content);
                    params.put("fullname",
                            selectedPackage.applicationInfo.loadLabel(pm));
                    params.put("market", "apk");
                    params.put("title", title);
                    params.put("name", selectedPackage.packageName);
                    params.put("appinfo", GlobleVar.getAppInfo(false));

                    // Joins the tags with single spaces. For ["a","b"] the builder holds "a b ",
                    // and deleteCharAt removes the last space to give "a b". The earlier empty
                    // check means there is always a trailing space to remove.
                    int size = selectedTags.size();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < size; i++) {
                        sb.append(selectedTags.get(i) + " ");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    params.put("tags", sb.toString());
                    // User pictures take the keys imgFile[1] to imgFile[n], and the app icon takes
                    // imgFile[0]. With three pictures the keys are imgFile[1], imgFile[2] and
                    // imgFile[3].
                    size = picPaths.size();
                    for (int i = 0; i < size; i++) {
                        FileBody picFile = new FileBody(picPaths.get(i));
                        params.put(String.format("imgFile[%s]", i + 1), picFile);
                    }
                    params.put("imgFile[0]", currAppFile);
                    return HClientStack.requestJson(
                            GlobleVar.buildSdkUrlWithParams("game_faxian_new?",
                                    Collections.EMPTY_MAP), params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    dismissProgressDialog();
                    // The server reply is read from its "root" object. Its msg is shown as a
                    // toast, and the screen closes only when status equals "success".
                    if (result != null && result instanceof JsonObject) {
                        JsonObject jo = ((JsonObject) result)
                                .getAsJsonObject("root");
                        showToast((jo.get("msg").isJsonNull() ? null : jo.get("msg").getAsString()));
                        String ret = jo.get("status").getAsString();
                        if (ret != null && ret.equals("success")) {
                            // Clearing the text before finish means onStop stores an empty draft,
                            // so a successful post leaves no draft behind.
                            contentInput.setText("");
                            finish();
                        }
                    }
                }

            }.executeWith(postExecutor);

            break;
        }
    }

    /**
     * Tag views all share the id check_label, and picture cells and the add button have no id, so
     * routing here depends on the view id and the view tags. super.checkOtherClick runs after
     * every branch.
     */
    @Override
    protected final void checkOtherClick(View v) {
        new StringBuilder("pic_item_").append(v.getId());
        switch (v.getId()) {
        case View.NO_ID:
            // picture items and the add button have no id
            Object pos = v.getTag(R.id.index);
            // Any view with an Integer index tag counts as a picture cell. The add button has an
            // index tag but no uri_pic tag, so the null uri_pic branch opens the album picker.
            if (pos != null && pos instanceof Integer) {
                Object obj = v.getTag(R.id.uri_pic);
                if (obj == null) {
                    // flag to add more picture
                    startActivityForResult(new Intent(this,
                            AlbumPicsActivity.class), picRequestCode);
                } else if (obj instanceof String) {
                    String picPath = (String) obj;
                    // Removes the cell and its path together. If fewer than 11 children remain,
                    // the add button (always the last child) is shown again; for example, 11
                    // children minus one leaves 10, so child 9 becomes visible.
                    picLayout.removeView(v);
                    picPaths.remove(picPath);
                    int lastPos = picLayout.getChildCount();
                    if (lastPos < 11) {
                        picLayout.getChildAt(lastPos - 1).setVisibility(
                                View.VISIBLE);
                    }
                }
            }
            break;

        case R.id.app_info:
            startActivityForResult(new Intent(this, AllAppActivity.class),
                    appRequestCode);
            break;

        case R.id.check_label:
            CheckedTextView cv = (CheckedTextView) v;
            cv.toggle();

            // The tag's value is the label text itself. The contains checks keep selectedTags free
            // of duplicates and make repeated toggles harmless.
            String tag = "" + cv.getText();
            if (cv.isChecked()) {
                cv.setTextColor(getResources().getColor(R.color.white));
                cv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.label_checked, 0);
                if (!selectedTags.contains(tag)) {
                    selectedTags.add(tag);
                }
            } else {
                cv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                cv.setTextColor(getResources().getColor(R.color.black));
                if (selectedTags.contains(tag)) {
                    selectedTags.remove(tag);
                }
            }
            break;

        default:
            break;
        }
        super.checkOtherClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // failed or canceled
        } else {
            // Results arrive only with RESULT_OK. Each request code reads the extra that its
            // picker activity returns.
            switch (requestCode) {
            case appRequestCode:
                // An empty package name, or a package that PackageManager cannot find, clears the
                // selection and shows a toast asking the user to pick again.
                String pkg = data.getStringExtra("package_name");
                if (!TextUtils.isEmpty(pkg)) {
                    PackageManager pm = getApplicationContext()
                            .getPackageManager();
                    try {
                        selectedPackage = pm.getPackageInfo(pkg, 0);
                        appNameView.setText(selectedPackage.applicationInfo
                                .loadLabel(pm));
                        Drawable ico = selectedPackage.applicationInfo
                                .loadIcon(pm);
                        // setCompoundDrawables needs explicit bounds, so the icon is sized to a
                        // square of iconSize times 24 pixels before it is attached.
                        ico.setBounds(0, 0, iconSize * 24, iconSize * 24);
                        appNameView.setCompoundDrawables(ico, null, null, null);
                    } catch (NameNotFoundException e) {
                        selectedPackage = null;
                        e.printStackTrace();
                    }
                } else {
                    selectedPackage = null;
                }
                if (selectedPackage == null) {
                    showToast("读取信息失败，请重新选择");
                }
                break;

            case picRequestCode:
                ArrayList<String> picList = data
                        .getStringArrayListExtra("pics_list");
                // Adds one cell per new path and skips paths that are already in picPaths.
                if (picList != null && !picList.isEmpty()) {
                    for (String picPath : picList) {
                        if (!picPaths.contains(picPath)) {
                            picPaths.add(picPath);
                            FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
                                    picSize, picSize);
                            ImageView view = new ImageView(this);
                            view.setMinimumHeight(picSize);
                            view.setMinimumWidth(picSize);
                            view.setMaxHeight(picSize);
                            view.setMaxWidth(picSize);
                            view.setScaleType(ScaleType.CENTER_CROP);
                            // An index tag of 10 marks the view as a picture cell for
                            // checkOtherClick. The uri_pic tag holds the raw path that is later
                            // removed from picPaths.
                            view.setTag(R.id.index, 10);
                            view.setTag(R.id.uri_pic, picPath);
                            view.setOnClickListener(this);
                            // Inserting at childCount minus one places the new cell just before
                            // the add button, which keeps the add button as the last child.
                            int pos = picLayout.getChildCount();
                            picLayout.addView(view, pos - 1, lps);

                            // local paths need a file:// scheme for the image loader
                            if (picPath.startsWith("/"))
                                picPath = "file://" + picPath;
                            ImageLoader.getInstance().displayImage(picPath,
                                    view);
                        }
                    }
                    // Eleven children means ten pictures plus the add button, so the add button is
                    // hidden and the limit toast is shown. Below eleven it stays visible. The
                    // picker can still return more than ten pictures in one batch, since this
                    // check runs only after the loop.
                    int lastPos = picLayout.getChildCount();
                    if (lastPos >= 11) {
                        picLayout.getChildAt(lastPos - 1).setVisibility(
                                View.GONE);
                        showToast("最多添加10张图片");
                    } else {
                        picLayout.getChildAt(lastPos - 1).setVisibility(
                                View.VISIBLE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds the form, loads the tag choices and the saved draft, then creates the tag and picture
     * views. populateViews must run after tagOptions is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_find_post);
        setTitleBarTexts("返回", "发现", "发布");
        appNameView = (TextView) findViewById(R.id.app_info);
        titleInput = (EditText) findViewById(R.id.app_title);
        contentInput = (EditText) findViewById(R.id.post_content);
        tagLayout = (FlowLayout) findViewById(R.id.tag_layout);
        picLayout = (FlowLayout) findViewById(R.id.picture_layout);

        appNameView.setOnClickListener(this);

        selectedTags = new ArrayList<String>();
        iconSize = getResources().getDimensionPixelSize(
                R.dimen.default_icon_size);

        // Cached tags are a comma-separated string. A missing cache, or one that splits into a
        // single entry, falls back to the built-in tag array.
        String tagsCache = ShareDataUtil.getInstance().prefs.getString(
                "find_tags", null);
        if (!TextUtils.isEmpty(tagsCache)) {
            tagOptions = tagsCache.split(",");
        }
        if (tagOptions == null || tagOptions.length <= 1) {
            tagOptions = getResources().getStringArray(R.array.app_tag_array);
        }

        picPaths = new ArrayList<String>();
        SharedPreferences shared = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        String cc = shared.getString("find_post_content", "");
        contentInput.setText(cc);

        populateViews();
    }

    /**
     * Adds one checkable label per tag option, then adds the add button as the only child of
     * picLayout. Picture cells are later inserted before this button.
     */
    private void populateViews() {
        CheckedTextView cv;
        int pos = 0;
        for (String tag : tagOptions) {
            cv = new CheckedTextView(this);
            cv.setId(R.id.check_label);
            cv.setText(tag);
            cv.setTextColor(getResources().getColor(R.color.dark_gray));
            cv.setGravity(Gravity.CENTER);
            cv.setOnClickListener(this);
            cv.setBackgroundResource(R.drawable.check_label_normal);
            // Each label also stores its own text as a view tag.
            cv.setTag(R.id.text1, tag);
            tagLayout.addView(cv);
            pos++;
        }

        picSize = getResources()
                .getDimensionPixelSize(R.dimen.default_image_size);
        ImageView view = new ImageView(this);
        view.setMinimumWidth(picSize);
        view.setMinimumHeight(picSize);
        view.setImageResource(R.drawable.category_add_icon);
        view.setBackgroundResource(R.drawable.common_listitem_background);
        view.setScaleType(ScaleType.CENTER);
        picLayout.addView(view, picSize, picSize);
        // The button's index tag is the number of tag options. Its Integer type, together with the
        // missing uri_pic tag, is what marks it as the add button.
        view.setTag(R.id.index, pos);
        view.setOnClickListener(this);
    }

    /**
     * Saves the current description on every stop, so it is restored the next time the screen is
     * created.
     */
    @Override
    protected void onStop() {
        String cache = "" + contentInput.getText();
        PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext()).edit()
                .putString("find_post_content", cache).commit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        postExecutor.shutdown();
        super.onDestroy();
    }

}
