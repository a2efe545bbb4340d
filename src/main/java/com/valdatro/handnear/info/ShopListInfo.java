/*
 * Describes one image entry with an int id, small and large address strings, and a boolean is_face
 * flag.
 */
package com.valdatro.handnear.info;

public class ShopListInfo {
    private int image_id;
    private String min_url;
    private String max_url;
    private boolean is_face;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getMin_url() {
        return min_url;
    }

    public void setMin_url(String min_url) {
        this.min_url = min_url;
    }

    public String getMax_url() {
        return max_url;
    }

    public void setMax_url(String max_url) {
        this.max_url = max_url;
    }

    /**
     * The boolean getter keeps the field's is_ prefix and adds another, giving isIs_face.
     */
    public boolean isIs_face() {
        return is_face;
    }

    public void setIs_face(boolean is_face) {
        this.is_face = is_face;
    }
}
