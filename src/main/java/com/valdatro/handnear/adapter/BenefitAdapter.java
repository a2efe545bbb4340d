/*
 * Shows benefit entries as rows of shop name, intro text and image, inflated from the context
 * given to the constructor. Rows are reused through a holder kept in the view's tag. The entry
 * list is held by reference, and a null list counts as zero rows.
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
import com.valdatro.handnear.bean.BenefitBean;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.StringTruncator;

import java.util.List;

public class BenefitAdapter extends BaseAdapter{

	private final String TAG = getClass().getSimpleName();
	private LayoutInflater inflater;
	private List<BenefitBean> benefits;
	private Context context;
	
	public BenefitAdapter(Context context, List<BenefitBean> datas) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		benefits = datas;
	}

	@Override
	public int getCount() {
		return benefits != null ? benefits.size() : 0;
	}

	@Override
	public Object getItem(int paramInt) {
		return null;
	}

	@Override
	public long getItemId(int paramInt) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BenefitViewHolder holder = null;
		if(convertView == null){
			holder = new BenefitViewHolder();
			// The row is inflated with no parent, and the holder is filled and tagged before any
			// data is bound.
			convertView = inflater.inflate(R.layout.big_benefit_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img_intro);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.introView = (TextView) convertView.findViewById(R.id.tv_intro);
			convertView.setTag(holder);
		}else{
			holder = (BenefitViewHolder) convertView.getTag();
		}
		
		BenefitBean bean = benefits.get(position);
		// The shop name is passed through StringTruncator with a limit of 8 before display.
		holder.nameView.setText(StringTruncator.truncate(bean.getShop_name(), 8));
		holder.introView.setText(bean.getIntro());
		// The benefit's image address is loaded with a default drawable as the fallback resource.
		ImageLoader.loadImage(context, bean.getImg_url(), holder.imageView, R.drawable.big_benefit_default_image);
		
		return convertView;
	}
	
	class BenefitViewHolder{
		
		ImageView imageView;
		TextView nameView;
		TextView introView;
	}

}
