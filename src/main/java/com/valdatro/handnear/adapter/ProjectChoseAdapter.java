/*
 * Lists ProductBean projects with a check box per row, so the user can pick up to a fixed number
 * of them, and reports through ToggleListener whether any are picked. Picks are kept in a map
 * keyed by goods id that outlives row recycling; getView restores each check box from that map,
 * and getChosenProducts returns the picked beans. An empty list shows a single placeholder row.
 * Each row also shows a flag-dependent truncated name, the shop, the duration, marketing icons and
 * prices. Unless the adapter serves booking, tapping a row opens ProductionDetailActivity.
 */
package com.valdatro.handnear.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.ProductionDetailActivity;
import com.valdatro.handnear.bean.ProductBean;
import com.valdatro.handnear.callback.ToggleListener;
import com.valdatro.handnear.utils.ImageLoader;
import com.valdatro.handnear.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProjectChoseAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ProductBean> products;

    /**
     * Keyed by goods id, so picking the same product again overwrites rather than adds, and the
     * map size is the count checked against maxCount.
     */
    private HashMap<Integer, ProductBean> chosenProducts;

    /**
     * Upper bound on picks, taken from the customer count; with 0, no product can be picked.
     */
    private int maxCount;
    //判断选择项目是否操作变化的监听器
    private ToggleListener listener;

    /**
     * When true, rows hide the check box area and are not given the detail click listener.
     */
    private boolean fromBookProject;


    public ProjectChoseAdapter(Context mContext, boolean mIsFromBookProject, ArrayList<ProductBean> list,
                               int customerCount, ToggleListener projectChoseChangedListener) {
        context = mContext;
        fromBookProject = mIsFromBookProject;
        // A null list becomes an empty one, so getCount and getView can call size without a null
        // check.
        products = list == null ? new ArrayList<ProductBean>() : list;
        maxCount = customerCount;
        listener = projectChoseChangedListener;

        chosenProducts = new HashMap<Integer, ProductBean>();
    }

    /**
     * Copies the map's values into a new list, skipping null entries; the order follows HashMap
     * iteration, not the order of the products list.
     */
    public ArrayList<ProductBean> getChosenProducts() {
        ArrayList<ProductBean> list = new ArrayList<ProductBean>();
        Set<Map.Entry<Integer, ProductBean>> set = chosenProducts.entrySet();
        Iterator<Map.Entry<Integer, ProductBean>> iter = set.iterator();

        while (iter.hasNext()) {
            Map.Entry<Integer, ProductBean> entry = iter.next();
            ProductBean value = entry.getValue();
            if (value != null) {
                list.add(value);
            }
        }

        return list;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn; getItem for that
        // position would call get on an empty list and throw.
        return products.size() == 0 ? 1 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }
    public ProductBean getProduct(int position){
    	return this.products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Expects the bean in the button's tag. A check beyond maxCount shows a toast and unchecks the
     * button, which calls this listener again with false; removing the absent id then changes
     * nothing, and the toggle listener is told twice.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ProductBean bean = (ProductBean) buttonView.getTag();
            if (bean != null) {
                if (isChecked) {
                    if (chosenProducts.size() >= maxCount) {
                        ToastUtil.showToast(context, context.getString(R.string.book_project_chose_count_beyound));
                        buttonView.setChecked(false);
                    } else {
                        chosenProducts.put(bean.getGoods_id(), bean);
                    }
                } else {
                    chosenProducts.remove(bean.getGoods_id());
                }

                if (listener != null) {
                    listener.onToggled(chosenProducts.size() > 0 ? true : false);
                }
            }
        }
    };

    /**
     * Reads the bean from the clicked view's tag, which getView sets on the row container. Status
     * codes 0 and 1 are passed on, and any other code sends no status_code extra.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
           ProductBean bean = (ProductBean) v.getTag();
            if (bean != null) {
                Intent intent = new Intent(context, ProductionDetailActivity.class);
                if(bean.getStatus_code() ==0){
                	intent.putExtra("status_code", 0);
                }else if(bean.getStatus_code() ==1){
                	intent.putExtra("status_code", 1);
                }
                intent.putExtra("product_id", bean.getGoods_id());
                intent.putExtra("right_flag", false);
                intent.putExtra("product_name", bean.getGoods_name());
                context.startActivity(intent);
            }
        }
    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The placeholder is inflated fresh each time and carries no ProjectChoseViewHolder tag.
        if (products.size() == 0) {
            View rootView = View.inflate(AppLoader.getInstance(), R.layout.listview_empty_view, null);
            TextView tvPrompt = (TextView) rootView.findViewById(R.id.tv_prompt);
            tvPrompt.setText("暂无项目");
            return rootView;
        }

        final ProductBean bean = products.get(position);

        ProjectChoseViewHolder viewHolder = null;
        // A recycled view without a holder tag, such as the placeholder row, is not reused, and a
        // new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ProjectChoseViewHolder)) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.activity_project_chose_item, null);

            viewHolder = new ProjectChoseViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProjectChoseViewHolder) convertView.getTag();
        }

        if (bean != null && viewHolder != null) {
           if(viewHolder.projectsLayout != null){
        	   viewHolder.projectsLayout.setTag(bean);
           }
           int benifit = bean.getIs_on_sale();
           int recomaned = bean.getIs_recommend();
            // Icon 图标
            Drawable oldDrawable = viewHolder.icon.getDrawable();
            if (oldDrawable != null) {
                oldDrawable.setCallback(null);
            }
            ImageLoader.loadImage(context, bean.getGoods_face_image(), viewHolder.icon,
                    R.drawable.icon_product_adv_default);

            //项目名称过长时截断：既优惠又推荐最多显示6个字，只有其一最多显示8个字
            //都没有则不截断
            String projectNumber = bean.getGoods_name();
            
            if (TextUtils.isEmpty(projectNumber)) {
                viewHolder.name.setText("");
            } else {
                // Flag values other than 0 and 1 match no branch, so the name is left whole; with
                // both flags 1, a 10-character name shows its first 6 characters followed by
                // "...".
                if(benifit == 1 && recomaned == 1){
                	if(projectNumber.length()>6){
                		projectNumber = projectNumber.substring(0,6)+"...";
                	}
                }else if(benifit == 0 && recomaned ==0){
                	
                }else if(benifit == 1 && recomaned == 0){
                	if(projectNumber.length()>8){
                		projectNumber = projectNumber.substring(0,8)+"...";
                	}
                }else if(benifit == 0 && recomaned == 1){
                	if(projectNumber.length()>8){
                		projectNumber = projectNumber.substring(0,8)+"...";
                	}
                }
                
                viewHolder.name.setText(projectNumber);
            }

            //店铺名称
            viewHolder.shopName.setText(bean.getShop_name());

            //项目时间
            viewHolder.duration.setText(String.format(context.getResources().getString(R.string.item_subtext_time), bean.getDuration()));

            //营销图标 优惠
            if(benifit == 1){
            	viewHolder.benefitIcon.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.benefitIcon.setVisibility(View.GONE);
            }
          //营销图标 推荐
            if(recomaned == 1){
            	viewHolder.recommendIcon.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.recommendIcon.setVisibility(View.GONE);
            }
            
            
            //handnear价格以及原价格
            boolean showOriginal = false;
            // Any exception in this block, such as a sale string that is not a number, goes to the
            // catch, which shows the base price alone.
            try{
            	DecimalFormat decimalFormat = new DecimalFormat("#.00");
            	//handnear原价格
            	float originalPrice = bean.getGoods_price();
            	//handnear价格
            	String headnearPriceString = bean.getSale_price();
            	
            	// A null or empty sale string takes the else branch, which shows the base price
            	// with the hint and struck-through price hidden.
            	if(!TextUtils.isEmpty(headnearPriceString)){
            		double tmpPrice = Double.valueOf(headnearPriceString);
            		String originalString = String.format("%5.2f", originalPrice);
            		String handnearString = String.format("%5.2f", tmpPrice);
            		// Both prices are formatted with "%5.2f" before comparing, so goods price 99.0
            		// and sale price "99" both give " 99.00", and only one price is shown.
            		if(!TextUtils.isEmpty(originalString) && !TextUtils.isEmpty(handnearString)
            				&& originalString.equals(handnearString)){
            			//handnear价
                        viewHolder.headnearPrice.setText(AppLoader.getInstance().getString(R.string.money_sign) +String.format("%5.2f", tmpPrice));
            			//文字提示隐藏
            			viewHolder.priceHint.setVisibility(View.INVISIBLE);
            			//删除线隐藏
            			viewHolder.originalPrice.setVisibility(View.INVISIBLE);
            		}else{
            			//handnear价
                        viewHolder.headnearPrice.setText(AppLoader.getInstance().getString(R.string.money_sign) + String.format("%5.2f", tmpPrice));
            			//文字提示显示
            			viewHolder.priceHint.setVisibility(View.VISIBLE);
            			//删除线显示
            			viewHolder.originalPrice.setVisibility(View.VISIBLE);
            			//显示原价格 添加删除线
            			viewHolder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
            			// "#.00" always shows two decimals but drops a leading zero, so 128.5
            			// shows 128.50 and 0.5 shows .50.
            			viewHolder.originalPrice.setText(AppLoader.getInstance().getString(R.string.money_sign)+decimalFormat.format(originalPrice));
            			// Set only when the prices differ; the check after this block still hides
            			// the hint and struck-through price when the sale flag is 0, whatever the
            			// prices.
            			showOriginal = true;
            		}
            		
            	}else{
            		//handnear价
                    viewHolder.headnearPrice.setText(AppLoader.getInstance().getString(R.string.money_sign) + String.format("%5.2f", originalPrice));
            		//文字提示隐藏
            		viewHolder.priceHint.setVisibility(View.INVISIBLE);
            		//删除线隐藏
            		viewHolder.originalPrice.setVisibility(View.INVISIBLE);
            	}
            	
            }catch(Exception e){
            	// The fallback shows the raw float by string concatenation, so 99.0 reads "99.0"
            	// rather than "99.00".
            	e.printStackTrace();
            	//handnear价
                viewHolder.headnearPrice.setText(AppLoader.getInstance().getString(R.string.money_sign) + bean.getGoods_price());
    			//文字提示隐藏
    			viewHolder.priceHint.setVisibility(View.INVISIBLE);
    			//删除线隐藏
    			viewHolder.originalPrice.setVisibility(View.INVISIBLE);
            }
            
            
            //特价提示和原价格隐藏显示的逻辑
            if(benifit == 0){
                //文字提示隐藏
                viewHolder.priceHint.setVisibility(View.INVISIBLE);
                //删除线隐藏
                viewHolder.originalPrice.setVisibility(View.INVISIBLE);
            }else if(showOriginal){
                //文字提示显示
                viewHolder.priceHint.setVisibility(View.VISIBLE);
                //删除线显示
                viewHolder.originalPrice.setVisibility(View.VISIBLE);
            }


            // 多选框
            final int id = bean.getGoods_id();
            // The check box state is restored from the map on every bind because the row may be
            // recycled from another product.
            if (chosenProducts.containsKey(id)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            // A new listener is set on each bind and captures this row's id and bean, so a
            // recycled row acts on its current product. Unchecking always removes the pick.
            // Checking adds it only while fewer than maxCount are picked; otherwise a toast is
            // shown and the box stays unchecked. The toggle listener is told after either path,
            // even when nothing changed.
            viewHolder.checkBoxContainer.setOnClickListener(new View.OnClickListener() {
            	/*多选框容器的点击监听*/
            	
				@Override
				public void onClick(View v) {
					// Looks the check box up inside the clicked container, so the check box must
					// be a descendant of rl_check_box.
					CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
					//多选框是是否选中
					boolean hasCheck = checkBox.isChecked();
					//多选框处于选中状态  那么是点击删除该项  否则添加
					if(hasCheck){
						checkBox.setChecked(false);
						chosenProducts.remove(id);
					}else{
						 if (chosenProducts.size() < maxCount) {
                                 checkBox.setChecked(true);
			                     chosenProducts.put(id, bean);
	                      } else {
                                   ToastUtil.showToast(context, context.getString(R.string.book_project_chose_count_beyound));
	                      }
					}
					
					if (listener != null) {
		                listener.onToggled(chosenProducts.size() > 0 ? true : false);
		            }
				}
			});
            

            // INVISIBLE rather than GONE keeps the check box area's space, so the row layout does
            // not shift in booking mode.
            if (!fromBookProject) {
                viewHolder.projectsLayout.setOnClickListener(itemClickListener);
                viewHolder.checkBoxContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBoxContainer.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Looks up every row view once per inflated row; an id missing from
     * activity_project_chose_item leaves its field null.
     */
    public class ProjectChoseViewHolder {
        public final CheckBox checkBox;
        public final RelativeLayout checkBoxContainer;
        public final ImageView icon;
        public final TextView name;
        //店铺名
        public final TextView shopName;
        //项目时间
        public final TextView duration;
        //优惠icon
        public final ImageView benefitIcon;
        //推荐的icon
        public final ImageView recommendIcon;
        //handnear价格
        public final TextView  headnearPrice;
        //原价格
        public final TextView  originalPrice;
        //特价提示
        public final TextView  priceHint;
        //整个项目的容器
        public final LinearLayout projectsLayout;
        public final LinearLayout itemLayout;
        public final View root;

        public ProjectChoseViewHolder(View root) {
            checkBox = (CheckBox) root.findViewById(R.id.check_box);
            checkBoxContainer = (RelativeLayout) root.findViewById(R.id.rl_check_box);
            icon = (ImageView) root.findViewById(R.id.product_item_icon);
            name = (TextView) root.findViewById(R.id.tv_product_name);
            shopName = (TextView)root.findViewById(R.id.tv_shop_name);
            duration = (TextView)root.findViewById(R.id.tv_product_duration);
            headnearPrice = (TextView)root.findViewById(R.id.tv_headnear_price);
            priceHint = (TextView)root.findViewById(R.id.tv_price_hint);
            benefitIcon = (ImageView)root.findViewById(R.id.iv_benifit);
            recommendIcon = (ImageView)root.findViewById(R.id.iv_recommend);
            originalPrice = (TextView)root.findViewById(R.id.tv_product_original_price);
            itemLayout = (LinearLayout) root.findViewById(R.id.product_linear_layout);
            projectsLayout = (LinearLayout)root.findViewById(R.id.ll_projects);
            this.root = root;
        }
    }
}
