/*
 * The settings screen wires a list of rows to actions: opening other screens, clearing the image
 * caches, choosing a video directory, and checking for app and reference-data updates. It also
 * wires two switches, one for network image loading and one for chat notifications. Rows bound
 * with annotations go to click, and the two rows registered by hand go to checkOtherClick. Update
 * checks go through the shared Volley queue, and the row that starts one stays disabled until a
 * nested listener re-enables it, or until onPause does through clickedView. The notification
 * switch only records a pending value, which onPause saves and applies.
 */
package com.renlerio.lol.ui.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.google.gson.JsonObject;
import com.lib.support.switchbtn.SwitchButton;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.base.LOLConstants;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.CheckDataVerRequest;
import com.renlerio.lol.request.CheckVersionRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.easemob.EMManager;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.more.MoreNewsActivity;
import com.renlerio.lol.ui.more.MyWebActivity;
import com.renlerio.lol.ui.more.SubmitIdeaActivity;
import com.renlerio.lol.ui.more.UpdateNewVer;
import com.renlerio.lol.ui.video.VideoDownloadActivity;
import com.renlerio.lol.ui.video.VideosListActivity;
import com.renlerio.support.DirectoryPicker;
import com.renlerio.support.downloadVideo.DownloadAsync;
import com.renlerio.support.downloadVideo.VideoDownloadMaster;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity implements ViewTreeObserver.OnPreDrawListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Not injected like the fields below; onCreate assigns it with findViewById right after
     * injection, before its listener is attached.
     */
    SwitchButton loadPicSwitchBtn;
    @InjectView(R.id.tv_ver)
    TextView tv_ver;
    /**
     * Badge that shows how many entries are in the video download list; onResume refreshes it.
     */
    @InjectView(R.id.txt_pop)
    TextView txt_pop;
    @InjectView(R.id.more_data)
    LinearLayout moreDataLL;
    @InjectView(R.id.video_set_in)
    RelativeLayout videoPathRL;

    @InjectView(R.id.video_set_in_txt)
    TextView videoPathTV;
    @InjectView(R.id.setting_voice)
    SwitchButton msgSetSwitchBtn;
    /**
     * Set when a reference-data check starts; cleared when the cached state skips the request or
     * when the download dialog is shown.
     */
    boolean checkingData = false;

    private RequestQueue requestQueue;
    /**
     * Read from the launching intent's "clickType" extra; onPreDraw acts only on "zi_liao_zhan".
     */
    String clickType;
    /**
     * Makes onPreDraw act once per intent, because the pre-draw listener stays attached for every
     * later frame.
     */
    boolean pendingClick = false;

    /**
     * The last row passed to click; onPause re-enables it so a row disabled for a request does not
     * stay greyed out if the user leaves before the reply.
     */
    private View clickedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initSimpleLayout(R.layout.activity_more);
        // Injection has to follow setting the layout, because the annotated views are looked up in
        // the content view.
        ButterKnife.inject(this);
        loadPicSwitchBtn = (SwitchButton) findViewById(R.id.loadpic);
        // These two rows use the activity itself as listener, and their ids are the ones
        // checkOtherClick handles.
        findViewById(R.id.my_video).setOnClickListener(this);
        // The mall shortcut is hidden unless the application-wide flag is set.
        if (!LOLApplication.appFlagThird) {

            findViewById(R.id.shortcut_mall).setVisibility(View.GONE);
        }

        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        setTitleBarTexts("返回", "更多", null);
        // Shows an empty version if the package lookup fails, since getVersionName returns "" in
        // that case.
        tv_ver.setText("当前版本 \t" + getVersionName());
        handleIntent(getIntent());

        // The video directory: the chosen one, else the default; until the start has set it, the layout's own text stays.
        if (!TextUtils.isEmpty(DateEnum.INSTANCE.videoDirPath)) {

            StringBuilder sb = new StringBuilder();
            sb.append("视频路径");
            sb.append("\n");
            sb.append(DateEnum.INSTANCE.videoDirPath);
            videoPathTV.setText(sb.toString());

        }

        findViewById(R.id.for_apps).setOnClickListener(this);

        // Load-net-pic type 0 means no network images off Wi-Fi, so the switch shows on; any other
        // value (default 2, load always) shows off.
        if (AppManager.getInstance().getLoadNetPicType() == 0) {
            loadPicSwitchBtn.setChecked(true);
        } else {
            loadPicSwitchBtn.setChecked(false);
        }
        // The listener is attached only after the initial setChecked, so loading the saved value
        // does not fire onCheckedChanged and write it back.
        loadPicSwitchBtn.setOnCheckedChangeListener(this);
         /* 消息设置开关*/
        if (ShareDataUtil.getInstance().prefs.getInt("msg_statue", 1) == 0) {
            msgSetSwitchBtn.setChecked(false);
        } else {
            msgSetSwitchBtn.setChecked(true);
        }
        msgSetSwitchBtn.setOnCheckedChangeListener(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Uses the new intent directly; getIntent() still returns the first one, because setIntent
        // is not called.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    private void handleIntent(Intent intent) {
        clickType = intent.getStringExtra("clickType");
        if (!TextUtils.isEmpty(clickType)) {
            pendingClick = true;
            // Waits for the first pre-draw so the automatic click runs once the list is laid out.
            // Returning true from onPreDraw lets each frame draw normally.
            moreDataLL.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    private String getVersionName() {
        // 包管理器
        PackageManager pm = this.getPackageManager();
        // 获取包信息
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }


    /**
     * Opens the reference-data page; click calls it directly when the state is cached, and the
     * data-check listeners call it after the request.
     */
    final void openWebView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", LOLConstants.DATA_PAGE);
        startActivity(intent);
    }

    @OnClick({R.id.video_set_in, R.id.shortcut_mall, R.id.clear_cache, R.id.more_data, R.id.more_news, R.id.brand_zone,
            R.id.backup, R.id.about_us, R.id.video_download, R.id.check_update, R.id.work_suggest_item, R.id.app_show
    })
    final void click(View v) {
        // Stays null for rows that act in place, so the final check starts an activity only for
        // the cases that built one.
        Intent intent = null;
        clickedView = v;
        switch (v.getId()) {
            case R.id.video_set_in://选择下载路径
                try {
                    Intent pickerIntent = new Intent(this, DirectoryPicker.class);
                    pickerIntent.putExtra("onlyDirs", true);// 仅选择文件夹
                    // Request code 101 is the one onActivityResult matches to read the chosen
                    // directory.
                    startActivityForResult(pickerIntent, 101);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    showToast("未发现文件管理器");
                }
                break;
            case R.id.shortcut_mall:
                AppConfig appConfig = AppManager.getInstance().getAppConfig();
                // Without a loaded config or a non-empty shop URL, the row does nothing.
                if (appConfig != null && !TextUtils.isEmpty(appConfig.shopUrl)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appConfig.shopUrl));
                }
                break;
            case R.id.clear_cache:
                imageLoader.clearDiscCache();
                imageLoader.clearMemoryCache();
                showLongToast("干干净净！");
                break;
            case R.id.more_news:
                intent = new Intent(this, MoreNewsActivity.class);
                break;
            case R.id.more_data:
                checkingData = true;
                showToast("正在检查数据，请耐心等待");
                // A positive state means an earlier check found no download, so the request is
                // skipped; this break leaves the switch, not just the if.
                if (AppDataEnum.INSTANCE.dataCheckState > 0) {
                    checkingData = false;
                    openWebView();
                    break;
                }
                // Disabled to block a second request while one is in flight; both data listeners
                // and onPause enable it again.
                v.setEnabled(false);

                GlobleVar.buildUrl("Portal/ziliao");

                DataVersionListener listener = new DataVersionListener(this, v);
                DataVersionErrorListener errorListener = new DataVersionErrorListener(this, v);
                CheckDataVerRequest request = new CheckDataVerRequest(listener, errorListener);
                requestQueue.add(request);

                break;
            case R.id.work_suggest_item:
                intent = new Intent(this, SubmitIdeaActivity.class);
                break;
            case R.id.about_us:
                intent = new Intent(this, MyWebActivity.class);
                intent.putExtra("url", "http://www.gamesite.example/client/about.html");
                intent.putExtra("title", "关于我们");
                break;
            case R.id.video_download:
                intent = new Intent(this, VideoDownloadActivity.class);
                intent.putExtra("url", "http://www.gamesite.example/client/about.html");
                intent.putExtra("title", "视频下载");
                break;
            case R.id.check_update:
                // Same guard as the data check: VersionListener, VersionErrorListener or onPause
                // re-enables the row.
                v.setEnabled(false);

                VersionListener listener1 = new VersionListener(this, v);
                VersionErrorListener errorListener1 = new VersionErrorListener(this, v);
                CheckVersionRequest request1 = new CheckVersionRequest(listener1, errorListener1);
                requestQueue.add(request1);
                break;
            case R.id.app_show:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://www.gamesite.example/client/apps_androd.html");
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        super.checkOtherClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.my_video:
                intent = new Intent(this, VideosListActivity.class);
                // The extra "type" value 2 is passed to the video list screen unchanged.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.for_apps:
                AppManager.getInstance().openAppMarketPage(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped for every request code, and super is not called
        // for them.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                // A missing or empty "chosenDir" leaves the shown path and the stored setting
                // unchanged.
                final String newDir = data.getStringExtra("chosenDir");
                if (!TextUtils.isEmpty(newDir)) {

                    StringBuilder sb = new StringBuilder();
                    sb.append("设置视频路径");
                    sb.append("\n");
                    sb.append(newDir);
                    videoPathTV.setText(sb.toString());
                    // Updates the shared in-memory value for the rest of this run and the default
                    // preferences under "video_dir_path" for later starts; commit writes
                    // synchronously.
                    DateEnum.INSTANCE.videoDirPath = newDir;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    prefs.edit().putString("video_dir_path", newDir).commit();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counted again on each resume, so the badge reflects downloads that started or finished
        // on other screens.
        int downCount = VideoDownloadMaster.getInstance().downloadList.size();
        if (downCount > 0) {
            txt_pop.setText(String.valueOf(downCount));
            txt_pop.setVisibility(View.VISIBLE);
        } else {
            txt_pop.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onPreDraw() {
        if (pendingClick) {
            // Any other non-empty click type only clears the flag without clicking.
            if (TextUtils.equals("zi_liao_zhan", clickType)) {
                moreDataLL.performClick();
            }
            pendingClick = false;
        }
        return true;
    }


    /**
     * -1 means the notification switch was not touched on this visit; onCheckedChanged sets it to
     * 1 for on and 0 for off.
     */
    int pendingMsgState = -1;


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.loadpic:
                // Checked maps to 0 (no network images off Wi-Fi) and unchecked to 1 (load
                // always), matching the read in onCreate.
                int cardLoadPicTyp = isChecked ? 0 : 1;
                AppManager.getInstance().setLoadNetPicType(cardLoadPicTyp);
                break;

            case R.id.setting_voice:
                // Reads the button's own state instead of the isChecked parameter; for this button
                // both give the same value.
                if (msgSetSwitchBtn.isChecked()) {
                    pendingMsgState = 1;
                } else {
                    pendingMsgState = 0;
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        // Only the last toggle counts: on, then off, then on leaves 1 and re-applies enabled. The
        // value is not reset, so each later pause saves and applies it again.
        if (pendingMsgState >= 0) {
            //声音开关
            boolean msgSet = true;
            if (pendingMsgState == 0) {
                msgSet = false;
            }
            // Saved under the same "msg_statue" key that onCreate reads. The chat SDK options and
            // the local notifier then get the same flag, so both stop or resume together.
            ShareDataUtil.getInstance().getEditor().putInt("msg_statue", pendingMsgState).commit();
            EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
            chatOptions.setNotificationEnable(msgSet);
            EMChatManager.getInstance().setChatOptions(chatOptions);
            EMManager.getInstance().getChatNotifier().setEnabled(msgSet);
        }

        super.onPause();


        // Runs after super so any row disabled by click becomes usable again when the screen is
        // left.
        if (clickedView != null) {
            clickedView.setEnabled(true);
        }
    }

    /**
     * Handles the cancel button of the download dialog: it dismisses the dialog and sets the
     * task's stopped field.
     */
    static class StopDownloadClick implements DialogInterface.OnClickListener {
        final MoreActivity activity;
        final DownloadAsync task;

        StopDownloadClick(MoreActivity activity,
                          DownloadAsync task) {
            super();
            this.activity = activity;
            this.task = task;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            this.task.stopped = true;
        }
    }

    /**
     * Handles "后台更新": it only dismisses the dialog and leaves the task untouched, so the download
     * keeps running.
     */
    static class BackgroundUpdateClick implements DialogInterface.OnClickListener {
        final MoreActivity activity;

        BackgroundUpdateClick(MoreActivity activity) {
            super();
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Handles the app-version reply: a null reply means no update, otherwise the "apk" link and
     * "info" text feed the update dialog.
     */
    static class VersionListener implements Response.Listener {
        final MoreActivity activity;
        final View view;

        VersionListener(MoreActivity activity, View view) {
            super();
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void onResponse(Object response) {
            JsonObject result = (JsonObject) response;
            this.view.setEnabled(true);
            if (result == null) {
                this.activity.showToast("已是最新版本");
            } else {
                String downLink = result.get("apk").getAsString();
                String updateInfo = result.get("info").getAsString();
                new UpdateNewVer(this.activity, updateInfo, downLink).showUpdateDialog();
            }
        }
    }

    /**
     * A failed version request re-enables the row and shows the same up-to-date toast as a null
     * reply.
     */
    static class VersionErrorListener implements Response.ErrorListener {
        final MoreActivity activity;
        final View view;

        VersionErrorListener(MoreActivity activity, View view) {
            super();
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            this.view.setEnabled(true);
            this.activity.showToast("已是最新版本");
        }
    }

    /**
     * Handles the reference-data reply. It opens the page when there is nothing to download, or
     * else starts the zip download behind a progress dialog.
     */
    static class DataVersionListener implements Response.Listener {
        final MoreActivity activity;
        final View view;

        DataVersionListener(MoreActivity activity, View view) {
            super();
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void onResponse(Object response) {
            JSONObject result = (JSONObject) response;
            this.view.setEnabled(true);
            if (result == null) {
                this.activity.openWebView();
            } else if (!result.has("download")) {
                AppDataEnum.INSTANCE.dataCheckState = 1;
                this.activity.openWebView();
            } else {
                // The version defaults to "1", so the zip path is the data directory plus
                // "/1.zip"; version "3" gives "3.zip".
                String version = result.optString("version", "1");
                String downLink = result.optString("zip");
                String zipPath = LOLConstants.dataDir + File.separator + version + ".zip";
                // If the version text leads the path out of the data directory, for example
                // through "..", no download starts and the page opens instead.
                if (!isInsideDir(String.valueOf(LOLConstants.dataDir), new File(zipPath))) {
                    this.activity.openWebView();
                    return;
                }
                DownloadAsync task = new DownloadAsync((byte) 0);
                // The task receives the target path first and the link second.
                task.execute(new String[]{zipPath, downLink});
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                View dialogView = inflater.inflate(R.layout.dialog_download_progress, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("正在更新资料站,请稍后...\n（建议用WIFI网络更新）");
                builder.setView(dialogView);
                builder.setNegativeButton(R.string.cancel, new StopDownloadClick(this.activity, task));
                builder.setPositiveButton("后台更新", new BackgroundUpdateClick(this.activity));
                AlertDialog dialog = builder.create();
                dialog.show();
                // The dialog, context and progress bar are handed to the task after show, when the
                // dialog's layout exists for the findViewById lookup.
                task.dialog = dialog;
                task.context = dialog.getContext();
                task.progressBar = ((ProgressBar) dialog.findViewById(R.id.download_progress));
                this.activity.checkingData = false;
            }
        }

        /**
         * Compares canonical paths, which resolve ".." and links. The base gets a trailing
         * separator so a sibling such as "data2" does not pass for "data". Example: base /x/data
         * and file /x/data2/1.zip gives false. An IOException also gives false.
         */
        private static boolean isInsideDir(String baseDir, File file) {
            try {
                String base = new File(baseDir).getCanonicalPath();
                String path = file.getCanonicalPath();
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                return path.startsWith(prefix);
            } catch (IOException e) {
                return false;
            }
        }
    }

    /**
     * A failed data check re-enables the row and opens the page with whatever data is already
     * there.
     */
    static class DataVersionErrorListener implements Response.ErrorListener {
        final MoreActivity activity;
        final View view;

        DataVersionErrorListener(MoreActivity activity, View view) {
            super();
            this.activity = activity;
            this.view = view;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            this.view.setEnabled(true);
            this.activity.openWebView();
        }
    }


}
