/*
 * Binds ProductBean rows to a product list item layout, reusing rows through a view holder stored
 * in the view's tag. Each row shows the name, shop, image, duration and a price. When the product
 * is on sale, the row shows the sale price with a hint, a discount icon and the base price struck
 * through; otherwise it shows only the formatted base price. A recommend icon follows its own
 * flag.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<ProductBean> products;

	public ProductListAdapter(Context context, List<ProductBean> datas) {
		this.mContext = context;
		this.products = datas;
		this.inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to redraw
	 * with the new rows.
	 */
	public void setProducts(List<ProductBean> datas) {
		this.products = datas;
	}
	@Override
	public int getCount() {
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
		ProductListViewHolder holder;
		if (convertView == null) {
			holder = new ProductListViewHolder();
			convertView = inflater.inflate(R.layout.project_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.product_item_name);
			holder.shopName = (TextView) convertView.findViewById(R.id.product_item_shop_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.product_item_icon);
			holder.privilegeIcon = (ImageView) convertView.findViewById(R.id.img_privilege);
			holder.recommendIcon = (ImageView) convertView.findViewById(R.id.img_recommend);
			holder.price = (TextView) convertView.findViewById(R.id.product_item_price);
			holder.salePrice = (TextView) convertView.findViewById(R.id.product_item_sale_price);
			holder.duration = (TextView) convertView.findViewById(R.id.product_item_duration);
			holder.handnearPrice = (TextView)convertView.findViewById(R.id.tv_handnear_price);
			holder.salePriceHint = (TextView)convertView.findViewById(R.id.tv_sale_price_hint);
			convertView.setTag(holder);

		} else {
			holder = (ProductListViewHolder) convertView.getTag();
		}
		ProductBean productBean = products.get(position);
		holder.name.setText(productBean.getGoods_name());
		// The name view's tag carries the goods id of the product now bound, and it is reset on
		// each bind because rows are recycled.
		holder.name.setTag(productBean.getGoods_id());
		//店铺名
		holder.shopName.setText(productBean.getShop_name());
		//handnear的特价
		if(productBean.getIs_on_sale() == 1){
			holder.salePriceHint.setVisibility(View.VISIBLE);
			holder.salePrice.setVisibility(View.VISIBLE);
			//显示优惠Icon
			holder.privilegeIcon.setVisibility(View.VISIBLE);
			holder.price.setText(productBean.getSale_price());
		}else{
			// Pads to a width of 5 with two decimals, so 9.5 becomes " 9.50" and 128 becomes
			// "128.00".
			String showGoodPrice = String.format("%5.2f", productBean.getGoods_price());
			holder.price.setText(showGoodPrice);
			//隐藏优惠的Icon
			holder.salePriceHint.setVisibility(View.GONE);
			holder.salePrice.setVisibility(View.GONE);
			holder.privilegeIcon.setVisibility(View.GONE);
		}
		// Visibility is set in both branches because a recycled row may still show the icon from
		// its previous product.
		if(productBean.getIs_recommend() == 1){
			holder.recommendIcon.setVisibility(View.VISIBLE);
		}else{
			holder.recommendIcon.setVisibility(View.GONE);
		}
		ImageLoader.loadImage(mContext, productBean.getGoods_face_image(), holder.icon, R.drawable.icon_product_adv_default);
		holder.salePrice.setText(AppLoader.getInstance().getString(R.string.money_sign) + String.format("%.2f", productBean.getGoods_price()));
		// setFlags replaces the paint's whole flag set with the strike-through flag alone rather
		// than adding it.
		holder.salePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// The duration string is parsed as a float and cut to whole minutes, so "45.5" shows 45; a
		// null or non-numeric duration throws from here.
		holder.duration.setText(String.format("时长:%1$d分钟", (int)Float.parseFloat(productBean.getDuration())));
		
		return convertView;
	}

	private class ProductListViewHolder {
		private TextView name;
		private ImageView icon;

		private TextView price;
		private TextView salePrice;

		private TextView duration;
		
		//优惠的icon
		private ImageView privilegeIcon;
		//推荐的icon
		private ImageView recommendIcon;
		//店铺名称
		private TextView shopName;
		//handnear价
		private TextView handnearPrice;
		//特价
		private TextView salePriceHint;
	}
}
