package com.valdatro.handnear;

/**
 * Attribute arrays that custom views read with obtainStyledAttributes. The index of each
 * attribute in the array follows its order in res/values/attrs.xml.
 */
public class StyleAttrs {

    public static class PagerTabStyleable {
        /**
         * Indices into this array follow the attrs.xml order. Reordering attributes there shifts
         * them.
         */
        public static final int[] PagerTab = R.styleable.PagerTab;
    }
}
