/*
 * Binds shop beans to rows of the localshop_listitem layout. getView inflates a row only when no
 * recycled view is offered, and keeps the row's child views in a HoldView tag so reused rows skip
 * the lookups. Each row's icon loads through BitmapUtil, with default_shop passed as the default.
 * addItem appends to the list object the adapter holds and setItem swaps in another one; each then
 * refreshes the list view once.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.MulShopBean;
import com.valdatro.handnear.utils.BitmapUtil;

import java.util.ArrayList;

/**
 * 多家店铺列表适配器
 * 
 */
public class MulShopAdapter extends BaseAdapter{
	private Activity ctx;
	private ArrayList<MulShopBean> list;	
	public MulShopAdapter(Activity ctx,ArrayList<MulShopBean> list){
		this.ctx=ctx;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns the held list itself, so changes made through it show after notifyDataSetChanged.
	 */
	public ArrayList<MulShopBean> getlist()
	{
		return list;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		HoldView holder = null;
		if(convertView==null)
		{
			// Inflated with no parent, and the new row is tagged with its HoldView below.
			view=ctx.getLayoutInflater().inflate(R.layout.localshop_listitem, null);
			holder = new HoldView();
			holder.icon=(ImageView) view.findViewById(R.id.imageView_local_icon);
			holder.praise_num=(TextView) view.findViewById(R.id.but_local_praise);
			holder.shop_addr=(TextView) view.findViewById(R.id.textView_local_price);
			holder.shop_distance=(TextView) view.findViewById(R.id.textView_local_distance);
			holder.shop_name=(TextView) view.findViewById(R.id.textView_local_title);			
			view.setTag(holder);
		}else{
			view = convertView;
			// A recycled row still carries the HoldView set when it was inflated, so only the data
			// below changes.
			holder = (HoldView) view.getTag();
		}
			
		BitmapUtil.loadImageBitmap(ctx, list.get(position).getIcon(), holder.icon,R.drawable.default_shop);
		holder.shop_name.setText(list.get(position).getShop_name());
		// String.valueOf passes text to setText. TextView.setText(int) would read a plain number
		// as a resource id.
		holder.praise_num.setText(String.valueOf(list.get(position).getPraise_num()));
		holder.shop_addr.setText(list.get(position).getAddr());
		holder.shop_distance.setText(list.get(position).getDistance());
		return view;
	}
	public class HoldView{
		ImageView icon;								//门店头像
		TextView praise_num,shop_addr, shop_distance,shop_name;	
	}
	/**
	 * Items are appended in order to the held list, which is the same object passed to the
	 * constructor or to setItem, so the caller's list grows too. One refresh follows the whole
	 * batch.
	 */
	public void addItem(ArrayList<MulShopBean> obj){
		for(int i=0;i<obj.size();i++){
			list.add(obj.get(i));
		}
		notifyDataSetChanged();
	}
	public void setItem(ArrayList<MulShopBean> list){
		this.list=list;
		notifyDataSetChanged();
	}	
}
