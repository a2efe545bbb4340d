/*
 * Feeds a Gallery with one image per entry of the given string list. The strings themselves are
 * only returned by getItem and are never loaded. Bitmaps are decoded once in the constructor into
 * an array sized to the list. getView then builds a MyImageView from each slot, using the bitmap's
 * size, or the template drawable's when the slot is null.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.valdatro.handnear.R;
import com.valdatro.handnear.widget.MyImageView;

import java.util.ArrayList;

/**
 * Gallery adapter that decodes up to four fixed bitmaps up front, whatever the URL strings are.
 */
public class ImageGalleryAdapter extends BaseAdapter{
	Activity ctx;
	ArrayList<String> list ;
	/**
	 * Its length is fixed at construction, so getView expects the list not to grow afterwards.
	 */
	Bitmap[] bitmapList;
	public ImageGalleryAdapter(Activity ctx,ArrayList<String> list){
		this.ctx=ctx;
		this.list=list;
		// Only as many of the four bitmaps as the list has entries are decoded; with more,
		// the extra slots stay null.
		bitmapList = new Bitmap[list.size()];
		if(bitmapList.length>0) bitmapList[0]=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.chrysanthemum);
		if(bitmapList.length>1) bitmapList[1]=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.desert);
		if(bitmapList.length>2) bitmapList[2]=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.hydrangeas);
		if(bitmapList.length>3) bitmapList[3]=BitmapFactory.decodeResource(ctx.getResources(), R.drawable.penguins);
		
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {	
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * convertView is ignored, so every call creates a new view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MyImageView view = null;
		Bitmap bmp= bitmapList[position];
		if(bmp==null){
			// A null slot, for entries past the fourth, falls back to the card template at its
			// intrinsic width and height.
			Drawable image = ctx.getResources().getDrawable(R.drawable.membership_card_template);
			view=new MyImageView(ctx, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			view.setImageDrawable(image);
		}else{
			view = new MyImageView(ctx,bmp.getWidth(), bmp.getHeight());
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			view.setImageBitmap(bmp);
		}
		return view;
	}

	public class ViewHolder{
		private MyImageView icon;
		
	}
}
