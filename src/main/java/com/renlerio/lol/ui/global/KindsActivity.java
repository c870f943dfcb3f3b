/*
 * Hosts one KindsItemFragment in kinds_frame_layout under a title bar showing "返回" and "最新".
 */
package com.renlerio.lol.ui.global;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * 笔记分类页
 */
public class KindsActivity extends BaseActivity {

    KindsItemFragment itemFragment;

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_kinds);

        setTitleBarTexts("返回", "最新", null);

        itemFragment = new KindsItemFragment();
        fragmentManager = getSupportFragmentManager();
        // The fragment is added only on a fresh start, because after recreation the
        // FragmentManager restores the one added earlier; commitAllowingStateLoss commits even if
        // state was already saved.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction()
                    .add(R.id.kinds_frame_layout, itemFragment, "kionds")
                    .commitAllowingStateLoss();
    }

}
