package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;

public class UserGoldenActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @InjectView(R.id.golden_type)
    RadioGroup radioGroup;
    @InjectView(R.id.history_btn)
    RadioButton historyRadioBtn;
    @InjectView(R.id.exchange_btn)
    RadioButton exchangeRadioBtn;
    FragmentManager fragmentManager;
    private final int requestCode = 3001;
    UserManager userManager;
    String sessionId;

    private void showFragment(String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("sid", sessionId);
            fragment = new WebFragment();
            if (exchangeRadioBtn.isChecked()) {
                bundle.putInt("type", 1);
            }
            fragment.setArguments(bundle);
        }
        fragmentManager.beginTransaction().replace(R.id.fl_content, fragment, tag).commitAllowingStateLoss();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3001:
                    showFragment("exchange");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkId) {
        switch (checkId) {
            case R.id.exchange_btn:
                Intent intent = new Intent(this, SetPasswordActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "密码验证");
                startActivityForResult(intent, requestCode);
                break;
            case R.id.history_btn:
                showFragment("history");
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSimpleLayout(R.layout.activity_golden);
        setTitleBarTexts("返回", null, null);
        setTitleBarMiddleResource(R.layout.titlebar_middle_radio);
        ButterKnife.inject(this);
        historyRadioBtn.setText("金币记录");
        exchangeRadioBtn.setText("金币提现");
        historyRadioBtn.setChecked(true);
        radioGroup.setOnCheckedChangeListener(this);
        fragmentManager = getSupportFragmentManager();
        userManager = UserManager.getInstance(getApplicationContext());
        sessionId = userManager.getSid();
        if (TextUtils.isEmpty(sessionId)) {
            showToast("检测为未登录状态");
        }
        showFragment("history");
    }
}
