/*
 * Shows the signed-in user's game timeline: a list header holds the user's avatar, name and cert
 * icons, and the list below is filled from a timeline request. onCreate inflates the header and
 * wires the listeners before it calls loadUserInfo and requestGames, because both write into
 * header views and the list. Pull-to-refresh and a successful removal both call requestGames
 * again, which keeps the same adapter after the first response. Every request carries one tag per
 * activity, so onStop can cancel them together. Checking a game's edit box adds its name to
 * selectedNames and sends a removal request for all names collected so far.
 */
package com.renlerio.lol.ui.game;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.support.sectionlv.PinnedSectionListView;
import com.lib.support.view.FlowLayout;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.bean.GameTimeLine;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.GameTimeLineRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.support.view.GameViewScore;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameTimeLineActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        XSItemViewClickListener {

    /**
     * Reads the user data cached in UserManager. When that is null, none of the header views are
     * touched.
     */
    private void loadUserInfo() {
        JSONObject info = this.userManager.userInfo;
        if (info != null) {
            String iconURL = info.optString("icon");
            // Loads the avatar off the main thread. A null bitmap skips only the blurred
            // background; name and icon are still set.
            this.imageLoader.loadImage(iconURL, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        // Blurs the avatar in place with RenderScript's intrinsic blur at radius 6
                        // (the intrinsic accepts up to 25) and makes the result the header
                        // background. The RenderScript context is destroyed only after the pixels
                        // are copied back.
                        RenderScript rs = RenderScript.create(getApplicationContext());
                        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
                        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
                        blur.setInput(overlayAlloc);
                        blur.setRadius(6f);
                        blur.forEach(overlayAlloc);
                        overlayAlloc.copyTo(bitmap);
                        headerView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
                        rs.destroy();
                    }
                }
            });
            // Name and icon are set right away, while the blurred background only arrives when the
            // asynchronous load completes.
            this.userName.setText(info.optString("username"));
            this.imageLoader.displayImage(info.optString("icon"), this.userIcon);

            //cert
            try {
                // getJSONArray throws if "cert" is missing or is not an array. The catch below
                // then leaves the cert row as it was and skips the loop.
                JSONArray certInfos = info.getJSONArray("cert");
                final int cL = certInfos.length();
                int c2 = this.certLayout.getChildCount();
                for (int j = 2; j < c2; j++) {
                    this.certLayout.removeViewAt(j);
                }
                // Adds one ImageView per cert entry, loaded from its "ico" URL. An entry without
                // "ico" throws, which ends the loop at that entry.
                for (int i = 0; i < cL; i++) {
                    JSONObject certInfo = certInfos.getJSONObject(i);
                    final String certIcon = certInfo.getString("ico");
                    ImageView imgView = new ImageView(this);
                    this.imageLoader.displayImage(certIcon, imgView);
                    this.certLayout.addView(imgView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the timeline for the current sid. On response it stops the refresh spinner, stores
     * the result in timeLine, fills the header certs and refreshes the list. It is called from
     * onCreate, onRefresh and after a successful removal.
     */
    final void requestGames() {
        final ArrayMap<String, String> params = new ArrayMap<String, String>(5);
        params.put("sid", this.userManager.getSid());
        final Request<GameTimeLine> r;
        r = new GameTimeLineRequest(GlobleVar.buildSdkUrlWithParams("game_user_games_index?", params),
                new Response.Listener<GameTimeLine>() {

                    @Override
                    public void onResponse(GameTimeLine gt) {
                        // The spinner is stopped before the null check, so a null result does not
                        // leave it spinning.
                        refreshLayout.setRefreshing(false);
                        timeLine = gt;
                        if (gt == null) return;
                        //show cert
                        if (certFlowLayout.getChildCount() <= 1) {
                            Resources r = getResources();
                            int with = r.getDimensionPixelSize(R.dimen.cert_user_img_width);
                            int height = r.getDimensionPixelSize(R.dimen
                                    .cert_user_img_height);
                            SparseArrayCompat<String> certArray = timeLine.gameCertArray;
                            if (certArray != null) {
                                int size = certArray.size();
                                for (int i = 0; i < size; i++) {
                                    ImageView imgView = new ImageView(GameTimeLineActivity.this);
                                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imgView.setMinimumWidth(with);
                                    imgView.setMinimumHeight(height);
                                    certFlowLayout.addView(imgView);
                                    imageLoader.displayImage(certArray.get(i),
                                            imgView);
                                }
                            }
                        }
                        //show games
                        if (adapter == null) {
                            adapter = new GameTimeLineAdapter(GameTimeLineActivity.this,
                                    gt.timeLineGameList);
                            adapter.viewTypeCount = gt.adapterViewTypeCount;
                            listView.setAdapter(adapter);
                        } else {
                            adapter.viewTypeCount = gt.adapterViewTypeCount;
                            adapter.setData(gt.timeLineGameList);
                        }
                    }
                });
        // The shared requestTag lets onStop cancel this request together with the removal
        // requests.
        r.setTag(this.requestTag);
        this.requestQueue.add(r);
    }

    GameTimeLineAdapter adapter;

    /**
     * Names of games whose edit box is checked. The list is created on the first check, and its
     * entries are sent comma-joined in the removal URL.
     */
    ArrayList<String> selectedNames;

    /**
     * The last timeline response. It stays null until the first response, or again after a null
     * one.
     */
    GameTimeLine timeLine;

    PinnedSectionListView listView;

    @InjectView(R.id.refresh_swipe)
    SwipeRefreshLayout refreshLayout;

    /**
     * The list header, added before any adapter is set. Position 0 of the list is this view.
     */
    View headerView;
    ImageView userIcon;
    TextView userName;
    LinearLayout certLayout;
    FlowLayout certFlowLayout;

    RequestQueue requestQueue;
    UserManager userManager;
    /**
     * Built from the current time in onCreate and attached to both kinds of request this activity
     * adds, so cancelAll in onStop targets only this activity's requests.
     */
    String requestTag;

    @Override
    protected void onStop() {
        // Cancelling pending requests means their listeners are not run against this activity's
        // views after it stops.
        this.requestQueue.cancelAll(this.requestTag);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.headerView = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.page_game_timeline);

        setTitleBarTexts("返回", "GAME", null);
        // inject has to come after initSimpleLayout, because it looks up refresh_swipe in the
        // content view that call sets.
        ButterKnife.inject(this);
        // Passing refreshLayout as the root attaches the progress layout directly inside it.
        LayoutInflater.from(this).inflate(R.layout
                .load_progress_layout, this.refreshLayout);
        this.listView = (PinnedSectionListView) findViewById(R.id
                .refresh_listview);
        // The list is passed as parent only for layout params, and the header is not attached
        // here. addHeaderView attaches it, and it runs before requestGames so the header is in
        // place before the adapter is set.
        this.headerView = LayoutInflater.from(this).inflate(R.layout
                .game_timeline_list_header_layout, listView, false);
        this.listView.addHeaderView(this.headerView);
        this.userIcon = (ImageView) this.headerView.findViewById(R.id.user_icon);
        this.userName = (TextView) this.headerView.findViewById(R.id.user_name);
        this.certLayout = (LinearLayout) this.headerView.findViewById(R.id.user_certs);
        this.certFlowLayout = (FlowLayout) this.headerView.findViewById(R.id.game_certs);

        // A transparent selector hides the list's default press highlight.
        this.listView.setSelector(new ColorDrawable(0));
        this.listView.setOnItemClickListener(this);

        this.refreshLayout.setOnRefreshListener(this);

        this.requestTag = String.valueOf(System.currentTimeMillis());
        this.requestQueue = AppMaster.INSTANCE.getRequestQueue();
        // userManager must be set before loadUserInfo and requestGames run, since both read it.
        this.userManager = UserManager.getInstance(getApplicationContext());

        this.loadUserInfo();
        this.requestGames();
    }

    @Override
    public void onRefresh() {
        this.requestGames();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header sits at position 0 and was added without data, so tapping it gives a null
        // item and returns here.
        final Object item = parent.getItemAtPosition(position);
        if (item == null || !(item instanceof Game)) {
            return;
        }
        final Game g = (Game) item;
        // Tapping a score row opens its swipe layout. Other rows act only when type is 2, the
        // add-button rows: they start AddGameActivity with "statues" 1 for btnType 0 and 2 for
        // btnType 1, and any other btnType starts it with no extra.
        if (view instanceof GameViewScore) {
            ((GameViewScore) view).swipeLayout.open(true);
        } else {
            if (g.type == 2) {
                Intent addGame = new Intent(this, AddGameActivity.class);
                if (g.btnType == 0) {
                    addGame.putExtra("statues", 1);
                } else if (g.btnType == 1) {
                    addGame.putExtra("statues", 2);
                }
                startActivity(addGame);
            }
        }
    }

    @Override
    public final void onItemViewClick(Adapter listAdapter, View view, Object item, int position) {
        Game g;
        switch (view.getId()) {
            case R.id.user_game_edit:

                g = (Game) item;
                // When the box is checked, the game's name joins selectedNames and a removal
                // request goes out at once for every name collected so far.
                if (((CheckBox) view).isChecked()) {
                    if (selectedNames == null) {
                        selectedNames = new ArrayList<>(3);
                    }
                    selectedNames.add(String.valueOf(g.name));
                    if (selectedNames != null && !selectedNames.isEmpty()) {
                        this.showProgressDialog("正在删除...");
                        // List.toString gives "[Foo, Bar]", and stripping the brackets leaves
                        // "Foo, Bar". The path for those two names becomes
                        // game_user_games_remove/Foo, Bar?.
                        String namesStr = String.valueOf(selectedNames);
                        final String namesIds = namesStr.substring(1, namesStr.length()-1);
                        final ArrayMap<String, String> params = new ArrayMap<String, String>();
                        params.put("sid", this.userManager.getSid());
                        final Request<JSONObject> r;
                        r = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams
                                ("game_user_games_remove/"
                                                + namesIds + "?",
                                        params),
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject jsonObject) {
                                        // The progress dialog is dismissed before parsing, so it
                                        // also closes when the reply is null or its JSON is
                                        // malformed.
                                        dismissProgressDialog();
                                        if (jsonObject != null) {
                                            try {
                                                JSONObject jObj = jsonObject.getJSONObject("root");
                                                // Shows the server's msg, or "ERROR" when msg is
                                                // absent.
                                                showToast(jObj.optString("msg", "ERROR"));
                                                final String status = jObj.optString("status");
                                                // Only a "success" status clears the selection and
                                                // reloads the timeline. Otherwise the names stay in
                                                // selectedNames and are sent again with the next
                                                // checked game.
                                                if (TextUtils.equals("success", status)) {
                                                    //removed success
                                                    selectedNames.clear();
                                                    requestGames();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                        r.setTag(this.requestTag);
                        this.requestQueue.add(r);
                    }
                } else {
                    // When the box is unchecked, the row's Game is marked unselected and its name
                    // is dropped from the selection.
                    final GameTimeLineAdapter adapter = this.adapter;
                    adapter.dataList.get(position).selected = 0;
                    if (selectedNames != null && !selectedNames.isEmpty()) {
                        selectedNames.remove(String.valueOf(g.name));
                    }
                }
                break;

            default:
                break;
        }
    }
}
