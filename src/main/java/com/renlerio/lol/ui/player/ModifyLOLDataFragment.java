/*
 * Drives a game-profile settings screen: the user picks a server and nickname, opens a power
 * query, adds, removes or switches bound game accounts, and picks preferred positions, with each
 * change sent to endpoints built by UrlUtils on the shared Volley queue. onActivityCreated loads
 * in a set order: it sets requestQueue and requestTag, shows the saved position tags, fetches the
 * server list unless AppManager has it cached, reads position tags from preferences or the
 * network, then calls loadGameAccounts. loadGameAccounts fills gameAccounts and the spinner labels
 * with the current account first, and onItemSelected reads gameAccounts by spinner index to switch
 * accounts. Click handlers rely on onViewCreated having bound the views and on requestQueue being
 * set before they queue anything.
 */
package com.renlerio.lol.ui.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResRequest;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.request.ServerRequest;
import com.renlerio.lol.ui.adapter.LimitMultipleChoiceAdapter;
import com.renlerio.lol.ui.common.ShareDataUtil;
import com.renlerio.lol.ui.fragment.ServersDialogFragment;
import com.renlerio.lol.ui.fragment.ServersDialogFragment.OnServersItemClickListener;
import com.renlerio.lol.utils.UrlUtils;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick a server and game nickname, look up or bind game accounts, switch the current
 * account, and choose up to three preferred positions. Every request is tagged with requestTag, so
 * onDestroy cancels all of them together.
 */
public class ModifyLOLDataFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnServersItemClickListener{
    TextView tvServerAccount;
    TextView tvPositions;
    EditText etNick;
    Spinner spinnerGameAccount;
    Button btnQuery;
    Button btnAddAccount;
    Button btnRemoveAccount;
    ListView listPositions;
    /**
     * Built on the first positions click and reused afterwards, so the same list view and adapter
     * are shown on every later opening.
     */
    AlertDialog positionDialog;

