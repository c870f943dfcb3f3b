/*
 * Builds an ad-wall screen from a server config. Every entry whose action appears in the
 * allowed_ad_actions resource becomes a tappable row, and a tap refreshes the matching
 * AdWallManager ad type. When a session id exists, it also fetches the user's star total and task
 * count into DateEnum and the chest rating bar, and shows the gold count from UserManager's user
 * info. The lifecycle order matters: onAttach stores the activity that onCreate uses,
 * onViewCreated injects the views, and onActivityCreated then fills them. Both requests share one
 * tag and are cancelled in onDestroyView.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.base.DateEnum;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AdWallManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.AdWallInitRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.player.ExchangeActivity;
import com.renlerio.support.view.AdWallItemView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdWallsFragment extends BaseFragment implements
        Handler.Callback, View.OnClickListener {
    /**
     * Shared by both network requests, so one cancelAll in onDestroyView stops them together.
     */
    String requestTag = "AdWallsFragment";
    Activity activity;
    JSONArray adWallConfig;
    AdWallManager adWallManager;
    UserManager userManager;
    RequestQueue requestQueue;
    /**
     * Config entries whose action is absent from this resource list get no row.
     */
    List<String> allowedActions;
    @InjectView(R.id.tv_golden)
    TextView goldenTV;
    @InjectView(R.id.ll_root)
    LinearLayout rootLL;
    @InjectView(R.id.rating_chest)
    RatingBar chestRatBar;
    @InjectView(R.id.tv_today_task)
    TextView todayTaskTV;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onViewCreated, so rootLL, chestRatBar and goldenTV are already injected when
        // the responses arrive.
        super.onActivityCreated(savedInstanceState);
        adWallManager = new AdWallManager();
        adWallManager.init(activity);

        showProgressDialog("加载中...");
        AdWallInitRequest adWallConfigRequest = new AdWallInitRequest(new Response.Listener() {
            @Override
            public final void onResponse(Object result) {
                JSONArray response = (JSONArray) result;
                hideProgressDialog();
                if (response == null) {
                    postMessage("数据错误，稍后再试");
                } else {
                    // A malformed entry throws JSONException and is skipped; the loop continues
                    // with the remaining entries.
                    int length = response.length();
                    for (int index = 0; index < length; ++index) {
                        try {
                            JSONObject json = response.getJSONObject(index);
                            String action = json.optString("action");
                            if (!TextUtils.isEmpty(action) && allowedActions.contains(action)) {
                                AdWallItemView adWallItemView = new AdWallItemView(activity);
                                // The tag carries the action string that onClick later matches to
                                // an ad type.
                                adWallItemView.setTag(action);
                                adWallItemView.bindAd(json);
                                adWallItemView.setOnClickListener(AdWallsFragment.this);
                                // Each row spans the full width and uses the default_56dp
                                // dimension for its height.
                                rootLL.addView(adWallItemView, ViewGroup.LayoutParams.MATCH_PARENT,
                                        getResources().getDimensionPixelSize(R.dimen.default_56dp));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        adWallConfigRequest.setTag(requestTag);
        requestQueue.add(adWallConfigRequest);

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        String sid = userManager.getSid();
        // Without a session id, no task request is sent and the task count is reset to 0.
        if (TextUtils.isEmpty(sid)) {
            DateEnum.INSTANCE.taskCount = 0;
        } else {
            params.put("sid", sid);
            BaseObjRequest userTotalStarRequest = new BaseObjRequest(GlobleVar.buildSdkUrlWithParams("consume_jinbi_tasknum?", params), new Response.Listener() {
                @Override
                public final void onResponse(Object result) {
                    JSONObject response = (JSONObject) result;
                    if (response == null) {
                        postMessage("出现错误，稍后再试");
                    } else {
                        try {
                            JSONObject json = response.getJSONObject("root");
                            // root.total sets the number of stars and root.havetask sets the
                            // filled amount. For example, total 5 and havetask 3 give five stars
                            // with 3.0 filled; missing keys give 0.
                            DateEnum.INSTANCE.totalStars = json.optInt("total", 0);
                            int taskCount = json.optInt("havetask", 0);
                            DateEnum.INSTANCE.taskCount = taskCount;
                            chestRatBar.setNumStars(DateEnum.INSTANCE.totalStars);
                            chestRatBar.setRating(Float.parseFloat(String.valueOf(taskCount)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            userTotalStarRequest.setTag(requestTag);
            requestQueue.add(userTotalStarRequest);
        }

        String currentSid = userManager.getSid();
        // Signed out, the rating is cleared. Signed in, goldenTV shows the "jinbi" value, or "0"
        // when userInfo is null or lacks the key.
        if (TextUtils.isEmpty(currentSid)) {
            chestRatBar.setRating(0.0f);
        } else {
            JSONObject userInfo = userManager.userInfo;
            String golden = userInfo != null ? userInfo.optString("jinbi", "0") : "0";
            goldenTV.setText(golden);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so that onCreate, which runs later, can reach the application
        // context through it.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // The today's-task view opens ExchangeActivity. Every other view falls to default and
            // is dispatched by its String tag; note that "DianJoy" maps to the DianLe type.
            case R.id.tv_todays_task:
                intent = new Intent(activity, ExchangeActivity.class);
                break;
            default:
                Object tag = v.getTag();
                // instanceof is already false for null, so a view without a tag does nothing, and
                // neither does an unknown action string.
                if (tag != null && tag instanceof String) {
                    String action = (String) tag;
                    if (TextUtils.equals("MiDi", action)) {
                        adWallManager.refreshAds(AdWallManager.ADType.MIDI);
                    } else if (TextUtils.equals("Waps", action)) {
                        adWallManager.refreshAds(AdWallManager.ADType.WAPS);
                    } else if (TextUtils.equals("YiJiFen", action)) {
                        adWallManager.refreshAds(AdWallManager.ADType.YIJIFEN);
                    } else if (TextUtils.equals("PunchBox", action)) {
                        adWallManager.refreshAds(AdWallManager.ADType.PunchBox);
                    } else if (TextUtils.equals("DianJoy", action)) {
                        adWallManager.refreshAds(AdWallManager.ADType.DianLe);
                    }
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        adWallConfig = DateEnum.INSTANCE.articles;
        // Arrays.asList returns a fixed-size list; it is only read through contains.
        allowedActions = Arrays.asList(getResources().getStringArray(R.array.allowed_ad_actions));
        userManager = UserManager.getInstance(activity.getApplicationContext());
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rarely_used, container, false);
    }

    @Override
    public void onDestroyView() {
        // Volley does not deliver responses for cancelled requests, so their callbacks cannot
        // reach views that ButterKnife.reset nulls right after.
        requestQueue.cancelAll(requestTag);
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Injection has to come first, because the two setTextColor calls need the injected
        // fields.
        ButterKnife.inject(this, view);
        goldenTV.setTextColor(Color.YELLOW);
        todayTaskTV.setTextColor(Color.YELLOW);
        view.findViewById(R.id.tv_todays_task).setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Consumes every message without acting on it.
        return true;
    }
}
