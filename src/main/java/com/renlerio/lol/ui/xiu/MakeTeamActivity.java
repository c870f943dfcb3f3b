/*
 * Two-step screen for publishing a team task. Step one takes a reward, a deposit and a player
 * count, and shows the total with the user's balance. On Next with a nonzero amount, it waits for
 * two network replies: a secret check that sets userManager.loggedIn and a balance fetch. It then
 * opens the password screen to pay, or offers ways to get more coins. Step two, reached after
 * payment or when nothing needs paying, picks start and end times through one shared calendar and
 * time dialog. It returns the task data to the caller with RESULT_OK. The flags balanceLoaded,
 * balanceFetched and submitted, together with the fields rewardGold, deposit and playerCount,
 * connect the callbacks, text watchers and click handlers.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.support.timessquare.CalendarPickerView;
import com.lib.support.timessquare.CalendarPickerView.OnDateSelectedListener;
import com.lib.support.timessquare.CalendarPickerView.SelectionMode;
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
import com.renlerio.lol.utils.WebUrlSpan;
import com.renlerio.support.view.ListPopup;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The fixed "yyyy-MM-dd HH:mm" pattern is only used to show times in labels, so the locale warning
 * is suppressed for the class.
 */
@SuppressLint("SimpleDateFormat")
public class MakeTeamActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener {
	@InjectView(R.id.xiu_maketeam_radiogroup)
	RadioGroup rg;
	@InjectView(R.id.xiu_maketeam_charge)
	RadioButton chargeRB;
	@InjectView(R.id.xiu_maketeam_players_lable)
	TextView playerLableTV;
	@InjectView(R.id.xiu_maketeam_players)// 组队人数
	TextView playersET;
	@InjectView(R.id.xiu_maketeam_next)
	Button nextBtn;
	@InjectView(R.id.xiu_maketeam_gold_end)
	Button overBtn;
	/** 第一步布局 */
	@InjectView(R.id.xiu_maketeam_step1)
	RelativeLayout firstRL;

	@InjectView(R.id.xiu_maketeam_gold_drawlable)
	TextView goldLableTV;

	/** 奖励金币 */
	@InjectView(R.id.xiu_maketeam_gold)
	EditText goldenET;

	/** 说明 */
	@InjectView(R.id.xiu_maketeam_demand)
	EditText demandET;

	/** 结束时间 */
	@InjectView(R.id.xiu_maketeam_endday)
	TextView gameOverTV;

	/** 任务说明 */
	@InjectView(R.id.xiu_maketeam_demand_lable)
	TextView demandLable;

	/** 任务时间 */
	@InjectView(R.id.xiu_maketeam_time_lable)
	TextView timeLable;

	/** 开始时间 */
	@InjectView(R.id.xiu_maketeam_day)
	TextView timeTV;

	/** 金币汇总 */
	@InjectView(R.id.xiu_maketeam_sum_gold)
	TextView totalGoldTV;

	/** 时长 */
	@InjectView(R.id.xiu_maketeam_play_time)
	TextView gameLenTV;

	/** 同意使用支付协议 */
	@InjectView(R.id.xiu_maketeam_agree_check)
	CheckBox agreeCheckBox;

	/** 任务保证金 */
	@InjectView(R.id.xiu_maketeam_deposit)
	EditText depositET;

	/**
	 * Coins the user's points could be exchanged for, computed in refreshBalance as jinbi /
	 * counter. It decides whether the exchange option appears in the top-up menu.
	 */
	int exchangeableCoins;

	UserManager userManager;
	private ListPopup playerPopup;
	/**
	 * Stays between 1 and 9, because onItemClick sets it to position + 1 from a nine-item list.
	 */
	int playerCount = 1;
	/** 奖励金币 */
	int rewardGold = 0;

	/** 当前用户余额，负值代表未获取到 */
	int balance = -1;

	String payType = "支付";
	String totalText;
	String balanceText;
	/**
	 * Tag on both network requests so onStop can cancel them together.
	 */
	private String requestTag = "makeTeamActivity";

