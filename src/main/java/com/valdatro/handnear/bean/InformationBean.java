/*
 * Parcelable result of a user action, holding a reload flag, a status code, favorite state and
 * count, and a server time, each read and written through plain accessors. writeToParcel flattens
 * the five fields in a fixed sequence that any reader of the parcel has to follow.
 */
package com.valdatro.handnear.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 操作后返回的信息
 *
 */
public class InformationBean implements Parcelable {
    
    /** 
     * 服务器是否要求客户端重新获取这部分数据  true-需要重新获取  false-不需要重新获取
     */
    private boolean need_reload;
    
    /**
     * 对应服务器的状态码
     */
    private int status_code;
    
    /**
     * 是否已经收藏 false-未收藏  true-收藏
     */
    private boolean is_favorite;
    
    /**
     * 点赞数量
     */
    private int favorite_num;
    
    /**
     * 服务器时间
     */
    private long server_time;
    
    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public boolean isNeed_reload() {
        return need_reload;
    }

    public void setNeed_reload(boolean need_reload) {
        this.need_reload = need_reload;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    @Override
    public String toString() {
        return "InformationBean [need_reload=" + need_reload + ", status_code=" + status_code + ", is_favorite="
                + is_favorite + ", favorite_num=" + favorite_num + ", server_time=" + server_time + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, which is the only special content this
        // flag reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
            // The sequence is need_reload, favorite_num, is_favorite, status_code, server_time,
            // and reading back must use the same order and types. The two booleans go through
            // writeValue, which writes a type tag before the value, so they must be read with
            // readValue rather than readInt.
            dest.writeValue(need_reload);
            dest.writeInt(favorite_num);
            dest.writeValue(is_favorite);
            dest.writeInt(status_code);
            dest.writeLong(server_time);
    }
    
}
