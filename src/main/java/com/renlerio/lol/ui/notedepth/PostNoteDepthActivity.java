/*
 * Publishes a depth note made of title, body and picked pictures. The picture FlowLayout always
 * ends with the add button. Thumbnails are inserted before it, and picPaths follows them in the
 * same order. The add button is hidden at 10 pictures and shown again when one is removed.
 * Publishing checks the login, a non-empty title and a body of at least 20 characters, then
 * uploads as multipart on a worker thread through AsyncHelper and HClientStack. The body is saved
 * as the depth-note draft in every onStop and restored in onCreate.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.google.gson.JsonObject;
import com.lib.basic.bean.FileBody;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 发布深度帖：title, body and up to 10 pictures for the "currentGame" extra; the "title" extra is
 * the screen title. The unsent body is kept as the depth-note draft.
 */
public class PostNoteDepthActivity extends BaseActivity {

    EditText titleInput, contentInput;
    FlowLayout picLayout;
    /**
     * Paths of the chosen pictures, in thumbnail order; these are the files uploaded.
     */
    ArrayList<String> picPaths;
    /**
     * Side in pixels of each thumbnail and of the add button, from R.dimen.default_image_size.
     */
    int picSize;
    String currentGame;

    /**
     * Matches the album picker's result in onActivityResult.
     */
    private final int picRequestCode = 10002;