	/**
	 * Set when the secret-check request has answered, with success or failure.
	 */
	boolean balanceLoaded = false;
	/**
	 * Set by a Next tap and cleared as soon as checkBalanceAndPay acts, so each tap starts payment
	 * at most once.
	 */
	boolean submitted = false;
	/**
	 * Set when the balance request has answered. refreshBalance clears it again before each new
	 * fetch.
	 */
	boolean balanceFetched = false;

	/**
	 * onCreate moves this forward one year, so the calendar allows dates from creation time up to
	 * one year ahead.
	 */
	Calendar maxDate = Calendar.getInstance();
	SpannableStringBuilder summaryText = new SpannableStringBuilder();
	TimePicker timePicker;
	private AlertDialog timeDialog;
	CalendarPickerView calendarPicker;
	/**
	 * Captured at creation. It is the calendar's earliest date and, in showDatePicker, tells
	 * whether a start time has been chosen yet.
	 */
	Calendar minDate = Calendar.getInstance();
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** 显示选择时间的模式 */
	int pickMode = 0;
	/**
	 * 10 minutes = 600,000 ms, the least gap between now and the start time.
	 */
	long minLeadTime = 10 * 60 * 1000;
	/**
	 * 6 × 10 minutes = 3,600,000 ms, which is one hour. It also serves as the millisecond length
	 * of an hour when a picked hour is converted to a time.
	 */
	long minDuration = minLeadTime * 6;
	/**
	 * Both are 0 until picked; endTime = 0 makes the finish check fail until an end is chosen.
	 */
	long startTime = 0, endTime;
	long oneMinute = 60 * 1000;
	Date endDate;
	View dialogView;
	private Time nowTime;

	RequestQueue requestQueue;
	String sid;
	private String teamKey;

	private void showPlayerPopup() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard first so the popup anchored at the bottom is not covered by it.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// The popup and its adapter are built once and reused on every later tap.
		if (playerPopup == null) {
			playerPopup = new ListPopup(this);
			String[] content = new String[9];
			// Fills content with "1" through "9"; onItemClick turns a position into a count by
			// adding 1.
			for (int i = 1; i < 10; i++) {
				content[i - 1] = String.valueOf(i);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.layout_popup_list_view_item, R.id.popupListViewItem, content);
			playerPopup.setListContent(adapter, this);
			playerPopup.setWidth(LayoutParams.MATCH_PARENT);
			// The popup takes 30% of the screen height.
			playerPopup.setHeight((int) (AppManager.getInstance().screenHeight * 0.3));
		}
		playerPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Moves to step two: it hides the amount inputs and shows the time and description inputs. The
	 * final performClick goes through click with the start-day id, so the start-time picker opens
	 * at once.
	 */
	private void switchToTimeStep() {
		firstRL.setVisibility(View.GONE);
		nextBtn.setVisibility(View.GONE);
		rg.setVisibility(View.GONE);
		goldenET.setVisibility(View.GONE);
		playerLableTV.setVisibility(View.GONE);
		playersET.setVisibility(View.GONE);
		goldLableTV.setVisibility(View.GONE);
		totalGoldTV.setVisibility(View.GONE);
		agreeCheckBox.setVisibility(View.GONE);
		depositET.setVisibility(View.GONE);
		timeTV.setVisibility(View.VISIBLE);
		timeLable.setVisibility(View.VISIBLE);
		demandLable.setVisibility(View.VISIBLE);
		demandET.setVisibility(View.VISIBLE);
		overBtn.setVisibility(View.VISIBLE);
		gameOverTV.setVisibility(View.VISIBLE);
		gameLenTV.setVisibility(View.VISIBLE);
		timeTV.performClick();
	}

