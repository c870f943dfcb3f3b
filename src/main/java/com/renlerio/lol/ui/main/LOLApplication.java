/*
 * Sets up process-wide state when the application starts. It publishes itself as appContext and
 * installs CrashHandler as the default uncaught-exception handler. It then initialises AppManager,
 * EMManager, BaseManager, TCAgent and ShareDataUtil, and finally configures Universal Image Loader
 * and Fresco. The static fields are shared flags and values that other classes read and write; for
 * example, register in LoginAndRegisActivity stores the server's ico string in appString.
 */
package com.renlerio.lol.ui.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lib.basic.BaseManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.CrashHandler;
import com.renlerio.lol.ui.common.DipUtils;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.easemob.EMManager;

import java.util.Stack;

public class LOLApplication extends Application {

    public static Context appContext;
    public static int appIntFirst = 0;
    public static int appIntSecond = 0;
    public static int appIntThird = -1;
    public static String appString = "";
    public static boolean appFlagFirst = true;
    public static boolean appFlagSecond = true;
    public static boolean appFlagThird = true;
    public static boolean appFlagFourth = false;
    public static boolean appFlagFifth = false;
    public static boolean appFlagSixth = false;
    public static boolean appFlagSeventh = true;
    public static boolean appFlagEighth = true;
    public static boolean appFlagNinth = true;
    public Stack<Activity> activityStack;

    /**
     * Created when the class loads, before onCreate, but initialised with this context only in
     * onCreate.
     */
    static EMManager emManager = new EMManager();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext so secondary dex classes can be loaded before
        // onCreate uses them.
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        appContext = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.context = this;
        // The existing default handler is stored on the crash handler before it is replaced, so
        // the reference is not lost.
        crashHandler.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        AppManager appManager = AppManager.getInstance();
        appManager.init(this);
        // mode receives the pixel size of 48 dp as computed by DipUtils.
        appManager.mode = DipUtils.getPixels(48.0F);
        appManager.getVersionPath();
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        emManager.init(this);

        BaseManager.getInstance().context = this;

        // Logging is switched off before init. TCAgent is initialised with the TD_APP_ID metadata
        // and the channel from AppManager, and also reports uncaught exceptions.
        TCAgent.LOG_ON = false;
        TCAgent.init(getApplicationContext(),
                appManager.getMetaData("TD_APP_ID"), appManager.getChannel());
        TCAgent.setReportUncaughtExceptions(true);
        appManager.getNetworkType();
        ShareDataUtil.getInstance().init(this);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        // Image loading runs on AppManager's executor, newest request first (LIFO), with 500 ms
        // fade-ins. Images are cached on disk and in memory, and only one size of each image is
        // kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .taskExecutor(AppManager.getInstance().getExecutor())
                .denyCacheImageMultipleSizesInMemory().build();
        ImageLoader.getInstance().init(config);
        Fresco.initialize(this);
    }

    @Override
    public void onLowMemory() {
        // On low memory only the image loader's memory cache is cleared; its disk cache stays.
        ImageLoader.getInstance().clearMemoryCache();
        super.onLowMemory();
    }
}
