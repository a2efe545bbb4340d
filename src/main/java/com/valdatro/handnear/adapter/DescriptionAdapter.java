/*
 * Shows a single description text as a one-row list. The row is either an empty-state prompt, when
 * the text is null or empty, or a content row filled with the text. setIntro replaces the text and
 * getView reads it on each bind, with DescriptionHolder caching the content row's views in the
 * row's tag.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdatro.handnear.R;

public class DescriptionAdapter extends BaseAdapter {

    private Context context;

    private String intro;

    public DescriptionAdapter(Context mContex, String mIntro) {
        context = mContex;
        intro = mIntro;
    }

    public void setIntro(String mIntro) {
        this.intro = mIntro;
    }

    @Override
    public int getCount() {
        // Always one row, even with no text, so the empty prompt takes the place of the content.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return intro;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        View rootView;
        // TextUtils.isEmpty treats both null and a zero-length string as empty. This branch
        // inflates a fresh prompt view on every call and sets no tag on it.
        if (TextUtils.isEmpty(intro)) {
            rootView = View.inflate(context, R.layout.listview_empty_view, null);
            TextView emptyView = (TextView) rootView.findViewById(R.id.tv_prompt);
            emptyView.setText("暂无介绍");
        } else {
            DescriptionHolder holder;
            // 复用的可能是空数据视图，它没有 holder
            if (arg1 == null || !(arg1.getTag() instanceof DescriptionHolder)) {
                rootView = LayoutInflater.from(context).inflate(R.layout.activity_engineer_descriptions_item, null);
                holder = new DescriptionHolder(rootView);
                rootView.setTag(holder);
            } else {
                holder = (DescriptionHolder) arg1.getTag();
                rootView = arg1;
            }
            // If the layout has no tv_content, findViewById returned null and the text is simply
            // not set.
            if (null != holder.contentView) {
                holder.contentView.setText(intro);
            }
        }

        return rootView;
    }

    public class DescriptionHolder {

        public final View rootView;
        public final TextView hintView;
        public final TextView contentView;

        public DescriptionHolder(View root) {
            hintView = (TextView) root.findViewById(R.id.hint);
            contentView = (TextView) root.findViewById(R.id.tv_content);
            this.rootView = root;
        }
    }
}
