package com.renlerio.lol.news;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.lol.AppTestBase;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the server's register endpoint and the app's login handling; reading the screen. */
public abstract class NewsTestBase extends AppTestBase {

	/**
	 * A device has an id (the requests carry it as "code"); the host gives none. Each test is a new
	 * process with its own files: the database a previous test left open is closed.
	 */
	@Before
	public void freshDevice() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		if (DBManager.getInstance().database != null) DBManager.getInstance().database.close();
	}

	/** Another client's request straight to the server: the "root" object of its answer. */
	static JSONObject call(String url, String body) throws Exception {
		return request(url, body);
	}

	/** Registers a new account and hands the answer to the app's login handling, as the login screen does. */
	static void signIn(String name) throws Exception {
		JSONObject root = call("http://x.gamehub.example/sdk/register?", "username=" + name + System.nanoTime() + "&password=pw123456");
		UserManager um = UserManager.getInstance(RuntimeEnvironment.getApplication());
		um.sid = null;
		um.uid = null;
		assertTrue(um.handleLoginResult(root));
	}

	static void signOut() {
		UserManager um = UserManager.getInstance(RuntimeEnvironment.getApplication());
		um.sid = null;
		um.uid = null;
	}

	/** The program's start: the main screen (which also opens the local store), splash consumed. */
	static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).getNextStartedActivity();
		return main;
	}

	/** The intent ParseXSObj builds for a news item. */
	static Intent articleIntent(int id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailMainActivity.class);
		intent.putExtra("news_id", "" + id);
		intent.putExtra("url", "");
		return intent;
	}

	/** As waitUntil, letting the main looper's clock run too, so layout passes draw what arrived. */
	static void waitShown(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			if (Boolean.TRUE.equals(condition.call())) return;
			Thread.sleep(30);
		}
		fail("timed out waiting for " + what);
	}

	/** All text shown under a view. */
	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
