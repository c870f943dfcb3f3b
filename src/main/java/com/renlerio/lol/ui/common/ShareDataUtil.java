/*
 * Keeps a single ShareDataUtil for the process that stores notes, player history, server list, app
 * config and certificates as strings in one private preference file. The same Editor is reused for
 * every write, and each write commits immediately, so values are on disk when the method returns.
 * Lists and objects are stored as JSON text via Gson or org.json and parsed back on read, with
 * null or empty results when nothing is stored.
 */
package com.renlerio.lol.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.bean.UserPlayInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide wrapper around the "com.renlerio.lol.config" preferences. init must run first:
 * several getters read prefs directly, and getPrefs needs the context set there.
 */
public class ShareDataUtil {
    public SharedPreferences prefs;
    private volatile static ShareDataUtil instance;
    private Context context;
    public SharedPreferences.Editor editor;
    /**
     * Note type codes; being final with constant values lets them serve as switch case labels.
     */
    public final int xsNoteType = 0;
    public final int depthNoteType = 1;

    public final String chatMapInfoKey = "chat_xs_map_info";

    public static ShareDataUtil getInstance() {
        if (instance == null) instance = new ShareDataUtil();
        return instance;
    }

    /**
     * Returns 0 both for an empty key and for a key that was never stored.
     */
    public final long getLongPref(String key) {
        return (!TextUtils.isEmpty(key)) ? prefs.getLong(key, 0) : 0;
    }

    /**
     * Any type other than the two note codes returns null.
     */
    public final String getNote(int type) {
        String note = null;
        switch (type) {
            case xsNoteType:
                note = prefs.getString("temp_xs_note", null);
                break;
            case depthNoteType:
                note = prefs.getString("temp_depth_note", null);
                break;
        }
        return note;
    }

    public final void init(Context context) {
        // Keeping the application context avoids holding a short-lived Activity in this long-lived
        // singleton.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("com.renlerio.lol.config", context.MODE_PRIVATE);
        // The editor belongs to the store just set; several callers use the field directly.
        this.editor = this.prefs.edit();
    }

    public final void putLongPref(String key, Long longV) {
        if (!TextUtils.isEmpty(key)) getEditor().putLong(key, longV).commit();
    }

    /**
     * Over 50 entries the list is cut to its first 40, e.g. 51 becomes 40 while exactly 50 is kept
     * whole, so trimming leaves room before the next cut.
     */
    public final void savePlayerHistory(ArrayList<UserPlayInfo> value) {
        if (value.size() > 50) {
            value = new ArrayList<UserPlayInfo>(value.subList(0, 40));
        }

        Gson gson = new Gson();
        getEditor().putString("player_selecte_history", gson.toJson(value));
        this.editor.commit();
    }

    /**
     * The list saved by savePlayerHistory; empty when none is saved.
     */
    public final ArrayList<UserPlayInfo> getPlayerHistory() {
        String json = prefs.getString("player_selecte_history", null);
        ArrayList<UserPlayInfo> list = null;
        if (!TextUtils.isEmpty(json)) {
            list = new Gson().fromJson(json,
                    new com.google.gson.reflect.TypeToken<ArrayList<UserPlayInfo>>() {}.getType());
        }
        return list != null ? list : new ArrayList<UserPlayInfo>();
    }

    /**
     * Returns true for any type; an unknown type writes nothing.
     */
    public final boolean saveNote(final int type, String note) {
        switch (type) {
            case xsNoteType:
                getEditor().putString("temp_xs_note", note).commit();
                break;
            case depthNoteType:
                getEditor().putString("temp_depth_note", note).commit();
                break;
        }
        return true;
    }

    /**
     * Lazy fallback that reopens the same file init uses, relying on context already being set.
     */
    public final SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.renlerio.lol.config", context.MODE_PRIVATE);
        }
        return prefs;

    }

    public final void removePref(String key) {
        getEditor().remove(key).commit();
    }

    /**
     * One Editor is shared by all writers; each caller commits right after its put, so pending
     * edits do not pile up.
     */
    public final SharedPreferences.Editor getEditor() {
        if (editor == null) editor = getPrefs().edit();
        return editor;
    }

    /**
     * The server list saved by saveServerList, or null when none is saved or it does not parse.
     */
    public final JSONArray getServerList() {
        JSONArray array = null;
        String list = getPrefs().getString("server_list", null);
        if (!TextUtils.isEmpty(list)) {
            try {
                array = new JSONArray(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Stores the array as JSON text under "server_list", which getServerList parses back.
     */
    public final void saveServerList(JSONArray array) {
        getEditor().putString("server_list", array.toString()).commit();
    }

    public final int getAppStartNum() {
        return getPrefs().getInt("app_start_num", 0);
    }

    /**
     * Returns null when "app_config" is absent or not valid JSON.
     */
    public final JSONObject getAppConfig() {
        JSONObject configObj = null;
        String config = prefs.getString("app_config", null);
        if (!TextUtils.isEmpty(config)) {
            try {
                configObj = new JSONObject(config);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return configObj;
    }

    /**
     * Cache for getAllCert; once filled, later changes to "all_cert" are not seen until this field
     * is set back to null.
     */
    public JsonArray certArray = null;

    /**
     * Parses "all_cert" on first call and serves the cached array afterwards; with nothing stored
     * it stays null and is re-read next time.
     */
    public final JsonArray getAllCert() {
        if (certArray == null) {
            String certArrayStr = prefs.getString("all_cert", null);
            if (!TextUtils.isEmpty(certArrayStr)) {
                certArray = new JsonParser().parse(certArrayStr).getAsJsonArray();
                if (certArray == null || certArray.isJsonNull() || !certArray.isJsonArray()) {
                    certArray = null;
                }
            }
        }
        return certArray;

    }

    /**
     * Captures the ArrayList<UserPlayInfo> type for Gson while holding a reference to a
     * ShareDataUtil.
     */
    public static class PlayerHistoryToken extends TypeToken<ArrayList<UserPlayInfo>> {
        final ShareDataUtil shareDataUtil;

        public PlayerHistoryToken(ShareDataUtil shareDataUtil) {
            super();
            this.shareDataUtil = shareDataUtil;
        }
    }
}
