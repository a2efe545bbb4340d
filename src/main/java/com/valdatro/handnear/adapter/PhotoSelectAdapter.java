/*
 * Backs a grid of album images where the user can mark up to maxSelectCount of them. The
 * constructor counts items already flagged isSelected into selectedCount and selectedItems. Each
 * click then flips an item's flag, updates its icon, keeps the count and list in step, and reports
 * the new count to the optional SelectCountListener. A click that would go over the limit instead
 * sends message 0 to the given Handler. Thumbnails come from the shared AlbumImageCache, whose
 * callback sets a bitmap only if it still belongs to the view's current item.
 */
package com.valdatro.handnear.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ImageItem;
import com.valdatro.handnear.utils.AlbumImageCache;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends BaseAdapter {
	
	private SelectCountListener selectListener = null;
	final String TAG = getClass().getSimpleName();
	private int maxSelectCount;
	/**
	 * Holds the same ImageItem instances as the source list, added and removed on click.
	 * getSelectedItems returns this list itself.
	 */
	private ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
	/**
	 * Counts selected items, including items passed in already marked isSelected.
	 */
	private int selectedCount = 0;
	private Handler handler;
	Activity activity;
	List<ImageItem> images;
	 AlbumImageCache imageLoader;
	 
	public PhotoSelectAdapter(Activity activity, List<ImageItem> list, int maxSelectCount, Handler handler) {
		this.activity = activity;
		this.maxSelectCount = maxSelectCount;
		images = list;
		if (list != null) {
			for (ImageItem item : list) {
				if (item.isSelected) {
					selectedItems.add(item);
					selectedCount++;
				}
			}
		}
		imageLoader = AlbumImageCache.getInstance();
		this.handler = handler;
	}

	public void setSelectListener(SelectCountListener selectListener) {
		this.selectListener = selectListener;
	}
	
	public ArrayList<ImageItem> getSelectedItems() {
		return selectedItems;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PhotoItemHolder holder;
		
		if (convertView == null) {
			holder = new PhotoItemHolder();
			convertView = View.inflate(activity, R.layout.item_photo_multi_select, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedIconView = (ImageView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (PhotoItemHolder) convertView.getTag();
		}

		// The item is set as the image view's tag right after this. Both the click handler and the
		// load callback read the item back from that tag, so on a recycled view they see the row's
		// current item.
		final ImageItem imageItem = images.get(position);
		
		//设置imagetag
		holder.imageView.setTag(imageItem);

		imageLoader.loadImage(holder.imageView, imageItem.thumbnailPath, imageItem.imagePath, imageLoadCallback);

		if (imageItem.isSelected) {
			holder.selectedIconView.setImageResource(R.drawable.photo_selected_icon);
		} else {
			holder.selectedIconView.setImageResource(R.drawable.photo_unselected_icon);
		}

		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageItem item = (ImageItem) v.getTag();
				// Under the limit a click toggles either way. For example, with a max of 9 and 8
				// selected, selecting one more makes 9. After that only deselecting works, and any
				// other click posts message 0 to the handler.
				if (selectedCount < maxSelectCount) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder.selectedIconView.setImageResource(R.drawable.photo_selected_icon);
						selectedCount++;
						if (null != selectListener) {
							selectListener.onCountChanged(selectedCount);
						}
						selectedItems.add(item);
					} else if (!item.isSelected) {
						holder.selectedIconView.setImageResource(R.drawable.photo_unselected_icon);
						selectedCount--;
						if (null != selectListener) {
							selectListener.onCountChanged(selectedCount);
						}
						selectedItems.remove(item);
					}
					
				} else if (selectedCount >= maxSelectCount) { //已达到最大数时依然可以取消已选的图片
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder.selectedIconView.setImageResource(R.drawable.photo_unselected_icon);
						selectedCount--;
						if (null != selectListener) {
							selectListener.onCountChanged(selectedCount);
						}
						selectedItems.remove(item);
					} else {//已达最大数，发送handler消息
					    Message msg = Message.obtain(handler, 0);
						msg.sendToTarget();
					}
				}
			}
		});

		return convertView;
	}
	
	/**
	 * The cache can deliver a bitmap after the view has been reused for another item. Comparing
	 * the returned path in param[0] with the tagged item's full or thumbnail path drops such late
	 * results.
	 */
	AlbumImageCache.ImageLoadCallback imageLoadCallback = new AlbumImageCache.ImageLoadCallback() {
		
		@Override
		public void onImageLoaded(ImageView iv, Bitmap bmp, Object... param) {
			if (iv != null && bmp != null) {
				String path = (String) param[0];
				ImageItem imageItem = (ImageItem) iv.getTag();

				if (path != null
						&& (path.equals(imageItem.imagePath) || path.equals(imageItem.thumbnailPath))) {
					iv.setImageBitmap(bmp);
				} else {
					Log.d(TAG, "--->imageLoad: callback, bmp not match");
				}
			} else {
				Log.d(TAG, "--->imageLoad: callback, bmp null");
			}
		}
	};
	
	public interface SelectCountListener {
		void onCountChanged(int count);
	}
	
	class PhotoItemHolder {
		private ImageView imageView;
		private ImageView selectedIconView;
	}
}
