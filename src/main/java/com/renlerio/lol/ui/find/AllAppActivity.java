/*
 * Shows the all-apps fragment in the shared find layout, with the title bar hidden.
 */
package com.renlerio.lol.ui.find;

import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;

public class AllAppActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_find);
        hideTitleBar();
        getSupportFragmentManager().beginTransaction().add(R.id.find_content,new AllAppFragment(),"apps").commitAllowingStateLoss();
    }
}
