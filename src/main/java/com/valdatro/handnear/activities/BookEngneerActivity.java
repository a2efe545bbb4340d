/*
 * Books an appointment with one engineer for a parcelled order taken from the launching intent.
 * onCreate runs parseIntentOrder, initViews, refreshDayLabels, setListeners and fillOrderInfo in
 * that order. The screen shows the shop, engineer number, customer count and one row per project,
 * and lets the user pick today, tomorrow or the day after plus a time. The order object is changed
 * in place by the time listener, validateOrder and startSubmitOrder before it is passed to
 * SubmitOrderActivity. Which day button is selected is the shared state that the time listener
 * reads back into dayIndex.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.EngineerBean;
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

public class BookEngneerActivity extends BaseActivity implements View.OnClickListener {
    private Button tomorrowButton;
    private Button todayButton;
    private Button dayAfterTomorrowButton;
    private TimePickerDialog timeDialog;
    private Button nextButton;
    /**
     * Day (0 today, 1 tomorrow, 2 day after) that was the only selected button when a time was
     * last picked; onCancel restores the selection to it, and it starts at 0.
     */
    private int dayIndex;
    private TextView timeView;
    /**
     * appointmentTime is the picker's string copied into the order; appointmentDate stays null
     * until a time is picked and is reset to null when validation finds it is not in the future.
     */
    private String appointmentTime;
    private Date appointmentDate;
    /**
     * Overwritten with the current clock on each refreshDayLabels call and read only there, for
     * the 23:50 cutoff.
     */
    private int hour;
    private int minute;

    private EditText nicknameEdit;
    private EditText phoneEdit;

    private SubmitOrderBean order;
    private EngineerBean engineer;

    private TextView engineerCodeView;

    private TextView customerCountView;
    /**
     * Day index handed to TimePickerDialog; only the day button clicks set it, so it keeps 0 until
     * one is clicked.
     */
    private int selectedDay;
    private LinearLayout projectsLayout;

    private TextView shopNameView;
    private ImageButton backButton;
    private TextView titleView;
    /**
     * Size in dip, because setTimeHint builds its AbsoluteSizeSpan with dip set to true.
     */
    private final int hintTextSize = 15;
    
    /**
     * Entries 0 to 2 match the today, tomorrow and day-after buttons and are rebuilt by
     * refreshDayLabels.
     */
    private String[] dayLabels = new String[3];
    private ArrayList<ProjectBean> projects;
    /**
     * True from 23:50 until midnight, when today can no longer be booked; fillOrderInfo then
     * preselects tomorrow.
     */
    private boolean todayDisabled = false;
    
    /**
     * Produces zero-padded text such as "03/07", which normalizeDate shortens to "3/7".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
    private TimePickerDialog.OnTimeSelectedListener timeSelectListener = new TimePickerDialog.OnTimeSelectedListener() {
		
		@Override
		public void onTimeSelected(String timeString, Date timeDate) {
            // The listener is built during field initialization, before initViews assigns
            // timeView, so this check protects any call made before the views exist.
            if (timeView != null) {
                LogUtil.logDebugTag(BookEngneerActivity.class.getSimpleName(), timeString);
                appointmentTime = timeString;
                appointmentDate = timeDate;
                // The order is updated at once, even if formatting below fails; validateOrder sets
                // the same value again before submitting.
                order.setAppointment_time(appointmentTime);
                try {
                    timeView.setText(DateUtils.formatWeekdayTime(appointmentDate));
                    // dayIndex changes only when exactly one day button is selected; otherwise it
                    // keeps its earlier value, and an exception from formatting leaves it
                    // unchanged as well.
                    if (todayButton.isSelected() && !tomorrowButton.isSelected() && !dayAfterTomorrowButton.isSelected()) {
                        dayIndex = 0;
                    } else if (!todayButton.isSelected() && tomorrowButton.isSelected() && !dayAfterTomorrowButton.isSelected()) {
                        dayIndex = 1;
                    } else if (!todayButton.isSelected() && !tomorrowButton.isSelected() && dayAfterTomorrowButton.isSelected()) {
                        dayIndex = 2;
                    }
                } catch (Exception e) {
                }

            }
            
		}

		@Override
		public void onCancel() {
			// A day click selects its button before the picker opens, so cancelling puts the
			// highlight back on the day of the last accepted time.
			selectDay(dayIndex);
			
		}
	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_engineer_v1_6_0);
        // Must run first: every later step reads order, projects and engineer, so none runs when
        // the extras were rejected.
        parseIntentOrder();
        if (isFinishing()) {
            return;
        }
        initViews();
        refreshDayLabels();
        setListeners();
        fillOrderInfo();
    }

    /**
     * The order is accepted only when it is non-null, has a non-empty commodity list, and has a
     * tech list whose first element is non-null. Missing extras, a list that is not an ArrayList
     * (ClassCastException) or an empty tech list (IndexOutOfBoundsException from get(0)) all reach
     * the catch and finish the activity.
     */
    private void parseIntentOrder() {
        try {
            order = (SubmitOrderBean) getIntent().getExtras().getParcelable("submitOrderBean");
            if (order == null) {
                finish();
            } else {
                projects = (ArrayList<ProjectBean>) order.getCommodity_list();
                if (projects == null) {
                    finish();
                } else if (projects.size() == 0) {
                    finish();
                } else {
                    ArrayList<EngineerBean> engineerBeans = (ArrayList<EngineerBean>) order.getTech_list();
                    if (engineerBeans == null) {
                        finish();
                    } else {
                        // Only the first engineer in the tech list is used by this screen.
                        engineer = engineerBeans.get(0);
                        if (engineer == null) {
                            finish();
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            finish();
        }
    }

    private void initViews() {
        todayButton = (Button) findViewById(R.id.btn_today);
        tomorrowButton = (Button) findViewById(R.id.btn_tomorrow);
        dayAfterTomorrowButton = (Button) findViewById(R.id.btn_the_day_affter_tomorrow);
        backButton = (ImageButton) findViewById(R.id.btn_title_left_extern);
        backButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tv_title_extern);
        nextButton = (Button) findViewById(R.id.button_next);
        timeView = (TextView) findViewById(R.id.tv_chose_time);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        phoneEdit = (EditText) findViewById(R.id.et_cellphone);
        engineerCodeView = (TextView) findViewById(R.id.tv_engineer_code);
        customerCountView = (TextView) findViewById(R.id.tv_customer_counts);
        projectsLayout = (LinearLayout) findViewById(R.id.ll_projects);
        shopNameView = (TextView) findViewById(R.id.tv_shop_name);
        setTimeHint();
    }

    private void setTimeHint() {
        // The span covers the whole hint string, from 0 to its length, so the entire hint is drawn
        // at hintTextSize.
        SpannableString ss1 = new SpannableString(getResources().getString(R.string.book_project_click_to_chose_time_hint));// 定义需要更改的文本
        AbsoluteSizeSpan ass1 = new AbsoluteSizeSpan(hintTextSize, true);// dip为单位
        ss1.setSpan(ass1, 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeView.setHint(new SpannedString(ss1));
    }

    private void setListeners() {
        todayButton.setOnClickListener(this);
        tomorrowButton.setOnClickListener(this);
        dayAfterTomorrowButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        timeView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener());
    }

    private void fillOrderInfo() {
        findViewById(R.id.include_upbar).setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        setDayButtonTexts();
        titleView.setText(getString(R.string.book_project_title));
        // From 23:50 onward tomorrow is preselected. selectDay leaves today's selected flag alone
        // while today is disabled, and it starts unselected.
        if (todayDisabled) {
            selectDay(1);
            selectDay(1);
        } else {
            selectDay(0);
        }
        // An empty contact name falls back to the stored user nickname and is written back, so the
        // order holds a name before validateOrder runs; the phone number below follows the same
        // rule.
        String customerNickname = order.getContact_name();
        if (TextUtils.isEmpty(customerNickname)) {
            customerNickname = HandNearUserInfo.getInstance(this).getNickName();
            order.setContact_name(customerNickname);
        }
        nicknameEdit.setText(customerNickname);
        String phoneNumber = order.getContact_phone();
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = HandNearUserInfo.getInstance(this).getUserPhoneNum();
            order.setContact_phone(phoneNumber);
        }
        phoneEdit.setText(phoneNumber);
        shopNameView.setText(order.getShop_name());
        // A count of 0 leaves whatever text the layout gives the view.
        int count = order.getOrder_people_num();
        if (count != 0) {
            customerCountView.setText(count+"");
        }
        String code = engineer.getEngineer_no();
        engineerCodeView.setText(code+getString(R.string.book_engineer_code));
        LayoutInflater.from(this);
        // Cleared first so that a repeated call does not add the project rows twice.
        projectsLayout.removeAllViews();
        if (projects != null) {
            // Null entries are skipped, but numbering uses i + 1, so for the list [A, null, B] the
            // rows read 1 and 3.
            for (int i = 0; i < projects.size(); i++) {
                ProjectBean projectBean = projects.get(i);
                if (projectBean != null) {
                    View view = View.inflate(AppLoader.getInstance(), R.layout.order_project_item, null);
                    TextView tv_number = (TextView)view.findViewById(R.id.tv_number);
                    tv_number.setText(i + 1 + "");
                    ImageView img_project = (ImageView)view.findViewById(R.id.img_project);
                    ImageLoader.loadImage(this, projectBean.getCommodity_image(), img_project, R.drawable.icon_product_adv_default);
                    view.findViewById(R.id.tv_project).setVisibility(View.GONE);
                    TextView tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
                    tv_project_name.setSingleLine(true);
                    tv_project_name.setEllipsize(TextUtils.TruncateAt.END);
                    tv_project_name.setText(projectBean.getCommodity_name() + "");
                    TextView tv_price = (TextView)view.findViewById(R.id.tv_price);
                    // "%5.2f" pads to a width of five characters: 9.5 gives " 9.50" and 120 gives
                    // "120.00". The decimal separator follows the default locale.
                    tv_price.setText(
                            getString(R.string.money_sign) + String.format("%5.2f", projectBean.getCommodity_price()));
                    // The struck-through original price shows only when it differs exactly, as a
                    // float, from the current price. The second check then hides it again when it
                    // is 0 or less. For example, primary 0 and price 50: the first block shows it
                    // and the second hides it. INVISIBLE keeps the space in the layout.
                    float primary_price= projectBean.getPrimary_price();
                    if (primary_price!=projectBean.getCommodity_price()) {
                        TextView tv_primary_price=(TextView)view.findViewById(R.id.tv_primary_price);
                        TextView tv_primary_price_hint=(TextView)view.findViewById(R.id.tv_price_hint);
                        tv_primary_price.setVisibility(View.VISIBLE);
                        tv_primary_price_hint.setVisibility(View.VISIBLE);
                        tv_primary_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_primary_price.setText(getString(R.string.money_sign) + String.format("%5.2f", primary_price));
                    }
                    if (primary_price<=0) {
                        TextView tv_primary_price=(TextView)view.findViewById(R.id.tv_primary_price);
                        TextView tv_primary_price_hint=(TextView)view.findViewById(R.id.tv_price_hint);
                        tv_primary_price.setVisibility(View.INVISIBLE);
                        tv_primary_price_hint.setVisibility(View.INVISIBLE);
                    }
                    
                    TextView tv_dusation = (TextView)view.findViewById(R.id.tv_time);
                    // The duration number is shown with a minutes unit appended.
                    tv_dusation.setText(projectBean.getCommodity_duration() + "分钟");

                    projectsLayout.addView(view);
                }
            }
        }
    }

    private void setDayButtonTexts() {
        todayButton.setText(dayLabels[0]);
        tomorrowButton.setText(dayLabels[1]);
        dayAfterTomorrowButton.setText(dayLabels[2]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        // After selecting today, the picker reopens only if a time had already been chosen; the
        // first time always comes from tapping the time view.
        case R.id.btn_today:
            selectDay(0);
            selectedDay = 0;
            if (appointmentDate != null && todayButton.isEnabled()) {
                showTimePicker();
            }
            break;
            
        case R.id.btn_tomorrow:
            // The selection state is read before selectDay changes it, so tapping the day that is
            // already selected does not reopen the picker; the day-after case below works the same
            // way.
            boolean before = tomorrowButton.isSelected();
            selectDay(1);
            selectedDay = 1;
            if (appointmentDate != null && !before) {
                showTimePicker();
            }
            break;
            
        case R.id.btn_the_day_affter_tomorrow:
            boolean before1 = dayAfterTomorrowButton.isSelected();
            selectDay(2);
            selectedDay = 2;
            if (appointmentDate != null && !before1) {
                showTimePicker();
            }
            break;
            
        case R.id.tv_chose_time:
            showTimePicker();
            break;
            
        // Nothing is submitted unless every check in validateOrder passes.
        case R.id.button_next:
            if (validateOrder()) {
                startSubmitOrder();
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
     * The trimmed field values are copied into the order first, so the order keeps the edits even
     * when validation fails. The checks run in order, and the first failure shows one toast: empty
     * name, name over 20 characters (21 fails), empty phone, phone under 11 characters (a 10-digit
     * number fails), no time, and a time not in the future. Only the phone's length is checked.
     * Any exception returns false without a toast.
     */
    private boolean validateOrder() {
        boolean result = true;
        try {
            String errorString = "";
            order.setContact_name(nicknameEdit.getText().toString().trim());
            order.setContact_phone(phoneEdit.getText().toString().trim());
            if (TextUtils.isEmpty(order.getContact_name())) {
                errorString += getString(R.string.book_project_customer_name_error);
                result = false;
                ToastUtil.showToast(this, errorString);
            } else if (order.getContact_name().trim().length() == 0) {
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
            } else if (appointmentDate == null) {
                errorString += getString(R.string.book_project_click_to_chose_time_hint) + "!";
                result = false;
                ToastUtil.showToast(this, errorString);
            } else {
                order.setAppointment_time(appointmentTime);                
                // A time at or before now clears appointmentDate and the shown time, so the user
                // must pick again; appointmentTime keeps the old string.
                if (appointmentDate != null && appointmentDate.getTime() <= System.currentTimeMillis()) {
                    errorString += getString(R.string.book_engineer_time_error);
                    result = false;
                    appointmentDate = null;
                    timeView.setText("");
                    ToastUtil.showToast(this, errorString);
                } else {
                    if (!"".equals(errorString)) {
                        ToastUtil.showToast(this, errorString);
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        }
        
        return result;
    }

    /**
     * The user id comes from the stored user info, and the order type and people count are forced
     * to 0 and 1, replacing the count shown earlier. The activity stays open, so going back
     * returns here.
     */
    private void startSubmitOrder() {
        LogUtil.logInfoTag(BookEngneerActivity.class.getSimpleName(), order.toString());
        int userId = HandNearUserInfo.getInstance(this).getUserId();
        order.setUser_id(userId);
        order.setOrders_type(0);
        order.setOrder_people_num(1);
        Intent intent = new Intent(this, SubmitOrderActivity.class);
        intent.putExtra("submitOrderBean", order);
        intent.putExtra("jumpSelectTech", false);
        startActivity(intent);
     
    }
    /**
     * A new dialog is built on each call, so it always receives the current selectedDay.
     */
    private void showTimePicker() {
        timeDialog = new TimePickerDialog(this,timeSelectListener,selectedDay);
        timeDialog.show();
    }

    /**
     * The labels and today's enabled state are recomputed first, so the labels follow the date
     * after midnight. Case 0 re-enables today even when the refresh has just disabled it. Cases 1
     * and 2 clear today's selection only while today is enabled. Any other index only refreshes
     * the labels.
     */
    private void selectDay(int index) {
        refreshDayLabels();
        setDayButtonTexts();
        switch (index) {
        case 0:
            todayButton.setEnabled(true);
            todayButton.setSelected(true);
            tomorrowButton.setSelected(false);
            dayAfterTomorrowButton.setSelected(false);
            break;
        case 1:
            boolean todayClickable = todayButton.isEnabled() ;
            if (todayClickable) {
                todayButton.setSelected(false);
            }
            tomorrowButton.setSelected(true);
            dayAfterTomorrowButton.setSelected(false);
            break;
        case 2:
            boolean todayClickable1 = todayButton.isEnabled() ;
            if (todayClickable1) {
                todayButton.setSelected(false);
            }
            dayAfterTomorrowButton.setSelected(true);
            tomorrowButton.setSelected(false);
            break;

        default:
            break;
        }

    }

    /**
     * Shows a warning when the phone field loses focus but blocks nothing. It checks the untrimmed
     * text, while validateOrder checks the trimmed value again on submit.
     */
    private class PhoneFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String resultString = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(resultString)) {
                    ToastUtil.showToast(BookEngneerActivity.this, getString(R.string.book_project_customer_phone_number_empty_error));
                } else if (resultString.length() < 11) {
                    ToastUtil.showToast(BookEngneerActivity.this, getString(R.string.book_project_customer_phone_number_error));
                }
            }
        }
        
    }

    /**
     * Each following day is the previous one plus 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits
     * in an int. The cutoff is minute-exact: 23:49 keeps today enabled, and 23:50 disables it.
     */
    private void refreshDayLabels() {
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        Date today = new Date();
        Date tomorow = new Date(today.getTime()+ 24 * 60 * 60 *1000);
        Date theDayAfterTormorrow = new Date(tomorow.getTime()+ 24 * 60 * 60 *1000);
        
        if (hour == 23 && minute >= 50) {
            todayDisabled = true;
            // Null checks let the day flags be computed even if this runs before initViews has
            // found the button.
            if (todayButton != null) {
                todayButton.setEnabled(false);
            }
        } else {
            todayDisabled = false;
            if (todayButton != null) {
                todayButton.setEnabled(true);
            }
        }
        // Each label becomes the day name followed by "(M/d)", such as "(3/2)" for March 2; if
        // building it throws, the plain day names are used.
        try {
            dayLabels[0] = getString(R.string.book_project_today)+"(" + normalizeDate(dateFormat.format(today)) +")";
            dayLabels[1] = getString(R.string.book_project_tomorrow)+"(" + normalizeDate(dateFormat.format(tomorow)) +")";
            dayLabels[2] = getString(R.string.book_project_the_day_affter_tomorrow)+"(" + normalizeDate(dateFormat.format(theDayAfterTormorrow))+")";
        } catch (Exception e) {
            dayLabels[0] = getString(R.string.book_project_today);
            dayLabels[1] = getString(R.string.book_project_tomorrow);
            dayLabels[2] = getString(R.string.book_project_the_day_affter_tomorrow);
        }
    }

    /**
     * Splits on "/" and parses each part as an integer to drop leading zeros, so "09/05" becomes
     * "9/5". Empty input returns "". Input with no slash, or with a non-numeric part, throws
     * inside the try and also returns "".
     */
    private String normalizeDate(String before) {
        String s = "";
        if (TextUtils.isEmpty(before)) {
            return "";
        }
        try {
            String temStrings[] = before.split("/");
            temStrings[0] = "" + Integer.parseInt(temStrings[0]);
            temStrings[1] = "" + Integer.parseInt(temStrings[1]);
            s = temStrings[0]+"/"+temStrings[1];
        } catch (Exception e) {
        }
        return s;
    }
}