	/**
	 * Runs only after the secret-check reply (balanceLoaded), the balance reply (balanceFetched)
	 * and the Next tap (submitted). All three paths call it, so whichever finishes last starts payment. It is synchronized because
	 * either caller can reach it.
	 */
	final synchronized void checkBalanceAndPay() {
		// Acts only when all three conditions hold. A tap before either reply only sets submitted,
		// and the last reply to arrive then calls this again.
		if (balanceLoaded && submitted && balanceFetched) {
			// Clearing submitted first means a later balance refresh, for example after buying
			// coins, cannot start payment again without a new Next tap.
			submitted = false;
			// A failed or missing balance fetch leaves balance at -1, so the user gets a toast
			// instead of a payment attempt.
			if (balance < 0) {
				showToast("未获取到此账户金币信息");
				return;
			}
			// Example: reward 20, deposit 5 and 3 players give (20 + 5) × 3 = 75 coins.
			final int totalPayment = (rewardGold + deposit) * playerCount;
			if (totalPayment <= balance) {
				Intent it = new Intent(this, SetPasswordActivity.class);
				it.putExtra("moneyNum", totalPayment);
				it.putExtra("title", "" + totalGoldTV.getText());
				// The type extra depends on the loggedIn flag set by the secret-check reply: 1
				// when the secret flag was not 1, otherwise 2.
				if (userManager.loggedIn) {
					it.putExtra("type", 1);
				} else {
					it.putExtra("type", 2);
				}
				startActivityForResult(it, payRequestCode);
			} else {
				// Mode 0 offers the points exchange, because balance plus exchangeable coins
				// covers the payment. Mode 1 leaves it out. Example: balance 50, exchangeable 30,
				// payment 75 gives 80 ≥ 75, so mode 0.
				if (balance + exchangeableCoins >= totalPayment) {
					// 使用积分能兑换的金币足够支付
					payOptionMode = 0;
				} else if (balance + exchangeableCoins >= totalPayment) {
					payOptionMode = 0;
				} else {
					// 不足
					payOptionMode = 1;
				}
				String[] items = null;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				switch (payOptionMode) {
				case 0:
					items = new String[] { "积分兑换金币", "购买金币", "赚积分" };
					break;
				case 1:
					items = new String[] { "购买金币", "赚积分" };
					break;
				}
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// In mode 1 the menu lacks the exchange entry, so each index is shifted up
						// by one. Example: tapping "购买金币" at which = 0 becomes case 1 and opens
						// VipListActivity.
						if (payOptionMode == 1) {
							// 积分不够兑换，菜单没有提供第一个选项，which+1
							which += 1;
						}
						switch (which) {
						case 0:
							String url = "http://x.example/duihuan/jinbi2xdd?sid=_SID_";
							// The session id is put into the exchange page's query string before
							// it opens in the web view.
							url = url.replace("_SID_", sid);
							Intent it = new Intent(MakeTeamActivity.this, WebViewActivity.class);
							it.putExtra("url", url);
							it.putExtra("title", "积分兑换金币");
							// Exchange and purchase are started for a result, so onActivityResult
							// can refresh the balance after they return.
							startActivityForResult(it, webRequestCode);
							break;
						case 1:
							it = new Intent(MakeTeamActivity.this, VipListActivity.class);
							it.putExtra("type", 1);
							startActivityForResult(it, vipRequestCode);
							break;
						case 2:
							it = new Intent(MakeTeamActivity.this, EarnActivity.class);
							startActivity(it);
							break;
						default:
							break;
						}
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
			}

		}
	}

	public final int vipRequestCode = 1001;
	public final int payRequestCode = 1002;
	public final int webRequestCode = 1003;

