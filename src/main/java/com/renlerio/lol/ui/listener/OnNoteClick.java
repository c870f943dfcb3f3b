/*
 * Handles taps on a note's favourite icon, using the note JSON given at construction.
 */
package com.renlerio.lol.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renlerio.lol.R;
import com.renlerio.lol.ui.async.FavAsync;
import com.renlerio.lol.ui.xiu.XiuDetailsActivity;

import org.json.JSONObject;

public class OnNoteClick implements View.OnClickListener {

    private JSONObject note;
    private Context context;

    public OnNoteClick(Context context, JSONObject note) {
        this.note = note;
        this.context = context;
    }

    /**
     * Only the iv_note_shoucang id is acted on; taps on any other view this listener is attached
     * to do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // 喜欢的文章
            case R.id.iv_note_shoucang:
                // A note whose addontype is fighter opens XiuDetailsActivity with the note id as
                // fid. Any other note runs FavAsync, passing the tapped view as an ImageView and
                // the current isfav value.
                if (TextUtils.equals("fighter", note.optString("addontype"))) {
                    Intent intent = new Intent(context, XiuDetailsActivity.class);
                    intent.putExtra("fid", note.optString("id"));
                    context.startActivity(intent);
                } else {
                    new FavAsync(context, (ImageView) v, note.optInt("isfav"), "noteList")
                            .execute(note);
                }
                break;
        }
    }
}
