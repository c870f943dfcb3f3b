/*
 * Edits the logged-in player's profile: avatar, gender, position tags and the game accounts
 * (server plus in-game nickname) tied to the session sid. onCreate binds the views, reads the
 * starting values from the Intent, loads the server list and the tag list, and calls
 * loadGameAccounts to fill the account spinner. Picking a spinner item fills the server and
 * nickname fields and, except for the selection made while the spinner is filled, posts that
 * account as current; the add and delete buttons post their requests and then reload the accounts.
 * Saving goes through submit, which shows a progress dialog and runs SaveAsync to post the form
 * off the main thread, reading roomName, nickName, gender, positionTags and avatarPath straight
 * from the activity.
 */
package com.renlerio.lol.ui.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.basic.utils.PickImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.LimitMultipleChoiceAdapter;
import com.renlerio.lol.ui.common.FileNameValuePair;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.fragment.ServersDialogFragment;
import com.renlerio.lol.ui.fragment.ServersDialogFragment.OnServersItemClickListener;
import com.renlerio.lol.ui.main.LOLApplication;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the account spinner, to server picks from ServersDialogFragment, and to Volley
 * errors: every BaseObjRequest here passes this as its error listener, so any network failure
 * shows the same toast.
 */
public class UserEditInfoActivity extends BaseActivity implements
        AdapterView.OnItemSelectedListener, OnServersItemClickListener, Response.ErrorListener {

    /**
     * Extra keys read in onCreate for the starting name, avatar and gender; the tags extra uses
     * the literal key "position_tags" instead.
     */
    public static String EXTRA_USER_NAME = "userName";
    public static String EXTRA_USER_ICON = "userIcon";
    public static String EXTRA_USER_GENDER = "userGender";

    private boolean busy = false;
    private UserManager userManager;
    String userSid;

    /**
     * Id of the account selected in the spinner, set in onItemSelected and cleared when the server
     * returns no accounts; the delete button refuses to send without it.
     */
    private String accountId;

    Button tagsButton;

    Spinner accountSpinner;

    TextView serverTextView;

    private EditText nickEdit;

    private CheckBox genderCheckBox;

    private ImageView avatarView;

    private DisplayImageOptions imageOptions;

    /**
     * roomName comes from either the server dialog ("name") or the selected account ("gameroom")
     * and is sent as gameroom; positionTags is a comma-joined tag list from the Intent or the tags
     * dialog.
     */
    String roomName, positionTags;
    private String serverName;
    /**
     * Parsed from the response's "game" array; the spinner labels are built from this list in the
     * same order, so a spinner position indexes it directly.
     */
    ArrayList<HashMap<String, String>> gameAccounts;

    Type listType = new TypeToken<ArrayList<HashMap<String, String>>>() {
    }.getType();

    /**
     * One single-entry map per tag, tag name to checked flag; it stays null until the tag request
     * succeeds, and the tags button does nothing while it is null.
     */
    ArrayList<ArrayMap<String, Boolean>> tagList;

    AlertDialog tagsDialog;
    LimitMultipleChoiceAdapter tagsAdapter;
    ListView tagsListView;

    /**
     * Needs userSid, captured once in onCreate; the request itself is sent only if the manager
     * still reports a sid, otherwise nothing is sent and no message is shown.
     */
    final void loadGameAccounts() {
        if (TextUtils.isEmpty(userSid)) {
            showToast("未读取到登录信息，请重新登录");
            return;
        }
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                // The accounts sit under root.game in the response.
                JSONArray array = object.optJSONObject("root").optJSONArray(
                        "game");
                // No accounts: the list and accountId are cleared and an empty adapter is
                // installed, so the spinner shows nothing and stale selections cannot be deleted.
                if ((array == null) || (array.length() == 0)) {
                    showToast("未获取到游戏ID");
                    if (gameAccounts != null)
                        gameAccounts.clear();
                    accountId = null;
                    accountAdapter = new ArrayAdapter<String>(UserEditInfoActivity.this, R.layout.spinner_item, R.id.spinner_item_text,
                            new ArrayList<String>());
                    accountSpinner.setAdapter(accountAdapter);
                } else {
                    // The spinner is rebuilt when the response has at least one account.
                    // Otherwise it is emptied above.
                    if (gameAccounts != null && !gameAccounts.isEmpty())
                        gameAccounts.clear();

                    Gson gson = new Gson();
                    // Gson replaces the list with a fresh one of string maps, each holding keys
                    // such as id, gameserver, gameroom and gamenick.
                    gameAccounts = (gson.fromJson(array.toString(), listType));
                    if (gameAccounts != null && !gameAccounts.isEmpty()) {

                        List<String> temp = new ArrayList<String>();
                        // Each label is server, a tab, then nickname; gameserver "S1" with
                        // gamenick "N" gives "S1\tN".
                        for (HashMap<String, String> gameAccount : gameAccounts)
                            temp.add(gameAccount.get("gameserver") + "\t"
                                    + gameAccount.get("gamenick"));

                        accountAdapter = new ArrayAdapter<String>(UserEditInfoActivity.this, R.layout.spinner_item, R.id.spinner_item_text,
                                temp);
                        // Setting a new adapter makes the spinner select an item on its own; this
                        // flag keeps that selection from posting a current-account request.
                        isFirstSelection = true;
                        accountSpinner.setAdapter(accountAdapter);
                    }
                }
            }
        };
        UserManager manager = userManager;
        if (!TextUtils.isEmpty(manager.getSid())) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sid", manager.sid);
            params.put("game", "Lol");
            String url = GlobleVar.buildSdkUrlWithParams("game_account?", params);
            BaseObjRequest request = new BaseObjRequest(url, listener,
                    this);
            UserManager.requestQueue.add(request);
        }
    }

    /**
     * Set up in onCreate to crop picked images to 300 by 300; its result arrives in
     * onActivityResult.
     */
    private PickImage pickImage;

    /**
     * Title bar action: index 1 closes the screen, index 0 reads the nickname box and saves.
     */
    @Override
    protected final void performNavigation(int index) {
        if (index == 1)
            finish();
        if (index == 0) {
            // Concatenating with "" turns the Editable into a String that is never null, even when
            // the box is empty.
            nickName = "" + nickEdit.getText();
            submit();
        }
    }

    String nickName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a real picked image replaces the avatar; its local path then differs from the
        // view's tag, which is what makes submit upload it.
        imageUri = pickImage.handleResult(requestCode, resultCode, data);
        if (imageUri != null && !imageUri.equals(Uri.EMPTY)) {
            this.imageLoader.displayImage(imageUri.toString(), avatarView,
                    imageOptions);
            avatarPath = imageUri.getPath();
        }
    }

    /**
     * Dispatches clicks by view id; each branch that sends data reads the nickname box first,
     * because nickName is not kept in sync with it.
     */
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.select_server:
                // serverListJson stays empty until the server list is loaded in onCreate.
                if (TextUtils.isEmpty(serverListJson)) {
                    showToast("获取服务器信息错误，稍后重试");
                    return;
                }
                // An existing dialog fragment with the same tag is reused rather than adding a
                // second one, and the listener is set again on every show so picks always reach
                // this activity.
                serverDialog = (DialogFragment) getSupportFragmentManager()
                        .findFragmentByTag("serverDialog");
                if (serverDialog == null) {
                    serverDialog = ServersDialogFragment
                            .newInstance(serverListJson);
                }
                ((ServersDialogFragment) serverDialog).listener = this;
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                serverDialog.show(transaction, "serverDialog");
                break;
            case R.id.user_avatar:
                pickImage.show();
                break;
            case R.id.btnSend:
                nickName = "" + nickEdit.getText();
                submit();
                break;

            // 添加一个游戏ID
            case R.id.add_game_account:
                // A new account is made from the picked server's roomName and whatever is in the
                // nickname box; both must be non-empty.
                nickName = "" + nickEdit.getText();
                if (TextUtils.isEmpty(userSid)) {
                    showToast("未获取到登录信息，请重新登录");
                    return;
                }
                if (TextUtils.isEmpty(roomName) || TextUtils.isEmpty(nickName)) {
                    showToast("服务器，游戏ID不能为空");
                    return;
                }
                Listener<JSONObject> listener = new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (object == null)
                            showToast("提交失败，稍后再试");
                        else {
                            JSONObject result;
                            try {
                                result = object.getJSONObject("root");
                                // Only a "success" status reloads the spinner, but the server's
                                // msg is shown either way, with a fallback text when msg is
                                // missing.
                                if (TextUtils.equals("success",
                                        result.optString("status")))
                                    loadGameAccounts();
                                showToast(result.optString("msg", "出BUG啦！"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                UserManager manager = userManager;
                String sid = userSid;
                String gameroom = roomName;
                String gamenick = nickName;
                // The gate checks the manager's current sid while the sid sent is the one captured
                // in onCreate.
                if (!TextUtils.isEmpty(manager.getSid())) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("game", "Lol");
                    params.put("gameroom", gameroom);
                    params.put("sid", sid);
                    params.put("gamenick", gamenick);
                    String url = GlobleVar.buildSdkUrlWithParams("game_add_account?",
                            params);
                    BaseObjRequest request = new BaseObjRequest(
                            Request.Method.POST, url, listener, this);
                    UserManager.requestQueue.add(request);
                }
                break;
            // Opens the power query with the current serverName and the nickname box text.
            case R.id.query_power:
                nickName = "" + nickEdit.getText();
                AppManager.getInstance();
                AppManager.openPowerQuery(this, serverName, nickName);
                break;
            case R.id.delete_game_account:
                // Deletes the account selected in the spinner, identified by its id.
                String id = accountId;
                if (TextUtils.isEmpty(id)) {
                    showToast("游戏ID为空，不能删除此ID");
                    return;
                }
                Listener<JSONObject> removeAccountListener = new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (object == null)
                            showToast("服务器返回错误信息！");
                        else {
                            // The list is reloaded whatever status the server returns, so the
                            // spinner reflects the server's state after the attempt.
                            loadGameAccounts();
                            JSONObject result = object.optJSONObject("root");
                            showToast(result.optString("msg", "解析结果错误！攻城狮在哪？"));
                        }
                    }
                };
                if (!TextUtils.isEmpty(id)) {
                    UserManager removeManager = userManager;
                    if (!TextUtils.isEmpty(removeManager.getSid())) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("sid", removeManager.sid);
                        params.put("id", id);
                        params.put("game", "LOl");
                        String url = GlobleVar.buildSdkUrlWithParams("game_remove_account?", params);
                        BaseObjRequest removeAccountRequest = new BaseObjRequest(Request.Method.POST, url, removeAccountListener, this);
                        UserManager.requestQueue.add(removeAccountRequest);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends nickName as last captured. The btnSend case and performNavigation read the edit box
     * first.
     */
    private void submit() {
        // The device id goes out as the "code" field of the save form.
        String code = GlobleVar.getDeviceId(this);
        // Checked means "男", unchecked "女", matching onCreate, which checks the box only for "男".
        if (genderCheckBox.isChecked())
            gender = "男";
        else
            gender = "女";

        // an unchanged avatar is not uploaded again
        if (avatarPath == null || avatarPath.equals(avatarView.getTag())) {
            avatarPath = null;
            submitDialog = ProgressDialog.show(this, "正在提交...",
                    null);
        } else {
            submitDialog = ProgressDialog.show(this, "正在提交...",
                    "如果修改了头像，提交时间可能会长一点，请耐心等待");
        }
        // Letting the user dismiss the dialog does not stop SaveAsync; its onPostExecute still
        // runs and only dismisses the dialog if it is still showing.
        submitDialog.setCancelable(true);
        submitDialog.setIcon(R.drawable.ic_launcher);
        // The task posts in the background and reads this activity's fields there, so they must be
        // set before execute.
        SaveAsync task = new SaveAsync(this);
        task.execute(code);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        showToast("网络错误，稍后再试");
    }

    @Override
    public final void onServerClick(HashMap<String, String> server) {
        roomName = server.get("name");
        serverName = server.get("server");
        if (!TextUtils.isEmpty(roomName) && !TextUtils.isEmpty(serverName))
            serverTextView.setText("[" + serverName + "]" + roomName);
    }

    String avatarPath;
    private String initialName;
    private TextView nameTextView;
    private DialogFragment serverDialog;
    private Uri imageUri;
    String gender;
    ProgressDialog submitDialog;
    ArrayAdapter<String> accountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate so it is ready for the first avatar load; nothing is cached
        // and corners are rounded by 10.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(false).imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnLoading(R.drawable.avatar_default)
                .displayer(new RoundedBitmapDisplayer(10)).build();
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.a_user_info_edit);
        setTitleBarTexts("返回", "资料修改", "保存");
        avatarView = (ImageView) findViewById(R.id.user_avatar);
        nameTextView = (TextView) findViewById(R.id.user_name);
        genderCheckBox = (CheckBox) findViewById(R.id.user_gender);
        serverTextView = (TextView) findViewById(R.id.select_server);
        nickEdit = (EditText) findViewById(R.id.user_nick_name);

        accountSpinner = (Spinner) findViewById(R.id.select_account);
        tagsButton = ButterKnife.findById(this, R.id.tags_edit);

        accountSpinner.setOnItemSelectedListener(this);

        Intent intent = getIntent();
        initialName = intent.getStringExtra(EXTRA_USER_NAME);
        // An empty avatar extra falls back to LOLApplication.appString, so avatarPath is not empty
        // when the tag is set.
        avatarPath = intent.getStringExtra(EXTRA_USER_ICON);
        gender = intent.getStringExtra(EXTRA_USER_GENDER);
        positionTags = intent.getStringExtra("position_tags");
        tagsButton.setText(positionTags);
        if (!TextUtils.isEmpty(initialName))
            nameTextView.setText(initialName);
        if (!TextUtils.isEmpty(gender)) {
            if (gender.equals("男"))
                genderCheckBox.setChecked(true);
        }
        if (TextUtils.isEmpty(avatarPath)) {
            avatarPath = LOLApplication.appString;
        }
        // Records the starting avatar so submit can tell whether the user picked a new one.
        avatarView.setTag(avatarPath);
        this.imageLoader.displayImage(avatarPath, avatarView, imageOptions);
        // Binds the @OnClick handler for the tags button.
        ButterKnife.inject(this);

        requestQueue = AppMaster.INSTANCE.getRequestQueue();

        // Uses the server list already cached by AppManager; otherwise the label shows a loading
        // text until the request returns, and a null array leaves it that way.
        JSONArray array = AppManager.getInstance().cachedData;
        if (array == null) {
            serverTextView.setText("正在获取服务器列表。。。");
            AppManager.getInstance().requestData(new Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray array) {
                    if (array != null) {
                        serverTextView.setEnabled(true);
                        serverTextView.setText("选择服务器");
                        serverListJson = array.toString();
                    }
                }
            });
        } else {
            serverTextView.setEnabled(true);
            serverTextView.setText("选择服务器");
            serverListJson = array.toString();
        }

        // The sid is read once here; later requests send this value.
        userManager = UserManager.getInstance(this);
        userSid = userManager.getSid();
        loadGameAccounts();
        pickImage = new PickImage(this);
        pickImage.cropEnabled = true;
        pickImage.outputHeight = 300;
        pickImage.outputWidth = 300;
        pickImage.sourceType = -1;

        // Tags are fetched through the AppMaster queue, not UserManager.requestQueue.
        if (tagList == null) {
            String url = GlobleVar.buildSdkUrlWithParams("lol_weizhi_tags?", null);
            BaseObjRequest tagRequest = new BaseObjRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject obj) {
                    if (obj != null) {
                        JSONObject root;
                        try {
                            root = obj.getJSONObject("root");
                            JSONArray tagsArray = root.getJSONArray("tags");
                            // The raw tag array is also stored in shared preferences under
                            // "play_positions".
                            ShareDataUtil.getInstance().editor.putString("play_positions", tagsArray.toString()).commit();
                            int size = tagsArray.length();
                            tagList = new ArrayList<>(size);
                            String name;
                            for (int i = 0; i < size; i++) {
                                name = tagsArray.optString(i);
                                // Empty names are skipped and every tag starts unchecked.
                                if (!TextUtils.isEmpty(name)) {
                                    ArrayMap<String, Boolean> itemP = new ArrayMap<>(1);
                                    itemP.put(name, false);
                                    tagList.add(itemP);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            requestQueue.add(tagRequest);
        }
    }

    // the first selection comes from filling the spinner, not from the user
    private boolean isFirstSelection = true;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long id) {
        // Position indexes gameAccounts because the adapter labels were built from that list in
        // order.
        HashMap<String, String> account = gameAccounts.get(position);
        roomName = account.get("gameroom");
        serverName = account.get("gameserver");
        serverTextView.setText("[" + serverName + "]" + roomName);
        nickEdit.setText(account.get("gamenick"));
        accountId = account.get("id");
        // Only a user's choice, not the selection made while filling the spinner, is posted as the
        // current account.
        if (!isFirstSelection) {
            String id0 = accountId;
            if (TextUtils.isEmpty(id0)) {
                showToast("提交失败，账号ID为空，请刷新此页面");
            } else {
                Listener<JSONObject> setCurrentAccountListener = new Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (object == null)
                            showToast("服务器返回错误信息！");
                        else {
                            JSONObject result = object.optJSONObject("root");
                            showToast(result.optString("msg", "解析结果错误！攻城狮在哪？"));
                        }
                    }
                };
                UserManager setAccountManager = userManager;
                if (!TextUtils.isEmpty(setAccountManager.getSid())) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("sid", setAccountManager.sid);
                    params.put("id", id0);
                    params.put("game", "LOl");
                    String url = GlobleVar.buildSdkUrlWithParams("game_current_account?", params);
                    BaseObjRequest request = new BaseObjRequest(Request.Method.POST, url, setCurrentAccountListener, this);
                    UserManager.requestQueue.add(request);
                }
            }
        }
        // Cleared after every call, so only the selection that follows filling the spinner skips
        // the current-account request.
        isFirstSelection = false;
    }

    /**
     * JSON text of the server array, handed to ServersDialogFragment; empty until the list is
     * loaded.
     */
    String serverListJson;

    /**
     * Queue from AppMaster, used here only for the tag request.
     */
    RequestQueue requestQueue;

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * The tags dialog is built once and reused, so its checks carry over between openings while
     * this activity lives.
     */
    @OnClick(R.id.tags_edit)
    public void userEditClick(View v) {
        switch (v.getId()) {
            case R.id.tags_edit:
                if (tagList != null) {
                    if (tagsDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        tagsAdapter = new LimitMultipleChoiceAdapter();
                        tagsAdapter.setItems(tagList);
                        tagsListView = new ListView(this);
                        tagsListView.setAdapter(tagsAdapter);
                        tagsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        tagsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // In multiple-choice mode the ListView updates the row's checked
                                // state before calling this listener, so isChecked is the state
                                // after the click.
                                CheckedTextView text = (CheckedTextView) view;
                                if (text.isChecked()) {
                                    // The model is not updated yet for this click, so the count
                                    // holds earlier choices only: with three already on, a fourth
                                    // check is undone in the view and in the ListView's own
                                    // checked state.
                                    int count = 0;
                                    for (ArrayMap<String, Boolean> item : tagsAdapter.items)
                                        if (item.valueAt(0))
                                            ++count;
                                    if (count >= 3) {
                                        showToast("只能选择三个位置");
                                        text.toggle();
                                        tagsListView.setItemChecked(position, false);
                                        return;
                                    }
                                }
                                // The model follows the row, so unchecking always goes through and
                                // frees a slot.
                                tagsAdapter.items.get(position).setValueAt(0, text.isChecked());
                                tagsAdapter.notifyDataSetChanged();
                            }
                        });
                        builder.setView(tagsListView);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Rebuilt from the model on confirm; tags A and B checked give
                                // "A,B," and the trailing comma is cut to "A,B", while none
                                // checked gives "".
                                positionTags = "";
                                for (ArrayMap<String, Boolean> tags : tagsAdapter.items)
                                    if (tags.valueAt(0))
                                        positionTags += tags.keyAt(0) + ",";
                                if (positionTags.endsWith(","))
                                    positionTags = positionTags.substring(0, positionTags.length() - 1);
                                tagsButton.setText(positionTags);
                            }
                        });
                        tagsDialog = builder.create();
                    }
                    tagsDialog.show();
                }
                break;
        }
	}

    /**
     * Static task holding the activity it reads from and reports back to.
     */
    public static class SaveAsync extends AsyncTask<String, Void, JSONObject> {

        final UserEditInfoActivity activity;

        public SaveAsync(UserEditInfoActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // params[0] is the device code passed by submit.
            return postProfile(params);
        }

        private JSONObject postProfile(String... params) {
            JSONObject jsonObject = null;
            String url = GlobleVar.buildSdkUrlWithParams("setting?", null);
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("gameroom", activity.roomName));
            pairs.add(new BasicNameValuePair("game", "Lol"));
            pairs.add(new BasicNameValuePair("gamenick", activity.nickName));
            pairs.add(new BasicNameValuePair("sid", activity.userSid));
            pairs.add(new BasicNameValuePair("code", params[0]));
            pairs.add(new BasicNameValuePair("gender", activity.gender));
            // Tags and the image file are added only when set; submit nulls avatarPath when the
            // avatar is unchanged, so no file is sent then.
            if(!TextUtils.isEmpty(activity.positionTags))
                pairs.add(new BasicNameValuePair("tags", activity.positionTags));
            if (!TextUtils.isEmpty(activity.avatarPath)) {
                pairs.add(new FileNameValuePair("imgFile", activity.avatarPath));
            }
            // The body is parsed and its root object returned; an empty body or bad JSON yields
            // null.
            String response = activity.postFormData(url, pairs);
            try {
                if (!TextUtils.isEmpty(response))
                    jsonObject = new JSONObject(response).optJSONObject("root");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // Dismisses the dialog shown by submit if the user has not already closed it.
            if (activity.submitDialog != null
                    && activity.submitDialog.isShowing())
                activity.submitDialog.dismiss();
            if (result != null) {
                String status = result.optString("status");
                String msg = result.optString("msg");

                // "success" shows the message and closes the screen, "error" shows the message and
                // stays, and any other status does nothing.
                if ("success".equals(status)) {
                    activity.showToast(msg);
                    activity.finish();
                } else if ("error".equals(status)) {
                    activity.showToast(result.optString("msg"));
                }

            } else {
                // Reached when postProfile returned null, from an empty response or a parse
                // failure.
                activity.showToast("提交失败");
            }

        }

    }
}
