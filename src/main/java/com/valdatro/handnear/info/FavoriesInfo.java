/*
 * Pairs a business id with a boolean favorite flag; the boolean getter is named isMy_favorite,
 * after the field name.
 */
package com.valdatro.handnear.info;

public class FavoriesInfo {
    private int business_id;
    private boolean my_favorite;

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public boolean isMy_favorite() {
        return my_favorite;
    }

    public void setMy_favorite(boolean my_favorite) {
        this.my_favorite = my_favorite;
    }
}
