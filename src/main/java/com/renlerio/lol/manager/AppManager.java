/*
 * Process-wide helper, reached through the lazily created getInstance singleton, that bundles
 * device, package, network and preference lookups with a few UI shortcuts. init must run first: it
 * stores the Context that most instance methods read and hands it to AppMaster so the shared
 * Volley queue can be built. Many getters compute once and keep the result in a field (version
 * path, app key, channel, package info, template, executor, database managers), and retry while
 * the kept value is still empty or a placeholder. Preferences live in the "app_data" file, which
 * holds the channel and the picture-loading mode that updateImageLoaderNetwork applies to the
 * image loader.
 */
package com.renlerio.lol.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.AppConfig;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.MoviceColumn;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.request.ServerRequest;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.more.MyWebActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppManager {

    /**
     * Forty-nine emoticon drawable ids in a fixed order that does not follow the numbers in their
     * names; emoticonPattern has the same number of alternatives.
     */
    public static int[] iconIds = {R.drawable.emoticon_000, R.drawable.emoticon_011, R.drawable.emoticon_022, R.drawable.emoticon_033, R.drawable.emoticon_044, R.drawable.emoticon_045, R.drawable.emoticon_046, R.drawable.emoticon_047, R.drawable.emoticon_048, R.drawable.emoticon_001, R.drawable.emoticon_002, R.drawable.emoticon_003, R.drawable.emoticon_004, R.drawable.emoticon_005, R.drawable.emoticon_006, R.drawable.emoticon_007, R.drawable.emoticon_008, R.drawable.emoticon_009, R.drawable.emoticon_010, R.drawable.emoticon_012, R.drawable.emoticon_013, R.drawable.emoticon_014, R.drawable.emoticon_015, R.drawable.emoticon_016, R.drawable.emoticon_017, R.drawable.emoticon_018, R.drawable.emoticon_019, R.drawable.emoticon_020, R.drawable.emoticon_021, R.drawable.emoticon_023, R.drawable.emoticon_024, R.drawable.emoticon_025, R.drawable.emoticon_026, R.drawable.emoticon_027, R.drawable.emoticon_028, R.drawable.emoticon_029, R.drawable.emoticon_030, R.drawable.emoticon_031, R.drawable.emoticon_032, R.drawable.emoticon_034, R.drawable.emoticon_035, R.drawable.emoticon_036, R.drawable.emoticon_037, R.drawable.emoticon_038, R.drawable.emoticon_039, R.drawable.emoticon_040, R.drawable.emoticon_041, R.drawable.emoticon_042, R.drawable.emoticon_043};
    /**
     * Sized for one entry per icon id and created empty.
     */
    public static HashMap<String, Integer> iconIdMap = new HashMap<String, Integer>(iconIds.length);
    /**
     * A single capture group whose 49 alternatives each match one word wrapped in escaped, literal
     * parentheses.
     */
    public static String emoticonPattern = "(\\(疑问\\)|\\(吃惊\\)|\\(鄙视\\)|\\(呕吐\\)|\\(拜拜\\)|\\(大笑\\)|\\(衰\\)|\\(色\\)|\\(哼\\)|\\(挤眼\\)|\\(流泪\\)|\\(偷笑\\)|\\(鲜花\\)|\\(流汗\\)|\\(good\\)|\\(困\\)|\\(抓狂\\)|\\(挖鼻屎\\)|\\(心碎\\)|\\(心\\)|\\(发怒\\)|\\(晕\\)|\\(威武\\)|\\(蛋糕\\)|\\(害羞\\)|\\(嘻嘻\\)|\\(失望\\)|\\(难过\\)|\\(怒骂\\)|\\(闭嘴\\)|\\(围观\\)|\\(酷\\)|\\(钱\\)|\\(囧\\)|\\(懒得理你\\)|\\(痛打\\)|\\(阴险\\)|\\(神马\\)|\\(思考\\)|\\(睡\\)|\\(右哼哼\\)|\\(左哼哼\\)|\\(可爱\\)|\\(亲吻\\)|\\(可怜\\)|\\(握手\\)|\\(给力\\)|\\(胜利\\)|\\(黑线\\))";

    /**
     * For example, index 3 gives "android:switcher:3:".
     */
    public static String getSwitcherTag(int index) {
        return "android:switcher:" + index + ":";
    }

    public boolean enabled = true;
    private AppConfig appConfig;

    public int mode = 0;
    /**
     * Keeps 800 until updateScreenMetrics reads the display.
     */
    public int screenHeight = 800;
    /**
     * Zero means not yet measured; updateScreenMetrics measures again while this is 100 or less.
     */
    public int screenWidth = 0;
    /**
     * Width and height in dp, set together with the pixel sizes by updateScreenMetrics.
     */
    public float widthDp;
    public float heightDp;
    public int barHeight = 0;
    /**
     * Filled by initAppInfo from the package info, or set to 5000 when that is unavailable.
     */
    public int versionCode = 0;
    public int counter = 0;
    public int retryCount = 0;
    /**
     * 线程池
     */
    public ExecutorService threadPool = Executors.newFixedThreadPool(4);

    private ArrayMap<String, String> headers = new ArrayMap<String, String>(10);

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile AppManager instance;

    /**
     * Minus one until getLoadNetPicType reads the stored value, whose default is 2.
     */
    public int loadNetPicType = -1;

    public Context context;

    public JSONArray cachedData;
    /** In-memory cache shared by the screens, e.g. comment like states and fetched lists. */
    public ArrayMap<String, Object> cache = new ArrayMap<String, Object>();

    /**
     * Holds only non-empty manifest meta-data values, keyed by meta-data name; filled by
     * getCachedMetaData.
     */
    private ArrayMap<String, String> metaDataCache = new ArrayMap<String, String>(20);

    public LinkedHashMap<Integer, Integer> resourceVoteStates;

    public Commentary commentary;

    private String appKey;

    private String versionPath;

    private String contentTemplate;

    /**
     * Kept by getPackageInfo2; it stays null while the lookup fails, so the lookup repeats on
     * later calls.
     */
    private PackageInfo packageInfo;

    /**
     * Each is created on first request by getSQLManager, one per recognised database name.
     */
    private SQLManager lolSdManager;
    private SQLManager lolCacheManager;

    public HashMap<String, Integer> idCache = new HashMap<String, Integer>();

    public ArrayMap<String, Object> objectMap = new ArrayMap<String, Object>();

    private String channel;

    /**
     * Flattened list built by addMovieColumns; null until the first non-empty call.
     */
    public List<MoviceColumn> movieColumns;

    private String packageKey;

    /**
     * Copy of the AppMaster queue, set by getRequestQueue once that queue exists.
     */
    private RequestQueue requestQueue;

    /**
     * Percent-encodes the ASCII characters that would break a query value (space, &, #, +, ...).
     * Other characters, Chinese names included, stay as typed.
     */
    private static String encodeQueryValue(String value) {
        // The length is only a capacity hint; encoded characters make the result longer.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // ASCII goes through Uri.encode one character at a time, so "a b&c" becomes
            // "a%20b%26c" while letters and digits pass unchanged; anything from 0x80 up is
            // appended as is.
            sb.append(c < 0x80 ? Uri.encode(String.valueOf(c)) : String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * 生成QueryBox请求地址
     */
    public static void openPowerQuery(Context cx, String server, String text) {
        // Both values are required; if either is null or empty only a toast is shown and no
        // activity starts.
        if (!TextUtils.isEmpty(server) && !TextUtils.isEmpty(text)) {
            // Each value goes in twice under two parameter names, and the current time in
            // milliseconds is appended on every call.
            String url = "http://www.lolbox.example/client/Lol/zdl_box"
                    + "?playerName=" + encodeQueryValue(text) + "&serverName=" + encodeQueryValue(server) + "&sn="
                    + encodeQueryValue(server) + "&target=" + encodeQueryValue(text) + "&timestamp="
                    + System.currentTimeMillis()
                    + "&from=search&sk=123456";
            // MyWebActivity receives the page title, the URL and a back flag as extras.
            Intent intent = new Intent(cx, MyWebActivity.class);
            intent.putExtra("title", "战斗力查询");
            intent.putExtra("url", url);
            intent.putExtra("back", true);
            cx.startActivity(intent);
        } else {
            Toast.makeText(cx.getApplicationContext(), "服务器或游戏ID为空，无法查询", Toast.LENGTH_SHORT).show();
        }
    }

    public static void playBounceAnimation(View target, long duration) {
        // Grows both axes from 1 to 1.2 while rising 24 pixels, then shrinks back and drops to the
        // start.
        ObjectAnimator scaleXIncrease = ObjectAnimator.ofFloat(target, "scaleX", 1, 1.2f);
        ObjectAnimator scaleYIncrease = ObjectAnimator.ofFloat(target, "scaleY", 1, 1.2f);

        ObjectAnimator scaleXDecrease = ObjectAnimator.ofFloat(target, "scaleX", 1.2f, 1);
        ObjectAnimator scaleYDecrease = ObjectAnimator.ofFloat(target, "scaleY", 1.2f, 1);

        ObjectAnimator heightIncrease = ObjectAnimator.ofFloat(target, "translationY", 0, -24);
        ObjectAnimator heightDecrease = ObjectAnimator.ofFloat(target, "translationY", -24, 0);

        AnimatorSet scaleDown = new AnimatorSet();
        // Each play call groups three animators that run together: first the grow-and-rise group,
        // then the shrink-and-fall group.
        scaleDown.play(scaleXIncrease).with(scaleYIncrease).with(heightIncrease);
        scaleDown.play(scaleXDecrease).with(scaleYDecrease).with(heightDecrease);
        // Chains the shrink group after the grow group; without this all six animators would start
        // at once on the same properties.
        scaleDown.play(scaleXDecrease).after(scaleXIncrease);

        scaleDown.setInterpolator(new AccelerateDecelerateInterpolator());
        // The set passes this duration to every child animator, so the full bounce lasts twice the
        // given value, for example 600 ms for 300.
        scaleDown.setDuration(duration);

        scaleDown.start();
    }

    public static void openMarket(String name, String packageName, Context cx) {
        Intent intent = new Intent();
        Uri uri = null;
        // A package name wins over a display name; with both empty no intent is sent.
        if (!TextUtils.isEmpty(packageName)) {
            uri = Uri.parse("market://details?id=" + packageName);
        } else if (!TextUtils.isEmpty(name)) {
            uri = Uri.parse("market://search?q=" + name);
        }
        if (uri != null) {
            intent.setData(uri);
            // When no activity can handle the intent, ActivityNotFoundException is logged and
            // ignored.
            try {
                cx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static void openAppMarketPage(Context cx) {
        try {
            Intent goMarket = new Intent(Intent.ACTION_VIEW);
            // Points at this app's own store page, using the package name from the given context.
            goMarket.setData(Uri.parse("market://details?id=" + cx.getPackageName()));
            cx.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static AppManager getInstance() {
        // Double-checked locking: the unsynchronised check keeps later calls lock-free, and the
        // second check inside the lock stops two threads from each building an instance.
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public static ExecutorService createThreadPool() {
        // Returns a new three-thread pool on each call; the caller is responsible for shutting it
        // down.
        return Executors.newFixedThreadPool(3);
    }

    public final String getVersionPath() {
        // Built on first use; this needs init to have stored a context, since initAppInfo reads
        // the package name from it.
        if (versionPath == null) {
            initAppInfo();
        }
        return versionPath;
    }

    /**
     * If package info is missing, versionCode becomes 5000 and the path gets placeholder parts.
     * For example, package "com.renlerio.lol", code 12, name "1.2" and channel "abc" give path
     * "android/com.renlerio.lol/12/1.2" and key "comxiushuanglol_12_abc_android". The code is
     * also copied to AppDataEnum.
     */
    private void initAppInfo() {
        PackageInfo packageInfo = getPackageInfo2();
        // Strips every dot, so "com.renlerio.lol" becomes "comrenleriolol".
        packageKey = context.getPackageName().replace(".", "");
        if (packageInfo == null) {
            // getAppKey checks for this placeholder form, so a later call retries the lookup.
            appKey = packageKey + "_xx_xx_android";
            versionPath = "android/renlerio_xx/xx/xx";
            versionCode = 5000;
        } else {
            versionCode = packageInfo.versionCode;
            versionPath = "android/" + packageInfo.packageName + "/"
                    + packageInfo.versionCode + "/" + packageInfo.versionName;
            // getChannel can return the text "null" here when no channel is known.
            appKey = packageKey + "_" + versionCode + "_" + getChannel() + "_android";
        }
        // Copied so that code reading AppDataEnum sees the same version code.
        AppDataEnum.INSTANCE.versionCode = versionCode;
    }

    public final JSONArray requestData(Response.Listener<JSONArray> listener) {
        // A request is sent only while nothing is cached: the listener then gets the reply later
        // and this call returns null. With data cached, the listener is not called.
        if (cachedData == null) {
            ServerRequest request = new ServerRequest(listener);
            // Uses the field directly, so init or getRequestQueue must already have produced a
            // queue.
            requestQueue.add(request);
        }
        return cachedData;
    }

    public final void toggleSoftInput(int viewVisibility, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // GONE hides the keyboard and VISIBLE forces it open; INVISIBLE or any other value does
        // nothing.
        if (viewVisibility == View.GONE) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else if (viewVisibility == View.VISIBLE) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public final synchronized void init(Context context) {
        this.context = context;
        // AppMaster needs the context before getRequestQueue runs, or no queue is built and the
        // field stays null until a later call.
        AppMaster.INSTANCE.context = context;
        getRequestQueue();
    }

    public final void addMovieColumns(List<MoviceColumn> columnList) {
        // Only the children of each given column are appended, not the columns themselves; entries
        // from earlier calls stay, so a repeated call adds the same children again.
        if (columnList != null && !columnList.isEmpty()) {
            if (movieColumns == null) {
                movieColumns = new LinkedList<MoviceColumn>();
            }
            for (MoviceColumn column : columnList) {
                if (column.moviceColumnList != null && !column.moviceColumnList.isEmpty()) {
                    for (MoviceColumn movice : column.moviceColumnList) {
                        movieColumns.add(movice);
                    }
                }
            }
        }
    }

    public final String getMetaData(String key) {
        String result = null;
        try {
            // Looks up the app's own manifest meta-data; a key that is not there yields null.
            Object o = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            if (o != null) {
                // Numeric values become decimal text, for example 12 becomes "12"; other types use
                // toString.
                if (o instanceof Integer) {
                    result = String.valueOf(((Integer) o).longValue());
                } else if (o instanceof String) {
                    result = (String) o;
                } else if (o instanceof Long) {
                    long value = (Long) o;
                    result = "" + value;
                } else {
                    result = o.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public final void updateScreenMetrics() {
        if (screenWidth <= 100) {// 没有获取过窗口坐标
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int densityDpi = dm.densityDpi;
            // Display.getSize exists from API 13; older versions use the deprecated getWidth and
            // getHeight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point p = new Point();
                display.getSize(p);
                screenHeight = p.y;
                screenWidth = p.x;
            } else {
                screenHeight = display.getHeight();
                screenWidth = display.getWidth();
            }
            // The integer arithmetic runs before the float assignment, so the dp value is
            // truncated: 1080 px at 420 dpi gives 172800 / 420 = 411, not 411.43.
            widthDp = screenWidth * 160 / densityDpi;
            heightDp = screenHeight * 160 / densityDpi;

        }
    }

    public final String getAppKey() {
        // Rebuilds when the key is missing or is still the placeholder made without package info,
        // so the lookup is retried on each call until it succeeds.
        if (TextUtils.isEmpty(appKey)
                || TextUtils.equals(packageKey + "_xx_xx_android", appKey)) {
            initAppInfo();
        }
        return "" + appKey;
    }

    public final String getCachedMetaData(String key) {
        // Only non-empty values are cached, so a missing key is looked up again on every call.
        String value = metaDataCache.get(key);
        if (TextUtils.isEmpty(value)) {
            value = getMetaData(key);
            if (!TextUtils.isEmpty(value)) {
                metaDataCache.put(key, value);
            }
        }
        // Callers never get null or empty text here: a missing value becomes "000".
        if (TextUtils.isEmpty(value)) {
            value = "000";
        }
        return value;
    }

    public final PackageInfo getPackageInfo2() {

        // The local variable shadows the field only inside this block; the return below reads the
        // field.
        if (packageInfo == null) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(context
                        .getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A failed lookup leaves the field null, so the next call tries again.
                e.printStackTrace();
                packageInfo = null;
            }
            this.packageInfo = packageInfo;
        }

        return packageInfo;
    }

    public final synchronized SQLManager getSQLManager(String dbName) {
        SQLManager manager = null;
        // Only lol_cache and lol_sd are known, opened with versions 1 and 2; any other name
        // returns null. The method is synchronized so that each manager is created once.
        if (TextUtils.equals("lol_cache", dbName)) {
            if (lolCacheManager == null) {
                lolCacheManager = new SQLManager(context, dbName, 1, (byte) 0);
            }
            manager = lolCacheManager;
        } else if (TextUtils.equals("lol_sd", dbName)) {
            if (lolSdManager == null) {
                lolSdManager = new SQLManager(context, dbName, 2, (byte) 0);
            }
            manager = lolSdManager;
        }
        return manager;
    }

    public final RequestQueue getRequestQueue() {
        // Stays null, and is asked for again, until AppMaster has a context to build the queue.
        if (requestQueue == null) {
            requestQueue = AppMaster.INSTANCE.getRequestQueue();
        }
        return requestQueue;
    }

    public final boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A network that is still connecting counts as connected.
        if (info != null && info.isAvailable() && info.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

    public final int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns a ConnectivityManager type constant, or -1 when there is no usable active
        // network; the picture checks below treat -1 as not Wi-Fi.
        int result = info != null && info.isAvailable() && info.isConnectedOrConnecting() ? info.getType() : -1;
        return result;
    }

    public final String getContentTemplate() {
        // Read once from the assets and kept; after an IOException the field is null and the next
        // call reads the file again.
        if (TextUtils.isEmpty(contentTemplate)) {
            try {
                InputStream inStream = context.getAssets().open("content_template.html");
                ByteArrayBuffer buffer = new ByteArrayBuffer(500);
                int currentByte;
                // Reads one byte per call into a buffer that grows past its starting 500 bytes as
                // needed.
                while ((currentByte = inStream.read()) != -1) {
                    buffer.append(currentByte);
                }
                byte[] bytes = buffer.toByteArray();
                // The file is decoded as UTF-8 only after all bytes are read, so multi-byte
                // characters are never split.
                String text = EncodingUtils.getString(bytes, "utf-8");
                inStream.close();
                contentTemplate = text;
            } catch (IOException e) {
                contentTemplate = null;
                e.printStackTrace();
            }
        }
        return contentTemplate;
    }

    /**
     * Finishes every activity on the application's stack. Each BaseActivity pops itself in
     * finish, so a copy is walked; MainActivity.onDestroy then ends the process.
     */
    public final void exitApp() {
        // The cast requires the application object to be a LOLApplication.
        LOLApplication app = (LOLApplication) context.getApplicationContext();
        if (app.activityStack != null) {
            for (Activity activity : new ArrayList<Activity>(app.activityStack)) {
                activity.finish();
            }
        }
    }

    public final void hideSoftInput(IBinder windowToken) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(windowToken, 0);
    }

    public final void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public final String getChannel() {
        // A cached value is returned at once unless it is the "null" placeholder, which sends the
        // lookup through preferences and the APK again.
        if (!TextUtils.isEmpty(channel) && !TextUtils.equals(channel, "null"))
            return channel;

        // Preferences come before the APK scan, so the archive is read only until a channel has
        // been stored.
        channel = getPrefs().getString("channel", null);
        if (TextUtils.isEmpty(channel)) {
            String sourceDir = context.getApplicationInfo().sourceDir;
            ZipFile zipfile = null;
            try {
                // Opens the installed APK as a zip and looks for the first entry whose name starts
                // with META-INF/channel_.
                zipfile = new ZipFile(sourceDir);
                zipfile.getEntry("META-INF");
                Enumeration<?> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entryvar = (ZipEntry) entries.nextElement();
                    String entryName = entryvar.getName();
                    if (entryName.startsWith("META-INF/channel_")) {
                        // Takes the text between the first and second underscore:
                        // "META-INF/channel_abc" gives "abc", and "META-INF/channel_a_b" gives
                        // only "a".
                        channel = entryName.split("_")[1];
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The archive is closed whether or not the scan succeeded.
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only a found channel is stored; commit writes it synchronously before returning.
            if (!TextUtils.isEmpty(channel)) {
                // 存储到Preferences
                getPrefs().edit().putString("channel", channel).commit();
            }

        }

        // The placeholder keeps the return value non-empty, but the check at the top makes every
        // later call search again.
        if (TextUtils.isEmpty(channel))
            channel = "null";
        return channel;
    }


    public final SharedPreferences getPrefs() {
        // Mode 0 is MODE_PRIVATE; the "app_data" file holds the channel and the picture-loading
        // mode.
        return context.getSharedPreferences("app_data", 0);
    }

    public final int getLoadNetPicType() {
        // Read from preferences on every call, so a value written elsewhere is picked up; the
        // field is overwritten each time.
        loadNetPicType = getPrefs().getInt("loadNetPicType", 2);
        return loadNetPicType;
    }

    /**
     * Stores the type under "loadNetPicType" and applies it to the image loader at once.
     */
    public final void setLoadNetPicType(int type) {
        loadNetPicType = type;
        getPrefs().edit().putInt("loadNetPicType", type).commit();
        updateImageLoaderNetwork();
    }

    public final void updateImageLoaderNetwork() {
        int networkType = getNetworkType();
        int loadNetPicType = getLoadNetPicType();
        // Network downloads are denied only when the mode is 0 and the active network is not
        // Wi-Fi, which includes no network (-1); any other mode allows them.
        if (networkType != ConnectivityManager.TYPE_WIFI
                && loadNetPicType == 0) {
            ImageLoader.getInstance().denyNetworkDownloads(true);
        } else {
            ImageLoader.getInstance().denyNetworkDownloads(false);
        }
    }

    public final boolean shouldLoadNetPic() {
        int loadNetPicType = getLoadNetPicType();
        int networkType = getNetworkType();
        // Same rule as updateImageLoaderNetwork, returned as a boolean instead of applied to the
        // image loader.
        if (loadNetPicType == 0 && networkType != ConnectivityManager.TYPE_WIFI)
            return false;
        return true;
    }

    private Executor executor;

    public final Executor getExecutor() {
        if (executor == null) {
            int cpuCore = Runtime.getRuntime().availableProcessors();
            // More than four cores keeps the core count; four or fewer uses 2. For example, 8
            // cores gives 8 core threads and a maximum of 9, while 4 cores gives 2 and 3.
            cpuCore = cpuCore > 4 ? cpuCore : 2;
            int keepAliveTime = 10;
            // With this practically unbounded queue the pool never grows past its core size,
            // because ThreadPoolExecutor adds extra threads only when the queue is full; the
            // 10-second keep-alive therefore has no threads to retire.
            LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<Runnable>(
                    Integer.MAX_VALUE);
            TimeUnit unit = TimeUnit.SECONDS;
            executor = new ThreadPoolExecutor(cpuCore, cpuCore + 1,
                    keepAliveTime, unit, linkedBlockingQueue);
        }
        return executor;
    }

    private String androidId;

    public final String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The telephony device id is preferred; if it is empty the ANDROID_ID setting is read
            // instead.
            String deviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                androidId = Settings.System.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                androidId = deviceId;
            }
        }
        // When neither source yields a value, the text "null" is returned and the next call looks
        // again.
        return "" + androidId;
    }

    public final AppConfig getAppConfig() {
        // Created once; its fields are filled from the stored config JSON while findTagStr is
        // still empty, so parsing repeats until that field is set.
        if (appConfig == null)
            appConfig = new AppConfig();

        if (TextUtils.isEmpty(appConfig.findTagStr)) {
            JSONObject obj = ShareDataUtil.getInstance().getAppConfig();
            if (obj != null) {
                appConfig.parseJson(obj);
            }
        }

        return appConfig;
    }
}
