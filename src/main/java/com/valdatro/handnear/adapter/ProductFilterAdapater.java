/*
 * Shows product filter entries as rows, each with a name and a check image that is visible only
 * for checked entries. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ProductFilterBean;

import java.util.List;

public class ProductFilterAdapater extends BaseAdapter {

    private List<ProductFilterBean> datas;
    private LayoutInflater mInflater;
    

    public ProductFilterAdapater(Context context, List<ProductFilterBean> datas) {
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }
    
    public void setDatas(List<ProductFilterBean> datas){
        // A null or empty list is ignored, so the previous entries stay shown. After a real
        // replacement, callers must call notifyDataSetChanged.
        if(datas != null && datas.size() != 0){
            this.datas = datas;
        }
    }
    
    public List<ProductFilterBean> getDatas(){
        return this.datas;
    }
    
    @Override
    public int getCount() {
        return datas != null ? datas.size() :  -1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean at that position, while getItemId returns only the position.
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.product_filter_list_item, null);

            holder.productName = (TextView) convertView.findViewById(R.id.product_filter_name_tv);
            holder.photo = (ImageView) convertView.findViewById(R.id.product_filter_checked_img);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The list must be non-null here, since getView indexes it directly.
        ProductFilterBean data = datas.get(position);
               
        holder.productName.setText(data.getSort_name());
        // Visibility is set in both branches because a recycled row may still carry the previous
        // entry's state.
        if(!data.isChecked()){
            holder.photo.setVisibility(View.GONE);
        }else{
            holder.photo.setVisibility(View.VISIBLE);
        }
        return convertView;

    }

    /**
     * Caches the name text and check image found at inflation.
     */
    private class ViewHolder {

        private TextView productName;

        private ImageView photo;

    }
}
