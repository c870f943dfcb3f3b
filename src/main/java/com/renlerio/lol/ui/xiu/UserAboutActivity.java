/*
 * Hosts a fragment chosen by the "type" intent extra and passes it the session id from
 * UserManager. Type 0 is the only value that yields a fragment: a UserListFragment given list type
 * 2 and the note id. The activity finishes at once when the "noteid" extra is absent or negative.
 */
package com.renlerio.lol.ui.xiu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.player.UserListFragment;

public class UserAboutActivity extends BaseActivity {

    int type = 0;
    int noteId;
    String title;
    String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Fragment fragment = null;
        Intent intent = getIntent();

        type = intent.getIntExtra("type", 0);
        // -1 marks a missing extra, and any negative value finishes the activity before a layout
        // is set.
        noteId = intent.getIntExtra("noteid", -1);
        title = intent.getStringExtra("title");
        super.onCreate(savedInstanceState);

        if (noteId < 0) {
            finish();
        } else {

            initSimpleLayout(R.layout.activity_useraboutback);
            setTitleBarTexts("返回", title, null);

            UserManager userManager = UserManager.getInstance(getApplicationContext());
            sessionId = userManager.getSid();
            Bundle bundle = new Bundle();
            bundle.putString("sid", sessionId);

            switch (type) {
                case 0:
                    fragment = new UserListFragment();
                    bundle.putInt("type", 2);
                    bundle.putInt("noteid", noteId);
                    break;
                default:
                    break;
            }

            // Skipping this when state is restored stops the fragment that the manager recreates
            // from being added a second time. The tag includes the type, e.g. "userabout0".
            if (fragment != null && savedInstanceState == null) {
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.frag_containner, fragment, "userabout" + type)
                        .commitAllowingStateLoss();
            }
        }
    }
}