    RequestQueue requestQueue;
    /**
     * Comes from AppManager's cache or from the ServerRequest in onActivityCreated; while it is
     * null the server picker refuses to open.
     */
    JSONArray serversArray;
    /**
     * Each element is a one-entry map from a position name to its checked flag, so code reads and
     * writes it at index 0 only.
     */
    ArrayList<ArrayMap<String, Boolean>> positionItems;
    long requestTag;
    /**
     * gameRoom and gameServer are set either by the server dialog or by selecting a spinner
     * account; currentAccountId is the account the server marks as current, and selectedAccountId
     * tracks the spinner choice.
     */
    String gameRoom, gameServer, currentAccountId, selectedAccountId;
    private ServersDialogFragment serversDialog;
    LimitMultipleChoiceAdapter positionAdapter;
    /**
     * Kept in the same order as the spinner labels built in parseBody, so a spinner position is
     * also an index into this list.
     */
    ArrayList<HashMap<String, String>> gameAccounts;
    ArrayAdapter<String> accountAdapter;
    /**
     * Comma-joined names of the checked positions, rebuilt each time the dialog's positive button
     * is pressed.
     */
    String selectedPositions;
    /**
     * Gson type for decoding the account array as a list of string-to-string maps.
     */
    Type listType = new TypeToken<List<HashMap<String, String>>>() {
    }.getType();
    boolean loaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lol_modify, container, false);
    }

    /**
     * Drops the adapter along with the view, so the next successful loadGameAccounts builds a new
     * adapter and attaches it to the new spinner instead of refilling one bound to the old view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (accountAdapter != null) {
            accountAdapter.clear();
        }
        accountAdapter = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvServerAccount = (TextView) view.findViewById(R.id.serversAccount);
        tvPositions = (TextView) view.findViewById(R.id.positions);
        etNick = (EditText) view.findViewById(R.id.playerName);
        spinnerGameAccount = (Spinner) view.findViewById(R.id.spinner);
        btnQuery = (Button) view.findViewById(R.id.query);
        btnAddAccount = (Button) view.findViewById(R.id.add);
        btnRemoveAccount = (Button) view.findViewById(R.id.remove);

        tvServerAccount.setOnClickListener(this);
        tvPositions.setOnClickListener(this);
        btnQuery.setOnClickListener(this);
        btnAddAccount.setOnClickListener(this);
        btnRemoveAccount.setOnClickListener(this);
        spinnerGameAccount.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serversAccount:
                // The server list arrives asynchronously; a click before it lands only shows a
                // toast.
                if (serversArray == null) {
                    AppManager.getInstance().showToast("获取服务器信息错误，稍后重试");
                    return;
                }
                // The dialog is created with the list as it stands at the first click and reused
                // afterwards, so it is not rebuilt if the list changes later.
                if (serversDialog == null) {
                    serversDialog = ServersDialogFragment.newInstance(serversArray.toString());
                    serversDialog.listener = this;
                }
                serversDialog.show(getChildFragmentManager().beginTransaction(), "serverDialog");
                break;
            case R.id.positions:
                // Does nothing until loadPositions has produced the items from preferences or the
                // network.
                if (positionItems != null) {
                    if (positionDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        positionAdapter = new LimitMultipleChoiceAdapter();
                        positionAdapter.setItems(positionItems);
                        listPositions = new ListView(getActivity());
                        listPositions.setAdapter(positionAdapter);
                        listPositions.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        listPositions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                CheckedTextView ctv = (CheckedTextView) view;
                                // The view's checked state is taken as the state the user has just
                                // chosen; only a new check is limited, unchecking always goes
                                // through.
                                if (ctv.isChecked()) {
                                    // The model flags do not yet include this click, so they count
                                    // the positions already chosen. Example: top, mid and jungle
                                    // are true and the user checks support, so checkedCount is 3,
                                    // and both the view and the list's check state are reverted.
                                    int checkedCount = 0;
                                    for (ArrayMap<String, Boolean> map : positionAdapter.items) {
                                        if (map.valueAt(0)) {
                                            checkedCount++;
                                        }
                                    }
                                    if (checkedCount >= 3) {
                                        postMessage("只能选择三个位置");
                                        ctv.toggle();
                                        listPositions.setItemChecked(position, false);
                                        return;
                                    }
                                }
                                // Copies the view's state into the item's single entry so the
                                // adapter and the positive button see the same selection.
                                positionAdapter.items.get(position).setValueAt(0, ctv.isChecked());
                                positionAdapter.notifyDataSetChanged();
                            }
                        });
                        builder.setView(listPositions);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Joins the checked names with commas and trims the trailing one.
                                // Example: top and mid checked gives "top,mid," and then
                                // "top,mid".
                                selectedPositions = "";
                                for (ArrayMap<String, Boolean> map : positionAdapter.items) {
                                    if (map.valueAt(0)) {
                                        selectedPositions += map.keyAt(0) + ",";
                                    }
                                }
                                if (selectedPositions.endsWith(",")) {
                                    selectedPositions = selectedPositions.substring(0, selectedPositions.length() - 1);
                                }
                                tvPositions.setText(selectedPositions);
                                //request to set positions
                                final String tags = selectedPositions;
                                // An empty selection still clears the label but sends no request.
                                if (TextUtils.isEmpty(tags)) {
                                    return;
                                }
                                String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
                                // Without a session id nothing is sent, and the label keeps the
                                // text just set.
                                if (!TextUtils.isEmpty(sid)) {
                                    // Disabled so the dialog cannot be reopened while the save is
                                    // in flight; the listener enables it again when a response
                                    // arrives.
                                    tvPositions.setEnabled(false);
                                    ArrayMap<String, String> params = new ArrayMap<>();
                                    params.put("sid", sid);
                                    params.put("code", AppManager.getInstance().getAndroidId());
                                    params.put("tags", tags);
                                    NetResRequest request = new NetResRequest(UrlUtils.buildSdkUrl("setting?"), params, new Response.Listener<NetRes>() {
                                        @Override
                                        public void onResponse(NetRes netRes) {
                                            tvPositions.setEnabled(true);
                                            if (netRes != null) {
                                                postMessage(netRes.msg);
                                            }
                                        }
                                    }, (byte) 0);
                                    request.setTag(requestTag);
                                    requestQueue.add(request);
                                }
                            }
                        });
                        positionDialog = builder.create();
                    }
                    positionDialog.show();
                }
                break;
            case R.id.query:
                //查询对战
                String playerPartOfServer = etNick.getText() + "";
                // Both a server and a nickname are needed; otherwise the two fields play a shake
                // animation to show what is missing.
                if (!TextUtils.isEmpty(gameServer) && !TextUtils.isEmpty(playerPartOfServer)) {
                    AppManager.getInstance().openPowerQuery(getActivity(), gameServer, playerPartOfServer);
                } else {
                    etNick.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.action));
                    tvServerAccount.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.action));
                }
                break;
            case R.id.add://添加账号
                String playerAccount = etNick.getText() + "";
                // This check covers gameServer, while the request sends gameRoom, so gameRoom gets
                // its own check below.
                if (!TextUtils.isEmpty(gameServer) && !TextUtils.isEmpty(playerAccount)) {
                    String gameroom = gameRoom;
                    String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
                    if (TextUtils.isEmpty(sid)) {
                        AppManager.getInstance().showToast("未获取到登录信息，请重新登录");
                        return;
                    }
                    if (TextUtils.isEmpty(gameroom) || TextUtils.isEmpty(playerAccount)) {
                        AppManager.getInstance().showToast("服务器，游戏ID不能为空");
                        return;
                    }
                    // The progress dialog is hidden in the response listener.
                    showProgressDialog(getString(R.string.loading));
                    HashMap<String, String> params = new HashMap<>();
                    params.put("game", "Lol");
                    params.put("gameroom", gameroom);
                    params.put("sid", sid);
                    params.put("gamenick", playerAccount);
                    NetResRequest addRequest = new NetResRequest(UrlUtils.buildSdkUrl("game_add_account?"), params, new Response.Listener<NetRes>() {

                        @Override
                        public void onResponse(NetRes response) {
                            hideProgressDialog();
                            if (response != null) {
                                postMessage(response.msg);
                                // Reloads the account list so the spinner shows the newly bound
                                // account.
                                if (response.isSuccess()) {
                                    loadGameAccounts();
                                }
                            }
                        }
                    }, (byte) 0);
                    addRequest.setTag(requestTag);
                    requestQueue.add(addRequest);
                } else {
                    etNick.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.action));
                    tvServerAccount.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.action));
                }
                break;
            case R.id.remove://删除账号
                // Removes the account the server marks as current, taken from currentAccountId,
                // not the spinner's pending choice.
                String idToRemove = currentAccountId;
                if (TextUtils.isEmpty(idToRemove)) {
                    AppManager.getInstance().showToast("游戏ID为空，不能删除此ID");
                    return;
                }
                String sid1 = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
                HashMap<String, String> params1 = new HashMap<>();
                params1.put("sid", sid1);
                params1.put("id", idToRemove);
                params1.put("game", "LOl");
                NetResRequest remove = new NetResRequest(UrlUtils.buildSdkUrl("game_remove_account?"), params1, new Response.Listener<NetRes>() {
                    @Override
                    public void onResponse(NetRes netRes) {
                        hideProgressDialog();
                        if (netRes != null) {
                            postMessage(netRes.msg);
                        }
                    }
                }, (byte) 0);
                remove.setTag(requestTag);
                requestQueue.add(remove);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes gameAccounts directly, which holds because parseBody builds it in
        // the same order as the spinner labels.
        HashMap<String, String> gameAccount = gameAccounts.get(position);
        gameRoom = gameAccount.get("gameroom");
        gameServer = gameAccount.get("gameserver");
        selectedAccountId = gameAccount.get("id");
        // After each load the spinner shows index 0, which parseBody fills with the current
        // account, so that selection matches currentAccountId and sends nothing; only choosing a
        // different account sends the switch request.
        if (!TextUtils.isEmpty(selectedAccountId) && !TextUtils.equals(selectedAccountId, currentAccountId)) {
            String currentId = currentAccountId;
            // A switch is refused while no current account is known, which happens when no loaded
            // account had iscurrent "1".
            if (TextUtils.isEmpty(currentId)) {
                showEmptyIdToast();
                return;
            }
            String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
            HashMap<String, String> params = new HashMap<>();
            params.put("sid", sid);
            params.put("id", selectedAccountId);
            params.put("game", "LOl");
            NetResRequest ms = new NetResRequest(UrlUtils.buildSdkUrl("game_current_account"), params, new Response.Listener<NetRes>() {
                @Override
                public void onResponse(NetRes response) {
                    if (response != null) {
                        postMessage(response.msg);
                        if (response.isSuccess()) {
                            // currentAccountId is updated before reloading, so the selection that
                            // follows the reload matches it and does not send a second switch.
                            currentAccountId = selectedAccountId;
                            loadGameAccounts();
                        }
                    }
                }
            }, (byte) 0);
            ms.setTag(requestTag);
            requestQueue.add(ms);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requestQueue = AppManager.getInstance().getRequestQueue();
        // A value that is unique per fragment instance. It lets onDestroy cancel only this fragment's
        // requests.
        requestTag = SystemClock.elapsedRealtime();
        //加载常用位置
        UserDetailInfo userDetail = UserManager.getInstance(getActivity().getApplicationContext()).userDetail;
        if (userDetail != null && userDetail.lolPositionTags != null) {
            tvPositions.setText(userDetail.lolPositionTags);
        }

        // Reuses the server list AppManager has cached; the network is asked only when there is
        // none.
        serversArray = AppManager.getInstance().cachedData;
        if (serversArray == null) {
            ServerRequest request = new ServerRequest(new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    serversArray = response;
                }
            });
            request.setTag(requestTag);
            requestQueue.add(request);
        }

        // Position tags are cached in preferences as a JSON array string; a malformed value makes
        // the JSONArray constructor throw, leaves array null and falls through to the network
        // request.
        String positionTags = ShareDataUtil.getInstance().getPrefs().getString("play_positions", "");
        JSONArray array = null;
        if (!TextUtils.isEmpty(positionTags)) {
            try {
                array = new JSONArray(positionTags);
                loadPositions(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (array == null) {
            //加载常用位置
            BaseObjRequest request = new BaseObjRequest(UrlUtils.buildSdkUrl("lol_weizhi_tags?"), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (response != null) {
                        try {
                            JSONArray array = response.getJSONObject("root").getJSONArray("tags");
                            // Stores the fetched tags so the next load of this screen can skip the
                            // request.
                            ShareDataUtil.getInstance().editor.putString("play_positions", array.toString()).commit();
                            loadPositions(array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            request.setTag(requestTag);
            requestQueue.add(request);
        }

        // Runs last, after requestQueue and requestTag are set, because it queues a tagged
        // request.
        loadGameAccounts();
    }

    /**
     * Replaces positionItems with one unchecked entry per non-empty name, so the list can be
     * shorter than the array when entries are blank.
     */
    private void loadPositions(JSONArray array) {
        int length = array.length();
        positionItems = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            String position = array.optString(i);
            if (!TextUtils.isEmpty(position)) {
                ArrayMap<String, Boolean> item = new ArrayMap<>(1);
                item.put(position, false);
                positionItems.add(item);
            }
        }
    }

    /**
     * Sends nothing without a session id; the request's parseBody builds the labels and
     * gameAccounts, and the listener only acts when it gets a List back.
     */
    final void loadGameAccounts() {
        //加载游戏角色
        String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
        if (!TextUtils.isEmpty(sid)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sid", sid);
            params.put("game", "Lol");
            ObjectRequest request = new ObjectRequest(UrlUtils.buildSdkUrl("game_account?", params), null, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object o) {
                    if (o != null && o instanceof List) {
                        List<String> accounts = (List<String>) o;
                        // The first successful load creates and attaches the adapter; later loads
                        // refill it in place so the spinner keeps its adapter.
                        if (accountAdapter == null) {
                            accountAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, R.id.text, accounts);
                            spinnerGameAccount.setAdapter(accountAdapter);
                        } else {
                            accountAdapter.clear();
                            for (String s : accounts) {
                                accountAdapter.add(s);
                            }
                            accountAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }) {
                @Override
                public Object parseBody(String response) {
                    try {
                        // Reads root.game and decodes it with Gson into string maps using
                        // listType.
                        JSONArray array = new JSONObject(response).getJSONObject("root").getJSONArray("game");
                        List<HashMap<String, String>> hashMaps = new Gson().fromJson(array.toString(), listType);
                        // An empty or missing account list returns null, which leaves the spinner
                        // and gameAccounts as they were.
                        if (hashMaps != null && !hashMaps.isEmpty()) {
                            List<String> accountNames = new ArrayList<>();
                            if (gameAccounts == null) {
                                gameAccounts = new ArrayList<>();
                            } else {
                                gameAccounts.clear();
                            }
                            for (HashMap<String, String> account : hashMaps) {
                                // Each label is the server and the nickname separated by a tab.
                                String gameInfo = account.get("gameserver") + "\t" + account.get("gamenick");
                                // The account with iscurrent "1" goes to the front of both lists,
                                // keeping labels and gameAccounts aligned. Example: A with
                                // iscurrent "0" then B with "1" gives [B, A] in both, and
                                // currentAccountId and selectedAccountId become B's id.
                                if (account.get("iscurrent").equals("1")) {
                                    selectedAccountId = currentAccountId = account.get("id");
                                    gameAccounts.add(0, account);
                                    accountNames.add(0, gameInfo);
                                } else {
                                    accountNames.add(gameInfo);
                                    gameAccounts.add(account);
                                }
                            }
                            return accountNames;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            };
            request.setTag(requestTag);
            requestQueue.add(request);
        }
    }

    @Override
    public void onServerClick(HashMap<String, String> item) {
        // Both fields are updated even when one is empty, but the label changes only when both
        // have values, shown as "[server]room".
        gameRoom = item.get("name");
        gameServer = item.get("server");
        if (!TextUtils.isEmpty(gameRoom) && !TextUtils.isEmpty(gameServer)) {
            tvServerAccount.setText("[" + gameServer + "]" + gameRoom);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment's requestTag, so their listeners do not
        // run after the fragment is destroyed.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // getTag returns an Object, so the long tag is boxed and compared with equals;
                // this matches only requests tagged with this fragment's requestTag value.
                return Long.valueOf(requestTag).equals(request.getTag());
            }
        });
    }

    /**
     * Used when an account switch is attempted while no current account id is known.
     */
    private void showEmptyIdToast() {
        AppManager.getInstance().showToast("提交失败，账号ID为空，请刷新此页面");
    }
}
