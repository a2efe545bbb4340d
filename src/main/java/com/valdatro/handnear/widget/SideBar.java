/*
 * Draws the LETTERS entries evenly down its height and maps the y of each touch to one slot. Touch
 * handling sits in dispatchTouchEvent, which consumes every event. choose remembers the current
 * slot, so the listener fires only when the finger enters a new slot, and onDraw colors that slot
 * differently. On release or cancel the slot is cleared and the dialog hidden.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valdatro.handnear.utils.DisplayUtils;

/**
 * 城市列表右侧的字母索引条。按住或划过一个字母时通知监听器，并在提示框里放大显示这个字母，松手后提示框隐藏。
 */
public class SideBar extends View {
    // "热" jumps to the hot cities at the top of the list.
    private static final String[] LETTERS = { "热", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "#" };

    private OnTouchingLetterChangedListener listener;
    private TextView letterDialog;
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView letterDialog) {
        this.letterDialog = letterDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal slice: 28 entries in a 560 px tall view give 20 px per slot.
        float singleHeight = (float) getHeight() / LETTERS.length;
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtils.dipToPx(getContext(), 12));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF36BFC7") : Color.parseColor("#666666"));
            // Centers each letter horizontally by subtracting half its measured width.
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // Puts the baseline half a text size below the slot's middle. For slot 2 with 20 px
            // slots and 36 px text: 40 + 10 + 18 = 68.
            float y = singleHeight * i + singleHeight / 2f + paint.getTextSize() / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps y to a slot: y 65 in a 560 px view gives 65 / 560 * 28 = 3.25, truncated to 3,
        // which is "C". Truncation goes toward zero, so a finger just above the top still maps to
        // slot 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            choose = -1;
            if (letterDialog != null) {
                letterDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            break;
        default:
            // Moves within the same slot do nothing, so the listener gets each letter once per
            // entry. Slots outside the array, from dragging past either end, are skipped.
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (letterDialog != null) {
                    letterDialog.setText(LETTERS[index]);
                    letterDialog.setVisibility(View.VISIBLE);
                }
                invalidate();
            }
            break;
        }
        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
