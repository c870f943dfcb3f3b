package com.renlerio.lol.ui.xiu;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.support.view.FlowLayout;
import com.renlerio.support.view.LinkTextView;

/**
 * Holds one note row's views. It is kept as the row's tag.
 */
class XiuAdapter$ViewHolder {
    ImageView avatarIv;
    TextView nameTv;
    TextView timeTv;
    ImageView genderIv;
    TextView gameRoomTv;
    TextView gameNickTv;
    LinkTextView contentTv;
    CheckedTextView upCheck;
    CheckedTextView downCheck;
    TextView upCountTv;
    TextView downCountTv;
    TextView replyNumTv;
    ImageView shareIv;
    LinearLayout certLayout;
    Button cityBtn;
    View freshView;
    FlowLayout pictureLayout;
    TextView fightStatusTv;
    LinearLayout shuangLayout;
    final XiuAdapter adapter;

    XiuAdapter$ViewHolder(XiuAdapter adapter) {
        this.adapter = adapter;
    }
}
