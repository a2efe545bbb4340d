/*
 * Shows a shop's photos as image cells, one per ShopPhotosBean. Each photo's getMinUrl address is
 * loaded into the cell's ImageView, with default_shop passed as the placeholder resource.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ShopPhotosBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.ArrayList;

/** 商家相册适配器*/
public class ShopPhotoAdapter extends BaseAdapter{
	
	private ArrayList<ShopPhotosBean> photos;
	private Activity activity;
	
	public ShopPhotoAdapter(Activity act,ArrayList<ShopPhotosBean> lis){
		this.activity = act;
		// The list is stored by reference, not copied, and is not checked for null.
		this.photos = lis;
	}
	
	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder;
		if (convertView == null) {
			// The holder is filled right after inflation and stored as the tag, so recycled cells
			// skip findViewById.
			holder = new PhotoViewHolder(); 
			convertView = activity.getLayoutInflater().inflate(R.layout.image_item, null);
			holder.imageView = (ImageView)convertView.findViewById(R.id.image_item);
			convertView.setTag(holder); 
		}else{
			holder = (PhotoViewHolder) convertView.getTag();
		}
		String url = photos.get(position).getMinUrl();
		// The activity serves as the loader's context for every cell.
		ImageLoader.loadImage(activity, url, holder.imageView, R.drawable.default_shop);
		return convertView;
	}
	
	private class PhotoViewHolder {
		  ImageView imageView;
		}
}
