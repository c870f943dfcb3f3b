/*
 * Lists the saved accounts stored through an AccountDao and lets the user switch to one, delete
 * one, or open the login screen. loadAccounts copies every row into the adapter's shared list, and
 * it runs on each onStart. It runs again in onResume when the session id has changed since
 * creation. A tap writes the account's sid and uid into UserManager and AppDataEnum, applies the
 * vip flag and icon from its info JSON, and closes the screen. A long-press stores the account in
 * selectedAccount and opens a dialog whose confirm button deletes it; deleting the active account
 * also logs out.
 */
package com.renlerio.lol.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.MoreAccountAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.Account;
import com.renlerio.lol.ui.database.AccountDao;
import com.renlerio.lol.ui.main.LOLApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountChangeActivity extends BaseActivity implements
        DialogInterface.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private String currentUid;
    /**
     * Sid captured once in onCreate; onResume compares against it to detect a session change made
     * elsewhere.
     */
    private String savedSid;
    private UserManager userManager;
    private AccountDao accountDao;
    private ListView listView;
    private MoreAccountAdapter adapter;
    /**
     * Set by onItemLongClick and read by the dialog's onClick, so it always refers to the account
     * that was last long-pressed.
     */
    private Account selectedAccount;

    /**
     * Opens a DAO, reads all account rows and pushes them into the adapter. It then closes the
     * database and drops the DAO, so onClick has to reopen it before deleting.
     */
    private void loadAccounts() {
        currentUid = userManager.getUid();
        accountDao = getDaoSession(this).getAccountDao();
        List<Account> list = accountDao.queryBuilder().list();
        // The existing list is refilled in place so the adapter keeps the same list object; it is
        // only created on the first load.
        if (adapter.accounts == null) {
            adapter.accounts = new ArrayList<Account>(list);
        } else {
            adapter.accounts.clear();
            adapter.accounts.addAll(list);
        }
        adapter.notifyDataSetChanged();
        database.close();
        accountDao = null;
    }

    @Override
    protected final void performNavigation(int which) {
        // Index 0 only shows a toast saying that long-pressing an account deletes it; any other
        // index closes the screen.
        if (which == 0) {
            showToast("长按账号可直接删除");
        } else {
            finish();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // The negative button carries the confirm label "确定", so this is the delete path; the
            // positive "取消" button falls to default and only dismisses.
            case DialogInterface.BUTTON_NEGATIVE:
                // loadAccounts closed the database and nulled accountDao, so a fresh DAO is
                // fetched before the delete.
                if (database == null || !database.isOpen()) {
                    accountDao = getDaoSession(this).getAccountDao();
                }
                accountDao.delete(selectedAccount);
                String uid = selectedAccount.getuId();
                // The uid is compared with the session UserManager holds; when the deleted account
                // is the signed-in one, logout2 ends that session.
                if (TextUtils.equals(uid, UserManager.getInstance(this).getUid())) {
                    UserManager.getInstance(this).logout2();
                }
                loadAccounts();
                break;
            default:
                break;
        }
    }

    public void onClickListenerAccount(View view) {
        Intent intent = null;
        // Both the login and register views open the same LoginMainActivity with request code
        // 2001; other ids start nothing.
        switch (view.getId()) {
            case R.id.v_login:
                intent = new Intent(this, LoginMainActivity.class);
                break;
            case R.id.v_register:
                intent = new Intent(this, LoginMainActivity.class);
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, 2001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_account_change);
        setTitleBarTexts("返回", "账号管理", "编辑");

        userManager = UserManager.getInstance(this);
        savedSid = userManager.getSid();
        listView = (ListView) findViewById(R.id.lv_account);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        adapter = new MoreAccountAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        accountDao = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // UserManager always receives the new sid and uid, while AppDataEnum is updated only when
        // the sid is non-empty.
        Account account = adapter.getAccount(position);
        userManager.setSid(account.getsId());
        userManager.setUid(account.getuId());
        AppDataEnum appData = AppDataEnum.INSTANCE;
        String sid = account.getsId();
        String uid = account.getuId();
        if (!TextUtils.isEmpty(sid)) {
            // Picking the account whose sid AppDataEnum already holds keeps loggedIn true. Any
            // other sid is copied in and marked as logged in.
            if (TextUtils.equals(sid, appData.sid)) {
                appData.loggedIn = true;
            } else {
                appData.sid = sid;
                appData.uid = uid;
                appData.loggedIn = true;
            }
        }
        try {
            // Any isvip value other than "0" turns GlobleVar.debugMode on: "1" gives true, while a
            // missing key defaults to "0" and gives false. If the info cannot be parsed, both
            // debugMode and appString keep their previous values.
            JSONObject userInfo = new JSONObject(account.getInfo());
            String vip = userInfo.optString("isvip", "0");
            GlobleVar.debugMode = TextUtils.equals(vip, "0") ? false : true;
            LOLApplication.appString = userInfo.optString("icon");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        finish();
    }

    @Override
    protected void onResume() {
        String currentSid = userManager.getSid();
        // Reloads only when a sid was saved at creation and the current one differs. For example,
        // saved "a" with current "b" reloads, while an empty saved sid never triggers this reload.
        if (!TextUtils.isEmpty(savedSid) && !TextUtils.equals(currentSid, savedSid)) {
            loadAccounts();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Runs each time the activity becomes visible, so a reload in onResume can follow right
        // after this one.
        loadAccounts();
        super.onStart();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedAccount = adapter.getAccount(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("删除此账号？");
        dialog.setPositiveButton("取消", this);
        dialog.setNegativeButton("确定", this);
        dialog.show();
        // Returning true consumes the long-press, so onItemClick is not also fired for the same
        // touch.
        return true;
    }
}
