/*
 * Performs MainActivity's startup work on a background thread and then hands control back to it.
 * loadSplashData refreshes the base manager and user data, maps launch labels to icon ids, sets up
 * storage paths and date labels, increments the app start counter and opens the two SQL databases
 * once. It reads activity fields such as userManager, appManager and shareData, which onCreate
 * assigns before starting this task. onPostExecute runs on the main thread, may open the app
 * market page, refreshes the user header, records lastUserId and logs into chat.
 */
package com.renlerio.lol.ui.main;

import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.lib.basic.BaseManager;
import com.lib.basic.utils.Utils;
import com.renlerio.lol.R;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.FileUtil;
import com.renlerio.lol.ui.common.ShareDataUtil;

import org.json.JSONArray;

public class SplashAsync extends AsyncTask {
    final MainActivity activity;

    public SplashAsync(final MainActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    protected Object doInBackground(Object... params) {
        return loadSplashData();
    }

    private JSONArray loadSplashData() {
        BaseManager.getInstance().refresh();
        activity.userManager.refreshUserInfo();
        activity.userManager.fetchGameAccounts();

        String[] launchLabels = activity.getResources().getStringArray(
                R.array.launch_ids);
        // launch_ids and AppManager.iconIds are paired by index, so the icon array needs at least
        // as many entries as launch_ids.
        for (int ic = 0, icc = launchLabels.length; ic < icc; ic++) {
            AppManager.iconIdMap.put(launchLabels[ic], AppManager.iconIds[ic]);
        }
        FileUtil.initStoragePaths(activity.getApplicationContext());

        activity.appManager.getContentTemplate();

        Resources res = activity.getResources();

        DateEnum.INSTANCE.labelToday = res.getString(R.string.match_date_today);
        DateEnum.INSTANCE.labelWeek = res.getString(R.string.match_date_week);
        DateEnum.INSTANCE.labelYear = res.getString(R.string.match_date_year);
        DateEnum.INSTANCE.labelDay = res.getString(R.string.match_date_day);
        DateEnum.INSTANCE.labelMonth = res.getString(R.string.match_date_month);
        DateEnum.INSTANCE.labelAll = res.getString(R.string.match_date_all);

        final ShareDataUtil util = ShareDataUtil.getInstance();
        // The stored count runs from 0 to 100 and wraps: 100 becomes 0, and 0 becomes 1.
        int appStartCount = util.getAppStartNum() + 1;
        if (appStartCount > 100) {
            appStartCount = 0;
        }
        util.getEditor().putInt("app_start_num", appStartCount).commit();

        SQLManager sqlManager = activity.appManager.getSQLManager("lol_sd");
        SQLManager sqlManager2 = activity.appManager.getSQLManager("lol_cache");
        try {
            // Opening each database writable and closing it forces creation or upgrade now; a
            // failure is logged.
            sqlManager.getWritableDatabase().close();
            sqlManager2.getWritableDatabase().close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // apk md5
        String md5Pre = "app_md5_";
        String pkgSign = Utils.getPackageSignature(activity.getPackageName(),
                activity.getApplicationContext());
        StringBuilder md5Builder = new StringBuilder(md5Pre);
        md5Builder.append(pkgSign);
        return null;
    }

    @Override
    protected void onPostExecute(final Object menuArray) {
        final JSONArray menuArrayFinal = (JSONArray) menuArray;
        int startNum = activity.shareData.getAppStartNum();
        // The market page opens when the start count is a multiple of 26, which is 0, 26, 52 or 78
        // within the counter's range.
        if ((startNum % 26) == 0) {
            AppManager.openAppMarketPage(activity);
        }
        // lastUserId is set after refreshUserInfo, so that call still compares against the
        // previous id.
        activity.refreshUserInfo();
        activity.lastUserId = activity.userSid;
        activity.userManager.loginChat();
        super.onPostExecute(menuArrayFinal);
    }


}
