/*
 * Builds each order row for a list shown by an OrderFragment. getView fills a cached holder of
 * text views with the first commodity, the shop, the order number, the total and the status text,
 * then picks which action buttons show from the order status. Button clicks call back into the
 * fragment with the row position to reorder, pay, evaluate or open the delete dialog, and the shop
 * area opens the shop detail screen. The fragment also supplies the formatted resource strings.
 * setOrders only swaps the list reference and does not refresh the view.
 */
package com.valdatro.handnear.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.ShopDetailActivity;
import com.valdatro.handnear.bean.OrderListBean;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.dao.OrderManager;
import com.valdatro.handnear.fragment.OrderFragment;

import java.util.List;

public class OrderListAdapter extends BaseAdapter{

	List<OrderListBean> orders;
	OrderFragment fragment;
	
	public OrderListAdapter(List<OrderListBean> data, OrderFragment fragment){
		super();
		this.orders = data;
		this.fragment = fragment;
	}
	
	public void setOrders(List<OrderListBean> data){
		this.orders = data;
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		OrderItemHolder holder;
		// A new row is inflated against the AppLoader instance and its holder is built once. A
		// recycled row brings its holder back through the tag, so every view set below keeps an
		// old row's value unless it is set again here.
		if(convertView == null){
			
			convertView = View.inflate(AppLoader.getInstance()
					, R.layout.fragment_order_list_item, null);
			holder = new OrderItemHolder(convertView);
			
			convertView.setTag(holder);
		}else{
			holder = (OrderItemHolder) convertView.getTag();
		}
		
		// Blocking descendant focus right after this keeps the row's clickable children from
		// taking focus, so the row itself can still get list item clicks.
		final OrderListBean orderListBean = orders.get(position);
		
		((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		
		// Commodity fields are filled only when the list has at least one entry, and the first
		// entry supplies the name, price and duration.
		if(orderListBean.getCommodity_list() != null 
				&& orderListBean.getCommodity_list().size() > 0){
			ProjectBean orderProject = orderListBean.getCommodity_list().get(0);
			
			// Type 0 prices a count of 1 and shows the commodity count only above one, so three
			// commodities show the count string with 3. Type 1 takes the number of people and
			// hides the count. Any other type leaves the count at 0 and the count view unchanged.
			int projectCount = 0;
			if(orderListBean.getOrders_type() == 0){
				projectCount = 1;
				if(orderListBean.getCommodity_list().size() == 1){
					holder.projectCountView.setVisibility(View.GONE);
				}else{
					holder.projectCountView.setVisibility(View.VISIBLE);
					holder.projectCountView.setText(fragment.getString(R.string.order_project_count
							, orderListBean.getCommodity_list().size()));
				}
			}else if(orderListBean.getOrders_type() == 1){//数量取人数
				projectCount = orderListBean.getPeople_num();
				holder.projectCountView.setVisibility(View.GONE);
			}
			
			// "%5.2f" gives two decimals padded to width five, so 12.5 becomes "12.50" and 3
			// becomes " 3.00". getHtmlText then parses the filled string as HTML.
			holder.priceView.setText(getHtmlText(R.string.hand_near_price
					, String.format("%5.2f", orderProject.getCommodity_price())
					, projectCount));
			holder.projectNameView.setText("项目名称: " + " " + orderProject.getCommodity_name());
			
			
			holder.projectDurationView.setText(fragment.getString(R.string.project_duration
					, orderProject.getCommodity_duration()));
		}
		
		holder.shopNameView.setText("店铺名称: " + orderListBean.getShop_name());
		// The listener is replaced on every bind and captures this row's bean, so a recycled row
		// opens the shop of its current order.
		holder.shopLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fragment.getActivity(), ShopDetailActivity.class);
				intent.putExtra("shop_id", orderListBean.getShop_id());
				fragment.startActivity(intent);
			}
		});
		
		holder.orderCodeView.setText("订单号:  " + orderListBean.getOrders_no());
		holder.moneyTitleView.setText(String.format(fragment.getString(R.string.order_list_money)
				, String.format("%5.2f", orderListBean.getTotle_price())));
		holder.stateView.setText(OrderManager.getInstance()
				.getStatusText(orderListBean.getOrders_status()));
		
		// The right button gets the reorder text and listener again on every bind. Status 1 below
		// overrides both.
		holder.rightButton.setText("再来一单");
		holder.rightButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fragment.checkOrderState(position);
			}
		});
		
		// Every case that sets leftButton sets it to VISIBLE or GONE, but the right button is made
		// visible only in case 1.
		switch (orderListBean.getOrders_status()) {
		case 0:
			holder.leftButton.setVisibility(View.GONE);
			break;
		case 1:
			holder.leftButton.setVisibility(View.GONE);
			holder.rightButton.setVisibility(View.VISIBLE);
			holder.rightButton.setText("去支付");
			holder.rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					fragment.showPayDialog(position);
				}
			});
			break;
		// In status 2 the evaluate button shows only for complain status 0, 6, 7 or 8; every other
		// complaint state hides it.
		case 2:
			if(orderListBean.getComplain_status() == 0 
				|| orderListBean.getComplain_status() == 6
				|| orderListBean.getComplain_status() == 7
				|| orderListBean.getComplain_status() == 8){
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.leftButton.setText("去评价");
				holder.leftButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						fragment.evaluateOrder(position);
					}
				});
			}else{
				holder.leftButton.setVisibility(View.GONE);
			}
			break;
		case 3:
			holder.leftButton.setVisibility(View.GONE);
			break;
			
		// Statuses 4, 5, 8 and 9 share this branch. Orders with is_refund 1 hide the left button,
		// and the others offer delete through the fragment's dialog.
		case 4:
		case 5:
		case 8:
		case 9:
			if(orderListBean.getIs_refund() == 1){
				holder.leftButton.setVisibility(View.GONE);
			}else{
				holder.leftButton.setVisibility(View.VISIBLE);
				holder.leftButton.setText("删除订单");
				holder.leftButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						fragment.showDeleteDialog(position);
					}
				});
			}
			
			break;
		case 6:
			holder.leftButton.setVisibility(View.GONE);
			
			break;
		case 7:
			holder.leftButton.setVisibility(View.GONE);
			
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Fills the resource string with args through the fragment, then turns it into styled text
	 * with Html.fromHtml, so markup in the resource renders in the TextView.
	 */
	private Spanned getHtmlText(int stringId, Object... args){
		String fromString = fragment.getString(stringId, args);
		return Html.fromHtml(fromString);
	}
	
	private class OrderItemHolder{
		TextView orderCodeView;//订单号
		TextView shopNameView;//店名
		TextView stateView;//订单状态
		TextView projectNameView;//项目名称
		TextView projectDurationView;//项目时长
		TextView priceView;//价格
		TextView projectCountView;//项目数量
		TextView moneyTitleView;//金额
		
		TextView leftButton;//左侧按钮
		TextView rightButton;//右侧按钮
		
		View shopLayout;//店铺布局
		
		public OrderItemHolder(View root) {
			orderCodeView = (TextView) root.findViewById(R.id.tv_order_code);
			shopNameView = (TextView) root.findViewById(R.id.tv_shop_name);
			stateView = (TextView) root.findViewById(R.id.iv_order_state);
			
			projectNameView = (TextView) root.findViewById(R.id.tv_project_name);
			projectDurationView = (TextView) root.findViewById(R.id.tv_project_duration);
			priceView = (TextView) root.findViewById(R.id.tv_hand_near_price);
			projectCountView = (TextView) root.findViewById(R.id.tv_project_count);
			
			moneyTitleView = (TextView) root.findViewById(R.id.tv_order_money_title);
			leftButton = (TextView) root.findViewById(R.id.btn_order_list_left);
			rightButton = (TextView) root.findViewById(R.id.btn_order_list_right);
			
			shopLayout = root.findViewById(R.id.rl_shop);
		}
	}

}
