/*
 * Hosts LoginMainFragment as its only content and acts as its FragmentListener, finishing with
 * RESULT_OK and the extra res=1 when a page reports success.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.FragmentListener;

public class LoginMainActivity extends BaseActivity implements FragmentListener {
    @Override
    public final void onFragmentResult(int requestCode, final Bundle data) {
        // Code 800 finishes at once and 31 is ignored. Any other code finishes only when data
        // holds result == RESULT_OK, which is what LoginFragment sends.
        if (requestCode == 800) {
            setResult(RESULT_OK, new Intent().putExtra("res", 1));
            finish();
        } else if (requestCode == 31) {

        } else if (data != null) {
            if (data.getInt("result") == RESULT_OK) {
                // 登陆成功
                Intent ok = new Intent();
                ok.putExtra("res", 1);
                setResult(RESULT_OK, ok);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initSimpleLayout(R.layout.activity_with_only_fragment);
        this.setTitleBarTexts("返回", "登录/注册", null);
        LoginMainFragment lmf = new LoginMainFragment();
        // listener is set before the transaction so that the fragment can pass it on to its pages
        // in onActivityCreated.
        lmf.listener = this;
        this.getSupportFragmentManager().beginTransaction().replace(R.id.array_content, lmf, "login_main").commitAllowingStateLoss();
    }
}
