/*
 * A compound view that shows up to three shops from a coupon's shop list, each with an image and a
 * name, plus a "more" view. Every constructor inflates the layout and caches the slot views in
 * parallel arrays. setShops then fills the slots from the list and routes a tap on a slot to
 * ShopClickListener with that shop's business id. setMoreListener attaches a click listener to the
 * "more" view.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.CouponsDetailBean;
import com.valdatro.handnear.utils.ImageLoader;

import java.util.List;

/**
 * 加盟消费门店 widget
 */
public class SupportConsumeShop extends LinearLayout {

	private View moreView;
	/**
	 * Index i in these three arrays is the same slot: its container, its image and its name.
	 */
	private View[] shopItems = new View[3];
	private ImageView[] shopImages = new ImageView[3];
	private TextView[] shopNames = new TextView[3];
	private List<CouponsDetailBean.ShopListEntity> shops;

	public SupportConsumeShop(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SupportConsumeShop(Context context) {
		super(context);
		initViews();
	}

	public SupportConsumeShop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		addView(inflate(getContext(), R.layout.support_consume_shop, null),
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
		moreView = findViewById(R.id.tv_more);
		shopItems[0] = findViewById(R.id.rl_shop1);
		shopItems[1] = findViewById(R.id.rl_shop2);
		shopItems[2] = findViewById(R.id.rl_shop3);
		shopImages[0] = (ImageView) findViewById(R.id.iv_shop1);
		shopImages[1] = (ImageView) findViewById(R.id.iv_shop2);
		shopImages[2] = (ImageView) findViewById(R.id.iv_shop3);
		shopNames[0] = (TextView) findViewById(R.id.tv_shop1);
		shopNames[1] = (TextView) findViewById(R.id.tv_shop2);
		shopNames[2] = (TextView) findViewById(R.id.tv_shop3);
	}

	public void setShops(final List<CouponsDetailBean.ShopListEntity> shops,
			final ShopClickListener listener) {
		this.shops = shops;
		if (shops == null || shops.size() == 0) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			// For example, 5 shops fill slots 0 to 2 and show "more". 2 shops fill slots 0 and 1,
			// hide slot 2 and hide "more".
			moreView.setVisibility(shops.size() > 3 ? VISIBLE : GONE);
			// at most three shops are shown, the rest is reached through "more"
			for (int i = 0; i < 3; i++) {
				// Slots past the end of the list are hidden, so views from an earlier call can
				// neither be seen nor tapped.
				if (i < shops.size()) {
					shopItems[i].setVisibility(VISIBLE);
					shopImages[i].setVisibility(VISIBLE);
					// The slot index is stored as the tag, so the click handler can read it back
					// to find which shop in the list was tapped.
					shopItems[i].setTag(i);
					shopNames[i].setText(this.shops.get(i).getBusiness_name());
					ImageLoader.loadImage(getContext(), this.shops.get(i)
							.getBusiness_image(), shopImages[i],
							R.drawable.default_person);
					shopItems[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							// Uses the list passed to this call, not the field. The listener must
							// be non-null whenever the list is non-empty, because a slot tap calls
							// it directly.
							listener.onShopClick(shops.get(index)
									.getBusiness_id());
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's space, so the filled slots
					// stay in place.
					shopItems[i].setVisibility(INVISIBLE);
				}

			}
		}
	}

	public void setMoreListener(OnClickListener listener) {
		moreView.setOnClickListener(listener);
	}

	public interface ShopClickListener {
		void onShopClick(int id);
	}
}
