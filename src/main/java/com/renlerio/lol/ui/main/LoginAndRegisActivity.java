/*
 * Hosts login and registration in two swipeable tabs and sends the matching network requests.
 * onCreate sizes the window, wires a pager adapter with LoginFragment and RegisterFragment to the
 * SlidingTabLayout, and fetches the shared Volley queue and UserManager. The fragments call back
 * into login or register through OnSubmitListener. Each of those fills the shared params map,
 * builds a BaseObjRequest and queues it. A successful registration stores the session and finishes
 * with RESULT_OK, while login hands its response to UserManager.
 */
package com.renlerio.lol.ui.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.fragment.LoginFragment;
import com.renlerio.lol.ui.fragment.LoginFragment.OnSubmitListener;
import com.renlerio.lol.ui.fragment.RegisterFragment;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class LoginAndRegisActivity extends BaseActivity implements OnSubmitListener {
    @InjectView(R.id.tabs)
    SlidingTabLayout slidingTab;
    @InjectView(R.id.viewpager)
    ViewPager vp;

    @InjectView(R.id.ll_root)
    LinearLayout rootLL;
    FragmentManager fragmentManager;
    /**
     * These titles also set the page count, so adding a tab means adding a title and a case in
     * getItem.
     */
    String[] tabTitles = {
            "登录", "注册"
    };
    RequestQueue requestQueue;
    /**
     * Shared by login and register; each call clears it before putting its own fields.
     */
    ArrayMap<String, String> params = new ArrayMap<>();;
    UserManager userManager;
    ProgressDialog loginDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_regis);
        ButterKnife.inject(this);
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        int dimension2 = getResources().getDimensionPixelSize(
                R.dimen.activity_horizontal_margin);
        // The window height is six times the horizontal margin dimension; for example, a 16 px
        // margin gives a 96 px tall window.
        winParams.height = dimension2 * 6;
        getWindow().setAttributes(winParams);
        rootLL.setBackgroundResource(R.drawable.bg_login_regis);
        fragmentManager = getSupportFragmentManager();
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        loginDialog = new ProgressDialog(this);
        // One dialog is created here and reused: request callbacks only hide it, and onDestroy
        // dismisses it.
        loginDialog.setCancelable(true);
        loginDialog.setTitle(null);
        userManager = UserManager.getInstance(getApplicationContext());
        vp.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public Fragment getItem(int pos) {
                Fragment fragment;
                switch (pos) {
                    case 0:
                        fragment = new LoginFragment();
                        break;
                    case 1:
                        fragment = new RegisterFragment();
                        break;
                    default:
                        // Not reached while getCount returns 2, since positions are only 0 and 1.
                        fragment = new Fragment();
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        });
        slidingTab.setViewPager(vp);
    }

    /**
     * Shows the progress dialog and posts the credentials to the login endpoint. The activity
     * stays open; what follows a response is left to UserManager.handleLoginResult.
     */
    @Override
    public final void login(String userName, String password) {
        loginDialog.show();
        params.clear();
        params.put("username", userName);
        params.put("password", password);
        BaseObjRequest objRequest = new BaseObjRequest(
                GlobleVar.buildSdkUrlWithParams("login?", null),
                params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    // hide keeps the dialog for the next attempt instead of dismissing it.
                    loginDialog.hide();
                }
                // A null response is ignored and no message is shown.
                if (response != null) {
                    userManager.handleLoginResult(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.hide();
                }
                showToastById(R.string.toast_data_wrong_retry);
            }
        });
        // Only successful responses reach onResponse; failures reach onErrorResponse.
        requestQueue.add(objRequest);
    }

    /**
     * Posts the credentials plus the device id as code and the app info. Unlike login, it does not
     * show the dialog, though it hides it if it is still showing.
     */
    @Override
    public final void register(String userName, String password) {
        params.clear();
        params.put("username", userName);
        params.put("password", password);
        params.put("code", GlobleVar.getDeviceId(getApplicationContext()));
        params.put("appinfo", GlobleVar.getAppInfo(false));
        BaseObjRequest objRequest = new BaseObjRequest(
                GlobleVar.buildSdkUrlWithParams("register?", null),
                params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.hide();
                }
                if (response != null) {
                    // Only the root object is read; if it is missing, nothing is shown.
                    JSONObject optJSONObject = response.optJSONObject("root");
                    if (optJSONObject != null) {
                        String resultStatus = optJSONObject
                                .optString("status");
                        if ("success".equals(resultStatus)) {
                            showToast(optJSONObject.optString("msg"));
                            userManager
                                    .setSid(optJSONObject.optString("sid"));
                            userManager
                                    .setUid(optJSONObject.optString("uid"));
                            // debugMode turns on for any isvip other than "0". For example, "1"
                            // gives true, while a missing isvip falls back to "0" and gives false.
                            GlobleVar.debugMode = !optJSONObject.optString(
                                    "isvip", "0").equals("0");
                            LOLApplication.appString = optJSONObject
                                    .optString("ico", "");
                            // Reports success to the caller and closes, after sid, uid and the
                            // icon string are stored.
                            setResult(RESULT_OK);
                            finish();
                        } else if ("error".equals(resultStatus)) {
                            showToast(optJSONObject.optString("msg"));
                        } else {
                            showToastById(R.string.toast_data_wrong_retry);
                        }
                    }
                } else {
                    showToast("数据异常，稍后再试");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToastById(R.string.toast_data_wrong_retry);
            }
        });
        requestQueue.add(objRequest);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before destruction keeps its window from outliving the activity.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        super.onDestroy();
    }

}
