/*
 * Builds in code a dialog with an optional day wheel and a time wheel that lists the 10-minute
 * slots of one day, counted from today. The constructor works out firstDay, builds the views and
 * ends by calling showDay, which rebuilds slots and refills the time wheel. The day wheel's
 * listener calls showDay again on each change. slots is the state that showDay and the OK button
 * share: OK turns the time wheel's index back into a Date. Only OK reports a time, and it closes
 * with dismiss, which does not fire the cancel listener that the cancel button goes through.
 */
package com.valdatro.handnear.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 预约服务时间选择框：今天、明天、后天三天里，每 10 分钟一个时间点；今天只给出现在之后的时间点
 * （23:50 以后今天就没有了）。
 * 带天数构造时只选这一天里的时间，不带天数时还可以选天。
 * 点“确定”回调 onTimeSelected("yyyy-MM-dd HH:mm", 对应的 Date)，点“取消”或返回键回调 onCancel。
 */
public class TimePickerDialog extends Dialog {
    /**
     * With 10-minute steps a whole day holds 144 slots, 00:00 through 23:50.
     */
    private static final int SLOT_MINUTES = 10;
    /**
     * dayNames below has three names and the arraycopy reads DAY_COUNT - firstDay of them, so
     * raising this value on its own makes the copy throw.
     */
    private static final int DAY_COUNT = 3;

    private OnTimeSelectedListener listener;
    /** Day picker, only when no day was given. */
    private NumberPicker dayPicker;
    private NumberPicker timePicker;
    /** Days that have at least one time left: 0 (today) or 1, up to DAY_COUNT - 1. */
    private int firstDay;
    /**
     * Offset from today of the day whose slots are shown; showDay sets it.
     */
    private int day;
    /**
     * Slots of the shown day in time order; the time wheel's value is an index into this list.
     */
    private List<Date> slots;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public TimePickerDialog(Context context, OnTimeSelectedListener listener) {
        this(context, listener, -1);
    }

    /**
     * @param day 0 today, 1 tomorrow, 2 the day after; -1 lets the user choose the day
     */
    public TimePickerDialog(Context context, OnTimeSelectedListener listener, int day) {
        super(context);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // After the last time of today only the next days are offered.
        firstDay = slotsOf(0).isEmpty() ? 1 : 0;
        // A requested day before firstDay is raised to it, e.g. at 23:55 a request for today (0)
        // shows tomorrow. The day < 0 test below reads the parameter, not this field, so -1 still
        // adds the day wheel.
        this.day = Math.max(day, firstDay);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dipToPx(context, 16);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.setGravity(Gravity.CENTER);
        if (day < 0) {
            String[] dayNames = { context.getString(R.string.book_project_today),
                    context.getString(R.string.book_project_tomorrow),
                    context.getString(R.string.book_project_the_day_affter_tomorrow) };
            // When today has no slots left its name is dropped, so wheel value 0 always stands for
            // firstDay; e.g. at 23:55 the wheel shows tomorrow and the day after, and wheel value
            // 1 calls showDay(2).
            String[] shown = new String[DAY_COUNT - firstDay];
            System.arraycopy(dayNames, firstDay, shown, 0, shown.length);
            dayPicker = new NumberPicker(context);
            dayPicker.setDisplayedValues(shown);
            dayPicker.setMinValue(0);
            dayPicker.setMaxValue(shown.length - 1);
            dayPicker.setWrapSelectorWheel(false);
            dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    showDay(firstDay + newVal);
                }
            });
            pickers.addView(dayPicker);
        }
        timePicker = new NumberPicker(context);
        timePicker.setWrapSelectorWheel(false);
        pickers.addView(timePicker);
        root.addView(pickers);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button okButton = new Button(context);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = slots.get(timePicker.getValue());
                dismiss();
                // A null listener is allowed; OK then only closes the dialog.
                if (TimePickerDialog.this.listener != null) {
                    TimePickerDialog.this.listener.onTimeSelected(resultFormat.format(date), date);
                }
            }
        });
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        // Both the cancel button's cancel() call and the back key arrive here.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (TimePickerDialog.this.listener != null) {
                    TimePickerDialog.this.listener.onCancel();
                }
            }
        });
        // Runs last because it needs timePicker to exist; it fills the wheel for the starting day.
        showDay(this.day);
    }

    private void showDay(int day) {
        this.day = day;
        slots = slotsOf(day);
        String[] names = new String[slots.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = timeFormat.format(slots.get(i));
        }
        // The shown values are cleared first, as the new range may be shorter than the old one.
        timePicker.setDisplayedValues(null);
        timePicker.setMinValue(0);
        timePicker.setMaxValue(names.length - 1);
        timePicker.setDisplayedValues(names);
        // Every day change selects the first slot, the earliest time left.
        timePicker.setValue(0);
    }

    /**
     * The times of the given day (0 today) in steps of SLOT_MINUTES, today's only after now.
     */
    private List<Date> slotsOf(int day) {
        List<Date> result = new ArrayList<Date>();
        // now is read once, so every slot in the loop is compared with the same instant.
        Calendar now = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // c is midnight today moved day days ahead, e.g. day 2 gives 00:00 two days from now.
        c.add(Calendar.DAY_OF_MONTH, day);
        int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
        // The loop ends when adding 10 minutes rolls c into the next day, right after the 23:50
        // slot.
        while (c.get(Calendar.DAY_OF_YEAR) == dayOfYear) {
            // after is strict, so a slot equal to now is dropped; e.g. at 14:03 today starts at
            // 14:10, and at exactly 14:10:00.000 it starts at 14:20. Later days keep every slot.
            if (c.after(now)) {
                result.add(c.getTime());
            }
            c.add(Calendar.MINUTE, SLOT_MINUTES);
        }
        return result;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String timeString, Date timeDate);

        void onCancel();
    }
}
