/*
 * Binds a list of after-sale records to list rows, one row per record, and keeps each row's child
 * views in a holder stored in the row's tag. Each row shows the shop name and the first
 * commodity's name, duration, price and image. The status text and the price fields are then
 * chosen from the record's type code and its refund or complaint status. The list is held by
 * reference and read again on every getCount and getView call.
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
import com.valdatro.handnear.bean.AfterSaleBean;
import com.valdatro.handnear.info.CommodityInfo;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

/**
 * 售后适配器
 */
public class AfterSaleAdapter extends BaseAdapter {
    
    private Context context;
    
    private List<AfterSaleBean> datas;
    
    public AfterSaleAdapter(Context context, List<AfterSaleBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built with null shows an empty list.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RefundViewHolder holder;
        // Only a freshly inflated row runs the findViewById lookups. A recycled row takes its
        // holder back from the tag, so the tag must always hold a RefundViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.refund_list_item, null);
            holder = new RefundViewHolder();
            holder.shopNameView = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.productImage = (ImageView) convertView.findViewById(R.id.img_product);
            holder.productNameView = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_product_duration);
            holder.projectPriceView = (TextView) convertView.findViewById(R.id.tv_project_price);
            holder.projectNumView = (TextView) convertView.findViewById(R.id.tv_project_num);
            holder.salePriceView = (TextView) convertView.findViewById(R.id.tv_sale_price);
            holder.priceTitleView = (TextView) convertView.findViewById(R.id.tv_price_title);
            holder.realPriceView = (TextView) convertView.findViewById(R.id.tv_real_price);
            convertView.setTag(holder);
        } else {
            holder = (RefundViewHolder) convertView.getTag();
        }
        AfterSaleBean bean = datas.get(position);
        holder.shopNameView.setText(bean.getShop_name());
        // Only the first commodity is drawn in the row; the project-count label reports how many
        // there are in total.
        if (bean.getCommodity_list().size() > 0) {
            CommodityInfo commodityInfo = bean.getCommodity_list().get(0);
            holder.productNameView.setText(commodityInfo.getCommodity_name());
            holder.durationView.setText("时长：" + commodityInfo.getCommodity_duration() + "分钟");
            holder.projectPriceView.setText("￥" + commodityInfo.getCommodity_price());
            ImageLoader.loadImage(context, commodityInfo.getCommodity_image(), holder.productImage, R.drawable.icon_product_adv_default);
            // Because && binds tighter than ||, the count shows for type 0 with refund type 0, or
            // for any type 1. For example, type 0 with refund type 1 hides the label.
            if (bean.getType_code() == 0 && bean.getRefund_type() == 0 || 
                    bean.getType_code() == 1) {
                holder.projectNumView.setText("共" + bean.getCommodity_list().size() + "个项目");
                holder.projectNumView.setVisibility(View.VISIBLE);
            } else {
                holder.projectNumView.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no commodities, every product field is reset, so a recycled row does not keep
            // another record's text. The image gets an empty address together with the default
            // drawable.
            holder.productNameView.setText("");
            holder.durationView.setText("时长：");
            holder.projectPriceView.setText("");
            ImageLoader.loadImage(context, "", holder.productImage, R.drawable.icon_product_adv_default);
            holder.projectNumView.setVisibility(View.INVISIBLE);
        }
        // Type 0 shows both the order price and the refunded price. The status label comes from
        // refund_status 0, 1 or 2; any other value sets no status text.
        if (bean.getType_code() == 0) {  // 退款
            holder.salePriceView.setText("￥" + bean.getOrder_price());
            holder.realPriceView.setText("￥" + bean.getRefund_price());
            holder.priceTitleView.setVisibility(View.VISIBLE);  // 实退金额
            holder.realPriceView.setVisibility(View.VISIBLE);
            if (bean.getRefund_status() == 0) {
                holder.statusView.setText("退款中");
            } else if (bean.getRefund_status() == 1) {
                holder.statusView.setText("退款成功");
            } else if (bean.getRefund_status() == 2) {
                holder.statusView.setText("退款关闭");
            }
        } else if (bean.getType_code() == 1) {  // 申诉
            holder.salePriceView.setText("￥" + bean.getOrder_price());
            holder.priceTitleView.setVisibility(View.GONE);
            holder.realPriceView.setVisibility(View.GONE);
            if (bean.getComplain_status() == 0) {
                holder.statusView.setText("申诉中");
            } else if (bean.getComplain_status() == 1) {
                holder.statusView.setText("申诉完成");
            }
        }
        
        return convertView;
    }
    
    /**
     * Caches the row's child views so rebinding a recycled row skips the view lookups.
     */
    class RefundViewHolder {
        TextView shopNameView;
        TextView statusView;
        ImageView productImage;
        TextView productNameView;
        TextView durationView;
        TextView projectPriceView;
        TextView projectNumView;
        TextView salePriceView;
        TextView priceTitleView;
        TextView realPriceView;
    }

}
