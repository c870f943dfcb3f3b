/*
 * An activity that shows the signed-in user's header (name, icon and certification icons) above a
 * tabbed pager of game-history pages. onCreate binds the views, sizes the pager on the first
 * pre-draw, fills the header from UserManager's JSON, and sends one Volley history request tagged
 * with a timestamp. A non-null response builds the pager adapter and attaches the tab strip, and
 * onDestroy cancels anything still queued under that tag. As the item listener for
 * GameHistoryAdapter rows, it also turns the opened flag on or off for every game in a list when
 * that row's filter checkbox changes.
 */
package com.renlerio.lol.ui.game;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.support.view.FlowLayout;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.bean.GamesArray;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.GameHistoryRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.renlerio.support.view.ScrollViewExtends;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameHistoryActivity extends BaseActivity implements
        XSItemViewClickListener {


    @InjectView(R.id.textViewUserName)
    TextView usernameTV;
    @InjectView(R.id.linearLayoutUserCert)
    LinearLayout userCertsLL;
    @InjectView(R.id.userGameCerts)
    FlowLayout gameCertsFL;
    @InjectView(R.id.imageViewUserIcoDetail)
    ImageView userIcoIV;

    @InjectView(R.id.sliding_tabs)
    SlidingTabLayout tabsLayout;
    @InjectView(R.id.viewpager)
    ViewPager vp;

    @InjectView(R.id.scrollview)
    ScrollViewExtends scrollview;
    @InjectView(R.id.relativeLayoutUserDetialUserName)
    RelativeLayout headRL;

    /**
     * Assigned only when the history response is non-null. Until then the pager has no adapter.
     */
    GameHistoryPagerAdapter pagerAdapter;
    UserManager userManager;
    RequestQueue requestQueue;
    /**
     * Set in onCreate to the current time in milliseconds. The same value tags the request and is
     * cancelled in onDestroy.
     */
    String requestTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_game_history);
        setTitleBarTexts("返回", "GAME", null);

        // Must run before any injected field is used. The lines below read scrollview, vp and
        // headRL.
        ButterKnife.inject(this);

        scrollview.viewPager = vp;
        // on the first draw, let the pager fill the space below the header
        scrollview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // firstDraw is true until the first pre-draw. The pager then takes the scroll
                // view's height minus the header's height (1600 − 400 = 1200 px, for example).
                // Later pre-draws leave the height alone, and returning true lets every draw go
                // on.
                if (firstDraw) {
                    vp.getLayoutParams().height = scrollview.getHeight() - headRL.getHeight();
                    firstDraw = false;
                }
                return true;
            }
        });

        // A millisecond timestamp, unique enough to tell this screen's requests apart in the
        // shared queue.
        requestTag = String.valueOf(System.currentTimeMillis());
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        userManager = UserManager.getInstance(getApplicationContext());
        JSONObject userInfo = userManager.userInfo;
        // The header is only filled when user info is present. Otherwise the views keep their
        // layout defaults.
        if (userInfo != null) {
            usernameTV.setText(userInfo.optString("username"));
            imageLoader.displayImage(userInfo.optString("icon"), userIcoIV);

            try {
                // getJSONArray throws if "cert" is absent. The catch below then skips the
                // certification icons but leaves the name and avatar already set.
                JSONArray certsJA = userInfo.getJSONArray("cert");
                int size = certsJA.length();

                int childCount = userCertsLL.getChildCount();
                // Removes children from the end down to index 2, keeping the first two. With 5
                // children it removes 4, 3 and 2. Going downward keeps the remaining indexes
                // valid.
                for (int i = childCount - 1; i >= 2; i--) {
                    userCertsLL.removeViewAt(i);
                }

                for (int i = 0; i < size; i++) {
                    JSONObject certJO = certsJA.getJSONObject(i);
                    // getString throws for a cert without "ico". That abandons the rest of the
                    // loop, so later icons are not added.
                    String certIcoUrl = certJO.getString("ico");
                    ImageView imageView = new ImageView(this);
                    imageLoader.displayImage(certIcoUrl, imageView);
                    userCertsLL.addView(imageView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        showProgressDialog("加载中");
        // The sid is the only parameter; buildSdkUrlWithParams turns it into the request URL.
        ArrayMap<String, String> params = new ArrayMap<>(5);
        params.put("sid", userManager.getSid());
        String url = GlobleVar.buildSdkUrlWithParams("game_user_games_index?", params);
        GameHistoryRequest gameHistoryRequest = new GameHistoryRequest(url, new Response.Listener<ArrayList<GamesArray>>() {
            @Override
            public final void onResponse(ArrayList<GamesArray> response) {
                dismissProgressDialog();
                // A null response dismisses the dialog but leaves the pager without an adapter.
                if (response != null) {
                    pagerAdapter = new GameHistoryPagerAdapter(getSupportFragmentManager(), response);
                    vp.setAdapter(pagerAdapter);
                    // Called after setAdapter so the tab strip can take its titles from the
                    // adapter's getPageTitle.
                    tabsLayout.setViewPager(vp);
                }
            }
        });
        gameHistoryRequest.setTag(requestTag);
        requestQueue.add(gameHistoryRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancelled at destroy so queued responses for this screen are dropped; onCreate alone
        // sends the history, so a stop must not.
        requestQueue.cancelAll(requestTag);
        super.onDestroy();
    }

    /**
     * Read and cleared by the pre-draw listener in onCreate, so the pager height is set only once.
     */
    boolean firstDraw = true;

    @Override
    public final void onItemViewClick(Adapter adapter, View view, Object data, int position) {
        // Only clicks from GameHistoryAdapter rows are handled, and every one refreshes that
        // adapter. For the filter checkbox, checking it when filterMode is 0 sets every game's
        // opened to 1 and filterMode to 1. Unchecking it when filterMode is 1 does the reverse.
        // The filterMode checks skip the loop when the mode already matches the box.
        if (adapter instanceof GameHistoryAdapter) {
            GameHistoryAdapter ghAdapter = (GameHistoryAdapter) adapter;
            ghAdapter.notifyDataSetChanged();
            switch (view.getId()) {
                case R.id.checkbox_filter:
                    final CheckBox checkBox = (CheckBox) view;
                    if (checkBox.isChecked()) {
                        if (ghAdapter.filterMode == 0) {
                            // dataList is cast to List<Game>; GameHistoryAdapter's rows are always
                            // Game objects, as its getView also assumes.
                            for (Game obj : (List<Game>) ghAdapter.dataList) {
                                obj.opened = 1;
                            }
                            ghAdapter.filterMode = 1;
                            ghAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (ghAdapter.filterMode == 1) {
                            for (Game obj : (List<Game>) ghAdapter.dataList) {
                                obj.opened = 0;
                            }
                            ghAdapter.filterMode = 0;
                            ghAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
