package com.renlerio.lol;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric with its hosts pointed at the server stand-in from stubs/server
 * through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestLOLApplication.class)
public abstract class AppTestBase {

    protected static StubServer server;

    /** Points the app's proxy at a closed port, so its requests fail to connect; startServer() points it back. */
    protected static void networkDown() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.start(0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** An installed app is signed; the host installs this one without a signature. */
    @Before
    public void signPackage() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[] {new Signature("30820122")};
    }

    /** Another client's request straight to the server (POST when body is set): the "root" of its JSON answer. */
    protected static org.json.JSONObject request(String url, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        return read(c);
    }

    protected static org.json.JSONObject read(java.net.HttpURLConnection c) throws Exception {
        java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new org.json.JSONObject(out.toString("UTF-8")).getJSONObject("root");
    }

    /** Lets the main looper run until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
