/*
 * Dialog in which the user records the year they began playing a game and rates it, then submits
 * both. onCreate reads the game name and title from the arguments, onViewCreated looks up the
 * views, and onActivityCreated fills them and sets listeners, so the lookups must come first.
 * Confirming sends the session sid, start year and rating to game_user_games_add for the game name
 * through a StatueRequest. The server message is toasted, and the dialog closes only when the
 * returned statue is 1. Pending requests share one tag and are cancelled in onDestroyView.
 */
package com.renlerio.lol.ui.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.support.numberpick.NumberPicker;
import com.renlerio.lol.R;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.StatueRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.Calendar;

public class AddGameDialogFragment extends DialogFragment implements RatingBar.OnRatingBarChangeListener,
        View.OnClickListener, NumberPicker.OnValueChangeListener {

    RatingBar ratingBar;
    TextView ratingText, titleText, startText;
    Button confirmButton;
    NumberPicker yearPicker;
    Activity activity;
    RequestQueue requestQueue;
    int currentYear, currentMonth, gameId;
    String gameName, userId, requestTag, gameTitle;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startText.setText(String.format("\t年开始玩%s", gameTitle));
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        // The year picker offers the current year and the 20 years before it, starting on the
        // current year.
        yearPicker.setMinValue(currentYear - 20);
        yearPicker.setMaxValue(currentYear);
        yearPicker.setValue(currentYear);

        titleText.setText(gameTitle);
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        ratingBar.setOnRatingBarChangeListener(this);
        // The listener is registered before this call so it can update the rating text for the
        // starting value of 2.5 stars.
        ratingBar.setRating(2.5f);
        confirmButton.setOnClickListener(this);
        userId = UserManager.getInstance(activity.getApplicationContext()).getSid();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // Fixed width of 400 pixels, with the height fitted to the content.
        window.setLayout(400, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getInt gives 0 when the arguments hold no gameid.
        gameId = bundle.getInt("gameid");
        gameName = bundle.getString("gameName");
        gameTitle = bundle.getString("gameTitle");
        requestTag = String.valueOf(System.currentTimeMillis());
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Light_Panel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_game, container, false);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        String st;
        // The text doubles stars into a 10-point score: 2 stars shows 4.0 with the first phrase,
        // and 2.5 stars shows 5.0 with the second.
        if (rating <= 2)
            st = String.format("弱爆了！\t%s分", 2 * rating);
        else
            st = String.format("游戏不错！\t%s分", 2 * rating);
        ratingText.setText(st);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.mainLayout).setBackgroundResource(R.drawable.frame_with_corner_black_bg);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        yearPicker = (NumberPicker) view.findViewById(R.id.yearPicker);
        ratingText = (TextView) view.findViewById(R.id.ratingText);
        titleText = (TextView) view.findViewById(R.id.titleText);
        startText = (TextView) view.findViewById(R.id.startText);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // The queue is assigned in onActivityCreated, so it can still be null if the view is torn
        // down before then.
        if (requestQueue != null)
            requestQueue.cancelAll(requestTag);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmButton:
                String start = String.valueOf(yearPicker.getValue());
                // The rating goes out in stars, not the doubled score shown: 3.5 stars is sent as
                // fen 3.5 while the text reads 7.0.
                String rate = String.valueOf(ratingBar.getRating());
                // Without a game name or a session sid, the click does nothing.
                if (!TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(userId)) {
                    ArrayMap<String, String> extMap = new ArrayMap<>();
                    extMap.put("sid", userId);
                    extMap.put("playstart", start);
                    extMap.put("fen", rate);
                    String url = GlobleVar.buildSdkUrlWithParams(String.format("game_user_games_add/%s?", gameName), extMap);
                    StatueRequest request = new StatueRequest(url, new Response.Listener() {
                        @Override
                        public final void onResponse(Object response) {
                            NetResult result = (NetResult) response;
                            if (result != null) {
                                Toast.makeText(activity.getApplicationContext(), result.msg, Toast.LENGTH_SHORT).show();
                                // dismissAllowingStateLoss avoids an exception if the response
                                // arrives after the activity has saved its state.
                                if (result.statue == 1)
                                    dismissAllowingStateLoss();
                            }
                        }
                    });
                    request.setTag(requestTag);
                    requestQueue.add(request);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
