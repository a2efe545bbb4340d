/*
 * Binds products to rows showing name, shop, image, current price, a struck-through original price
 * and a duration, reusing rows via a ViewHolder in the tag. When a sale price is given, the
 * displayed price is that sale price truncated to a whole number; otherwise it is the goods price.
 * The struck-through goods price line is shown only when a sale price exists. Text comes from
 * string resources formatted with these values.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.utils.BitmapUtil;

import java.util.List;

public class ProductListAdapater extends BaseAdapter {

    private List<ProductBean> datas;
    private LayoutInflater mInflater;
    private Context mContext;

    public ProductListAdapater(Context context, List<ProductBean> datas) {
        mContext = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
    }
    
    /**
     * Replaces the list reference without refreshing the view; call notifyDataSetChanged
     * afterwards.
     */
    public void setDatas(List<ProductBean> datas){       
        this.datas = datas;
    }
    
    public List<ProductBean> getDatas(){
        return this.datas;
    }
    
    @Override
    public int getCount() {
        return datas != null ? datas.size() :  -1;
    }

    @Override
    public Object getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.product_list_item, null);

            holder.productName = (TextView) convertView.findViewById(R.id.product_item_name);
            holder.shopName = (TextView) convertView.findViewById(R.id.product_item_shop_name);
            holder.photo = (ImageView) convertView.findViewById(R.id.product_item_icon);
            holder.price = (TextView) convertView.findViewById(R.id.product_item_price);
            holder.salePrice = (TextView) convertView.findViewById(R.id.product_item_sale_price);
            holder.duration = (TextView) convertView.findViewById(R.id.product_item_duration);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.productName.setText(datas.get(position).getGoods_name());
        // The goods id is stored on the name view's tag, so code holding that view can read which
        // product it shows.
        holder.productName.setTag(datas.get(position).getGoods_id());
        holder.shopName.setText(datas.get(position).getShop_name());
      
        BitmapUtil.loadImageBitmap(mContext, datas.get(position).getGoods_face_image(), holder.photo, R.drawable.icon_product_adv_default);
        
        // scaledDensity includes the user's font scale. For example, a scale of 2.0 gives 18 * 2.5
        // = 45 px for the price span.
        final float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        int px = (int) (18 * (0.5f + scale));
        String salePriceStr = datas.get(position).getSale_price();
        int _price = 0;
        // An empty sale price means no discount. The goods price is cast to int, dropping any
        // fraction, and the struck-through line is hidden.
        if (salePriceStr.length() == 0) {
            _price = (int) datas.get(position).getGoods_price();
            holder.salePrice.setVisibility(View.GONE);
        } else {
        	holder.salePrice.setVisibility(View.VISIBLE);
	        // A sale price such as "12.9" is parsed and truncated to 12. If parsing fails, the
	        // error is logged and 0 is displayed.
	        try{
	        		//需要考虑商品特价
			        double tmpPrice = Double.valueOf(datas.get(position).getSale_price());
			        _price = (int)tmpPrice;
	        	}catch(Exception e){
		            Log.e("[error]", "项目特价转换异常!" + e);        		
	        	}
        }
        SpannableString spaString = new SpannableString(String.format(mContext.getResources().getString(R.string.item_subtext_price), _price));
        // The size span covers every character but the last, so the final character keeps the
        // default size. An empty string gets a zero-length span.
        spaString.setSpan(new AbsoluteSizeSpan(px), 0, (spaString.length() == 0 ? 0 : spaString.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.price.setText(spaString);
        
        // Always filled with the goods price and struck through, but visible only when a sale
        // price exists.
        SpannableString spaString1 = new SpannableString(String.format(mContext.getResources().getString(R.string.item_subtext_sale_price),
				datas.get(position).getGoods_price()));
        spaString1.setSpan(new StrikethroughSpan(),0, spaString1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.salePrice.setText(spaString1);
        holder.duration.setText(String.format(mContext.getResources().getString(R.string.item_subtext_time),
                datas.get(position).getDuration()));

        return convertView;

    }

    /**
     * Child views looked up once per inflated row and reused on every later bind.
     */
    private class ViewHolder {

        private TextView productName;
        private TextView shopName;
        private TextView price;
        private TextView salePrice;
        private ImageView photo;
        private TextView duration;

    }
}
