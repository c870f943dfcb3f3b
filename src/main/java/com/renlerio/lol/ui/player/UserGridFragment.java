package com.renlerio.lol.ui.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMChatManager;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.AdapterItem;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.CircleItemAdapter;

import java.util.ArrayList;

public class UserGridFragment extends BaseFragment {
    @InjectView(R.id.fragment_user_grid)
    GridView gridView;
    Context context;
    public CircleItemAdapter adapter;
    ArrayList<AdapterItem> items;
    int arrayResId = -1;
    Resources resources;
    public AdapterView.OnItemClickListener itemClickListener;
    int unreadCount;
    String userId;
    boolean loaded = true;

    /**
     * 
     * @param labels
     *            显示的标签文字信息
     */
    private void initItems(String[] labels) {
        TypedArray images = null;
        int[] colors = null;
        switch (arrayResId) {
            case R.array.user_center_group:
                images = resources.obtainTypedArray(R.array.user_center_icons);
                colors = new int[] { resources.getColor(R.color.item_bg_chocolet_brown), resources.getColor(R.color.item_bg_blueberry),
                        resources.getColor(R.color.item_bg_oobleck), resources.getColor(R.color.item_bg_blackberry),
                        resources.getColor(R.color.item_bg_melon), resources.getColor(R.color.item_bg_pearpurple),
                        resources.getColor(R.color.item_bg_leatherbrown), resources.getColor(R.color.item_bg_peanutbrown) };
                break;
            case R.array.user_counter_group:
                images = resources.obtainTypedArray(R.array.user_counter_icons);
                colors = new int[] { resources.getColor(R.color.item_bg_chocolet_brown), resources.getColor(R.color.item_bg_blackberry),
                        resources.getColor(R.color.item_bg_oobleck), resources.getColor(R.color.item_bg_blackberry),
                        resources.getColor(R.color.item_bg_melon), resources.getColor(R.color.item_bg_pearpurple),
                        resources.getColor(R.color.item_bg_leatherbrown), resources.getColor(R.color.item_bg_peanutbrown) };
                break;
            case R.array.user_message_group:
                images = resources.obtainTypedArray(R.array.user_message_icons);
                colors = new int[] { resources.getColor(R.color.item_bg_oobleck), resources.getColor(R.color.item_bg_blackberry),
                        resources.getColor(R.color.item_bg_melon), resources.getColor(R.color.item_bg_pearpurple),
                        resources.getColor(R.color.item_bg_leatherbrown), resources.getColor(R.color.item_bg_peanutbrown),
                        resources.getColor(R.color.item_bg_french), resources.getColor(R.color.item_bg_peanutbrown) };
                break;
        }

        TypedArray labelsResId = resources.obtainTypedArray(arrayResId);
        if (images != null) {
            for (int i = 0; i < labels.length; i++) {
                AdapterItem item = new AdapterItem();
                item.imageResId = images.getResourceId(i, 0);
                item.label = labels[i];
                item.labelResId = labelsResId.getResourceId(i, 0);
                item.bgColor = colors[i];
                items.add(item);
            }
            if (arrayResId == R.array.user_center_group) {
                int unreadMsgs = EMChatManager.getInstance().getUnreadMsgsCount();
                if (unreadMsgs > 0) {
                    items.get(1).messageNum = unreadMsgs;
                }
                unreadCount = unreadMsgs;
            }
            images.recycle();
            labelsResId.recycle();
        }
    }

    public final void updateMessageNum(int chatNum, int msgNum) {
        if (chatNum != unreadCount && chatNum >= 0) {
            adapter.dataList.get(1).messageNum = chatNum;
            unreadCount = chatNum;
        }
        if (msgNum >= 0) {
            adapter.dataList.get(0).messageNum = msgNum;
        }
        adapter.notifyDataSetChanged();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (arrayResId > 0) {
            String[] labels = resources.getStringArray(arrayResId);
            items = new ArrayList<AdapterItem>(labels.length);
            initItems(labels);
            adapter = new CircleItemAdapter(context, items);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        loaded = false;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        Bundle extra = getArguments();
        if (extra != null) {
            resources = getResources();
            arrayResId = extra.getInt("array");
        }

        userId = UserManager.getInstance(context.getApplicationContext()).getSid();

        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_grid, container, false);
    }

    @Override public void onDestroyView() {
        ButterKnife.reset(this);
        if (items != null) {
            items.clear();
            items = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        super.onDestroyView();

    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onResume() {
        if (arrayResId == R.array.user_center_group) {
            userId = UserManager.getInstance(context.getApplicationContext()).getSid();
            if (!loaded) {
                int unreadMsg = EMChatManager.getInstance().getUnreadMsgsCount();
                updateMessageNum(unreadMsg, -1);
            }
        }
        super.onResume();
    }

    @TargetApi(11) @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.inject(this, view);
        if (Build.VERSION.SDK_INT >= 11) {
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        }
        super.onViewCreated(view, savedInstanceState);
    }

}
