/*
 * Hosts a two-page pager, with the leaderboard at 0 and the reward list at 1. Pages switch through
 * a centered radio group in the title bar or by swiping, and each keeps the other in sync. The
 * title bar's right button toggles a reward mode on page 1: it counts comments whose thanksStatus
 * is 0 and, if there are any, shows the bottom reward panel and sets the list fragment's filter so
 * checkboxes appear. In that mode the panel's check box narrows the list, and its button posts the
 * selected comment ids with a message; a "success" status clicks the mode button again to leave
 * the mode. panelState must agree with the button label and the list filter.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.lib.basic.utils.Utils;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.ObjectRequest;
import com.renlerio.lol.ui.adapter.DepthRewardPagerAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

/**
 * @info 深度评论打赏
 * @does 榜单与打赏界面的切换
 */
public class DepthRewardActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
  /**
   * 标题栏布局
   */
  RelativeLayout rootLayout;
  /**
   * 榜单/打赏页面
   */
  ViewPager viewPager;
  /**
   * 底部打赏面板
   */
  View rewardPanel;
  /**
   * 标题栏上的打赏模式切换按钮
   */
  Button actionButton;
  /**
   * 打赏留言编辑区
   */
  EditText contentEdit;
  /**
   * 请求队列
   */
  RequestQueue requestQueue;
  String sid;
  /**
   * Created in onCreate from elapsedRealtime and cancelled in onStop; the reward post is tagged
   * with the activity instead.
   */
  String requestTag;
  /**
   * 榜单/打赏切换按钮容器
   */
  RadioGroup tabGroup;
  /**
   * 打赏评论列表Fragment
   */
  DepthRewardListFragment listFragment;
  /**
   * viewPager Adapter
   */
  DepthRewardPagerAdapter pagerAdapter;
  FragmentManager fragmentManager;
  /**
   * 打赏面板状态: View.GONE/View.VISIBLE
   */
  int panelState = View.GONE;

  @Override
  protected final void handleNavigation(int index) {
    switch (index) {
    //切换到打赏页,并切换打赏模式
    case 0: {
      if (viewPager.getAdapter() != null) {
        // Reward mode applies only to page 1, so the toggle moves there first; selecting page 1
        // does not touch panelState in the page listener.
        viewPager.setCurrentItem(1);
      }
      layout.setADViewVisible(View.GONE);
      // The page may have been created since the last look-up; the count below needs it.
      findListFragment();
//未打赏的评论数
      int unSelectNum = 0;
//是否进入选择模式
      boolean moreCheckVisible = false;
//面板可见时退出打赏模式
      if (panelState == View.VISIBLE) {
        actionButton.setText(getResources().getString(R.string.depth_reward_mode));
        panelState = View.GONE;
      }
//面板隐藏时,有未打赏评论才进入打赏模式
      else if (panelState == View.GONE && listFragment != null) {
        // Counts rows with thanksStatus 0. Statuses 0, 1, 0 give 2 and enter the mode, while
        // all-thanked or empty data leaves the panel hidden, the label unchanged and the filter at
        // 0.
        if (listFragment.adapter != null && !listFragment.adapter.dataList.isEmpty()) {
          for (XSNoteDepth depth : listFragment.adapter.dataList) {
            if (depth.thanksStatus == 0) {
              unSelectNum++;
            }
          }
        }
        if (unSelectNum > 0) {
          moreCheckVisible = true;
          actionButton.setText(getResources().getString(R.string.depth_reward_complete));
          panelState = View.VISIBLE;
        }
      }
      // Runs in every branch, so when the mode is not entered the hide animation runs again even
      // if the panel is already hidden.
      setPanelVisible(panelState);

      // Filter 1 is applied on entering the mode and 0 otherwise, including when leaving it.
      if (listFragment != null) {
//根据打赏模式切换checkbox
        listFragment.applyThanksFilter(moreCheckVisible ? 1 : 0);
      }
    }
    break;
    case 1: {
      finish();
    }
    break;
    default:
      break;
    }
  }

  @Override
  protected final void checkOtherClick(View v) {
    switch (v.getId()) {
      case R.id.depart_reward_check: {
        findListFragment();
        if (listFragment != null) {
          // A checked box maps to filter 2, and an unchecked one goes back to 1, the value reward
          // mode starts with.
          final int showOnlyUnTag = (((CheckBox) v).isChecked()) ? 2 : 1;
          listFragment.applyThanksFilter(showOnlyUnTag);
        }
      }
      break;
      //打赏
      case R.id.depart_reward_btn: {
        findListFragment();
//所有选择ids/打赏留言
        if (listFragment != null && listFragment.selectedCommentIds != null
            && !listFragment.selectedCommentIds.isEmpty()) {
          // Concatenating with "" turns the editor text into a String; an empty message falls back
          // to R.string.depth_reward_tips.
          String content = "" + DepthRewardActivity.this.contentEdit.getText();
          if (TextUtils.isEmpty(content)) {
            content = getResources().getString(R.string.depth_reward_tips);
          }

          final String tempCommentIds =  listFragment.selectedCommentIds.toString();
          // Drops the first and last characters of the id collection's string form; for a standard
          // Java collection, "[3, 7]" becomes "3, 7", which is sent as commentids.
          final String commentIds = tempCommentIds.substring(1, tempCommentIds.length() - 1);
          final ArrayMap<String, String> params = new ArrayMap<String, String>(5);
          params.put("commentids", commentIds);
          params.put("sid", sid);
          params.put("content", content);

          final String url = GlobleVar.buildSdkUrlWithParams("group_post_shang_daxie?", params);

          final Response.Listener listener = null;
          // The listener is null because deliverResponse is overridden below and handles the
          // parsed result itself.
          final ObjectRequest request = new ObjectRequest(url, null, listener) {
            @Override
            public final Object parseBody(String jsonBody) {
              JsonObject body = null;
              try {
                // Takes the "root" object from the response; a body that fails to parse is logged
                // and yields null, which deliverResponse ignores.
                final JsonElement root = new JsonParser().parse(jsonBody).getAsJsonObject().getAsJsonObject("root");
                body = root == null ? null : root.getAsJsonObject();
              } catch (JsonParseException e) {
                e.printStackTrace();
              }
              return body;
            }

            @Override
            protected final void deliverResponse(Object response) {
              if (response != null) {
                final JsonObject data = (JsonObject) response;
                // A JSON null msg shows no toast; any non-empty msg is shown whether or not the
                // post succeeded.
                final String msg = (data.get("msg").isJsonNull() ? null : data.get("msg").getAsString());
                final String status = data.get("status").getAsString();
                if (!TextUtils.isEmpty(msg)) {
                  DepthRewardActivity.this.showToast(msg);
                }
                // With the panel visible, the click runs handleNavigation(0)'s leave branch: the
                // panel hides, the label resets and the filter returns to 0.
                if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "success")) {
//提交成功 - 完成
                  actionButton.performClick();
                }
              }
            }
          };

          // Tagged with the activity so that cancelAll(this) in onDestroy drops it if it is still
          // pending.
          request.setTag(DepthRewardActivity.this);
          requestQueue.add(request);
        }
      }
      break;
      default:
        break;
    }
  }

  /**
   * Hiding only animates: the panel fades to 0.2 alpha and slides down by its own height over 700
   * ms but keeps its visibility. Showing also sets VISIBLE, which the first show needs because
   * onCreate starts the panel GONE. A panel that has never been laid out has height 0, so the hide
   * animation then slides it by nothing.
   */
  void setPanelVisible(int visible) {
    if (visible == View.GONE) {
      ViewCompat.animate(rewardPanel)
          .alpha(0.2f)
          .translationY(rewardPanel.getHeight())
          .setInterpolator(new DecelerateInterpolator())
          .setDuration(700)
          .start();
    } else if (visible == View.VISIBLE) {
      ViewCompat.animate(rewardPanel)
          .alpha(1.0f)
          .translationY(0.0f)
          .setInterpolator(new DecelerateInterpolator())
          .setDuration(700)
          .start();
      rewardPanel.setVisibility(View.VISIBLE);
    }
  }

  private void findListFragment() {
    // Caches the fragment found under the tag built from the pager id and item id 1L; until the
    // pager has created that page the lookup returns null, and callers skip their list work.
    if (listFragment == null) {
      final Fragment fragment = getSupportFragmentManager().
          findFragmentByTag(Utils.makeSwitcherTag(viewPager.getId(), 1L));
      if (fragment != null && fragment instanceof DepthRewardListFragment) {
        listFragment = (DepthRewardListFragment) fragment;
      }
    }
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    switch (checkedId) {
      case R.id.depart_reward_left_btn: {
        if (viewPager.getAdapter() != null) {
          viewPager.setCurrentItem(0, true);
          // The mode button is hidden on the leaderboard and shown on the reward page.
          actionButton.setVisibility(View.GONE);
        }
      }
      break;
      case R.id.depart_reward_right_btn: {
        if (viewPager.getAdapter() != null) {
          viewPager.setCurrentItem(1, true);
          actionButton.setVisibility(View.VISIBLE);
        }
      }
      break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
//布局
    initSimpleLayout(R.layout.activity_depth_reward_monitor);
    rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
    viewPager = (ViewPager) findViewById(R.id.depth_reward_pager);
//顶栏title/左图标
    setTitleBarTexts("返回", null, null);
//添加底部打赏面板
    rewardPanel = LayoutInflater.from(getApplicationContext())
        .inflate(R.layout.depth_reward_panel, null);
    // The panel is inflated without a parent and added to the base layout, pinned to the bottom;
    // it starts hidden at alpha 0.2, matching the hidden state of setPanelVisible.
    RelativeLayout.LayoutParams pnalParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    pnalParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layout.addView(rewardPanel, pnalParams);
    ViewCompat.setAlpha(rewardPanel, 0.2f);
    rewardPanel.setVisibility(View.GONE);
//获取编辑控件
    contentEdit = (EditText) rewardPanel.findViewById(R.id.depart_reward_content);
//控制键监听.
    rewardPanel.findViewById(R.id.depart_reward_check).setOnClickListener(this);
    rewardPanel.findViewById(R.id.depart_reward_btn).setOnClickListener(this);

    final Resources res = getResources();
    final int bar_pading = res.getDimensionPixelSize(R.dimen.bar_pading);

//移除右侧按钮,添加居中的榜单/打赏切换按钮
    final View rightBtn = findViewById(R.id.rightBtn);
    rootLayout.removeView(rightBtn);

    tabGroup = (RadioGroup) getLayoutInflater().inflate(R.layout.tab_reward_radio,
        rootLayout, false);
    tabGroup.setMinimumHeight(bar_pading * 20);
    RelativeLayout.LayoutParams tabsParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    tabsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    rootLayout.addView(tabGroup, tabsParams);
    tabGroup.setOnCheckedChangeListener(this);

    RadioButton radioButton = (RadioButton) tabGroup.getChildAt(0);
    radioButton.setText(res.getString(R.string.depth_reward_leaderboard));

    radioButton = (RadioButton) tabGroup.getChildAt(1);
    radioButton.setText(res.getString(R.string.depth_reward_reward));

    // The title bar's right button: its clicks come to handleNavigation(0), the mode toggle.
    actionButton = layout.righButton;
    actionButton.setVisibility(View.VISIBLE);
    actionButton.setText(getResources().getString(R.string.depth_reward_mode));

//数据加载 - requestQueue
    fragmentManager = getSupportFragmentManager();
    requestTag = String.valueOf(SystemClock.elapsedRealtime());
    requestQueue = AppManager.getInstance().getRequestQueue();
//用户标识
    final UserManager userManager = UserManager.getInstance(getApplicationContext());
    sid = userManager.getSid();
//viewPager初始
    pagerAdapter = new DepthRewardPagerAdapter(fragmentManager);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Leaving page 1 restores the ad view, animates the panel out and, if reward mode was on,
        // ends it as the mode button would. The radio check that follows fires onCheckedChanged,
        // which sets the same page again and updates the mode button's visibility.
        if (position != 1) {
          layout.setADViewVisible(View.VISIBLE);
          setPanelVisible(View.GONE);
          if (panelState == View.VISIBLE) {
            panelState = View.GONE;
            actionButton.setText(getResources().getString(R.string.depth_reward_mode));
            findListFragment();
            if (listFragment != null) {
              listFragment.applyThanksFilter(0);
            }
          }
        }
//切换按钮
        ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
      }
    });
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Cancels requests tagged requestTag each time the activity stops; the reward post uses a
    // different tag and stays queued until onDestroy.
    requestQueue.cancelAll(requestTag);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    requestQueue.cancelAll(this);
  }
}
