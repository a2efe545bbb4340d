/*
 * Shows reply notices as rows: the replier's avatar and name, the reply text, its time, and a
 * preview of the blog replied to. The preview is the blog's text when it has any, otherwise its
 * first image. A null list counts as empty.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ReplyCommentBean;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.widget.CustomScrollView;

import java.util.List;

public class RemindedCommentsAdapter extends BaseAdapter {
	private List<ReplyCommentBean> datas;
	private Context context;
	private LayoutInflater inflater;
	
	public RemindedCommentsAdapter(Context context, List<ReplyCommentBean> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}
	
	public List<ReplyCommentBean> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() :0;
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.reminded_comment_item, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.usernameText = (TextView) convertView.findViewById(R.id.tv_username);
			holder.commentText = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.praiseIcon = (ImageView) convertView.findViewById(R.id.img_praise);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.blogScroll = (CustomScrollView) convertView.findViewById(R.id.scroll_blog_content);
			holder.blogText = (TextView) convertView.findViewById(R.id.tv_blog_content);
			holder.blogImage = (ImageView) convertView.findViewById(R.id.img_blog_first);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list, or a size smaller than position, the row is returned without being
		// filled.
		if(datas.size() == 0 || datas.size() < position){
			return convertView;
		}
		ReplyCommentBean commentBean = datas.get(position);
		String userName = commentBean.getTech_name();
		String userImageUrl = commentBean.getTech_head_img();
		holder.usernameText.setText(userName);
		ImageLoader.loadImage(context, userImageUrl, holder.avatarView, R.drawable.icon_moments_head_defualt);
		// These rows always hide the praise icon and always show the comment text.
		holder.praiseIcon.setVisibility(View.GONE);
		holder.commentText.setVisibility(View.VISIBLE);
		holder.commentText.setText(commentBean.getReply_content());
		holder.dateText.setText(DateUtils.formatTimeOfDay(commentBean.getReply_time()));
		// Clears the previous image so a recycled row does not show an old picture while the new
		// one loads.
		holder.blogImage.setImageBitmap(null);
		// Blog text takes priority over the image. getBlog_content and getBlog_image must be
		// non-null here, since length() is called on them.
		if(commentBean.getBlog_content().length() > 0){
			holder.blogText.setText(commentBean.getBlog_content());
			holder.blogScroll.setVisibility(View.VISIBLE);
			holder.blogImage.setVisibility(View.GONE);
		}else if(commentBean.getBlog_image().length() > 0 ){
			ImageLoader.loadImage(context, commentBean.getBlog_image(), holder.blogImage, R.drawable.bg_moment_pic_default);
			holder.blogImage.setVisibility(View.VISIBLE);
			holder.blogScroll.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView avatarView;
		private TextView usernameText;
		private TextView commentText;
		private ImageView praiseIcon;
		private TextView dateText;
		private CustomScrollView blogScroll;
		private TextView blogText;
		private ImageView blogImage;
	}
	
}