	@Override
	protected final void performNavigation(int which) {
		switch (which) {
		case 0:
			Intent it = new Intent(this, VipListActivity.class);
			it.putExtra("type", 1);
			startActivity(it);
			break;
		case 1:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 0 shows the three-item top-up menu and 1 the two-item one; the dialog listener reads it when
	 * an item is tapped.
	 */
	int payOptionMode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSimpleLayout(R.layout.xiu_mk_team_activity);
		setTitleBarTexts("off", "发布秀爽任务", "金币");
		// Must follow initSimpleLayout, since the views are looked up in the layout just set.
		ButterKnife.inject(this);

		// LinkMovementMethod lets the link span in the checkbox text react to taps.
		agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
		String linkText = getResources().getString(R.string.hot_qt_paylink);
		SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.xiu_need_accept));
		// The link span starts at index 1, so the first character of the agreement text is not
		// part of the link.
		ssb.setSpan(new WebUrlSpan(linkText), 1, ssb.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		agreeCheckBox.setText(ssb);
		agreeCheckBox.setClickable(false);

		chargeRB.setOnCheckedChangeListener(this);

		// Each edit parses the reward, flags bad input and rebuilds the total line.
		goldenET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = String.valueOf(s);
				if (!TextUtils.isEmpty(text)) {
					try {
						// Parsing runs again on every edit. An empty field counts as 0, and a
						// negative or unparsable value leaves rewardGold at -1 or below, which
						// click then blocks.
						rewardGold = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						// A lone "-" or a number past int's range is flagged like a negative one.
						rewardGold = -1;
					}
					if (rewardGold < 0) {
						goldenET.startAnimation(AnimationUtils.loadAnimation(MakeTeamActivity.this,
								R.anim.shake_x));
						showToast("请输入大于等于0的数字");
					}
				} else {
					rewardGold = 0;
				}
				// Example: paying, reward 20, deposit 5 and 3 players give "共支付金币\t75".
				totalText = "共" + payType + "金币" + "\t" + (rewardGold + deposit) * playerCount;
				refreshTotalText();
			}
		});
		// Same handling as the reward watcher, applied to the deposit field.
		depositET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = String.valueOf(s);
				if (!TextUtils.isEmpty(text)) {
					try {
						deposit = Integer.parseInt(text);
					} catch (NumberFormatException e) {
						// A lone "-" or a number past int's range is flagged like a negative one.
						deposit = -1;
					}
					if (deposit < 0) {
						depositET.startAnimation(AnimationUtils.loadAnimation(MakeTeamActivity.this,
								R.anim.shake_x));
						showToast("请输入大于等于0的数字");
					}
				} else {
					deposit = 0;
				}
				totalText = "共" + payType + "金币" + "\t" + (rewardGold + deposit) * playerCount;
				refreshTotalText();
			}
		});
		// Matches the playerCount default of 1.
		playersET.setText("1");

		userManager = UserManager.getInstance(getApplicationContext());
		sid = userManager.getSid();
		requestQueue = AppMaster.INSTANCE.getRequestQueue();
		// This local holds the same value as the sid field; the request is sent only when a
		// session id exists.
		String sid = userManager.getSid();
		if (!TextUtils.isEmpty(sid)) {
			balanceLoaded = false;
			ArrayMap<String, String> params = new ArrayMap<String, String>();
			params.put("sid", sid);
			String url = GlobleVar.buildUrl("consume_fetch_secret?", params);
			BaseObjRequest request = new BaseObjRequest(url,
					new Response.Listener() {

						@Override
						public final void onResponse(Object response) {
							JSONObject result = (JSONObject) response;
							if (result != null) {
								JSONObject subObj = result.optJSONObject("root");
								// A missing root object counts the same as a secret flag of 1 and
								// leaves loggedIn false.
								if (subObj != null && subObj.optInt("secret") != 1) {
									userManager.loggedIn = true;
								} else {
									userManager.loggedIn = false;
								}
								balanceLoaded = true;
								checkBalanceAndPay();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public final void onErrorResponse(VolleyError error) {
							// A failed check still counts as answered, so payment is not held back
							// forever; loggedIn is set to false.
							balanceLoaded = true;
							userManager.loggedIn = false;
							checkBalanceAndPay();
						}
					});
			request.setTag(requestTag);
			requestQueue.add(request);
		}

		// Fetches the balance independently of the secret check. A Next tap waits for its reply.
		refreshBalance();

		maxDate.add(Calendar.YEAR, 1);
		LayoutInflater inflater = LayoutInflater.from(this);
		dialogView = inflater.inflate(R.layout.xiu_calendar_picker_with_input, null);
		timePicker = (TimePicker) dialogView.findViewById(R.id.xiu_maketeam_timepicker);
		calendarPicker = (CalendarPickerView) dialogView
				.findViewById(R.id.xiu_maketeam_calendarview_picker);
		calendarPicker.init(minDate.getTime(), maxDate.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(new Date());
		calendarPicker.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateUnselected(Date date) {

			}

			@Override
			public void onDateSelected(Date date) {
				Date d1 = calendarPicker.getSelectedDate();
				long hours = timePicker.getCurrentHour();
				long minutes = timePicker.getCurrentMinute();
				// The picked time is the selected day's time plus minutes × 60,000 plus hours ×
				// 3,600,000 ms. Example: 14:30 adds 52,200,000 ms.
				long pickTime = d1.getTime() + minutes * oneMinute + hours * minDuration;
				switch (pickMode) {
				case 0:
					// When the start is less than 10 minutes ahead, subtracting the negative gap
					// moves it to exactly now + 10 minutes. Example: 4 minutes ahead gives
					// timeLeft = −6 min, so pickTime is pushed 6 minutes later.
					long timeLeft = pickTime - System.currentTimeMillis() - minLeadTime;
					if (timeLeft < 0) {
						showToast("开始时间需要晚于当前10分钟");
						pickTime -= timeLeft;
					}
					startTime = pickTime;
					break;
				case 1:
					// The same clamp keeps an end at least one hour after startTime.
					timeLeft = pickTime - startTime - minDuration;
					if (timeLeft < 0) {
						showToast("结束时间需要晚于开始时间一小时");
						pickTime -= timeLeft;
					}
					endTime = pickTime;
					break;
				}
			}
		});
		// A reusable Time object that showDatePicker uses to split a time into hour and minute.
		nowTime = new Time(TimeZone.getDefault().getID());
		nowTime.setToNow();
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Repeats the date listener's calculation, so changing the hour or minute alone
				// also updates startTime or endTime.
				Date d1 = calendarPicker.getSelectedDate();
				long hours = timePicker.getCurrentHour();
				long minutes = timePicker.getCurrentMinute();
				long pickTime = d1.getTime() + minutes * oneMinute + hours * minDuration;
				switch (pickMode) {
				case 0:
					long timeLeft = pickTime - System.currentTimeMillis() - minLeadTime;
					if (timeLeft < 0) {
						showToast("开始时间需要晚于当前10分钟");
						pickTime -= timeLeft;
					}
					startTime = pickTime;
					break;
				case 1:
					timeLeft = pickTime - startTime - minDuration;
					if (timeLeft < 0) {
						showToast("结束时间需要晚于开始时间一小时");
						pickTime -= timeLeft;
					}
					endTime = pickTime;
					break;
				}
			}
		});
	}

	/**
	 * ButterKnife's ViewInjector wires these five ids to this method through debounced listeners.
	 */
	@OnClick({ R.id.xiu_maketeam_next, R.id.xiu_maketeam_day, R.id.xiu_maketeam_gold_end,
			R.id.xiu_maketeam_players, R.id.xiu_maketeam_endday })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.xiu_maketeam_players:
			showPlayerPopup();
			break;
		case R.id.xiu_maketeam_next:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			if (!agreeCheckBox.isChecked()) {
				agreeCheckBox.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
				return;
			}
			// Next is refused while a field holds a negative or invalid value; the watchers have
			// already shown the toast.
			if (rewardGold < 0) {
				goldenET.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
				return;
			}
			try {
				if (deposit < 0) {
					showToast("请填写保证金");
					return;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// With nothing to pay, the payment steps are skipped and the screen goes straight to
			// time selection.
			if (rewardGold <= 0 && deposit <= 0) {
				switchToTimeStep();
				return;
			}
			submitted = true;
			checkBalanceAndPay();
			break;
		case R.id.xiu_maketeam_day:
			pickMode = 0;
			showDatePicker();
			break;
		case R.id.xiu_maketeam_endday:
			pickMode = 1;
			showDatePicker();
			break;
		case R.id.xiu_maketeam_gold_end:
			// The gap must be at least one hour. endTime is 0 until an end is picked,
			// so this also blocks finishing without an end time.
			if ((endTime - startTime) < minDuration) {
				gameOverTV.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.shake_x));
				return;
			}
			String des = demandET.getText() + "";
			if (TextUtils.isEmpty(des)) {
				des = "无描述";
			}
			// Turns the per-player reward into the total. Example: 20 × 3 players = 60. The
			// deposit is multiplied the same way on the next lines.
			rewardGold *= playerCount;
			Intent intent = new Intent();
			intent.putExtra("timeStart", timeTV.getText());
			intent.putExtra("timeOver", gameOverTV.getText());
			intent.putExtra("peopleNum", playerCount);
			intent.putExtra("insurance", deposit * playerCount);
			intent.putExtra("des", des);
			if (!TextUtils.isEmpty(teamKey)) {
				intent.putExtra("key", teamKey);
			}
			// Checked means the publisher collects coins, so the reward is sent positive;
			// otherwise it is sent negated.
			if (chargeRB.isChecked()) {
				intent.putExtra("reward", rewardGold);
			} else {
				intent.putExtra("reward", -rewardGold);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void showDatePicker() {
		int hours = 0, minutes = 0;
		switch (pickMode) {
		case 0:
			nowTime.setToNow();
			hours = nowTime.hour;
			minutes = nowTime.minute;
			Calendar startDay = Calendar.getInstance();
			// Past minute 50, the default moves to the next hour plus 15 minutes. Example: 14:55
			// becomes 15:10, and 23:55 becomes 00:10 on the next day. This leaves room for the
			// 10-minute lead.
			if (minutes > 50) {
				hours += 1;
				minutes += 15;
				minutes %= 60;
				if (hours > 23) {
					hours = 0;
					startDay.add(Calendar.DAY_OF_MONTH, 1);
				}
			}
			calendarPicker.init(minDate.getTime(), maxDate.getTime())
					.inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(startDay.getTime());
			break;
		case 1:
			// The default end is start + 1 h + 1 min, so it already passes the "at least one hour"
			// check.
			endTime = startTime + minDuration + oneMinute;
			if (endDate == null) {
				endDate = new Date(endTime);
			} else {
				endDate.setTime(endTime);
			}
			// The calendar's earliest selectable day becomes the default end day, so no end can be
			// picked on a day before it.
			calendarPicker.init(endDate, maxDate.getTime());
			calendarPicker.selectDate(endDate);
			nowTime.set(endTime);
			hours = nowTime.hour;
			minutes = nowTime.minute;
			break;
		}
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minutes);
		// One dialog is built and reused; its button reads pickMode when tapped, so the same
		// dialog serves both start and end.
		if (timeDialog == null) {
			timeDialog = new AlertDialog.Builder(this).setTitle("选择任务日期").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					Date d1 = calendarPicker.getSelectedDate();
					long hours = timePicker.getCurrentHour();
					long minutes = timePicker.getCurrentMinute();
					// Same time calculation and clamping as the two picker listeners, applied once
					// more on confirm with the final selection.
					long pickTime = d1.getTime() + minutes * oneMinute + hours * minDuration;
					long timeLeft = 0;
					switch (pickMode) {
					case 0:
						timeLeft = pickTime - System.currentTimeMillis() - minLeadTime;
						if (timeLeft < 0) {
							showToast("开始时间需要晚于当前10分钟");
							pickTime -= timeLeft;
						}
						startTime = pickTime;
						break;
					case 1:
						timeLeft = pickTime - startTime - minDuration;
						if (timeLeft < 0) {
							showToast("结束时间需要晚于开始时间一小时");
							pickTime -= timeLeft;
						}
						endTime = pickTime;
						break;
					}
					if (pickMode == 0) {
						Date dstart = new Date(startTime);
						timeTV.setText(dateFormat.format(dstart));
						// Changing the start after an end was set can leave a gap under an hour,
						// so the user is told to fix the end.
						if (endTime > 0) {
							if (endTime - startTime < minDuration) {
								showToast("请修改任务结束时间");
							}
						}
					} else {
						if (endTime > 0 && ((endTime - startTime) >= minDuration)) {
							Date dend = new Date(endTime);
							gameOverTV.setText(dateFormat.format(dend));
						} else {
							showToast("结束时间需要大于开始时间至少1小时");
							gameOverTV.setText("结束时间需要大于开始时间至少1小时");
						}
					}
				}
			}).setView(dialogView).setCancelable(false).create();
		}
		switch (pickMode) {
		case 0:
			timeDialog.setTitle("选择开始时间");
			break;
		case 1:
			String title = "选择结束时间\n";
			// startTime is 0 until a start is confirmed, so the start time appears in the title
			// only after one has been chosen.
			if (startTime > minDate.getTimeInMillis()) {
				title += String.format("(开始时间:%s)", "" + timeTV.getText());
			}
			timeDialog.setTitle(title);
			break;
		}
		timeDialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (playerPopup != null && playerPopup.isShowing()) {
			playerPopup.dismiss();
		}
		// Position 0 → 1 player … position 8 → 9 players.
		playerCount = position + 1;
		playersET.setText("" + playerCount);
		totalText = "共" + payType + "金币" + "\t" + (rewardGold + deposit) * playerCount;
		refreshTotalText();
	}

	/**
	 * Fetches the balance and the points figure. It is called from onCreate and again after a
	 * purchase or exchange, and each reply calls checkBalanceAndPay.
	 */
	private void refreshBalance() {
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		String sid = userManager.getSid();
		// Without a session id no request is sent; balance becomes -1 and balanceFetched is left
		// unchanged.
		if (TextUtils.isEmpty(sid)) {
			balance = -1;
		} else {
			// Cleared before sending, so a Next tap waits for this reply instead of using the
			// previous balance.
			balanceFetched = false;
			params.put("sid", sid);
			Request request = new UserXDDRequest(params, new Response.Listener() {
				@Override
				public final void onResponse(Object result) {
					JSONObject response = (JSONObject) result;
					if (response == null) {
						balance = -1;
					} else {
						balance = response.optInt("money", 0);
						int jinbi = response.optInt("jinbi", 0);
						int counter = AppManager.getInstance().counter;
						// Example: 250 points with a counter of 100 give 2 coins. When counter is
						// 0 or less with positive points, the previous value is kept.
						if (jinbi > 0 && counter > 0) {
							exchangeableCoins = jinbi / counter;
						} else if (jinbi <= 0) {
							exchangeableCoins = 0;
						}
						balanceText = "当前可用金币\t" + balance;
					}
					refreshTotalText();
					balanceFetched = true;
					checkBalanceAndPay();
				}
			}, new Response.ErrorListener() {
				@Override
				public final void onErrorResponse(VolleyError error) {
					// A failed fetch counts as answered, so checkBalanceAndPay can still run and
					// report the missing balance.
					balance = -1;
					refreshTotalText();
					balanceFetched = true;
					checkBalanceAndPay();
				}
			});
			request.setTag(requestTag);
			requestQueue.add(request);
		}
	}

	/**
	 * Rebuilds the summary in place. With a known balance it shows the total, balance and
	 * exchangeable lines; without one it shows only the total. Each line ends in a coin icon.
	 */
	public final synchronized void refreshTotalText() {
		// Spans are removed as well as text, so no icon from a previous build is left on the new
		// text.
		summaryText.clearSpans();
		summaryText.clear();
		if (balance >= 0) {
			if (!TextUtils.isEmpty(totalText)) {
				summaryText.append(totalText + "\t\t");
				addCoinIcon();
				summaryText.append("\n" + balanceText + "\t\t");
				addCoinIcon();
				summaryText.append("\n当前积分可兑换" + exchangeableCoins + "\t\t");
				addCoinIcon();
			} else {
				summaryText.append(balanceText + "\t\t");
				addCoinIcon();
			}
		} else {
			if (!TextUtils.isEmpty(totalText)) {
				summaryText.append(totalText + "\t\t");
				addCoinIcon();
			}
		}
		totalGoldTV.setText(summaryText);
	}

	/**
	 * Covers the last character, the trailing tab just appended, with the gold icon. It must be
	 * called right after each append.
	 */
	private void addCoinIcon() {
		summaryText.setSpan(new ImageSpan(this, R.drawable.m_l_gold),
				summaryText.length() - 1, summaryText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A successful payment returns a key that is sent back with the final result, and the
			// screen moves to step two.
			if (requestCode == payRequestCode) {
				teamKey = data.getStringExtra("key");
				switchToTimeStep();
			} else if (requestCode == vipRequestCode || requestCode == webRequestCode) {
				// 购买金币或积分兑换后，刷新余额
				refreshBalance();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// "收取" means collecting coins and "支付" means paying; the total line uses the current
		// wording.
		if (isChecked) {
			payType = "收取";

		} else {
			payType = "支付";
		}
		totalText = "共" + payType + "金币" + "\t" + (rewardGold + deposit) * playerCount;
		refreshTotalText();
	}

	/**
	 * Parsed from depositET by its watcher; empty input counts as 0 and invalid input as -1.
	 */
	int deposit = 0;

	@Override
	protected void onStop() {
		// Cancelled requests do not deliver their replies, so the callbacks do not run after the
		// screen stops.
		requestQueue.cancelAll(requestTag);
		super.onStop();
	}

}
