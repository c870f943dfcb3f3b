/*
 * Base for the app's activities. It builds a BaseLayout title bar whose left and right buttons
 * reach performNavigation through onClick and handleNavigation: 1 finishes the activity and 0
 * returns to MainActivity. Any other click goes to checkOtherClick. It also opens the local
 * database session lazily, reuses one progress dialog, offers fetch and form-post helpers that
 * toast and return null when there is no network, and shows centered toasts. onCreate pushes the
 * activity onto the application's activityStack, finish pops it, and onResume and onPause report
 * to TCAgent.
 */
package com.renlerio.lol.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lib.basic.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.renlerio.lol.R;
import com.renlerio.lol.ui.async.HClientStack;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.FileNameValuePair;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.database.DaoSession;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.view.BaseLayout;

import java.io.File;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends FragmentActivity implements
        DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * Created on the first showProgressDialog call and reused afterwards.
     */
    private ProgressDialog progressDialog;

    public BaseLayout layout;

    public SQLiteDatabase database;
    public DaoMaster daoMaster;
    public DaoSession daoSession;
    public ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The helper, writable database, master and session are built only when no open database
     * exists, so a call after closeDatabase rebuilds all four; otherwise the cached session is
     * returned.
     */
    public final DaoSession getDaoSession(Context context) {
        if (database == null || !database.isOpen()) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
                    "LOL-db", null);
            database = helper.getWritableDatabase();
            daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    /**
     * Wraps contentId in a BaseLayout with the default title bar and routes both title buttons to
     * onClick.
     */
    public final void initSimpleLayout(int contentId) {
        layout = new BaseLayout(this, contentId);
        setContentView(layout);
        layout.leftButton.setOnClickListener(this);
        layout.righButton.setOnClickListener(this);
    }

    public final void hideTitleBar() {
        if (layout != null) {
            layout.titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * The title bar is filled before setContentView, and setTitleBarMiddleResource needs layout
     * already assigned, so this order must stay.
     */
    public final void initLayout(int contentId, int leftId, int rightId) {
        layout = new BaseLayout(this, contentId);
        layout.setTitleBarLeftView(leftId);
        setTitleBarMiddleResource(0);
        layout.setTitleBarRightView(rightId);
        setContentView(layout);
        layout.leftButton.setOnClickListener(this);
        layout.righButton.setOnClickListener(this);
    }

    public final void initTitleBarLayout(int contentId) {
        // Uses the app's standard left and right title-bar layouts.
        initLayout(contentId, R.layout.virtual_navigation_button, R.layout.virtual_navigation_hot);
    }

    public final void setTitleBarTexts(String title, String leftTxt,
                                       String rightTxt) {
        if (layout != null) {
            layout.setTitleAndButtons(title, leftTxt, rightTxt);
        }
    }

    /**
     * Dereferences layout without a check, so call it only after initLayout or initSimpleLayout;
     * the same holds for setTitleBarMiddleView.
     */
    public final void setTitleBarMiddleResource(int rcsId) {
        layout.setTitleBarMiddleView(rcsId);
    }

    public void setTitleBarMiddleView(View middleView) {
        layout.setTitleBarMiddleView(middleView);
    }


    /**
     * The first call builds the dialog with ProgressDialog.show as indeterminate and cancelable,
     * with this activity as cancel listener. Later calls only swap the message and reshow the
     * dialog if it is hidden.
     */
    public final ProgressDialog showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, message, true,
                    true);
            progressDialog.setOnCancelListener(this);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 处理TitleBar的点击事件，1 为左侧按钮，0 为右侧按钮
     */
    protected void handleNavigation(int navId) {
        performNavigation(navId);
    }

    /**
     * 处理Other点击事件
     *
     * @see View.OnClickListener#onClick(View)
     */
    protected void checkOtherClick(View view) {

    }

    /**
     * 获取服务器数据
     *
     * @param urlKey url的key
     */
    public final String fetchContentByKey(String urlKey) {
        // The key is resolved to a URL through GlobleVar.getUrl before fetching.
        return fetchContent(GlobleVar.getUrl(urlKey));
    }

    /**
     * 获取服务器数据
     *
     * @param url URL地址
     */
    public final String fetchContent(String url) {
        // A network type of -1 is treated as no network: the user gets a toast and the caller gets
        // null.
        if (Utils.getNetworkType(getApplicationContext()) == -1) {
            showToast("网络不可用,请检查网络连接");
            return null;
        }
        HConStack hcon = new HConStack();
        String content = HConStack.fetchText(url);
        return content;
    }

    public final String postFormData(String url, List<NameValuePair> params) {
        String rs = null;
        // An empty list returns null without a request or a toast.
        if (!params.isEmpty()) {
            if (Utils.getNetworkType(getApplicationContext()) == -1) {
                showToast("网络不可用，请检查网络连接");
            } else {
                HClientStack client = new HClientStack();
                ArrayMap<String, Object> bodyParams = new ArrayMap<String, Object>(
                        params.size());
                for (NameValuePair nameValuePair : params) {
                    // FileNameValuePair values are file paths and are sent as File parts, while
                    // other pairs go as plain text. For example, a file pair named avatar becomes
                    // a File, and the pair (name, x) stays the text x.
                    if (nameValuePair instanceof FileNameValuePair) {
                        File f = new File(nameValuePair.getValue());
                        bodyParams.put(nameValuePair.getName(), f);
                    } else
                        bodyParams.put(nameValuePair.getName(),
                                nameValuePair.getValue());
                }
                String cxt = HClientStack.requestString(url, bodyParams);
                rs = cxt;
            }
        }
        return rs;
    }

    public final void showToast(String msg) {
        String t = msg;
        // A null or empty message is replaced by a generic data-error text, so the toast is never
        // blank.
        if (TextUtils.isEmpty(msg))

        {
            t = "数据异常，请稍后重试";
        }

        Toast toast = Toast.makeText(this, t, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same centered short toast, with the text taken from a string resource.
     */
    public final void showToastById(int strId) {
        Toast toast = Toast.makeText(this, strId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public final void showLongToast(String msg) {
        String t = msg;
        if (TextUtils.isEmpty(msg))

        {
            t = "数据异常，请稍后重试";
        }

        Toast toast = Toast.makeText(this, t, Toast.LENGTH_LONG);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Swaps the list of pullDownView for its empty-data view, with the no-network part noNetId
     * hidden and the no-content part noContentId shown (where the empty-data view holds them).
     */
    public final void setNoContent(PullDownView pullDownView, int noNetId, int noContentId) {
        View noNet = pullDownView.findViewById(noNetId);
        if (noNet != null) {
            noNet.setVisibility(View.GONE);
        }
        View noContent = pullDownView.findViewById(noContentId);
        if (noContent != null) {
            noContent.setVisibility(View.VISIBLE);
        }
        pullDownView.showHeader();
    }

    /**
     * Closes only an open database; the next getDaoSession call reopens it.
     */
    public final void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * 点击事件处理,子类可覆写此方法监听点击
     *
     * @param navType 1 为左侧按钮，0 为右侧按钮
     */
    protected void performNavigation(int navType) {
        // With CLEAR_TOP, bringing MainActivity forward finishes the activities above it in the
        // task. Values other than 1 and 0 do nothing.
        if (navType == 1) {
            finish();
        } else if (navType == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Title buttons are matched by identity; without a layout, every click goes to
        // checkOtherClick.
        if (layout != null) {
            if (v == layout.leftButton) {
                handleNavigation(1);
            } else if (v == layout.righButton) {
                handleNavigation(0);
            } else {
                checkOtherClick(v);
            }
        } else {
            checkOtherClick(v);
        }
    }

    /**
     * Receives cancellation of the progress dialog and does nothing here; an override can stop
     * work tied to the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Pops the application's activityStack before finishing, pairing with the push in onCreate. An
     * activity that ends without finish() being called is not popped.
     */
    @Override
    public void finish() {
        ((LOLApplication) getApplicationContext()).activityStack.pop();
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the TCAgent analytics agent, paired with the pause report in
        // onPause.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    /**
     * Elapsed-realtime milliseconds at instance creation, stored as text. The value is measured
     * since boot, so wall-clock changes do not affect it.
     */
    public String launchTime = String.valueOf(SystemClock.elapsedRealtime());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LOLApplication)getApplicationContext()).activityStack.push(this);
    }
}
