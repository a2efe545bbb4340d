/*
 * Renders the comments of one moment as rows, each a single styled line: the commenter's name, for
 * replies a joining word and the replied-to name, then a colon and the text. A failed comment
 * shows an error icon whose dialog either sends the comment again through BlogCommentManager or
 * deletes it from the moment and comments caches. Tapping the text posts a Message to the shared
 * handler. getView stores a CommentBeanPack as the tag of both the text and the icon, and both
 * click handlers read that tag back to find their comment.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.CommentBean;
import com.valdatro.handnear.bean.CommentBeanPack;
import com.valdatro.handnear.bean.MomentBean;
import com.valdatro.handnear.blog.BlogCommentManager;
import com.valdatro.handnear.cache.CommentsCacheStroe;
import com.valdatro.handnear.cache.MomentsCacheStroe;
import com.valdatro.handnear.constants.CommentType;
import com.valdatro.handnear.constants.State;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.widget.CommonDialog;

import java.util.List;

public class CommentsAdapter extends BaseAdapter{
	private Context context;
	private List<CommentBean> comments;
	private Handler handler;
	private MomentBean moment;
	/**
	 * Index used by the delete action to write the updated moment back into the moments cache.
	 */
	private int momentPosition;
	private String ownerName;
	/**
	 * Row count reported by getCount, kept apart from comments.size(); getView calls
	 * comments.get(position), so it must not exceed the list size.
	 */
	private int count;
	/**
	 * Adapter of the enclosing moments list; a delete notifies it, and this adapter itself is
	 * never notified.
	 */
	private MomentsAdapter momentAdapter;
	/**
	 * Passed as arg1 of every message a text click sends, so the receiver can tell which list it
	 * came from.
	 */
	private int listType;

	public CommentsAdapter(Context context, List<CommentBean> comments, Handler handler, MomentBean moment,
			int momentPosition, String ownerName, int count, MomentsAdapter momentAdapter, int listType) {
		this.context = context;
		this.comments = comments;
		this.handler = handler;
		this.moment = moment;
		this.momentPosition = momentPosition;
		this.ownerName = ownerName;
		this.count = count;
		this.momentAdapter = momentAdapter;
		this.listType = listType;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null: comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentBean bean = comments.get(position);
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.comments_item, null);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_moments_item);
			holder.contentView.setAutoLinkMask(Linkify.ALL);
			// LinkMovementMethod is what routes taps to the CommentClickSpan set on the text
			// below; without it the span's onClick never fires.
			holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
			holder.errorIcon = (ImageView) convertView.findViewById(R.id.img_errortips);
			// Attached once per inflated row, but the comment is read from the icon's tag at click
			// time, so a recycled row acts on the comment it currently shows.
			holder.errorIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View _tips) {
					CommentBeanPack _pack = (CommentBeanPack)_tips.getTag();
					final CommentBean _commentBean = _pack.getBean();
					CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
			        builder.setTitle("\u7531\u4e8e\u7f51\u7edc\u8d85\u65f6\u53d1\u9001\u5931\u8d25\u662f\u5426\u91cd\u53d1?");
			        builder.setNegativeButton("\u91cd\u53d1", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
			                // A reply of this type is sent against its comment_id; every other
			                // type is sent against its blog_id.
			                if( _commentBean.getComment_type() ==  CommentType.COMMENT_TREPLY.getValue()){
			                	int commentId = _commentBean.getComment_id();
			                	new BlogCommentManager(context).sendComment(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId()
			    	        			, commentId, _commentBean,handler);
							}else{
								new BlogCommentManager(context).sendComment(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId()
			    	        			, _commentBean.getBlog_id(), _commentBean,handler);
							}
			                // The icon is hidden as soon as the send starts; the outcome is left
			                // to the handler passed to sendComment.
			                _tips.setVisibility(View.GONE);
			                arg0.dismiss();
						}
			        });
			        builder.setPositiveButton("\u5220\u9664", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
			                // Delete lowers the moment's comment count, rewrites that moment at
			                // momentPosition, removes the comment by blog id and local id, and
			                // then refreshes the outer list.
			                moment.setComment_num(moment.getComment_num() - 1);
			                MomentsCacheStroe.getInstance(AppLoader.getInstance()).cacheAt(AppLoader.getInstance(), momentPosition,moment, false);
			                CommentsCacheStroe.getInstance(AppLoader.getInstance()).removeCacheAt(AppLoader.getInstance(),_commentBean.getBlog_id(),_commentBean.getLocal_id());
			                momentAdapter.notifyDataSetChanged();
			                arg0.dismiss();
						}
					});
			        builder.create().show();
				}
			});
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Only comments in the FAILURE state show the icon; the visibility is set both ways
		// because the row may be recycled.
		if(bean.getState() == State.FAILURE.getValue()){
			holder.errorIcon.setVisibility(View.VISIBLE);
		}else{
			holder.errorIcon.setVisibility(View.GONE);
		}
		// Clears the recycled row's text, since the new line is added with append.
		holder.contentView.setText( "");
		String replyStr = "\u56de\u590d";
		String cName = bean.getComment_user_name();
		String rName = bean.getReply_user_name() == null ? "" : bean.getReply_user_name();
		// Types TTEXT and TREPLY take the commenter name from ownerName; UREPLY takes the
		// replied-to name from ownerName instead.
		if(bean.getComment_type() == CommentType.COMMENT_TTEXT.getValue()||bean.getComment_type()==CommentType.COMMENT_TREPLY.getValue()){
			cName = ownerName;
		}else if(bean.getComment_type() == CommentType.COMMENT_UREPLY.getValue()){
			rName = ownerName;
		}
		String name ;
		// Only the two reply types insert replyStr and the second name, and this same test picks
		// which spans follow.
		if(bean.getComment_type() == CommentType.COMMENT_TREPLY.getValue()||bean.getComment_type() == CommentType.COMMENT_UREPLY.getValue()){
			name = cName + replyStr + rName;
		}else{
			name = cName;
		}
		String content= bean.getComment_content();
		content = name + ":" + content;
		SpannableStringBuilder spanBuilder = new  SpannableStringBuilder(content);
		// Example: with a 3-character cName, the 2-character replyStr and a 2-character rName,
		// cName covers 0–3, replyStr 3–5, rName 5–7, and the colon plus text run from 7 to the
		// end. The whole line is clickable.
		spanBuilder.setSpan(new CommentClickSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), 0, cName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if(bean.getComment_type() == CommentType.COMMENT_TREPLY.getValue()||bean.getComment_type() == CommentType.COMMENT_UREPLY.getValue()){
			spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), cName.length(), cName.length() + replyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#353535")), cName.length() + replyStr.length(), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanBuilder.setSpan(new AbsoluteSizeSpan(14, true),cName.length() + replyStr.length(),cName.length() + replyStr.length() +  rName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), name.length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Size and bold cover the full name part only (0–7 in the example), not the colon or the
		// text.
		spanBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.contentView.append(spanBuilder);
		// The pack is the tag read by both the icon dialog and CommentClickSpan; it is rebuilt on
		// every bind so it always matches the current position.
		CommentBeanPack pack = new CommentBeanPack();
		pack.setParentBean(moment);
		pack.setBean(bean);
		pack.setPosition(position);
		holder.contentView.setTag(pack);
		holder.errorIcon.setTag(pack);
		return convertView;
	}
	
	private class ViewHolder {
		private TextView contentView;
		private ImageView errorIcon;
	}
	
	/**
	 * Turns a tap on a comment into a handler Message with what 1. arg2 is 1 for the current
	 * user's own UTEXT or UREPLY comment and 0 for TTEXT or TREPLY. Any other case sends nothing.
	 */
	private class CommentClickSpan extends ClickableSpan{
		@Override
		public void onClick(View widget) {
			 // The widget is the contentView, whose tag getView set to the row's CommentBeanPack.
			 CommentBeanPack _pack	= (CommentBeanPack)widget.getTag();
		     CommentBean _bean = _pack.getBean();
		     int _userId = HandNearUserInfo.getInstance(context).getUserId();
             Message msg = new Message();
             msg.what = 1;
             msg.arg1 = listType;
			if(_bean.getComment_user_id() == _userId&&(_bean.getComment_type() == CommentType.COMMENT_UTEXT.getValue() || _bean.getComment_type()== CommentType.COMMENT_UREPLY.getValue())){
                msg.arg2 = 1;
                msg.obj = _pack;
			} else if(_bean.getComment_type() == CommentType.COMMENT_TTEXT.getValue() || _bean.getComment_type()==CommentType.COMMENT_TREPLY.getValue()){
                msg.arg2 = 0;
                msg.obj = widget.getTag();
			}else{
			    // Another user's UTEXT or UREPLY comment falls through to here, so the tap is
			    // ignored.
			    return ;
			}
			handler.sendMessage(msg);
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Keeps ClickableSpan's default drawing but drops the underline.
			ds.setUnderlineText(false);
		}
		
	}
	
}
