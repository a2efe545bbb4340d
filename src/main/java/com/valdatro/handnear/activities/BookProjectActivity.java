/*
 * Takes an order passed in the intent extra "submitOrderBean", shows the first project in its
 * commodity list, and lets the user pick one of three days plus a time through a TimePickerDialog
 * while entering a contact name, phone number and head count. onCreate must run loadOrder,
 * bindViews, refreshDayLabels, setListeners and fillViews in that order, because each step reads
 * fields the earlier ones fill. The click handler, the time listener and validateInput share state
 * held in fields: the order, the chosen appointment, the day indexes and the late-night flag. When
 * the input passes validation, the order gets the user id and type and is sent on to
 * BookProjectChoseEngineersActivity.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.bean.SubmitOrderBean;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.utils.ToastUtil;
import com.valdatro.handnear.widget.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BookProjectActivity extends BaseActivity implements OnClickListener {

	private Button todayButton, tomorrowButton, dayAfterTomorrowButton;
	private ImageButton backButton;
	private TextView titleView;
	private Button nextButton;
	private TextView chooseTimeView;
	private EditText nicknameEdit, phoneEdit, countEdit;
	private TextView projectNameView, projectPriceView, timeView;

	/**
	 * The first element of the order's commodity list, and the only project this screen renders.
	 */
	private ProjectBean selectedProject;
	/**
	 * Day index (0 today, 1 tomorrow, 2 the day after) recorded by the last confirmed time pick;
	 * onCancel restores the button selection to it, and it starts at 0.
	 */
	private int selectedDayIndex;

	private SubmitOrderBean order;
	private LinearLayout projectsLayout;
	private TextView shopNameView;

	/**
	 * Passed to AbsoluteSizeSpan with dip set to true, so the hints render at 15 dp.
	 */
	private final int hintTextSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// loadOrder runs before fillViews, which reads order and selectedProject; bindViews runs
		// before refreshDayLabels so that todayButton exists when its enabled state is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_project_v1_6);
		loadOrder();
		bindViews();
		refreshDayLabels();
		setListeners();
		fillViews();
	}

	/**
	 * Calls finish() when the extras, the order, its commodity list or the first project is
	 * missing, and on any exception, such as an empty list.
	 */
	private void loadOrder() {
		try {
			order = (SubmitOrderBean) getIntent().getExtras().getParcelable("submitOrderBean");
			if (order == null) {
				finish();
			}
			else {
				ArrayList<ProjectBean> list = (ArrayList<ProjectBean>) order.getCommodity_list();
				if (list == null) {
					finish();
				} else {
					selectedProject = list.get(0);
					if (selectedProject == null)
						finish();
				}
			}
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Null means no time has been chosen yet; the time listener sets it, and validateInput clears
	 * it when the chosen moment has already passed.
	 */
	private Date appointmentDate;
	private String appointmentTime;

	private void bindViews() {
		todayButton = (Button) findViewById(R.id.btn_today);
		tomorrowButton = (Button) findViewById(R.id.btn_tomorrow);
		dayAfterTomorrowButton = (Button) findViewById(R.id.btn_the_day_affter_tomorrow);

		backButton = (ImageButton) findViewById(R.id.btn_title_left_extern);
		backButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.tv_title_extern);
		nextButton = (Button) findViewById(R.id.button_next);

		chooseTimeView = (TextView) findViewById(R.id.tv_chose_time);

		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		phoneEdit = (EditText) findViewById(R.id.et_cellphone);
		countEdit = (EditText) findViewById(R.id.et_customer_count);

		projectNameView = (TextView) findViewById(R.id.tv_project_name);
		projectPriceView = (TextView) findViewById(R.id.tv_project_price);
		timeView = (TextView) findViewById(R.id.tv_time);

		projectsLayout = (LinearLayout) findViewById(R.id.ll_projects);

		shopNameView = (TextView) findViewById(R.id.tv_shop_name);

		// Runs after the lookups above because it writes to countEdit and chooseTimeView.
		setHints();
	}

	private void setHints() {
		SpannableString ss = new SpannableString(getResources().getString(R.string.book_project_click_to_chose_customer_count));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(hintTextSize, true);
		// The span covers the whole hint text, so the hint keeps the fixed size whatever text size
		// the field itself uses.
		ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		countEdit.setHint(new SpannedString(ss));

		SpannableString ss1 = new SpannableString(getResources().getString(R.string.book_project_click_to_chose_time_hint));
		AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(hintTextSize, true);
		ss1.setSpan(ass1, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		chooseTimeView.setHint(new SpannedString(ss1));

	}

	private void setListeners() {
		todayButton.setOnClickListener(this);
		tomorrowButton.setOnClickListener(this);
		dayAfterTomorrowButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		chooseTimeView.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		phoneEdit.setOnFocusChangeListener(new PhoneFocusListener());
	}

	private class PhoneFocusListener implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only warns when focus leaves the field, and never blocks input; a 7-character entry,
			// for example, fails the length check of 11 and shows the length error.
			if (!hasFocus) {
				String resultString = phoneEdit.getText().toString();
				if (TextUtils.isEmpty(resultString))
					ToastUtil.showToast(BookProjectActivity.this, getString(R.string.book_project_customer_phone_number_empty_error));
				else {
					if (resultString.length() < 11)
						ToastUtil.showToast(BookProjectActivity.this, getString(R.string.book_project_customer_phone_number_error));
				}
			}
		}
	}

	private void fillViews() {
		// 填充上导航栏
		findViewById(R.id.include_upbar).setBackgroundColor(Color.parseColor("#FFFFFFFF"));

		// Uses the dayLabels that refreshDayLabels filled during onCreate.
		setDayButtonLabels();
		// 填充标题栏标题
		titleView.setText(getString(R.string.book_project_title));

		// lateNight is true from 23:50 onward, when refreshDayLabels has disabled the today
		// button, so the default choice moves to tomorrow.
		if (lateNight) {
			// 默认选中明天
			selectDay(1);
			selectDay(1);
		} else
			// 默认选中今天
			selectDay(0);

		String customerNickname = order.getContact_name();
		// When the order has no contact name, the stored user nickname is used and written back
		// into the order; the phone number below follows the same fallback.
		if (TextUtils.isEmpty(customerNickname)) {
			customerNickname = HandNearUserInfo.getInstance(BookProjectActivity.this).getNickName();
			order.setContact_name(customerNickname);
		}
		nicknameEdit.setText(customerNickname);

		String phoneNumber = order.getContact_phone();
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = HandNearUserInfo.getInstance(BookProjectActivity.this).getUserPhoneNum();
			order.setContact_phone(phoneNumber);
		}
		phoneEdit.setText(phoneNumber);

		int count = order.getOrder_people_num();
		// A count of 0 counts as unset, so the field stays empty and its hint shows.
		if (count != 0)
			countEdit.setText("" + count);

		shopNameView.setText(order.getShop_name());

		if (selectedProject != null) {
			View view = View.inflate(AppLoader.getInstance(), R.layout.order_project_item, null);
			TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
			// There is only one project here, so the list-position number and the round marker
			// from the shared item layout are hidden.
			tv_number.setVisibility(View.INVISIBLE);
			View iv_round = view.findViewById(R.id.iv_round);
			iv_round.setVisibility(View.INVISIBLE);
			ImageView img_project = (ImageView) view.findViewById(R.id.img_project);
			ImageLoader.loadImage(this, selectedProject.getCommodity_image(), img_project, R.drawable.icon_product_adv_default);
			View tv_project = view.findViewById(R.id.tv_project);
			tv_project.setVisibility(View.GONE);
			TextView tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
			tv_project_name.setSingleLine(true);
			tv_project_name.setEllipsize(TextUtils.TruncateAt.END);
			tv_project_name.setText("" + selectedProject.getCommodity_name());
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			// "%5.2f" pads to a width of 5, so 9.5 prints as " 9.50" and 128 as "128.00".
			tv_price.setText(getString(R.string.money_sign)
					+ String.format("%5.2f", selectedProject.getCommodity_price()));

			float primary_price = selectedProject.getPrimary_price();
			// The original price is shown struck through only when it differs from the sale price.
			if (primary_price != selectedProject.getCommodity_price()) {
				TextView tv_primary_price = (TextView) view.findViewById(R.id.tv_primary_price);
				TextView tv_primary_price_hint = (TextView) view.findViewById(R.id.tv_price_hint);
				tv_primary_price.setVisibility(View.VISIBLE);
				tv_primary_price_hint.setVisibility(View.VISIBLE);
				tv_primary_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 加删除线
				tv_primary_price.setText(getString(R.string.money_sign) + String.format("%5.2f", primary_price));
			}

			// This runs after the block above, so an original price of 0 or less stays hidden even
			// when it differs; for example, original 0 and price 99 first shows the price and then
			// hides it again.
			if (primary_price <= 0.f) {
				TextView tv_primary_price = (TextView) view.findViewById(R.id.tv_primary_price);
				TextView tv_primary_price_hint = (TextView) view.findViewById(R.id.tv_price_hint);
				tv_primary_price.setVisibility(View.INVISIBLE);
				tv_primary_price_hint.setVisibility(View.INVISIBLE);
			}

			TextView tv_dusation = (TextView) view.findViewById(R.id.tv_time);
			tv_dusation.setText(selectedProject.getCommodity_duration() + "分钟");
			projectsLayout.addView(view);
		}
	}

	private boolean lateNight = false;
	private String[] dayLabels = new String[3];
	/**
	 * The day index handed to TimePickerDialog, so the picker knows which of the three days it
	 * offers times for.
	 */
	private int dayIndex;

	private void setDayButtonLabels() {
		todayButton.setText(dayLabels[0]);
		tomorrowButton.setText(dayLabels[1]);
		dayAfterTomorrowButton.setText(dayLabels[2]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_today:
			selectDay(0);
			dayIndex = 0;
			// The picker reopens for today only when a time already exists and today is enabled,
			// so the user re-picks a time for the new day.
			if (appointmentDate != null && todayButton.isEnabled())
				showTimePicker();
			break;
		case R.id.btn_tomorrow:
			// Selection is read before selectDay changes it, so the picker opens only when the
			// user switches to this day, not when they tap the day already selected.
			boolean before = tomorrowButton.isSelected();
			selectDay(1);
			dayIndex = 1;
			if (appointmentDate != null && !before)
				showTimePicker();
			break;
		case R.id.btn_the_day_affter_tomorrow:
			boolean before1 = dayAfterTomorrowButton.isSelected();
			selectDay(2);
			dayIndex = 2;
			if (appointmentDate != null && !before1)
				showTimePicker();
			break;
		case R.id.tv_chose_time:
			showTimePicker();
			break;
		case R.id.button_next:
			// The order moves on only when every check in validateInput passes.
			if (validateInput()) {
				submitOrder();
			}
			break;
		case R.id.btn_title_left_extern:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the trimmed name and phone into the order, then stops at the first failed check with
	 * a toast: empty name, name over 20 characters, empty phone or phone under 11 characters,
	 * empty count, count of 0 or over 100, and time unset or already past. For example, a count of
	 * "150" shows the over-one-hundred message and returns false.
	 */
	private boolean validateInput() {
		boolean result = true;
		try {
			String errorString = "";
			order.setContact_name(nicknameEdit.getText().toString().trim());
			order.setContact_phone(phoneEdit.getText().toString().trim());
			String countString = countEdit.getText().toString();

			if (TextUtils.isEmpty(order.getContact_name())) {
				errorString += getString(R.string.book_project_customer_name_error);
				result = false;
				ToastUtil.showToast(this, errorString);
			} else if (order.getContact_name() != null && order.getContact_name().length() == 0) {
				errorString += getString(R.string.book_project_customer_name_error);
				result = false;
				ToastUtil.showToast(this, errorString);
			} else if (order.getContact_name().trim().length() > 20) {
				errorString += getString(R.string.book_project_customer_name_error_too_long);
				result = false;
				ToastUtil.showToast(this, errorString);
			} else if (TextUtils.isEmpty(order.getContact_phone())) {
				errorString += getString(R.string.book_project_customer_phone_number_error);
				result = false;
				ToastUtil.showToast(this, errorString);
			} else if (order.getContact_phone().length() < 11) {
				errorString += getString(R.string.book_project_customer_phone_number_error);
				result = false;
				ToastUtil.showToast(this, errorString);
			} else if (TextUtils.isEmpty(countString)) {
				errorString += getString(R.string.book_project_click_to_chose_customer_count) + "!";
				result = false;
				ToastUtil.showToast(this, errorString);
			} else {
				try {
					if (Integer.parseInt(countString) == 0) {
						errorString += getString(R.string.book_project_customers_count_cannot_less_than_zero);
						result = false;
						ToastUtil.showToast(this, errorString);
						return result;
					} else if (Integer.parseInt(countString) > 100) {
						errorString += getString(R.string.book_project_customers_count_cannot_more_than_one_hundred);
						result = false;
						ToastUtil.showToast(this, errorString);
						return result;
					} else
						order.setOrder_people_num(Integer.parseInt(countString));
				} catch (Exception e) {
				}
				if (appointmentDate == null) {
					errorString += getString(R.string.book_project_click_to_chose_time_hint) + "!";
					result = false;
					ToastUtil.showToast(this, errorString);
				} else {
					order.setAppointment_time(appointmentTime);
					// The time is compared with the clock at submit time, so a pick that was valid
					// earlier but has since passed is cleared and its label emptied, which makes
					// the user choose again.
					if (appointmentDate != null && appointmentDate.getTime() <= System.currentTimeMillis()) {
						errorString += getString(R.string.book_engineer_time_error);
						result = false;
						appointmentDate = null;
						chooseTimeView.setText("");
						ToastUtil.showToast(this, errorString);
					}
					else if(!("".equals(errorString)))
						ToastUtil.showToast(this, errorString);
				}
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	private TimePickerDialog timePickerDialog;

	/**
	 * Stamps the stored user id and order type 1, then passes the order under the same extra key
	 * that loadOrder reads. This activity is not finished, so going back returns here.
	 */
	private void submitOrder() {
		LogUtil.logInfoTag("BookProjectActivity", order.toString());
		int userId = HandNearUserInfo.getInstance(BookProjectActivity.this).getUserId();
		order.setUser_id(userId);
		order.setOrders_type(1);
		Intent intent = new Intent(BookProjectActivity.this, BookProjectChoseEngineersActivity.class);
		intent.putExtra("submitOrderBean", order);
		intent.putExtra("jumpSelectTech", false);
		startActivity(intent);
	}

	private void showTimePicker() {
		// A new dialog is built on each call so that it receives the current dayIndex.
		timePickerDialog = new TimePickerDialog(this, timeSelectListener, dayIndex);
		timePickerDialog.show();
	}

	/**
	 * Stores both the display string and the Date, writes the string into the order, and labels
	 * the view with the weekday and time. selectedDayIndex changes only when exactly one day
	 * button is selected.
	 */
	private TimePickerDialog.OnTimeSelectedListener timeSelectListener = new TimePickerDialog.OnTimeSelectedListener() {

		@Override
		public void onTimeSelected(String timeString, Date timeDate) {
			if (chooseTimeView != null) {
				LogUtil.logDebugTag("BookProjectActivity", timeString);
				appointmentTime = timeString;
				appointmentDate = timeDate;

				order.setAppointment_time(appointmentTime);
				try {
					chooseTimeView.setText(DateUtils.formatWeekdayTime(appointmentDate));
					if (todayButton.isSelected() && !tomorrowButton.isSelected() && !dayAfterTomorrowButton.isSelected())
						selectedDayIndex = 0;
					else if (!todayButton.isSelected() && tomorrowButton.isSelected() && !dayAfterTomorrowButton.isSelected())
						selectedDayIndex = 1;
					else if (!todayButton.isSelected() && !tomorrowButton.isSelected() && dayAfterTomorrowButton.isSelected())
						selectedDayIndex = 2;
				} catch (Exception e) {
				}
			}
		}

		@Override
		public void onCancel() {
			// Reverts a day-button tap that opened the picker, returning the selection to the day
			// of the last confirmed pick.
			selectDay(selectedDayIndex);
		}
	};

	/**
	 * Refreshes the labels first, so the date text and today's enabled state follow the current
	 * clock, for example after midnight has passed. Case 0 also re-enables today. For cases 1 and
	 * 2, today is deselected only if it is enabled. An index outside 0 to 2 only refreshes the
	 * labels.
	 */
	private void selectDay(int index) {
		refreshDayLabels();
		setDayButtonLabels();

		switch (index) {
		case 0:
			todayButton.setEnabled(true);
			todayButton.setSelected(true);
			tomorrowButton.setSelected(false);
			dayAfterTomorrowButton.setSelected(false);
			break;
		case 1:
			boolean todayClickable = todayButton.isEnabled();
			if (todayClickable)
				todayButton.setSelected(false);
			tomorrowButton.setSelected(true);
			dayAfterTomorrowButton.setSelected(false);
			break;
		case 2:
			boolean todayClickable1 = todayButton.isEnabled();
			if (todayClickable1)
				todayButton.setSelected(false);
			dayAfterTomorrowButton.setSelected(true);
			tomorrowButton.setSelected(false);
			break;
		}
	}

	private void refreshDayLabels() {
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		Date today = new Date();
		// 24 * 3600 * 1000 is 86,400,000 ms, one day, which fits in an int without overflow.
		Date tomorow = new Date(today.getTime() + 24 * 3600 * 1000);
		Date theDayAfterTormorrow = new Date(tomorow.getTime() + 24 * 3600 * 1000);

		// The 23:50 cutoff: at 23:55, lateNight becomes true and today is disabled, while at 23:49
		// today stays enabled.
		if (hour == 23 && minute >= 50) {
			lateNight = true;
			// The null check guards any call made before bindViews has assigned the button.
			if (todayButton != null)
				todayButton.setEnabled(false);
		} else {
			lateNight = false;
			if (todayButton != null)
				todayButton.setEnabled(true);
		}

		try {
			// The format gives a zero-padded month and day, which formatShortDate trims, so a
			// month of 07 shows as 7. On any exception the labels fall back to the plain day
			// names.
			dayLabels[0] = getString(R.string.book_project_today) + "(" + formatShortDate(dateFormat.format(today)) + ")";
			dayLabels[1] = getString(R.string.book_project_tomorrow) + "(" + formatShortDate(dateFormat.format(tomorow)) + ")";
			dayLabels[2] = getString(R.string.book_project_the_day_affter_tomorrow) + "("
					+ formatShortDate(dateFormat.format(theDayAfterTormorrow)) + ")";
		} catch (Exception e) {
			dayLabels[0] = getString(R.string.book_project_today);
			dayLabels[1] = getString(R.string.book_project_tomorrow);
			dayLabels[2] = getString(R.string.book_project_the_day_affter_tomorrow);
		}

	}

	/**
	 * The "MM/dd" pattern produces the slash-separated, zero-padded form that formatShortDate
	 * splits.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
	private int hour, minute;

	/**
	 * Splits on "/" and reparses each part as an int to drop leading zeros. It returns "" for
	 * empty input, and also when parsing fails or there are fewer than two parts.
	 */
	private String formatShortDate(String before) {
		if (TextUtils.isEmpty(before))
			return "";
		String s = "";
		try {
			String[] temStrings = before.split("/");
			temStrings[0] = "" + Integer.parseInt(temStrings[0]);
			temStrings[1] = "" + Integer.parseInt(temStrings[1]);
			s = temStrings[0] + "/" + temStrings[1];
		} catch (Exception e) {
		}
		return s;
	}

}
