/*
 * Screen for writing and sending a forum post with up to ten photos and optional task details. On
 * first draw it asks for a board, which sets plateId, unless a report was requested. Photos from
 * the gallery or camera come back through onActivityResult and go through addPhoto, which adds a
 * thumbnail and records the file path in photoPaths. Tapping a thumbnail removes it again. The
 * send button checks the login and the text, then uploads each photo on a background executor,
 * collects the returned ids and posts the text with the board and any task fields. The text is
 * kept as a draft in note slot 0 on stop and cleared after a successful post.
 */
package com.renlerio.lol.ui.xiu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.AsyncHelper;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.PlatesAdapter;
import com.renlerio.lol.ui.async.HClientStack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.fragment.ReviewEmojiFragment;
import com.renlerio.lol.ui.more.LoginMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 投稿发帖
 */
public class TougaoActivity extends BaseActivity implements ViewTreeObserver.OnPreDrawListener,
        ReviewEmojiFragment.OnEmojiItemClickListener {

    /**
     * Pixel size of the gallery item margin, read in onCreate; addPhoto uses it for both the
     * thumbnail margins and the thumbnail width.
     */
    int photoMargin;
    UserManager userManager;
    @InjectView(R.id.et_content)
    EditText et_content;
    @InjectView(R.id.layout_zhaopian)
    View layout_zhaopian;
    @InjectView(R.id.img_zhaopian)
    ImageView img_zhaopian;
    @InjectView(R.id.cb_emoji)
    CheckBox cb_emoji;
    @InjectView(R.id.photosLinear)
    LinearLayout photosLinear;
    /**
     * 标题文字
     */
    @InjectView(R.id.titleTV)
    TextView titleTV;
    @InjectView(R.id.surplusPhotos)
    TextView surplusPhotos;
    @InjectView(R.id.photosScroView)
    HorizontalScrollView photosScroView;

    /**
     * Board id sent as "cid"; set from the board dialog (index 1 to 5), to 3 for the reward board
     * or task button, and to 5 for reports.
     */
    int plateId = 1;
    ShareDataUtil shareData;
    // 帖子内容
    String content;
    // 草稿
    String draft;

    /**
     * Full path of the file the camera is asked to write to, read back when request code 2
     * returns.
     */
    String capturePath;
    // 人数
    int peopleNum = -1;
    // 开始时间
    String startTime;
    // 结束时间
    String endTime;
    /**
     * Task password from the task screen; sent only when non-empty.
     */
    String secret;
    /**
     * Deposit from the task screen, sent as fighter_insurance.
     */
    int insurance;
    // 悬赏
    int reward = 0;
    /**
     * Looked up by id in onCreate rather than injected; shows the summary of the task chosen on
     * the task screen.
     */
    private TextView taskInfoView;
    private JSONObject extraJson = null;
    private boolean isReport = false;
    private boolean showPlatePicker = true;

    /**
     * Local file paths in the order they were added; this list is the upload list and the source
     * of the remaining-photo count.
     */
    List<String> photoPaths = new ArrayList<>();
    Context context;

    String topic;
    String photoPath;

    /**
     * Board labels in dialog order; the last entry closes the screen instead of picking a board,
     * and index 5 is also the label shown for reports.
     */
    String[] plateNames = new String[]{
            "悬赏区"
            , "讨论区"
            , "真人秀"
            , "约战区"
            , "发认证"
            , "站务区"
            , "取消"};

    /**
     * 更新剩余可上传图片数量
     */
    final void updateSurplusPhotos() {
        // The limit is ten photos, e.g. 3 added gives "还可以添加7张图片", and 10 or more gives "图片已满".
        final int remainPhotoCount = 10 - photoPaths.size();
        if (remainPhotoCount > 0) {
            surplusPhotos.setText("还可以添加" + remainPhotoCount + "张图片");
        } else {
            surplusPhotos.setText("图片已满");
        }
    }

    private void addPhoto(final String uri) {
        photosScroView.setVisibility(View.VISIBLE);
        final String path = Uri.parse(uri).getPath();
        // Duplicates are rejected before loading, but the path is recorded only when loading
        // completes, so two quick requests for the same file can both pass this check.
        if (photoPaths.contains(path)) {
            showToast("已添加过此图片");
        } else {
            imageLoader.loadImage(uri, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showToast("加载图片失败，请选择其他图片");
                    if (failReason.getCause() != null) failReason.getCause().printStackTrace();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // Thumbnail width is 48 times the margin and height fills the strip, e.g. a 2
                    // px margin gives a 96 px wide image with 2 px on each side.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(48 * photoMargin, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(photoMargin, 0, photoMargin, 0);
                    ImageView imageView = null;
                    // The image is loaded without a target view, so a new ImageView is built when
                    // the listener gets none.
                    if (view == null) {
                        imageView = new ImageView(TougaoActivity.this);
                    } else {
                        imageView = (ImageView) view;
                    }
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setImageBitmap(loadedImage);
                    // The tag holds the stored path; onClick uses it both to recognise a thumbnail
                    // and to remove the matching entry from photoPaths.
                    imageView.setTag(path);
                    imageView.setClickable(true);
                    imageView.setOnClickListener(TougaoActivity.this);
                    // Path is recorded only on a successful load, so a failed image never reaches
                    // the upload list.
                    photoPaths.add(path);
                    photosLinear.addView(imageView, params);
                    updateSurplusPhotos();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    @Override
    public void onEmojiClick(int position, String emoji) {

    }

    /**
     * 添加图片/添加赏金/发布/取消
     */
    @OnClick({R.id.iv_back, R.id.btn_fabu, R.id.img_zhaopian, R.id.btn_task})
    final void postOnClick(final View view) {
        // Single handler for back, send, add-photo and task buttons, chosen by view id.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_fabu:
                // Without a session id nothing is sent and the draft is not updated.
                final String sid = userManager.getSid();
                if (TextUtils.isEmpty(sid)) {
                    showToast("德玛西亚！登录后才可以发帖");
                    break;
                }
                content = et_content.getText() + "";
                // Text shorter than six characters is rejected, e.g. "hello" (5) fails and
                // "hello!" (6) passes.
                if (content.isEmpty() || content.length() < 6) {
                    showToast("德玛西亚！！内容不能少于六个字！");
                    break;
                }
                // The draft is updated only here, after the text checks pass, and from the stored
                // note in onCreate; onStop saves whatever this field holds.
                draft = content;
                // Adding photos already stops at ten, so this check repeats that limit before
                // sending.
                if (photoPaths.size() > 10) {
                    showToast("一次最多可传10张图片");
                    break;
                }
                showProgressDialog(getString(R.string.wait));
                // Network work runs on the app's shared executor; onPostExecute closes the
                // progress dialog opened above.
                new AsyncHelper() {

                    @Override
                    protected Object doInBackground(Object... params) {
                        final HClientStack httpClient = new HClientStack();
                        final ArrayMap<String, Object> map = new ArrayMap<>();
                        // 附加版本号与系统版本
                        if (plateId == 5) {
                            // For reports (board 5) the app version code and Android SDK level are
                            // appended, e.g. "text\n42_23"; this changes the content field itself.
                            content = content + "\n" + AppManager.getInstance().getPackageInfo2().versionCode + "_" + Build.VERSION.SDK_INT;
                        }
                        map.put("sid", sid);
                        map.put("content", content);
                        map.put("cid", plateId + "");
                        map.put("game", "Lol");

                        map.put("appinfo", GlobleVar.getAppInfo(false));
                        map.put("code", GlobleVar.getDeviceId(getApplicationContext()));
                        // Task fields are sent only when a start time is set and the people count
                        // is not negative; peopleNum starts at -1, so ordinary posts send none of
                        // them.
                        final String key = "fighter_";
                        // 有任务参数都非空
                        if (!TextUtils.isEmpty(startTime) && peopleNum >= 0) {
                            map.put(key + "fighterstart", startTime);
                            map.put(key + "fightermember", peopleNum + "");
                            map.put(key + "fighterend", endTime + "");
                            map.put(key + "insurance", insurance + "");
                            if (!TextUtils.isEmpty(secret)) {
                                map.put(key + "secret", secret + "");
                            }
                            // The sign of reward is flipped, e.g. a reward of -50 from the task
                            // screen is sent as "50", and 30 as "-30".
                            map.put(key + "money", 0 - reward + "");
                        }
                        // Space-separated photo ids, e.g. "12 34 " after two successful uploads.
                        String picids = "";
                        final String urlpic = GlobleVar.buildSdkUrlWithParams("forum_uppic?", Collections.EMPTY_MAP);
                        final ArrayMap<String, Object> imgMap = new ArrayMap<>();
                        imgMap.put("sid", userManager.getSid());
                        // Photos are uploaded one request each, in list order; files that are
                        // missing, not regular or unreadable are skipped.
                        if (!photoPaths.isEmpty()) {
                            for (final String imgFilePath : photoPaths) {
                                final File file = new File(imgFilePath);
                                if (file.exists() && file.isFile() && file.canRead()) {
                                    // The same map is reused, so this key is replaced each time
                                    // and each request carries only the current file.
                                    imgMap.put("imgFile[]", file);
                                    final JsonObject pic_json = HClientStack.requestJson(urlpic, imgMap);
                                    if (pic_json != null) {
                                        final JsonObject root = pic_json.getAsJsonObject("root");
                                        final String success = root.get("status").getAsString();
                                        if (success.equals("success")) {
                                            final JsonArray ids = root.getAsJsonArray("ids");
                                            if (ids.size() > 0) {
                                                // Only the first id of each response is kept; an
                                                // upload with no response, a non-success status or
                                                // no ids adds nothing and does not stop the post.
                                                picids += (ids.get(0).getAsString() + " ");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The picids field is left out when no photo produced an id.
                        if (!TextUtils.isEmpty(picids)) {
                            map.put("picids", picids);
                        }
                        // The result is the parsed JSON reply of the post request, handed to
                        // onPostExecute.
                        return httpClient.requestJson(GlobleVar.buildSdkUrlWithParams("tougao?", Collections.EMPTY_MAP), map);
                    }

                    @Override
                    protected void onPostExecute(final Object result) {
                        dismissProgressDialog();
                        // A null or non-JSON result closes the dialog and shows nothing.
                        if (result != null && result instanceof JsonObject) {
                            try {
                                final JsonObject root = ((JsonObject) result)
                                        .getAsJsonObject("root");
                                String success = root.get("status").getAsString();
                                // A JSON null message becomes null before it is shown.
                                String msg = (root.get("msg").isJsonNull() ? null : root.get("msg").getAsString());
                                showToast(msg);
                                // On success the draft and photo list are cleared before finish,
                                // so onStop stores an empty note.
                                if ("success".equals(success)) {
                                    draft = null;
                                    photoPaths.clear();
                                    finish();
                                }
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }.executeWith(AppManager.getInstance().getExecutor());

                break;
            case R.id.btn_task:// 选择悬赏
                // Choosing a task switches to board 3 and clears the start time; task fields are
                // then sent only after the task screen returns a start time.
                plateId = 3;
                peopleNum = 0;
                startTime = null;
                secret = null;
                titleTV.setText("任务区");
                startActivityForResult(new Intent(this, MakeTeamActivity.class),
                        3);
                break;
            case R.id.img_zhaopian:// 添加图片
                // Adding more is refused at ten paths.
                if (photoPaths.size() >= 10) {
                    showToast("一次最多可传10张图片");
                    break;
                }
                new AlertDialog.Builder(context).setTitle("选择图片")
                        .setItems(new String[]{"用户相册", "拍照", "取消"}, new DialogInterface.OnClickListener() {
                            // These request codes match the branches in onActivityResult: 1 for
                            // the gallery and 2 for the camera.
                            final int REQUEST_IMAGE = 1;
                            final int REQUEST_CAPTURE = 2;

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Clearing photoPath drops any photo passed in through the
                                        // launch intent.
                                        photoPath = null;
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType("image/*");
                                        intent.putExtra("return-data", false);
                                        startActivityForResult(intent, REQUEST_IMAGE);
                                        break;
                                    case 1:
                                        photoPath = null;
                                        Intent takePictureIntent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        if (GlobleVar.isExternalStorageMounted()) {
                                            // External cache is used when mounted, else internal
                                            // cache; the file name carries the current time in
                                            // milliseconds, e.g.
                                            // ".../capture_tmp_1700000000000.jpg".
                                            capturePath = context.getExternalCacheDir().getPath();

                                        } else {
                                            capturePath = context.getCacheDir().getPath();
                                        }
                                        capturePath = capturePath + File.separator + "capture_tmp_" + System.currentTimeMillis() + ".jpg";
                                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                                                .fromFile(new File(capturePath)));
                                        startActivityForResult(takePictureIntent, REQUEST_CAPTURE);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }).create().show();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request code 1 is a gallery pick; the content URI is turned into a file path through the
        // MediaStore DATA column.
        if (requestCode == 1) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // With no cursor, only a plain file URI is accepted, and its path is passed on.
                if (cursor == null) {
                    if (String.valueOf(selectedImage).startsWith("file://"))
                        addPhoto("file://" + selectedImage.getPath());
                } else {
                    // A provider with no DATA column or no rows gives no path.
                    String imgFilePath = null;
                    // A negative column index means the column is missing; moveToFirst is false
                    // when there are no rows.
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        imgFilePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                    if (!TextUtils.isEmpty(imgFilePath)) {
                        addPhoto("file://" + imgFilePath);
                    }
                }
            }
        }
        // The camera branch adds the stored capture path whatever the result code, so addPhoto's
        // load decides whether a thumbnail appears.
        if (requestCode == 2) {
            addPhoto("file://" + capturePath);
        }
        // Request code 3 is the task screen, opened from the task button or from the reward board
        // in the board dialog.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    taskInfoView.setVisibility(View.GONE);
                } else {
                    taskInfoView.setVisibility(View.VISIBLE);
                    // The extras fill the task fields that postOnClick sends; missing int extras
                    // default to 0.
                    secret = data.getStringExtra("key");
                    startTime = data.getStringExtra("timeStart");
                    endTime = data.getStringExtra("timeOver");
                    insurance = data.getIntExtra("insurance", 0);
                    // A returned count of 0 still passes the peopleNum >= 0 check in postOnClick.
                    peopleNum = data.getIntExtra("peopleNum", 0);
                    reward = data.getIntExtra("reward", 0);
                    taskInfoView.setText("秀爽任务");
                    if (!TextUtils.isEmpty(startTime))
                        taskInfoView.append("\n\t开始时间：" + startTime);
                    if (!TextUtils.isEmpty(endTime))
                        taskInfoView.append("\n\t结束时间：" + endTime);
                    if (peopleNum >= 0)
                        taskInfoView.append("\n\t任务人数：" + peopleNum);
                    // A negative reward is shown as a bounty, otherwise as a fee, both as the
                    // absolute value; e.g. -50 shows 50 coins as a bounty.
                    if (reward < 0) {
                        taskInfoView.append("\n\t悬\t\t赏：" + Math.abs(reward)
                                + "金币");
                    } else {
                        taskInfoView.append("\n\t收\t\t费：" + Math.abs(reward)
                                + "金币");
                    }
                    if (insurance >= 0) {
                        taskInfoView.append("\n\t保证金\t：" + insurance
                                + "金币");
                    }
                    String des = data.getStringExtra("des");
                    taskInfoView.append("\n\t任务描述：" + des);
                    // The task description fills an empty text box or is added on a new line after
                    // existing text.
                    if (TextUtils.isEmpty(et_content.getText() + ""))
                        et_content.setText(des);
                    else
                        et_content.append("\n" + des);
                }
            } else {
                taskInfoView.setVisibility(View.GONE);
                startTime = null;
            }
        }
        // The base class also receives every result after these branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Thumbnails register this activity as their listener; only views tagged with a String path
     * are removed, other clicks go only to the base class.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        Object tag = v.getTag();
        // Removal matches the tag against stored paths by equality, so the thumbnail and its
        // upload entry go together.
        if (tag != null && tag instanceof String) {
            photoPaths.remove(tag);
            photosLinear.removeView(v);
            updateSurplusPhotos();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for dialogs and intents that run inside listeners.
        context = this;
        initLayout(R.layout.activity_tougao, R.layout.headview_three_option,
                R.layout.view_stub_bottom);
        setTitleBarTexts(null, "秀秀爽", null);
        // Injection must follow initLayout, since it looks up the views in the layout just set.
        ButterKnife.inject(this);
        img_zhaopian.setVisibility(View.VISIBLE);
        cb_emoji.setVisibility(View.GONE);
        // The emoji fragment is found by its tag in the layout and hidden at start.
        Fragment emojiFragment = this.getSupportFragmentManager().findFragmentByTag("emoji");
        this.getSupportFragmentManager().beginTransaction().hide(emojiFragment).commit();
        taskInfoView = (TextView) findViewById(R.id.taskInfoView);
        photoMargin = getResources().getDimensionPixelSize(R.dimen.item_xuanshang_gallery_margin);
        userManager = UserManager.getInstance(context);
        // Without a session id the login screen is started, but this screen stays open.
        if (TextUtils.isEmpty(userManager.getSid())) {
            showToast("请登录后操作");
            startActivity(new Intent(context, LoginMainActivity.class));
        }
        final Intent intent = getIntent();
        topic = intent.getStringExtra("topic");
        isReport = intent.getBooleanExtra("TAG", false);
        if (isReport) {
            setTitleBarTexts(null, "举报", null);
        }
        // An http photo is only shown in the add-photo button and never enters photoPaths, so it
        // is not uploaded; a local path is added like a picked photo.
        if (intent.hasExtra("photo")) {
            photoPath = intent.getStringExtra("photo");
            if (photoPath.startsWith("http")) {
                imageLoader.displayImage(photoPath, img_zhaopian);
            } else {
                addPhoto("file://" + photoPath);
            }
        }
        et_content.setHint(R.string.hind_reply);
        layout_zhaopian.setVisibility(View.VISIBLE);
        // The pre-draw listener shows the board dialog once the text box is about to be drawn.
        et_content.getViewTreeObserver().addOnPreDrawListener(this);

        this.shareData = ShareDataUtil.getInstance();
        // Draft slot 0 is shared with onStop, which writes it back.
        draft = this.shareData.getNote(0);
        if (!TextUtils.isEmpty(draft)) {
            // A topic is put in front of the draft when the draft does not already start with it,
            // e.g. topic "#A#" and draft "hi" give "#A#hi".
            if (!TextUtils.isEmpty(topic) && !draft.startsWith(topic)) {
                draft = String.format("%s%s", topic, draft);
            }
            et_content.setText(draft);
        } else {
            if (!TextUtils.isEmpty(topic))
                et_content.setText(topic);
        }
        // Each edit shows the add-photo button again and hides the emoji checkbox.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                img_zhaopian.setVisibility(View.VISIBLE);
                cb_emoji.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Makes onPreDraw act only on the first draw pass.
     */
    private boolean firstDraw = true;

    /**
     * Always returns true so drawing goes on; the board dialog or report board is set once, and
     * later calls do nothing.
     */
    @Override
    public boolean onPreDraw() {
        if (firstDraw) {
            if (isReport) {
                plateId = 5;
                titleTV.setText(plateNames[5]);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("请选择板块")
                        .setAdapter(new PlatesAdapter(this, plateNames),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        titleTV.setText(plateNames[which]);
                                        // The first entry, the reward board, is sent as board 3
                                        // and opens the task screen; other boards keep their index
                                        // as the id, and the last entry finishes the screen.
                                        if (which == 0) {
                                            plateId = 3;
                                            Intent intent = new Intent(TougaoActivity.this,
                                                    MakeTeamActivity.class);
                                            startActivityForResult(intent, 3);
                                        } else if (which < plateNames.length - 1) {
                                            titleTV.setText(plateNames[which]);
                                            plateId = which;
                                            et_content.requestFocus();
                                        } else {
                                            finish();
                                        }
                                    }
                                }).create().show();
            }
        }
        // Set after the first pass whether or not the dialog was shown.
        firstDraw = false;
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The soft keyboard is hidden when the screen stops, then the draft is saved or cleared.
        AppManager.getInstance().toggleSoftInput(View.GONE, et_content);
        // An empty draft writes null to slot 0, which clears the stored note.
        if (!TextUtils.isEmpty(draft)) {
            this.shareData.saveNote(0, draft);
            showToast("已保存为草稿");
        } else {
            this.shareData.saveNote(0, null);
        }
    }

}
