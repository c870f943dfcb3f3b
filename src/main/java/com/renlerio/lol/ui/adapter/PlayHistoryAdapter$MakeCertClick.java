package com.renlerio.lol.ui.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renlerio.lol.R;
import com.renlerio.lol.bean.UserPlayInfo;
import com.renlerio.lol.ui.more.AllCertificateActivity;

/**
 * Click handler for a history cell's icon. getView resets info on every bind, so a recycled cell
 * opens the entry it currently shows.
 */
public class PlayHistoryAdapter$MakeCertClick implements View.OnClickListener {
    UserPlayInfo info;
    final PlayHistoryAdapter adapter;

    public PlayHistoryAdapter$MakeCertClick(PlayHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (this.info != null) {
            Intent i = null;
            switch (v.getId()) {
                case R.id.userIcon:
                    // Needs both a server tag and a game id. If either is empty, no activity is
                    // started.
                    if (!(TextUtils.isEmpty(this.info.serverTag) || TextUtils.isEmpty(this.info.gameId))) {
                        i = new Intent(this.adapter.context, AllCertificateActivity.class);
                        i.putExtra("server", this.info.serverTag);
                        i.putExtra("gameId", this.info.gameId);
                        break;
                    }
                    return;
            }
            if (i != null) {
                this.adapter.context.startActivity(i);
            }
        }
    }
}
