/*
 * Hosts a PhoneVerifyFragment started with type 30 inside a simple fragment layout, and when a
 * type-30 result reports RESULT_OK it hands the verified phone number back to the caller and
 * closes.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.FragmentListener;

public class PhoneVerifyActivity extends BaseActivity implements FragmentListener {

    @Override
    public final void onFragmentResult(int type, Bundle bundle) {
        // Only a type-30 result whose res equals RESULT_OK ends the screen; the "phone" extra
        // carries the number back to the starting activity.
        if (type == 30) {
            int res = bundle.getInt("res");
            if (res == RESULT_OK) {
                String phone = bundle.getString("phone");
                Intent intent = new Intent();
                intent.putExtra("phone", phone);
                setResult(RESULT_OK, intent);
                this.finish();
            }
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initSimpleLayout(R.layout.activity_simple_fragment);
        this.setTitleBarTexts("返回", "手机验证", null);
        Bundle args = new Bundle();
        // Type 30 selects the phone-binding branch in the fragment's submit handling.
        args.putInt("type", 30);
        PhoneVerifyFragment fragment = new PhoneVerifyFragment();
        fragment.listener = this;
        fragment.setArguments(args);
        this.getSupportFragmentManager().beginTransaction().replace(R.id
                        .activity_simple_fragment,
                fragment, "phone_verify").commitAllowingStateLoss();
    }
}
