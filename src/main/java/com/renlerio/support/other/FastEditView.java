/*
 * A RelativeLayout holding a send ImageButton and an EditText whose fields are filled by view
 * injection, with a click handler that switches on the clicked view's id.
 */
package com.renlerio.support.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.renlerio.lol.R;

public class FastEditView extends RelativeLayout implements View.OnClickListener {

    /**
     * The fields are package-private so that the injector in this package can assign them.
     */
    @InjectView(R.id.bt_send)
    ImageButton sendBtn;
    @InjectView(R.id.et_sendmessage)
    EditText editText;

    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    protected FastEditView() {
        super(null);
    }
}
