/*
 * Builds rows of a label and a RatingBar inside a vertical layout, and records each bar's value in
 * a map keyed by row index. Every row starts at 5, both in the map and on screen. The bar's change
 * listener overwrites the entry whenever the rating changes. setItemNames resets both the rows and
 * the map, so it must run before getResult is read.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valdatro.handnear.utils.DisplayUtils;

import java.util.HashMap;

/**
 * 星级评价：每个评价项一行（名称 + 五颗星），默认五星。getResult 按项的顺序（0 起）给出每项的星数。
 */
public class StarEvaluateView extends LinearLayout {
    /**
     * getResult hands out this live map, not a copy. It is cleared and refilled on each
     * setItemNames, so a map held from earlier changes with it.
     */
    private HashMap<Integer, Float> result = new HashMap<Integer, Float>();

    public StarEvaluateView(Context context) {
        this(context, null);
    }

    public StarEvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Builds one row per name, dropping the rows of an earlier call.
     */
    public void setItemNames(String... names) {
        removeAllViews();
        result.clear();
        int padding = DisplayUtils.dipToPx(getContext(), 8);
        for (int i = 0; i < names.length; i++) {
            final int index = i;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            TextView nameView = new TextView(getContext());
            nameView.setText(names[i]);
            nameView.setTextSize(15);
            nameView.setPadding(0, 0, padding, 0);
            row.addView(nameView);

            RatingBar ratingBar = new RatingBar(getContext());
            ratingBar.setNumStars(5);
            // Step 1 makes the bar snap to whole stars, so the map holds values such as 3.0 and
            // never 3.5.
            ratingBar.setStepSize(1);
            ratingBar.setRating(5);
            // Stored directly, because setRating runs before the listener is attached and so does
            // not reach the map.
            result.put(index, 5f);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    // fromUser is not checked, so changes made from code are recorded too.
                    result.put(index, rating);
                }
            });
            row.addView(ratingBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            addView(row);
        }
    }

    public HashMap<Integer, Float> getResult() {
        return result;
    }
}
