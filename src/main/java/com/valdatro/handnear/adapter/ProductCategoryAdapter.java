/*
 * Binds a list of ProductBean rows to a category item layout, reusing recycled rows through a view
 * holder kept in the view's tag. Each row shows a truncated name, an image loaded by ImageLoader,
 * a current price enlarged by a size span, the base price struck through, and the duration. The
 * current price is the sale price when one is given, otherwise the base price.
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
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.StringTruncator;

import java.util.List;

public class ProductCategoryAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<ProductBean> products;
	
	public ProductCategoryAdapter(Context context, List<ProductBean> datas){
		this.mContext = context;
		this.products = datas;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so no row is ever requested from it.
		return products != null ? products.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return products != null ? products.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductCategoryViewHolder holder;
		// Only a fresh row inflates and looks up its views; a recycled row reuses the holder
		// stored in its tag, so the tag has to be set on every new row.
		if(convertView == null){
			holder = new ProductCategoryViewHolder();
			convertView = inflater.inflate(R.layout.project_category_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.product_item_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.product_item_icon);
			holder.price = (TextView) convertView.findViewById(R.id.product_item_price);
			holder.salePrice = (TextView) convertView.findViewById(R.id.product_item_sale_price);
			holder.duration = (TextView) convertView.findViewById(R.id.product_item_duration);
			convertView.setTag(holder);
		}else{
			holder = (ProductCategoryViewHolder)convertView.getTag();
		}
		
		String showProductName = StringTruncator.truncate(products.get(position).getGoods_name(), 8);
		holder.name.setText(showProductName);
		
		ImageLoader.loadImage(mContext, products.get(position).getGoods_face_image(), holder.icon,
		          R.drawable.icon_product_adv_default);
		
		// The text size grows with the font scale: with scaledDensity 2.0 it is 18 * (0.5 + 2.0) =
		// 45, which AbsoluteSizeSpan reads as pixels.
		float deity = mContext.getResources().getDisplayMetrics().scaledDensity;
		int caculhaopatiSize = (int)(18 * (0.5f + deity));
		// Stays 0 if the sale price cannot be parsed, so the row then shows a price of zero.
		float _price=0;
		//如果特价的字符串为空  那么设置价格为产品的基础价格，特价为隐藏状态
		String salePriceStr = products.get(position).getSale_price();
		// An empty sale price means there is no sale, so the base price is shown and the
		// struck-through view is hidden; getSale_price must not return null here.
		if(salePriceStr.length() == 0){
			_price= products.get(position).getGoods_price();
			holder.salePrice.setVisibility(View.GONE);
		}else{
			//对特价进行相应的操作
			holder.salePrice.setVisibility(View.VISIBLE);
			try{
				double tmpPrice = Double.valueOf(products.get(position).getSale_price());
				// Keeps the fractional part, e.g. "19.90" shows as 19.9.
				_price = (float)tmpPrice;
			}catch(Exception e){
				Log.e("[error]","项目特价转换异常!"+e);
			}
		}
		SpannableString spaString = new SpannableString(String.format(mContext.getResources().getString(R.string.item_subtext_price), _price));
		// The size span stops one character short of the end, so the last formatted character
		// keeps its normal size; an empty string gives the range 0 to 0.
		spaString.setSpan(new AbsoluteSizeSpan(caculhaopatiSize), 0, spaString.length()==0?0:spaString.length()-1, 
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.price.setText(spaString);
		// The base price is written into the struck-through view on every bind, even when that
		// view was hidden above.
		SpannableString spaString1 = new SpannableString(String.format(mContext.getResources().getString(R.string.item_subtext_sale_price), products.get(position).getGoods_price()));
		spaString1.setSpan(new StrikethroughSpan(), 0, spaString1.length(), 
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.salePrice.setText(spaString1);
		holder.duration.setText(String.format(mContext.getResources().getString(R.string.item_subtext_time), products.get(position).getDuration()));
		
		return convertView;
	}
	
	private class ProductCategoryViewHolder{
		private TextView name;
		private ImageView icon;

		private TextView price;
		private TextView salePrice;
		
		private TextView duration;
	}

}
