/*
 * Attaches a single TextWatcher at construction and leaves the before and during callbacks empty.
 * After each edit it first passes the current text to the search listener, then checks the length
 * for the clear listener. Either listener may be unset, and each setter replaces any earlier
 * listener of its kind.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search box that reports every change of its text. The search listener gets each new text, empty
 * included; the clear listener is told when the text becomes empty.
 */
public class CustomEdittext extends EditText {
    private SearchTextListener searchTextListener;
    private OnClearListener clearListener;

    public CustomEdittext(Context context) {
        super(context);
        init();
    }

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the empty check, so when the box is cleared the search listener sees
                // the empty text before onClear is called.
                if (searchTextListener != null) {
                    // The Editable passed is the live text of the box, so a listener that keeps it
                    // will see later edits too.
                    searchTextListener.onSearchTextChanged(s);
                }
                // Checked on every change, so text set from code counts the same as typing.
                if (s.length() == 0 && clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
    }

    public void setSearchTextListener(SearchTextListener listener) {
        this.searchTextListener = listener;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    public interface SearchTextListener {
        void onSearchTextChanged(CharSequence text);
    }

    public interface OnClearListener {
        void onClear();
    }
}
