/*
 * Orders StarBean objects by ascending type_code for sorting through the raw Comparator interface;
 * passing anything other than a StarBean makes compare throw ClassCastException.
 */
package com.valdatro.handnear.utils;

import com.valdatro.handnear.bean.StarBean;

import java.util.Comparator;

public class StarTypeComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTypes((StarBean) lhs, (StarBean) rhs);
    }

    /**
     * Returns only -1, 0 or 1; codes 3 and 7 give -1.
     */
    public int compareTypes(StarBean object1, StarBean object2) {
        if (object1.getType_code() > object2.getType_code()) {
            // object1大于object2，返回正数；
            return 1;
        } else if (object1.getType_code() == object2.getType_code()) {
            // object1等于object2，返回0；
            return 0;
        } else {
            // object1小于object2，返回负数；
            return -1;
        }
    }
}
