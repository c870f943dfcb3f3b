/*
 * Catches uncaught throwables for the process. uncaughtException sets the crashed flag on
 * DateEnum.INSTANCE, then handleException collects the package version and the readable Build
 * fields into crashInfo and passes the throwable to saveCrashInfo. saveCrashInfo reports it
 * through TCAgent and appends a text record to a crash log under the app's external files area.
 * The context field must be set before a crash arrives, because the package lookup, the report and
 * the log path all use it. After handling, or when no previous handler is set, the process ends
 * with System.exit(0); otherwise the throwable goes on to previousHandler.
 */
package com.renlerio.lol.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.tendcloud.tenddata.TCAgent;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.ui.main.LOLApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler {
    /**
     * Created eagerly and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static CrashHandler instance = new CrashHandler();
    private DateFormat         dateFormat;
    public Context             context;
    /**
     * Entries stay in the map between calls, so a second crash overwrites keys of the same name
     * instead of starting from an empty map.
     */
    private Map<String, String> crashInfo = new HashMap<String, String>();
    /**
     * Receives the throwable only when handleException returns false, which happens only for a
     * null throwable.
     */
    public UncaughtExceptionHandler previousHandler;
    HashMap<String, String> params        = new HashMap<String, String>();

    public static CrashHandler getInstance() {
        return instance;
    }

    private CrashHandler() {
    }

    @SuppressLint("InlinedApi")
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // Set before either branch runs, so any code that reads DateEnum.INSTANCE.crashed sees it
        // whichever path follows.
        DateEnum.INSTANCE.crashed = true;
        if (!handleException(ex) && previousHandler != null) {
            previousHandler.uncaughtException(t, ex);
        } else {
            // the crash was logged (or there is no previous handler): end the process
            LOLApplication app = (LOLApplication) context.getApplicationContext();
            if (app.activityStack != null && !app.activityStack.empty()) {
                try {
                    app.activityStack.size();
                } catch (EmptyStackException e) {
                    e.printStackTrace();
                }
            }
            System.exit(0);
        }
    }

    private boolean handleException(Throwable ex) {

        // A null throwable is not logged and is handed to previousHandler if one is set.
        if (ex == null) {
            return false;
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null", so the log line is still
                // written.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                crashInfo.put("versionName", versionName);
                crashInfo.put("versionCode", versionCode);
                params.put("version", versionName);
                params.put("client", "android");


            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each static field of Build is stored under its field name; a field whose read throws, or
        // whose value is null so that toString throws, is skipped by the empty catch.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                crashInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
            }
        }

        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);


        // Returns true whether or not the log file was written.
        saveCrashInfo(ex);
        return true;
    }

    private String saveCrashInfo(Throwable ex) {
        // The report goes to TCAgent before the file is written, so it is sent even when external
        // storage is unavailable.
        TCAgent.onError(context, ex);
        StringBuffer sb = new StringBuffer();
        sb.append("APPName=LOL\n");
        sb.append("appinfo=");
        AppManager app = AppManager.getInstance();
        sb.append(app.getAppKey()).append("\n");

        // Created on first use and then reused for every later record.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        sb.append("time=" + dateFormat.format(new Date()) + "\n");

        // HashMap iteration order is unspecified, so key lines can appear in any order.
        for (Map.Entry<String, String> entry : crashInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);

        // The trace goes into the buffer and also to standard error. Each cause is then appended
        // in turn; printStackTrace already prints Caused by sections, so each cause's trace
        // appears again in the log.
        ex.printStackTrace(pw);
        ex.printStackTrace();
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        sb.append(sw.toString()).append("\n\n\n");
        String fileName = null;
        try {
            // One file per app versionCode, so a versionCode of 12 gives crash_12.log.
            fileName = "crash_" + app.versionCode + ".log";
            String state = Environment.getExternalStorageState();
            // When storage is not mounted nothing is written, but the name is still returned; only
            // an exception resets it to null.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // getExternalFilesDir(DIRECTORY_DOWNLOADS) is the app's files/Download directory,
                // so its parent plus crash gives a path such as .../files/crash/crash_12.log.
                String logFilePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        .getParentFile().getAbsolutePath()
                        + File.separator + "crash" + File.separator + fileName;

                File file = new File(logFilePath);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                // Opened in append mode, so records from repeated crashes build up in the same
                // file.
                FileOutputStream fos = new FileOutputStream(logFilePath, true);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fileName = null;
        }
        return fileName;
    }
}
