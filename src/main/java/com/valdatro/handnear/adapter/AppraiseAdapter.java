/*
 * Renders appraisal items from the base list adapter's items list, inflating rows with the
 * application context from AppLoader. Each row shows an avatar, the commenter's name followed by a
 * partly masked phone number, the comment text and its date. Child views are found once per row by
 * AppraiseViewHolder and reused through the row's tag.
 */
package com.valdatro.handnear.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.AppraiseItemBean;
import com.valdatro.handnear.fragment.AppraiseListFragment;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

public class AppraiseAdapter extends BaseListAdapter<AppraiseItemBean, AppraiseListFragment> {

    public AppraiseAdapter(List<AppraiseItemBean> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AppraiseViewHolder holder = null;
        if (view == null) {
            view = View.inflate(AppLoader.getInstance(), R.layout.appraise_list_item, null);
            holder = new AppraiseViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (AppraiseViewHolder) view.getTag(); 
        }
        
        ImageLoader.loadImage(AppLoader.getInstance(), items.get(position).getComment_user_icon(), holder.avatarView, R.drawable.shouyemorentu);

        String phone = items.get(position).getComment_user_phone();
        // Numbers of eight or more characters keep the first three digits and everything from
        // index 7 on. For example, 13812345678 becomes (138****5678). Shorter or empty numbers are
        // appended unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 8) {
            phone = "(" + phone.substring(0, 3) + "****" + phone.substring(7) + ")";
        }
        // The masked phone is concatenated straight after the name, with no separator other than
        // the parentheses.
        holder.nameView.setText(items.get(position).getComment_user_name() + phone);
        holder.contentView.setText(items.get(position).getComment_content());
        holder.timeView.setText(items.get(position).getComment_date());
        
        return view;
    }

    /**
     * Resolves the four child views in its constructor, so each field is ready as soon as the
     * holder exists.
     */
    public class AppraiseViewHolder {
        public final ImageView avatarView;
        
        public final TextView nameView;
        
        public final TextView contentView;
        
        public final TextView timeView;
        
        public AppraiseViewHolder(View view) {
            super();
            avatarView = (ImageView) view.findViewById(R.id.iv_user_head);
            nameView = (TextView) view.findViewById(R.id.tv_user_name);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }
    }
    
}
