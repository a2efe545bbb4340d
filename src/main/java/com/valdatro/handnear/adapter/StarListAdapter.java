/*
 * Builds a ranking list of StarBean entries whose rows alternate between left and right layouts by
 * position parity. Rows are grouped into sections by type_code, with 0 as section 0 and any other
 * code as section 1, and each row gets a rank badge from its 1-based order within its section,
 * chosen from one of two ten-image sets. An honor header is shown on the first row of section 1
 * only when the list holds exactly two runs of type_code. The section helpers scan the list on
 * each call, so drawing a row costs time in proportion to its position.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.StarBean;
import com.valdatro.handnear.constants.StarType;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

public class StarListAdapter extends BaseAdapter implements SectionIndexer{
	private Context context;
	private LayoutInflater inflater;
	private List<StarBean> stars;
	
	public StarListAdapter(Context context, List<StarBean> datas){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.stars = datas;
	}

	@Override
	public int getCount() {
		return stars != null?stars.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so a row always matches its
		// position's left or right layout.
		View view;
		if (position % 2 == 0) {
			view = inflater.inflate(R.layout.star_find_item_left, null);
		} else {
			view = inflater.inflate(R.layout.star_find_item_right, null);
		}
		
		StarItemHolder starItemHolder = new StarItemHolder();
		
		starItemHolder.layoutHonor = (RelativeLayout)view.findViewById(R.id.layout_honor);
		starItemHolder.orderKingImg = (ImageView)view.findViewById(R.id.img_order_king);
		starItemHolder.avatarImg = (ImageView)view.findViewById(R.id.img_avatar);
		starItemHolder.honorImg = (ImageView)view.findViewById(R.id.img_honor);
		starItemHolder.usernameText = (TextView)view.findViewById(R.id.tv_username);
		starItemHolder.projectText = (TextView)view.findViewById(R.id.tv_project);
		starItemHolder.descriptionText = (TextView)view.findViewById(R.id.tv_description);
		starItemHolder.detailButton = (Button)view.findViewById(R.id.btn_detail);
		starItemHolder.dividerImg = (ImageView)view.findViewById(R.id.img_devider);
		
		int section = getSectionForPosition(position);
		// E.g. type codes [0,0,1,1]: position 2 is section 1's first row and countSections() is 2,
		// so its honor layout shows; with [0,1,0,1] the count is 4 and no row shows it.
		if (position == getPositionForSection(section) && (section == 1 && countSections() == 2)) {
			starItemHolder.layoutHonor.setVisibility(View.VISIBLE);
		} else {
			starItemHolder.layoutHonor.setVisibility(View.GONE);
		}
		
		if (position %2 == 0) {
			starItemHolder.orderKingImg.setImageResource(R.drawable.order_king_right_section);
		} else {
			starItemHolder.orderKingImg.setImageResource(R.drawable.order_king_left_section);
		}
		
		//设置最后一条cell的线装不显示
		if (position == stars.size() - 1) {
			starItemHolder.dividerImg.setVisibility(View.GONE);
		} else {
			starItemHolder.dividerImg.setVisibility(View.VISIBLE);
		}
		
		StarBean star = stars.get(position);
		// E.g. type codes [0,0,1,1] at position 3: one earlier item has code 1, so the index is 2
		// and the second badge of that section's set is shown.
		int index = getIndexInSection(section, position);
		int rankRes = getRankResource(section, index);
		starItemHolder.honorImg.setImageResource(rankRes);

		ImageLoader.loadImage(context, star.getImg_url() , starItemHolder.avatarImg , R.drawable.default_person);
		starItemHolder.usernameText.setText(star.getTech_name());
		starItemHolder.descriptionText.setText(star.getIntro());
		starItemHolder.projectText.setText(star.getSort_name());
		// INVISIBLE keeps the project label's space when the sort name is null or empty, so the
		// row layout does not shift.
		if (star.getSort_name()!=null && star.getSort_name().length() >0) {
			starItemHolder.projectText.setVisibility(View.VISIBLE);
		} else {
			starItemHolder.projectText.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}

	
	/**
	 * 拿到同一section中的增长 index（从 1 开始）
	 */
	private int getIndexInSection(int getCurrentSection, int position) {
		// Counts items before position whose type_code equals the section number itself, so the
		// count lines up with getSectionForPosition only for codes 0 and 1.
		int index = 0;
		for (int i = 0; i < position; i++) {
			StarBean star = stars.get(i);
			if (star.getType_code() == getCurrentSection) {
				index++;
			}
		}
		return index+1;
	}
	
	private int getRankResource(int section, int index) {
		int rankRes;

		// Only the section equal to StarType.POPULARITY_KING's value gets the popularity badges;
		// every other section, including -1, gets the order-king set.
		if (section == StarType.POPULARITY_KING.getValue()) {
			rankRes = getPopularityKingResource(index);
		} else {
			rankRes = getOrderKingResource(index);
		}
		return rankRes;
	}
	
	 private int getOrderKingResource(int index) {
	        int rankRes;

	        // Indexes outside 1 to 10 fall back to the first badge, so the eleventh row in a
	        // section repeats rank 1's image.
	        switch (index) {
	            case 1:
	                rankRes = R.drawable.order_king_1;
	                break;
	            case 2:
	                rankRes = R.drawable.order_king_2;
	                break;
	            case 3:
	                rankRes = R.drawable.order_king_3;
	                break;
	            case 4:
	                rankRes = R.drawable.order_king_4;
	                break;
	            case 5:
	            	rankRes = R.drawable.order_king_5;
	                break;
	            case 6:
	                rankRes = R.drawable.order_king_6;
	                break;
	            case 7:
	                rankRes = R.drawable.order_king_7;
	                break;
	            case 8:
	                rankRes = R.drawable.order_king_8;
	                break;
	            case 9:
	                rankRes = R.drawable.order_king_9;
	                break;
	            case 10:
	                rankRes = R.drawable.order_king_10;
	                break;
	            default:
	                rankRes = R.drawable.order_king_1;
	                break;
	        }

	        return rankRes;
	    }
	 
	 private int getPopularityKingResource(int index) {
        int rankRes;

        switch (index) {
            case 1:
            	 rankRes = R.drawable.popularity_king_1;
                 break;
            case 2:
            	 rankRes = R.drawable.popularity_king_2;
                 break;
            case 3:
            	 rankRes = R.drawable.popularity_king_3;
                 break;
            case 4:
            	 rankRes = R.drawable.popularity_king_4;
                 break;
            case 5:
            	 rankRes = R.drawable.popularity_king_5;
                 break;
            case 6:
            	 rankRes = R.drawable.popularity_king_6;
                 break;
            case 7:
            	 rankRes = R.drawable.popularity_king_7;
                 break;
            case 8:
            	 rankRes = R.drawable.popularity_king_8;
                 break;
            case 9:
            	 rankRes = R.drawable.popularity_king_9;
                 break;
            case 10:
            	 rankRes = R.drawable.popularity_king_10;
                 break;
            // Same fallback as the order-king set: any index past 10 shows the first badge.
            default:
            	 rankRes = R.drawable.popularity_king_1;
                 break;
        }

        return rankRes;
    }

	@Override
	public int getPositionForSection(int section) {
		// Returns the first index whose type_code equals section, or -1 when none does.
		int position = -1;
		for (int i = 0; i < getCount(); i++) {
			StarBean star = stars.get(i);
			if (star.getType_code() == section) {
				position = i;
				break;
			}
		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		// A position past the end yields -1; type_code 0 maps to section 0 and every other code to
		// section 1.
		int section = -1;
		if (stars.size() > position) {
			StarBean star = stars.get(position);
			if (star.getType_code() == 0) {
				section = 0;
			} else {
				section = 1;
			}
		}
		return section;
	}

	@Override
	public Object[] getSections() {
		// Returns null, so no section labels are offered to the list.
		return null;
	}

	/**
	 * 统计Section的数量
	 *
	 * @return Section的数量
	 */
	public int countSections() {
		// Starting from -1 counts the first item as a new run unless its code is -1; each later
		// change of type_code adds one, so [0,0,1,1] gives 2.
		int temp = -1;
		int countSection = 0;
		for (StarBean bean : stars) {
			if (bean.getType_code() != temp) {
				countSection++;
				temp = bean.getType_code();
			}
		}

		return countSection;
	}
	
	class StarItemHolder {
		RelativeLayout layoutHonor;
		ImageView orderKingImg;//点单section分割线
		ImageView avatarImg;//头像
		ImageView honorImg;//名次
		TextView usernameText;
		TextView projectText; 
		TextView descriptionText;
		Button detailButton;
		ImageView dividerImg; //分割线
	}

}
