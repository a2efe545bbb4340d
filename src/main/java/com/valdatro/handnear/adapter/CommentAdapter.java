/*
 * Feeds a list view with one avatar image per comment. setComments swaps in the whole list and
 * calls notifyDataSetChanged so the list redraws, and getCount and getItem report nothing while no
 * list is set. getView inflates a row only when no recycled view is offered, keeps its image view
 * in a holder stored as the view's tag, and passes the comment's user image and a default drawable
 * to ImageLoader for that view.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.CommentBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseAdapter{

	private List<CommentBean> comments;
	private Context context;
	
	public CommentAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * The list is kept by reference, so rows show whatever the caller's list holds when they are
	 * drawn.
	 */
	public void setComments(List<CommentBean> datas) {
		this.comments = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return comments != null ? comments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentBean bean = comments.get(position);
		CommentItemHolder holder;
		if(convertView == null){
			holder = new CommentItemHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.praiselist_item, null);
			holder.headView = (ImageView) convertView.findViewById(R.id.praise_head);
			convertView.setTag(holder);
		}else {
			holder = (CommentItemHolder) convertView.getTag();
		}
		
		ImageLoader.loadImage(context, bean.getComment_user_image(), holder.headView, R.drawable.bg_praiselist_default);
		return convertView;
	}

	private class CommentItemHolder {
		private ImageView headView;
	}

}
