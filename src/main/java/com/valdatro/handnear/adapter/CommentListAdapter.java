/*
 * Binds blog comment records to rows and turns taps on them into Handler messages. The handler is
 * supplied by the caller through setHandler. Each row's content view and failure-tip icon carry a
 * CommentPack tag holding the comment and its position, which onClick and the resend dialog read
 * back. Messages always use what 1, with arg1 telling the action apart: 1 for tapping one's own
 * comment (with its position), 2 for tapping a technician's comment or a technician's reply to the
 * current user, and 3 for deleting from the dialog (with its position). The handler must be set
 * before any tap, since it is used without a check.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.CommentBean;
import com.valdatro.handnear.blog.BlogCommentManager;
import com.valdatro.handnear.constants.CommentType;
import com.valdatro.handnear.constants.State;
import com.valdatro.handnear.utils.DateUtils;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.LogUtil;
import com.valdatro.handnear.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Starts empty so getView works before setComments. setComments may store null, which getCount
     * and getItem treat as no data.
     */
    private List<CommentBean> comments = new ArrayList<CommentBean>();
    private String techHeadImg; // 技师头像
    private Handler handler;

    public CommentListAdapter(Context context) {
        this.context = context;
    }

    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

    /**
     * Stores the caller's list by reference, then notifyDataSetChanged makes the list view redraw
     * from it.
     */
    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    /**
     * The technician avatar address is used for every technician-authored row, so it should be set
     * before rows are drawn.
     */
    public void setTechHeadImg(String tech_head_img) {
        this.techHeadImg = tech_head_img;
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments == null ? null : comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        CommentBean bean = comments.get(position);
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.momentinfo_comments_item, null);
            holder.commentImageView = (ImageView) convertView.findViewById(R.id.img_comment);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.img_avatar);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tipsView = (ImageView) convertView.findViewById(R.id.img_tips);
            holder.dividerView = convertView.findViewById(R.id.view_divider);
            // The adapter itself listens on both views, registered once when the row is created.
            // Per-row data reaches onClick only through the view tags.
            holder.tipsView.setOnClickListener(this);
            holder.contentView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // A new pack is made on every bind, so a recycled row's tags always point at the comment
        // and position now shown.
        CommentPack _commentBeanPack = new CommentPack();  // 评论打包
        _commentBeanPack.setComment(bean);
        _commentBeanPack.setPosition(position);
        // 发送失败提示图片设置
        holder.tipsView.setTag(_commentBeanPack);
        // Only comments in the FAILURE state show the tip icon that opens the resend dialog.
        if (bean.getState() == State.FAILURE.getValue()) {
            holder.tipsView.setVisibility(View.VISIBLE);
        } else {  
            holder.tipsView.setVisibility(View.GONE);
        }
        // 评论内容部分
        holder.contentView.setText("");
        String replyStr = "回复";
        // A null reply name becomes empty, so the span ends below stay within the string.
        String rName = ((bean.getReply_user_name() == null) ? "" : bean.getReply_user_name());
        // Plain text comments show only their content; reply comments add a styled prefix.
        if (bean.getComment_type() == CommentType.COMMENT_TTEXT.getValue() 
                || bean.getComment_type() == CommentType.COMMENT_UTEXT.getValue()) {
            String content = bean.getComment_content();  // 评论
            holder.contentView.setText(content);
        } else if (bean.getComment_type() == CommentType.COMMENT_UREPLY.getValue() 
                || bean.getComment_type() == CommentType.COMMENT_TREPLY.getValue()) {
            // The text is "回复" + name + ":" + content. With a name of two characters, the color
            // and bold spans cover indexes 2 to 4, which is just the name.
            String content = replyStr + rName + ":" + bean.getComment_content();  // 回复
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#323653")), replyStr.length(), 
                    (replyStr.length() + rName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), replyStr.length(), 
                    (replyStr.length() + rName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(spannableString);
        }
        // 发表者昵称/日期/头像/新评论图片
        holder.nicknameView.setText(bean.getComment_user_name()); 
        holder.contentView.setTag(_commentBeanPack);
        holder.dateView.setText(DateUtils.formatSmartDate(bean.getComment_time()));
        // Technician-authored types use the shared techHeadImg; user types use each comment's own
        // image.
        if (bean.getComment_type() == CommentType.COMMENT_TREPLY.getValue() 
                || bean.getComment_type() == CommentType.COMMENT_TTEXT.getValue()) {
            ImageLoader.loadImage(context, techHeadImg, holder.avatarView, R.drawable.bg_praiselist_default);  // 技师头像
        } else {  // COMMENT_UTEXT COMMENT_UREPLY
            ImageLoader.loadImage(context, bean.getComment_user_image(), holder.avatarView, R.drawable.user_default_head);  // 用户头像
        }
        // Only the first row shows the new-comment image; all other rows hide it but keep its
        // space.
        if (position == 0) {  // 第一条显示新评论图片
            holder.commentImageView.setVisibility(View.VISIBLE);
        } else {
            holder.commentImageView.setVisibility(View.INVISIBLE);
        }
        // 最后一条评论无分隔线
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id, since the adapter is the listener for both the tip and
        // the content views.
        if (view.getId() == R.id.img_tips) {
            showResendDialog(view);
        } else if (view.getId() == R.id.tv_comment_content) {
            LogUtil.logDebugTag("Adapter", "--->onClick: 发表评论和回复");
            CommentPack _commentBeanPack = (CommentPack) view.getTag();
            CommentBean bean = _commentBeanPack.getComment();
            int userId = HandNearUserInfo.getInstance(context).getUserId();
            // The two checks mark comments the user may reply to: a technician's top-level
            // comment, or a technician's reply aimed at this user.
            boolean isTechCommentBlog = (bean.getComment_type() == CommentType.COMMENT_TTEXT.getValue());
            boolean isTechReplyMe = (bean.getComment_type() == CommentType.COMMENT_TREPLY.getValue() 
                    && bean.getReply_user_id() == userId);
            // Authorship is checked first, so one's own comment always sends arg1 1 with its
            // position, even if it is also a technician type.
            if (bean.getComment_user_id() == userId) {  // 本人个人回复(删除评论)
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                msg.obj = bean;
                msg.arg2 = _commentBeanPack.getPosition();
                handler.sendMessage(msg);
            } else if (isTechCommentBlog || isTechReplyMe) {  // 圈主评论或技师回复我(回复)
                // The reply message carries only the comment, with no position in arg2.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 2;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 显示提示重发对话框
     */
    private void showResendDialog(final View view) {
        // Both dialog buttons read the comment and position from the pack captured from the tip
        // icon's tag.
        final CommentPack _commentBeanPack = (CommentPack) view.getTag();
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder(context);
        builder.setTitle("由于网络超时发送失败是否重发?");
        builder.setNegativeButton("重发", new DialogInterface.OnClickListener() {  // 重发评论
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int _userId = HandNearUserInfo.getInstance(context).getUserId();
                CommentBean bean = _commentBeanPack.getComment();
                if (bean != null) {
                    // Only user text and user reply comments are resent, through
                    // BlogCommentManager with the shared handler.
                    if (bean.getComment_type() == CommentType.COMMENT_UTEXT.getValue()) {
                        new BlogCommentManager(context).sendCommentAndCache(_userId, bean.getBlog_id(), bean, handler);
                    } else if (bean.getComment_type() == CommentType.COMMENT_UREPLY.getValue()) {
                        new BlogCommentManager(context).sendCommentAndCache(_userId, bean.getBlog_id(), bean, handler);
                    }
                }
                // The tip is hidden once resend is chosen, even when the comment type was not
                // resent.
                view.setVisibility(View.GONE);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {  // 删除评论
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The delete message sends arg1 3 with the position, so the handler can remove
                // that row.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = _commentBeanPack.getComment();
                msg.arg1 = 3;
                msg.arg2 = _commentBeanPack.getPosition();
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    /**
     * 评论打包
     */
    private class CommentPack {
        private CommentBean comment;  // 一条评论
        private int position;  // 位置
        public CommentBean getComment() {
            return comment;
        }
        public void setComment(CommentBean comment) {
            this.comment = comment;
        }
        public int getPosition() {
            return position;
        }
        public void setPosition(int position) {
            this.position = position;
        }
    }
    
    /**
     * 圈子评论信息
     */
    private class CommentViewHolder {
        private ImageView commentImageView;  // 用户新评论提醒图片
        private ImageView avatarView;  // 头像
        private TextView nicknameView;  // 用户昵称
        private TextView contentView;  // 评论内容
        private TextView dateView;  // 评论时间
        private ImageView tipsView;  // 发送失败提示
        private View dividerView;  // 分隔线
    }

}
