/*
 * Lists games by category so the user can add one. After the layout is injected, requestCategories
 * fetches the category list and builds one ViewPager tab per category name in the sliding tab
 * strip. Clicks on an item's favourite button arrive through onItemViewClick and open
 * AddGameDialogFragment for that game unless its status is above zero. The category request
 * carries a per-instance tag that onStop cancels, and onRestart retries it while no pager adapter
 * exists. Text typed into the title field is only kept in keyword.
 */
package com.renlerio.lol.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGameActivity extends BaseActivity implements TextWatcher, XSItemViewClickListener {

    @InjectView(R.id.sliding_tabs)
    SlidingTabLayout slidingTab;
    @InjectView(R.id.viewpager)
    ViewPager viewpager;
    @InjectView(R.id.titleET)
    EditText titleET;
    String keyword;
    RequestQueue requestQueue;
    /**
     * onCreate prepends the creation time to this tag. The same String instance then both tags and
     * cancels the request, which matters because Volley's cancelAll with a tag compares tags by
     * identity.
     */
    String requestTag = "AddGameActivity";
    FragmentManager fragmentManager;
    GamesPagerAdapter pagerAdapter;
    /**
     * Read from the launching intent, defaulting to 1.
     */
    int status = 1;
    RelativeLayout contentLayout;
    JSONArray categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_add_game);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        contentLayout.removeAllViews();
        // layout_add_game has to be inflated into contentLayout before ButterKnife.inject, since
        // injection looks its views up by id.
        LayoutInflater.from(this).inflate(R.layout.layout_add_game, contentLayout);
        ButterKnife.inject(this);
        status = getIntent().getIntExtra("status", 1);

        slidingTab.setDividerColors(getResources().getColor(R.color.transparent));
        titleET.addTextChangedListener(this);
        fragmentManager = getSupportFragmentManager();
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        requestTag = String.valueOf(System.currentTimeMillis()) + requestTag;
        requestCategories();
    }

    private void requestCategories() {
        Request request = new BaseObjRequest(GlobleVar.buildSdkUrl("game_cates?"), new Response.Listener() {
            @Override
            public final void onResponse(Object response) {
                JSONObject root = (JSONObject) response;
                if (root != null)
                    try {
                        JSONObject jsonObject = root.getJSONObject("root");
                        categories = jsonObject.optJSONArray("cate");
                        // Tab titles are the categories' name fields in array order, so tab i and
                        // entry i of categories describe the same category.
                        String[] ts = new String[categories.length()];
                        for (int i = 0; i < ts.length; i++) {
                            ts[i] = categories.optJSONObject(i).optString("name");
                        }
                        pagerAdapter = new GamesPagerAdapter(fragmentManager, ts, categories);
                        viewpager.setAdapter(pagerAdapter);
                        slidingTab.setViewPager(viewpager);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            }
        });
        request.setTag(requestTag);
        requestQueue.add(request);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onItemViewClick(Adapter adapter, View itemView, Object item, int index) {
        if (adapter instanceof GamesAdapter) {
            final Game game = (Game) item;
            switch (itemView.getId()) {
                case R.id.item_btn_fav:
                    try {
                        // Games with a status above zero are skipped. A status that is null or not
                        // a number makes parseInt throw, which is caught, so no dialog opens in
                        // that case either.
                        if (Integer.parseInt(game.status) > 0)
                            return;
                        // An existing dialog under the add_game tag is reused as it is, keeping
                        // the arguments it was first created with.
                        Fragment fragment = fragmentManager.findFragmentByTag("add_game");
                        if (fragment == null) {
                            fragment = new AddGameDialogFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("gameName", game.game);
                            bundle.putString("gameTitle", game.gamename);
                            fragment.setArguments(bundle);
                        }
                        ((AddGameDialogFragment) fragment).show(fragmentManager, "add_game");
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    @OnClick(R.id.backIV)
    public void clickEvent(View us) {
        switch (us.getId()) {
            case R.id.backIV:

                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only stored; nothing is filtered here.
        keyword = String.valueOf(s);
        // TODO: 按Title过滤
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A null adapter means the category response never arrived, for instance because onStop
        // cancelled it, so the fetch is repeated.
        if (pagerAdapter == null)
            requestCategories();
    }

    @Override
    protected void onStop() {
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }
}