    @Override
    protected final void handleNavigation(int position) {
        switch (position) {
        case 1:
            finish();
            break;

        case 0:
            final String sid = UserManager.getInstance(getApplicationContext()).getSid();
            // Without a sid nothing is sent; the user is told and checkLogin is given this
            // activity.
            if (TextUtils.isEmpty(sid)) {
                showToast(getString(R.string.nologinerror));
                UserManager.getInstance(getApplicationContext()).checkLogin(this);
                break;
            }
            final String title = "" + titleInput.getText();
            // The title is not trimmed, so a title of only spaces passes this check.
            if (TextUtils.isEmpty(title)) {
                titleInput.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.shake));
                break;
            }
            final String content = "" + contentInput.getText();
            // The body needs at least 20 characters: a 19-character body shakes the field and
            // shows the toast, while 20 passes.
            if (TextUtils.isEmpty(content) || content.length() < 20) {
                contentInput.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.shake));
                showToast("不能少于20个字");
                break;
            }

            showProgressDialog("正在提交数据...");
            // A two-thread pool is created for this one task and shut down right after submitting
            // it; shutdown lets the queued task finish and then releases the threads.
            ExecutorService pool = Executors.newFixedThreadPool(2);
            new AsyncHelper() {

                @Override
                protected Object doInBackground(Object... arg0) {
                    ArrayMap<String, Object> params = new ArrayMap<String, Object>();
                    params.put("sid", sid);
                    params.put("title", title);
                    params.put("content", content);
                    // currentGame is null when the "currentGame" extra was missing.
                    params.put("currentgame", currentGame);
                    params.put("appinfo", GlobleVar.getAppInfo(false));
                    int size = picPaths.size();
                    for (int i = 0; i < size; i++) {
                        // Each picture goes under an indexed key, so three pictures give
                        // imgFile[0], imgFile[1] and imgFile[2].
                        params.put(String.format("imgFile[%s]", i), new FileBody(picPaths.get(i)));
                    }
                    // The call blocks on the worker thread, and its result reaches onPostExecute
                    // on the main thread.
                    return HClientStack.requestJson(
                            GlobleVar.buildSdkUrlWithParams("xiume_group/post_add?",
                                    Collections.EMPTY_MAP), params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    dismissProgressDialog();
                    // A null result or one that is not a JsonObject only dismisses the dialog,
                    // with no message.
                    if (result != null && result instanceof JsonObject) {
                        JsonObject jo = ((JsonObject) result).getAsJsonObject("root");
                        // A JSON-null "msg" is passed to showToast as null.
                        showToast((jo.get("msg").isJsonNull() ? null : jo.get("msg").getAsString()));
                        String ret = jo.get("status").getAsString();
                        // Only status "success" closes the screen; any other status leaves the
                        // title, body and pictures in place for another try.
                        if (ret != null && ret.equals("success")) {
                            // onStop then stores an empty draft.
                            titleInput.setText("");
                            contentInput.setText("");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }

            }.executeWith(pool);
            pool.shutdown();
            break;
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        Object pos = v.getTag(R.id.index);
        // The add button and the thumbnails carry an index tag; only thumbnails carry a path.
        if (pos != null && pos instanceof Integer) {
            Object obj = v.getTag(R.id.uri_pic);
            if (obj == null) {
                startActivityForResult(new Intent(this, AlbumPicsActivity.class), picRequestCode);
            } else if (obj instanceof String) {
                // The view and its path are removed together, so picPaths stays aligned with the
                // thumbnails.
                picLayout.removeView(v);
                picPaths.remove(obj);
                // After removal the add button is the last child. For example, 10 pictures plus
                // the button make 11 children; removing one leaves 10, so the button at index 9
                // becomes visible again.
                int lastPos = picLayout.getChildCount();
                if (lastPos < 11) {
                    picLayout.getChildAt(lastPos - 1).setVisibility(View.VISIBLE);
                }
            }
        }
        // Every click is also passed on to the base class handler.
        super.checkOtherClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != picRequestCode) {
            return;
        }
        ArrayList<String> picList = data.getStringArrayListExtra("pics_list");
        if (picList == null || picList.isEmpty()) {
            return;
        }
        for (String picPath : picList) {
            // The total is capped at 10. With 8 already chosen and 5 picked, only the first 2 new
            // paths are added.
            if (picPaths.size() >= 10) {
                break;
            }
            // A path that is already chosen is skipped, so the same picture never appears twice.
            if (!picPaths.contains(picPath)) {
                picPaths.add(picPath);
                ImageView view = new ImageView(this);
                view.setScaleType(ScaleType.CENTER_CROP);
                // Any Integer index tag marks the view as clickable here; a thumbnail is told
                // apart from the add button by its path tag.
                view.setTag(R.id.index, 10);
                view.setTag(R.id.uri_pic, picPath);
                view.setOnClickListener(this);
                // Before the add button, which stays last.
                picLayout.addView(view, picLayout.getChildCount() - 1,
                        new FrameLayout.LayoutParams(picSize, picSize));
                if (picPath.startsWith("/"))
                    picPath = "file://" + picPath;
                ImageLoader.getInstance().displayImage(picPath, view);
            }
        }
        // 10 pictures plus the add button: no more can be picked.
        int lastPos = picLayout.getChildCount();
        // At 11 children the add button hides. For example, 9 pictures plus 3 picked stops at 10,
        // and the toast explains the limit.
        if (lastPos >= 11) {
            picLayout.getChildAt(lastPos - 1).setVisibility(View.GONE);
            showToast("最多添加10张图片");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_post_note_depth);
        Intent intent = getIntent();
        currentGame = intent.getStringExtra("currentGame");
        setTitleBarTexts("返回", intent.getStringExtra("title"), "发布");
        titleInput = (EditText) findViewById(R.id.note_depth_title);
        contentInput = (EditText) findViewById(R.id.post_content);
        picLayout = (FlowLayout) findViewById(R.id.picture_layout);
        picPaths = new ArrayList<String>();

        ShareDataUtil shareDataUtil = ShareDataUtil.getInstance();
        // A non-empty saved draft refills the body; the title and pictures are not part of the
        // draft.
        String draft = shareDataUtil.getNote(shareDataUtil.depthNoteType);
        if (!TextUtils.isEmpty(draft)) {
            contentInput.setText(draft);
        }

        picSize = getResources().getDimensionPixelSize(R.dimen.default_image_size);
        // The add button starts as the only child; every thumbnail is inserted before it.
        ImageView view = new ImageView(this);
        view.setMinimumWidth(picSize);
        view.setMinimumHeight(picSize);
        view.setImageResource(R.drawable.category_add_icon);
        view.setBackgroundResource(R.drawable.common_listitem_background);
        view.setScaleType(ScaleType.CENTER);
        picLayout.addView(view, picSize, picSize);
        // Index 0 and no path tag are what checkOtherClick uses to recognise the add button.
        view.setTag(R.id.index, 0);
        view.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        ShareDataUtil shareDataUtil = ShareDataUtil.getInstance();
        // Every stop stores the current body, so text left unsent comes back the next time the
        // screen opens.
        shareDataUtil.saveNote(shareDataUtil.depthNoteType, "" + contentInput.getText());
        super.onStop();
    }

}
