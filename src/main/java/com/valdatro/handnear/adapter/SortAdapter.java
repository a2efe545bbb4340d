/*
 * Feeds a city-picker list: each row shows a city name, with a letter header on the first row of
 * each sort-letter group, and row 0 can instead be a grid of twelve fixed popular cities served by
 * the inner SubgridAdapter. Headers come from pairing getSectionForPosition with
 * getPositionForSection. Tapping any city either opens ShopDetailActivity with the stored shop's
 * details or returns the city name to the caller with result code 20, then finishes the hosting
 * activity. The outer row click handlers cast the context, so it must be a CitySelectActivity.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.CitySelectActivity;
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.model.CityModel;
import com.valdatro.handnear.utils.HandNearUserInfo;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<CityModel> list = null;
	private Activity mContext;
	/**
	 * When true, letter headers are hidden on every row, whatever their position in the group.
	 */
	private boolean isSearchShow = false;
	/**
	 * The grid shows the popular-city buttons in this array order.
	 */
	private String hotcitys[] = {"上海","北京","广州","深圳","成都","重庆","天津","杭州","南京","苏州","武汉","西安"};
	
	public SortAdapter(Activity mContext, List<CityModel> list) {
		this.mContext = mContext;
		this.list = list;
	}
	
	public SortAdapter(Activity mContext, List<CityModel> list , boolean isSearchShow) {
		this.mContext = mContext;
		this.list = list;
		this.isSearchShow = isSearchShow;
	}
	
	public boolean isSearchShow() {
		return isSearchShow;
	}

	public void setSearchShow(boolean isSearchShow) {
		this.isSearchShow = isSearchShow;
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<CityModel> list){
		// Keeps the caller's list reference rather than a copy, so later changes the caller makes
		// to that list appear on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a fresh row on every call, so the passed-in view is not reused. Row 0 becomes the
	 * popular-city grid only if its name equals the marker text; otherwise it is drawn as an
	 * ordinary city row.
	 */
	public View getView(final int position, View view, ViewGroup parent) {
		View vHolder = null;
		CityModel mContent = list.get(position);
		/*热门城市添加*/
		if(position == 0){
			if(mContent.getName().equals("热门城市")){
				vHolder = LayoutInflater.from(mContext).inflate(R.layout.custom_grid_layout, null);
				GridView grid = (GridView)vHolder.findViewById(R.id.gridView2);
				SubgridAdapter subAdapter = new SubgridAdapter(mContext, hotcitys);
				 grid.setAdapter(subAdapter);
			}else {
				vHolder = LayoutInflater.from(mContext).inflate(R.layout.custom_city_item, null);
				TextView tvTitle = (TextView)vHolder.findViewById(R.id.title);
				TextView tvLetter = (TextView)vHolder.findViewById(R.id.catalog);
				tvTitle.setText(this.list.get(position).getName());
				
				// 根据position获取分类的首字母的Char ascii值
				int section = getSectionForPosition(position);
				// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
				if (position == getPositionForSection(section) && !isSearchShow) {
					tvLetter.setVisibility(View.VISIBLE);
					tvLetter.setText(mContent.getSortLetters());
				} else {
					tvLetter.setVisibility(View.GONE);
				}
				vHolder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						list.get(position).getCityNum();
						// The cast throws ClassCastException on click if the adapter was built
						// with any activity other than CitySelectActivity. The shop branch is
						// taken only when that activity's Wi-Fi flag is set and the first-entry
						// value is 1.
						if(((CitySelectActivity)mContext).cgiWifiEnabled == true && CitySelectActivity.getFirstEntry() == 1){
							Intent intent = new Intent(mContext, ShopDetailActivity.class);

							// Integer.parseInt throws NumberFormatException if the stored shop id
							// is not a decimal integer.
							intent.putExtra("shop_id", Integer.parseInt(HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopId()));
							intent.putExtra("shop_icon", HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopIcon());
							intent.putExtra("shop_name", HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopName());
							mContext.startActivity(intent);
							mContext.finish();
						}else{
							Intent intent = new Intent();
							intent.putExtra("cityname", list.get(position).getName());
							// For a plain city choice the caller receives result code 20 with the
							// cityname extra.
							mContext.setResult(20, intent);
							((CitySelectActivity)mContext).finish();
						}
					}
				});
			}
			/*热门城市添加*/
		}else{
			vHolder = LayoutInflater.from(mContext).inflate(R.layout.custom_city_item, null);
			TextView tvTitle = (TextView)vHolder.findViewById(R.id.title);
			TextView tvLetter = (TextView)vHolder.findViewById(R.id.catalog);
			tvTitle.setText(this.list.get(position).getName());
			
			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section) && !isSearchShow) {
				tvLetter.setVisibility(View.VISIBLE);
				tvLetter.setText(mContent.getSortLetters());
			} else {
				tvLetter.setVisibility(View.GONE);
			}
			vHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					list.get(position).getCityNum();
					if(((CitySelectActivity)mContext).cgiWifiEnabled == true && CitySelectActivity.getFirstEntry() == 1){
						Intent intent = new Intent(mContext, ShopDetailActivity.class);

						intent.putExtra("shop_id", Integer.parseInt(HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopId()));
						intent.putExtra("shop_icon", HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopIcon());
						intent.putExtra("shop_name", HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopName());
						mContext.startActivity(intent);
						mContext.finish();
					}else{
						Intent intent = new Intent();
						intent.putExtra("cityname", list.get(position).getName());
						mContext.setResult(20, intent);
						((CitySelectActivity)mContext).finish();
					}
				}
			});
		}
		return vHolder;
	}
	
	static final class ViewHolder{
		TextView tvLetter;
		GridView tvGrid;
		TextView tvTitle;
	}
	
	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the raw first character of the sort letters as an int, without uppercasing; an
		// empty sort string throws StringIndexOutOfBoundsException.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from index 1, skipping row 0, and uppercases each candidate, so only an uppercase
		// section can match; returns -1 when no row has it.
		for (int i = 1; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Example: "  beijing" trims to "beijing" and gives "B"; a first character outside A–Z,
		// such as a Chinese character or a digit, gives "#". A blank string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	/*******************************************内部类******************************************/
	
	public class SubgridAdapter extends BaseAdapter{
		
		Activity subcontext;
		ArrayList<String> NameList;
		/**
		 * Copies the array into a list, so later changes to the array do not affect the grid.
		 */
		public SubgridAdapter(Activity ctx, String[] list){
			NameList = new ArrayList<String>();
			for(int i = 0; i < list.length; i++){
				NameList.add(list[i]);
			}
			
			subcontext = ctx;
		}
		@Override
		public int getCount() {
			return NameList.size();
		}

		@Override
		public Object getItem(int i) {
			return NameList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewgroup) {
			ViewHolderSub holder = null;
			// Reuses recycled cells through the tag holder, unlike the outer adapter.
			if (view == null) {
				holder = new  ViewHolderSub();
				view = LayoutInflater.from(mContext).inflate(R.layout.custom_grid_item, null);
				
				holder.name = (Button) view.findViewById(R.id.button_city);
				view.setTag(holder);
			} else {
				holder = (ViewHolderSub) view.getTag();
			}
			holder.name.setText(NameList.get(i));
			holder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike the outer rows, this test reads the Wi-Fi flag from HandNearUserInfo
					// rather than from the activity, and the shop intent carries no shop_icon
					// extra.
					if(HandNearUserInfo.getInstance(AppLoader.getInstance()).isCgiWifi() == true && CitySelectActivity.getFirstEntry() == 1){
						Intent intent = new Intent(mContext, ShopDetailActivity.class);

						intent.putExtra("shop_id", Integer.parseInt(HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopId()));
						intent.putExtra("shop_name", HandNearUserInfo.getInstance(AppLoader.getInstance()).getShopName());
						subcontext.startActivity(intent);
						subcontext.finish();
					}else{
						Intent intent = new Intent();
						// Sets the result and finishes through the context passed at construction,
						// which the outer adapter sets to its own activity.
						intent.putExtra("cityname", NameList.get(i));
						subcontext.setResult(20, intent);
						subcontext.finish();
					}
				}
			});
			return view;
			
			
		}
		
	}
	
	public class ViewHolderSub{
		Button name;
	}
}
