/*
 * Holds the session of the logged-in user. sid and uid are cached in fields and mirrored into
 * preferences through GlobleVar, and getSid and getUid refill the fields from preferences when
 * they are empty. handleLoginResult accepts a server reply whose status is "success" and stores
 * sid, uid, username, icon and vip flag. refreshUserInfo fetches user_info with the sid, passes
 * the reply through the same path and replaces the user's row in the local account database.
 * fetchGameAccounts and loginChat use the same session, and logout2 clears it from preferences,
 * fields and the chat service.
 */
package com.renlerio.lol.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.ui.async.HConStack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.Account;
import com.renlerio.lol.ui.database.AccountDao;
import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.database.DaoSession;
import com.renlerio.lol.ui.main.LOLApplication;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    /**
     * Created by the first getInstance call with the context given then; contexts passed to later
     * calls are ignored.
     */
    private static UserManager instance;
    /**
     * Static, so getRequestQueue works without an instance, but it stays null until the first
     * getInstance call.
     */
    public static RequestQueue requestQueue;
    public Context             context;
    public  UserDetailInfo userDetail;
    /**
     * 0xFFFFFFFF as an int is -1.
     */
    public  int            status   = 0xFFFFFFFF;
    public  boolean        loggedIn = false;
    public  String         uid, sid, username = "";
    public  JSONObject userInfo;
    public String gameRoom;
    private JSONArray  gameAccounts = null;
    private HashMap<String, String> cache;
    public ArrayMap<String, String> params = new ArrayMap<String, String>(2);

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    private UserManager(Context context) {
        this.context = context;
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
    }

    public final String getSid() {
        if (TextUtils.isEmpty(sid)) {
            // An empty field is refilled from preferences, which give "" when nothing was saved,
            // so callers get "" rather than null before login.
            sid = GlobleVar.getPrefString(context, "sid", "");
        }
        // The current value is copied to AppDataEnum on every read, so that copy follows any
        // reload from preferences.
        AppDataEnum.INSTANCE.sid = sid;
        return sid;
    }

    public final void setSid(String sid) {
        // An empty sid is not written to preferences, so setSid("") clears only the fields and a
        // later getSid reloads the stored value.
        if (!TextUtils.isEmpty(sid)) {
            GlobleVar.putPrefString(context, "sid", sid);
        }
        AppDataEnum.INSTANCE.sid = sid;
        this.sid = sid;
    }

    public final boolean checkLogin(Activity act) {
        String sid = this.getSid();
        if (TextUtils.isEmpty(sid)) {
            // With no sid the login screen is started and false is returned, so the caller must
            // not go on with the protected action.
            Intent intent0 = new Intent(act, LoginMainActivity.class);
            act.startActivity(intent0);
            return false;
        }
        return true;
    }

    public final boolean checkLoginForResult(Activity act, int requestCode) {
        String sid = this.getSid();
        if (TextUtils.isEmpty(sid)) {
            Intent intent0 = new Intent(act, LoginMainActivity.class);
            // Same check, but the login screen is started for a result, so the calling activity
            // gets requestCode back when it closes.
            act.startActivityForResult(intent0, requestCode);
            return false;
        }
        return true;
    }

    public final boolean handleLoginResult(JSONObject result) {
        // Only a reply whose status is exactly "success" is stored. A missing sid becomes "",
        // which setSid does not persist.
        if (result != null && "success".equals(result.optString("status"))) {
            this.setSid(result.optString("sid"));
            String uid = result.optString("uid");
            if (!TextUtils.isEmpty(this.uid)) {
                TextUtils.equals(uid, this.uid);
            }

            this.setUid(uid);
            this.username = result.optString("username");
            GlobleVar.putPrefString(context, "username", this.username);

            // The ico value goes into LOLApplication.appString, and is "" when absent.
            LOLApplication.appString = result.optString("ico", "");

            // Any isvip value other than "0" turns debugMode on; a missing isvip defaults to "0"
            // and turns it off.
            GlobleVar.debugMode = (result.optString("isvip", "0")).equals("0") ? false : true;
            return true;
        }
        return false;
    }

    public final void logout2() {
        // With both preference entries removed and the fields nulled, getSid and getUid return ""
        // afterwards, so checkLogin sends the user to login.
        GlobleVar.removePref(context, "uid");
        this.uid = null;
        GlobleVar.removePref(context, "sid");
        this.sid = null;
        LOLApplication.appIntFirst = 0;
        cache = null;
        gameAccounts = null;
        GlobleVar.debugMode = false;
        userInfo = null;
        // The chat session is closed last, after the local session state is cleared.
        EMChatManager.getInstance().logout();
    }

    public final void setUid(String uid) {
        // Unlike setSid, an empty or null uid is still written to preferences.
        GlobleVar.putPrefString(context, "uid", uid);
        this.uid = uid;
    }

    public final String getUid() {
        if (TextUtils.isEmpty(this.uid)) {
            uid = GlobleVar.getPrefString(context, "uid", "");
        }
        return uid;
    }

    public final void refreshUserInfo() {
        String sid = getSid();
        if (TextUtils.isEmpty(sid)) {
            return;
        }
        String url;
        ArrayMap<String, String> map = new ArrayMap<String, String>(1);
        map.put("sid", sid);
        // The sid goes in the query string of the user_info request.
        url = GlobleVar.buildSdkUrlWithParams("user_info?", map);
        new HConStack();
        String json = HConStack.fetchText(url);

        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject result = new JSONObject(json);
                // The user data sits under the reply's root object.
                result = result.optJSONObject("root");
                userInfo = result;
                LOLApplication.appString = result.optString("icon");
                gameRoom = result.optString("gameroom");
                username = result.optString("username");
                GlobleVar.debugMode = TextUtils.equals("0", result.optString("isvip", "0")) ? false : true;
                // handleLoginResult stores the session only when root's status is "success"; the
                // account row below is written in either case.
                handleLoginResult(result);
                //save user info in db
                Account account = new Account(null, result.optString("uid"), getSid(), String.valueOf(result));

                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "LOL-db", null);
                SQLiteDatabase db = helper.getWritableDatabase();
                DaoMaster daoMaster = new DaoMaster(db);
                DaoSession daoSession = daoMaster.newSession();
                AccountDao accountDao = daoSession.getAccountDao();
                // Rows are matched on getUid(), which is the reply's uid only if handleLoginResult
                // accepted it. Only the first match is deleted before the insert.
                List<Account> accounts = accountDao.queryBuilder()
                        .where(AccountDao.Properties.UId.eq(getUid())).list();
                if (!accounts.isEmpty()) {
                    accountDao.delete(accounts.get(0));
                }
                accountDao.insert(account);
                // Closing the helper closes the database opened for this single update.
                helper.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final JSONArray fetchGameAccounts() {
        String sid = this.getSid();
        if (TextUtils.isEmpty(sid)) {
            return null;
        }
        // Cleared first, so a failed request or a parse error returns null instead of the previous
        // list.
        gameAccounts = null;
        ArrayMap<String, String> map = new ArrayMap<String, String>(4);
        map.put("sid", sid);
        map.put("game", "Lol");
        new HConStack();
        try {
            // The URL is built without parameters; sid and game travel in the POST body.
            JSONObject result = HConStack.postJson(GlobleVar.buildSdkUrlWithParams("game_account?", null), map);
            if (result != null) {
                // getJSONObject and getJSONArray throw when root or game is missing; the catch
                // then leaves gameAccounts null.
                result = result.getJSONObject("root");
                gameAccounts = result.getJSONArray("game");

                // An empty array is returned as null, so callers have only one no-accounts case to
                // test.
                if (gameAccounts.length() == 0) {
                    gameAccounts = null;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return gameAccounts;
    }

    public final void loginChat() {
        final EMChatManager chatManager = EMChatManager.getInstance();
        // Returns early when already connected, so repeated calls do not start a second login.
        if (chatManager.isConnected()) {
            return;
        }
        // Reads the uid field directly rather than getUid(), so uid must already be set in this
        // process by setUid or getUid.
        if (!TextUtils.isEmpty(uid)) {
            // The chat account name and password are both built from uid with fixed prefixes.
            chatManager.login("xs" + uid, "top" + uid, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The callbacks only log; no session state changes when chat login succeeds or
                    // fails.
                    Log.d("chat", "login ");
                }

                @Override
                public void onError(final int i, final String s) {
                    Log.d("chat", i + ", " + s);
                }

                @Override
                public void onProgress(final int i, final String s) {
                }
            });
        }
    }
}
