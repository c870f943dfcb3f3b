/*
 * Runs a two-step form for publishing a team task. The first step takes a gold amount, a player
 * count from 1 to 9 and whether gold is charged or paid. It then either skips payment when the
 * amount is 0, or waits for two network replies and a tap before opening a password screen or a
 * top-up choice. The second step picks start and end times through one reusable date-and-time
 * dialog. The picked times are clamped to at least ten minutes from now and one hour apart. It
 * finishes by returning times, player count, description, signed reward and an optional key to the
 * caller. checkAndPay is guarded by three flags, and the sub-screens it opens lead back into the
 * form through onActivityResult.
 */
package com.renlerio.lol.ui.xiu;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.support.timessquare.CalendarPickerView;
import com.renlerio.lol.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseObjRequest;
import com.renlerio.lol.instance.AppMaster;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.UserXDDRequest;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.WebViewActivity;
import com.renlerio.lol.ui.player.EarnActivity;
import com.renlerio.lol.ui.player.SetPasswordActivity;
import com.renlerio.lol.ui.player.VipListActivity;
import com.renlerio.support.view.ListPopup;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Both SimpleDateFormat and the request handlers live in this class; the activity also serves as
 * the player list's item listener and the charge radio's check listener.
 */
@SuppressLint("SimpleDateFormat")
public class MakeTeamDialogActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    public MakeTeamDialogActivity() {
        super();
        payOption = 0;
    }

    @InjectView(R.id.radio)
    RadioGroup rg;
    @InjectView(R.id.radio_p)
    RadioButton chargeRB;

    @InjectView(R.id.players)
    TextView playersET;

    @InjectView(R.id.textplayer)
    TextView playerLableTV;

    //点击"下一步"
    @InjectView(R.id.btngoOn)
    Button nextBtn;
    //点击"完成"按钮
    @InjectView(R.id.btndoOK)
    Button overBtn;

    @InjectView(R.id.gold)
    EditText goldenET;

    @InjectView(R.id.textgold)
    TextView goldLableTV;

    //描述
    @InjectView(R.id.miaoshu)
    EditText demandET;

    @InjectView(R.id.gameOver)
    TextView gameOverTV;
    @InjectView(R.id.needy)
    TextView demandLable;
    @InjectView(R.id.gettime)
    TextView timeLable;
    //开始游戏
    @InjectView(R.id.time)
    TextView timeTV;
    //金币总数
    @InjectView(R.id.textgoldTOTAL)
    TextView totalGoldTV;

    @InjectView(R.id.gameLenth)
    TextView gameLenTV;

    /**
     * payType is the verb put into the summary line and switches with the charge radio.
     * summaryText and balanceText are the first and second summary lines, and both stay null until
     * first set.
     */
    String payType = "支付", summaryText, balanceText;
    /**
     * playerCount starts at 1 to match the "1" placed in playersET in onCreate. goldAmount is -1
     * after unparsable input.
     */
    int playerCount = 1, goldAmount = 0;
    RequestQueue requestQueue;

    /**
     * Every request is tagged with this string, so onStop can cancel them together.
     */
    private String requestTag = "makeTeamActivity";
    /**
     * Filled from the password screen's result and sent back only when it is not empty.
     */
    private String teamKey;

    /**
     * balanceLoaded and balanceFetched are set by the two response handlers, and payConfirmed by
     * the next button; checkAndPay needs all three.
     */
    boolean balanceLoaded = false, payConfirmed = false, balanceFetched = false;
    /**
     * Created lazily on the first tap on the player field and reused afterwards.
     */
    ListPopup playerPopup;

    UserManager userManager;
    String userSid;

    /**
     * Both are epoch milliseconds and stay 0 until a picker sets them, so an end time that was
     * never picked fails the one-hour check.
     */
    long endTime, startTime;
    // ten minutes in milliseconds
    long leadTime = 600000L;
    // one hour in milliseconds, also the shortest task duration
    long minDuration = leadTime * 6L, minuteMillis = 60000L;

    //显示余额
    int balance = -1;
    //可用积分兑换余额
    int exchangeGold;
    /**
     * Becomes one year after creation in onCreate and is the last day the calendar offers.
     */
    Calendar maxDate = Calendar.getInstance();
    /**
     * Taken at construction; it is the first day of the start calendar, and the end dialog title
     * compares startTime against it.
     */
    Calendar minDate = Calendar.getInstance();
    /**
     * Reused for every summary refresh; refreshSummary clears it before rebuilding, so old icon
     * spans do not pile up.
     */
    SpannableStringBuilder summarySpan = new SpannableStringBuilder();

    /**
     * Puts the coin image over the builder's last character; callers end each line with "\t\t", so
     * the second tab is the one replaced by the icon.
     */
    void appendCoinIcon() {
        ImageSpan iconSpan = new ImageSpan(MakeTeamDialogActivity.this,
                R.drawable.ico_jb);
        summarySpan.setSpan(iconSpan, summarySpan.length() - 1,
                summarySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Goes on only once the consume_fetch_secret response (balanceLoaded), the balance response
     * (balanceFetched) and the user's tap (payConfirmed) have arrived, so whichever comes last
     * triggers it. Without a sid the secret response is never requested and this never gets past
     * the guard.
     */
    final synchronized void checkAndPay() {
        // The flags may be set from either response or the button in any order; the method goes
        // past this check only when all three are set.
        if (balanceLoaded && payConfirmed && balanceFetched) {
            // Clearing the tap flag means a later response, such as a reload after a top-up, does
            // not reopen a dialog until the user taps next again.
            payConfirmed = false;
            if (balance < 0) {
                showToast("未获取到此账户金币信息");
            } else {
                // Example: 20 gold for 3 players gives a total of 60.
                int total = goldAmount * playerCount;
                if (total > balance) {
                    // With a total of 60 and a balance of 50, exchangeGold 15 reaches 65 and gives
                    // option 0 with three entries, while exchangeGold 5 reaches only 55 and gives
                    // option 1 with two.
                    if (balance + exchangeGold >= total) {
                        payOption = 0;
                    } else {
                        payOption = 1;
                    }
                    String[] items = null;
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            this);
                    // Only the menu entries depend on payOption; the click handler below reads it
                    // again to map a tap to an action.
                    switch (payOption) {
                        case 0:
                            items = new String[]{"积分兑换成金币", "购买金币",
                                    "赚积分"};
                            break;

                        case 1:
                            items = new String[]{"购买秀豆", "赚积分"};
                            break;
                    }
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Option 1 drops the exchange entry, so shifting the index by one
                            // makes its two rows land on the same cases as rows 1 and 2 of option
                            // 0.
                            if (payOption == 1) {
                                which++;
                            }
                            switch (which) {
                                case 0:
                                    // The session id is put into the page address, and the page
                                    // opens in the in-app web view.
                                    String url = "http://x.appsite.example/duihuan/jinbi2xdd?sid=_SID_"
                                            .replace("_SID_", userSid);
                                    Intent rIntent = new Intent(
                                            MakeTeamDialogActivity.this,
                                            WebViewActivity.class);
                                    rIntent.putExtra("url", url);
                                    rIntent.putExtra("title", "积分兑换金币");
                                    // A successful return from the exchange page or the gold
                                    // purchase list reloads the balance in onActivityResult.
                                    startActivityForResult(
                                            rIntent, exchangeRequestCode);
                                    break;

                                case 1:
                                    Intent intent = new Intent(
                                            MakeTeamDialogActivity.this,
                                            VipListActivity.class);
                                    intent.putExtra("type", 1);
                                    startActivityForResult(intent,
                                            vipRequestCode);
                                    break;

                                case 2:
                                    Intent earnIntent = new Intent(
                                            MakeTeamDialogActivity.this,
                                            EarnActivity.class);
                                    startActivity(earnIntent);
                                    break;

                                default:
                                    break;
                            }
                        }
                    };
                    builder.setItems(items, clickListener);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    // Balance covers the total, so the user goes on to the password screen, and
                    // its OK result moves the form to the time step.
                    Intent pIntent = new Intent(this,
                            SetPasswordActivity.class);
                    // The charged amount is the per-player gold times the player count, and the
                    // summary text goes along as the title.
                    pIntent.putExtra("moneyNum", total);
                    pIntent.putExtra("title", String.valueOf(totalGoldTV.getText()));
                    // loggedIn was set by the consume_fetch_secret response, and the handler that
                    // reads it runs before checkAndPay.
                    if (userManager.loggedIn) {
                        pIntent.putExtra("type", 1);
                    } else {
                        pIntent.putExtra("type", 2);
                    }
                    startActivityForResult(pIntent,
                            passwordRequestCode);
                }
            }
        }
    }

    private void showTimePicker() {
        int h, m;
        // timeMode 0 edits the start and 1 edits the end; it is set by the click that opened the
        // dialog.
        switch (timeMode) {
            case 0:
                nowTime.setToNow();
                h = nowTime.hour;
                m = nowTime.minute;
                Calendar startDay = Calendar.getInstance();
                // Near the end of an hour the suggested start moves to the next hour, 15 minutes
                // on; for example, 14:55 gives 15:10, and 23:55 gives 0:10 on the next day.
                if (m > 50) {
                    h++;
                    m += 15;
                    m %= 60;
                    if (h > 23) {
                        h = 0;
                        startDay.add(Calendar.DAY_OF_MONTH, 1);
                    }
                }
                // Start days run from the creation date to one year later, with today or tomorrow
                // preselected.
                calendarPicker.init(minDate.getTime(), maxDate.getTime())
                        .inMode(CalendarPickerView.SelectionMode.SINGLE)
                        .withSelectedDate(startDay.getTime());
                break;

            case 1:
                // The default end is one hour and one minute after the start. The done button
                // accepts a gap of one hour or more, so the default passes.
                endTime = startTime + minDuration + minuteMillis;
                // endDate is created once and then reused; it is the first selectable day for the
                // end.
                if (endDate == null) {
                    endDate = new Date(endTime);
                } else {
                    endDate.setTime(endTime);
                }
                // Days before the default end cannot be chosen, and the picker starts on that day.
                calendarPicker.init(endDate, maxDate.getTime());
                calendarPicker.selectDate(endDate);
                // nowTime is used here only to split the default end into hour and minute for the
                // time picker.
                nowTime.set(endTime);
                h = nowTime.hour;
                m = nowTime.minute;
                break;

            default:
                h = m = 0;
                break;
        }
        // Setting the time picker fires its change listener, which recomputes startTime or endTime
        // from the selected day.
        timePicker.setCurrentHour(h);
        timePicker.setCurrentMinute(m);
        // The dialog is built once and reused for both modes; its button reads timeMode when
        // tapped, so the same handler serves start and end.
        if (dateDialog == null) {
            dateDialog = new AlertDialog.Builder(this)
                    .setTitle("选择任务日期")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same day-plus-time calculation also runs in the calendar and
                            // time-picker listeners; keep all three in step when changing it.
                            Date date = calendarPicker.getSelectedDate();
                            long hours = timePicker.getCurrentHour();
                            long minutes = timePicker.getCurrentMinute();
                            // minDuration is one hour in milliseconds, so 9:30 adds 9 × 3,600,000
                            // + 30 × 60,000 = 34,200,000 ms to the selected day.
                            long selectedTime = date.getTime() + minutes
                                    * minuteMillis + hours * minDuration;
                            long offset;
                            switch (timeMode) {
                                case 0:
                                    // offset is how far the choice lies past the ten-minute lead;
                                    // a negative offset means the choice is too early.
                                    offset = selectedTime
                                            - System.currentTimeMillis()
                                            - leadTime;
                                    if (offset < 0) {
                                        showToast("开始时间需要晚于当前10分钟");
                                        // Subtracting a negative offset moves the start to exactly
                                        // now plus ten minutes.
                                        selectedTime -= offset;
                                    }
                                    startTime = selectedTime;
                                    break;

                                case 1:
                                    // An end less than one hour after the start is moved to
                                    // exactly one hour after it.
                                    offset = selectedTime - startTime
                                            - minDuration;
                                    if (offset < 0) {
                                        showToast("结束时间需要晚于开始时间一小时");
                                        selectedTime -= offset;
                                    }
                                    endTime = selectedTime;
                                    break;

                                default:
                                    break;
                            }
                            // After a new start, an end picked earlier may now be too close to it;
                            // the end is only flagged, not moved.
                            if (timeMode == 0) {
                                Date sd = new Date(startTime);
                                timeTV.setText(dateFormat.format(sd));
                                // endTime greater than 0 means an end has been picked before.
                                if (endTime > 0
                                        && endTime - startTime < minDuration) {
                                    showToast("请修改任务结束时间");
                                }
                            } else {
                                // The end text shows the warning instead of a time, and the done
                                // button refuses the form until a valid end is picked.
                                if (endTime <= 0
                                        || endTime - startTime < minDuration) {
                                    showToast("结束时间需要大于开始时间至少1小时");
                                    gameOverTV
                                            .setText("结束时间需要大于开始时间至少1小时");
                                } else {
                                    Date ed = new Date(endTime);
                                    gameOverTV.setText(dateFormat.format(ed));
                                }
                            }
                        }
                    }).setView(dateView).setCancelable(false).create();
        }
        // The title is set on every opening because the dialog object is shared by both modes.
        switch (timeMode) {
            case 0:
                dateDialog.setTitle("选择开始时间");
                break;

            case 1:
                String endTitle;
                // The start time is shown in the title only when startTime is later than the
                // screen's creation moment, which a picked start always is.
                if (startTime > minDate.getTimeInMillis()) {
                    endTitle = String.format("选择结束时间\n" + "(开始时间:%s)",
                            timeTV.getText());
                } else {
                    endTitle = "选择结束时间\n";
                }
                dateDialog.setTitle(endTitle);
                break;

            default:
                break;
        }
        dateDialog.show();
    }

    /**
     * All five ids are also wired by the generated injector to this same method.
     */
    @OnClick({R.id.btngoOn, R.id.time, R.id.btndoOK, R.id.players,
            R.id.gameOver})
    public void click(View view) {
        String spannable;
        switch (view.getId()) {
            case R.id.players:
                showPlayerPopup();
                break;

            case R.id.btngoOn:
                // goldAmount is below 0 only after negative or unparsable input in the gold field.
                if (goldAmount < 0) {
                    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                    goldenET.startAnimation(shake);
                } else {
                    // A positive amount needs payment, so the tap flag is set and checkAndPay
                    // opens a screen if both responses are already in; otherwise it runs again
                    // when the last response arrives.
                    if (goldAmount > 0) {
                        payConfirmed = true;
                        checkAndPay();
                    } else {
                        // An amount of 0 skips payment and goes straight to the time step.
                        showTimeFields();
                    }
                }
                break;

            case R.id.time:
                // timeMode has to be set before showTimePicker, which reads it to prepare the
                // dialog.
                timeMode = 0;
                showTimePicker();
                break;

            case R.id.gameOver:
                timeMode = 1;
                showTimePicker();
                break;
            case R.id.btndoOK:
                // The end must be at least one hour after the start. An unset endTime
                // (0) always fails here.
                if (endTime - startTime < minDuration) {
                    Animation shakeDefault = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    gameOverTV.startAnimation(shakeDefault);
                    break;
                }
                // Appending "" turns the Editable into a String.
                spannable = demandET.getText() + "";
                if (TextUtils.isEmpty(spannable)) {
                    spannable = "无描述";
                }
                // From here goldAmount holds the total; for example, 10 gold for 3 players gives
                // 30.
                goldAmount *= playerCount;

                Intent intent = new Intent();
                intent.putExtra("timeStart", timeTV.getText());
                intent.putExtra("timeOver", gameOverTV.getText());
                intent.putExtra("peopleNum", playerCount);
                intent.putExtra("des", spannable);
                if (!TextUtils.isEmpty(teamKey)) {
                    intent.putExtra("key", teamKey);
                }
                // The reward is positive when the charge radio is checked and negative otherwise;
                // for example, a total of 30 that is paid is sent as -30.
                if (chargeRB.isChecked()) {
                    intent.putExtra("reward", goldAmount);
                } else {
                    intent.putExtra("reward", -goldAmount);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;

        }
    }

    /**
     * Hides the keyboard from the focused view before showing the popup at the bottom of the
     * screen.
     */
    private void showPlayerPopup() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        if (playerPopup == null) {
            playerPopup = new ListPopup(this);
            // The list offers 1 to 9 players; onItemClick turns position 0 into 1.
            String[] players = new String[9];
            for (int i = 1; i < 10; i++) {
                players[i - 1] = String.valueOf(i);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    R.layout.item_row_textview, R.id.text, players);
            playerPopup.setListContent(adapter, this);
            playerPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The height is 30% of the screen height from AppManager.
            playerPopup.setHeight((int) (AppManager.getInstance().screenHeight * 0.3));
        }
        playerPopup.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rebuilds the whole summary from the current balance, texts and exchangeGold; it is called
     * after every change to any of them.
     */
    public final void refreshSummary() {
        synchronized (this) {
            // clear alone keeps spans on the emptied builder, so the spans are removed first.
            summarySpan.clearSpans();
            summarySpan.clear();
            // A balance of -1 means no balance is known, so only the amount line is shown, and
            // nothing at all while summaryText is empty.
            if (balance >= 0) {
                if (!TextUtils.isEmpty(summaryText)) {
                    summarySpan.append(summaryText + "\t\t");
                    appendCoinIcon();
                    summarySpan.append("\n" + balanceText + "\t\t");
                    appendCoinIcon();
                    summarySpan.append("\n当前积分可兑换" + exchangeGold + "\t\t");
                    appendCoinIcon();
                } else {
                    summarySpan.append(balanceText + "\t\t");
                    appendCoinIcon();
                }
            } else {
                if (!TextUtils.isEmpty(summaryText)) {
                    summarySpan.append(summaryText + "\t\t");
                    appendCoinIcon();
                }
            }
            totalGoldTV.setText(summarySpan);
        }
    }

    /**
     * Set by checkAndPay to choose the top-up menu; 0 means exchange can cover the shortfall, and
     * 1 means it cannot.
     */
    int payOption = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Cancelled sub-screens leave the state unchanged, so the user has to tap next again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case vipRequestCode:
                case exchangeRequestCode:
                    // loadBalance clears balanceFetched, so the next checkAndPay waits for fresh
                    // numbers.
                    loadBalance();
                    break;

                case passwordRequestCode:
                    // The password screen's result holds the key that is returned with the form.
                    teamKey = data.getStringExtra("key");
                    showTimeFields();
                    break;

                default:
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches the layout from the payment step to the time step.
     */
    private void showTimeFields() {
        nextBtn.setVisibility(View.GONE);
        rg.setVisibility(View.GONE);
        goldenET.setVisibility(View.GONE);
        playerLableTV.setVisibility(View.GONE);
        playersET.setVisibility(View.GONE);
        goldLableTV.setVisibility(View.GONE);
        totalGoldTV.setVisibility(View.GONE);

        timeTV.setVisibility(View.VISIBLE);
        timeLable.setVisibility(View.VISIBLE);
        demandLable.setVisibility(View.VISIBLE);
        demandET.setVisibility(View.VISIBLE);
        overBtn.setVisibility(View.VISIBLE);
        gameOverTV.setVisibility(View.VISIBLE);
        gameLenTV.setVisibility(View.VISIBLE);
        // The simulated click goes through click with the time id, so the start dialog opens at
        // once.
        timeTV.performClick();
    }

    @Override
    protected final void performNavigation(int index) {
        switch (index) {
            case 0:
                Intent intent = new Intent(this, VipListActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

            case 1:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.inject, or the lookups find no views.
        initSimpleLayout(R.layout.activity_maketeam);
        setTitleBarTexts("off", "发布悦玩任务", "金币");
        // Every listener set below uses the injected fields, so injection has to come first.
        ButterKnife.inject(this);
        chargeRB.setOnCheckedChangeListener(this);
        // Each edit of the gold field parses it and rebuilds the first summary line. An empty
        // field counts as 0.
        goldenET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // For example, "-5" parses to -5, and "12a" fails to parse; both become negative
                // and shake the field.
                if (!TextUtils.isEmpty(s.toString())) {
                    try {
                        goldAmount = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        // A lone "-" or a number past int's range is flagged like a negative one.
                        goldAmount = -1;
                    }
                    if (goldAmount < 0) {
                        Animation shake = AnimationUtils.loadAnimation(MakeTeamDialogActivity.this, R.anim.shake);
                        goldenET.startAnimation(shake);
                        showToast("请输入大于等于0的数字");
                    }
                } else {
                    goldAmount = 0;
                }
                // Multiplying by the player count shows the total; for example, 20 gold for 3
                // players shows 60.
                summaryText = "共" + payType + "金币\t" + goldAmount * playerCount;
                refreshSummary();
            }
        });
        // The shown count has to match playerCount, which starts at 1.
        playersET.setText("1");

        userManager = UserManager.getInstance(getApplicationContext());
        userSid = userManager.getSid();
        requestQueue = AppMaster.INSTANCE.getRequestQueue();
        String sid = userManager.getSid();
        // With no session id, neither request is sent and the flags stay false, so checkAndPay
        // never goes on to payment.
        if (!TextUtils.isEmpty(sid)) {
            balanceLoaded = false;
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("sid", sid);
            String url = GlobleVar.buildSdkUrlWithParams(
                    "consume_fetch_secret?", params);
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        JSONObject rootObj = jsonObject.optJSONObject("root");
                        // loggedIn is true only when a root object exists and its secret is not 1;
                        // a missing root gives false.
                        userManager.loggedIn = rootObj != null && rootObj
                                .optInt("secret") != 1;
                        balanceLoaded = true;
                        checkAndPay();
                    }

                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed request still counts as loaded, so the flow can go on, and password
                    // type 2 is then used.
                    balanceLoaded = true;
                    userManager.loggedIn = false;
                    checkAndPay();
                }
            };
            BaseObjRequest request = new BaseObjRequest(url, listener, errorListener);
            request.setTag(requestTag);
            requestQueue.add(request);
        }
        // The balance request runs alongside the secret request, and either may finish first.
        loadBalance();
        // minDate is left at the creation time, so selectable days run from today to one year
        // ahead.
        maxDate.add(Calendar.YEAR, 1);
        dateView = LayoutInflater.from(this).inflate(
                R.layout.popup_time_selection, null);
        timePicker = (TimePicker) dateView.findViewById(R.id.timePicker);
        calendarPicker = (CalendarPickerView) dateView
                .findViewById(R.id.calendarPicker);
        // This first init is replaced each time showTimePicker runs.
        calendarPicker.init(minDate.getTime(), maxDate.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE)
                .withSelectedDate(new Date());
        // Choosing a day updates startTime or endTime at once, with the same clamping as the OK
        // button.
        calendarPicker
                .setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(Date date) {
                        Date date1 = calendarPicker.getSelectedDate();
                        long hours = timePicker.getCurrentHour();
                        long minutes = timePicker.getCurrentMinute();
                        long selectedTime = date1.getTime() + minutes
                                * minuteMillis + hours * minDuration;
                        long offset;
                        switch (timeMode) {
                            case 0:
                                offset = selectedTime
                                        - System.currentTimeMillis()
                                        - leadTime;
                                if (offset < 0) {
                                    showToast("开始时间需要晚于当前10分钟");
                                    selectedTime -= offset;
                                }
                                startTime = selectedTime;
                                break;

                            case 1:
                                offset = selectedTime - startTime
                                        - minDuration;
                                if (offset < 0) {
                                    showToast("结束时间需要晚于开始时间一小时");
                                    selectedTime -= offset;
                                }
                                endTime = selectedTime;
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDateUnselected(Date date) {

                    }
                });
        // nowTime uses the device's default time zone, so hour and minute match the local clock.
        nowTime = new Time(TimeZone.getDefault().getID());
        nowTime.setToNow();
        timePicker.setIs24HourView(true);
        // Turning the time spinner also updates the stored time right away, so startTime can
        // change before OK is tapped.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                Date date = calendarPicker.getSelectedDate();
                long hours = timePicker.getCurrentHour();
                long minutes = timePicker.getCurrentMinute();
                long selectedTime = date.getTime() + minutes
                        * minuteMillis + hours * minDuration;
                long offset;
                switch (timeMode) {
                    case 0:
                        offset = selectedTime
                                - System.currentTimeMillis()
                                - leadTime;
                        if (offset < 0) {
                            showToast("开始时间需要晚于当前10分钟");
                            selectedTime -= offset;
                        }
                        startTime = selectedTime;
                        break;

                    case 1:
                        offset = selectedTime - startTime
                                - minDuration;
                        if (offset < 0) {
                            showToast("结束时间需要晚于开始时间一小时");
                            selectedTime -= offset;
                        }
                        endTime = selectedTime;
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * The picker views come from popup_time_selection in onCreate and are shown inside dateDialog.
     */
    TimePicker timePicker;
    CalendarPickerView calendarPicker;
    View dateView;
    /**
     * Created on the first end-time dialog and then moved with setTime.
     */
    Date endDate;
    /**
     * Built on the first call to showTimePicker and kept for later calls.
     */
    private AlertDialog dateDialog;
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * 0 means the dialog edits the start and 1 means it edits the end; the handlers read it on
     * each event.
     */
    int timeMode = 0;
    private Time nowTime;

    /**
     * Requests the user's gold balance and exchangeable points, then updates the summary and the
     * payment check.
     */
    private void loadBalance() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        String sid = userManager.getSid();
        // Without a session id the balance stays unknown, and balanceFetched keeps its last value.
        if (TextUtils.isEmpty(sid)) {
            balance = -1;
        } else {
            // Cleared before sending so that checkAndPay waits for this response instead of using
            // an older one.
            balanceFetched = false;
            params.put("sid", sid);
            Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        balance = -1;
                    } else {
                        // A missing money field counts as 0, so the balance is known but empty.
                        balance = jsonObject.optInt("money", 0);
                        int exGold = jsonObject.optInt("jinbi", 0);
                        int counter = AppManager.getInstance().counter;
                        // Converts points to exchangeable gold, e.g. 500 points with a counter of
                        // 100 gives 5. With no points exchangeGold is 0; when only the counter is
                        // not positive, the previous exchangeGold is kept, which also avoids
                        // division by zero.
                        if (exGold > 0 && counter > 0) {
                            exchangeGold = exGold / counter;
                        } else if (exGold <= 0) {
                            exchangeGold = 0;
                        }
                        balanceText = "当前可用金币\t" + balance;
                    }
                    // The summary is rebuilt on every response, including a null one, so the
                    // balance line appears or disappears.
                    refreshSummary();
                    // Set after the refresh, so a payment screen opened by checkAndPay sees the
                    // updated summary.
                    balanceFetched = true;
                    checkAndPay();
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    balance = -1;
                    refreshSummary();
                    balanceFetched = true;
                    checkAndPay();
                }
            };
            UserXDDRequest request = new UserXDDRequest(params, listener, errorListener);
            request.setTag(requestTag);
            requestQueue.add(request);
        }
    }

    /**
     * The request codes keep apart the results of the three sub-screens in onActivityResult.
     */
    public final int vipRequestCode = 1001, passwordRequestCode = 1002, exchangeRequestCode = 1003;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means gold is collected and unchecked means it is paid; the same choice sets the
        // reward's sign in click.
        if (isChecked) {
            payType = "收取";
        } else {
            payType = "支付";
        }
        summaryText = "共" + payType + "金币\t" + goldAmount * playerCount;
        refreshSummary();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (playerPopup != null && playerPopup.isShowing()) {
            playerPopup.dismiss();
        }
        // Popup rows are 0-based, so row 0 means one player.
        playerCount = position + 1;
        playersET.setText("" + playerCount);
        summaryText = "共" + payType + "金币\t" + goldAmount * playerCount;
        refreshSummary();
    }

    @Override
    protected void onStop() {
        // Cancelling every request tagged for this screen stops late responses from reaching the
        // activity after it stops.
        requestQueue.cancelAll(requestTag);
        super.onStop();
    }

}
