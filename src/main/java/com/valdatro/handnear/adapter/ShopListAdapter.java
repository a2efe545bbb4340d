/*
 * Supplies shop cells from a list of ShopListData, binding each shop's image, name, address and
 * distance into views cached through ShopViewHolder tags. addShops appends shops and replaceShops
 * swaps the contents; both then call notifyDataSetChanged so the view rebinds. Tapping a cell
 * opens ShopDetailActivity with the shop's id, image and name as extras.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.ShopListData;

import java.util.ArrayList;

public class ShopListAdapter extends BaseAdapter{
	
	private ArrayList<ShopListData> shops;
	private Activity activity;
	
	public ShopListAdapter(ArrayList<ShopListData> shop_lists,Activity activity){
		// A null list becomes an empty one so that getCount has a list to read. A non-null list is
		// kept by reference, so later changes the caller makes to it show up here.
		this.shops = shop_lists == null ? new ArrayList<ShopListData>() : shop_lists;
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return shops.size();
	}

	public ShopListData getShop(int position){
		return shops.get(position);
				
	}
	@Override
	public Object getItem(int position) {
		return getShop(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShopViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.gridview_item_shop, null);
			holder = new ShopViewHolder(convertView);
			convertView.setTag(holder); 
		}else{
			holder = (ShopViewHolder) convertView.getTag();
		}

		String url = shops.get(position).getBusiness_face_image();
		ImageLoader.loadImage(AppLoader.getInstance(), url, holder.iv_shop_image, R.drawable.icon_shop_back_rect);
		holder.tv_shop_address.setText(shops.get(position).getBusiness_address());
		holder.tv_shop_name.setText(shops.get(position).getBusiness_name());
		holder.tv_shop_distance.setText(shops.get(position).getDistance());
		// Each bind sets a new listener in place of the old one, so a recycled cell opens the shop
		// at the position it was last bound to. The shop is read from the list when the click
		// happens, not when the cell is bound.
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopListData item = shops.get(position);
				if (item != null) {
					Intent intent = new Intent(activity, ShopDetailActivity.class);
					intent.putExtra("shop_id",item.getBusiness_id());
					intent.putExtra("shop_icon",item.getBusiness_face_image());
					intent.putExtra("shop_name",item.getBusiness_name());
					activity.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	public void addShops(ArrayList<ShopListData> addShops){
		// Appends the shops in order and keeps any duplicates.
		for(int i = 0 ; i < addShops.size() ;  i++){
			shops.add(addShops.get(i));
		}
		notifyDataSetChanged();
	}
	
	public void replaceShops(ArrayList<ShopListData> replaceShops){
		// Clears and refills the same list object, so the reference stored by the constructor
		// stays in use.
		shops.clear();
		shops.addAll(replaceShops);
		notifyDataSetChanged();
	}
	
	public class ShopViewHolder {
		public final ImageView iv_shop_image;
		public final TextView tv_shop_address;
		public final TextView tv_shop_name;
		public final TextView tv_shop_distance;
		public final View rootView;

		public ShopViewHolder(View rootView) {
			this.iv_shop_image = (ImageView)rootView.findViewById(R.id.iv_shop_image);
			this.tv_shop_address = (TextView)rootView.findViewById(R.id.tv_shop_address);
			this.tv_shop_name = (TextView)rootView.findViewById(R.id.tv_shop_name);
			this.tv_shop_distance = (TextView)rootView.findViewById(R.id.tv_shop_distance);
			this.rootView = rootView;
		}
	}
	
}
