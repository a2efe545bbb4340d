/*
 * Builds a vertical screen from an optional title bar above a FrameLayout. The title bar holds a
 * city label, two radio buttons and a search button. The FrameLayout stacks the subclass's content
 * view with loading, network-error and no-content views. setState chooses which stacked view
 * shows. The reload link in the error view switches to LOADING, then either returns to NO_NETWORK
 * after a delay or calls onRetry. The city and click-listener setters rely on the title bar having
 * been built.
 */
package com.valdatro.handnear.widget;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.utils.NetworkUtil;

/**
 * Basic layout for common use
 */
public abstract class RadioTitleBarStateLayout extends LinearLayout {

	private View contentView;
	private View loadingView;
	private View networkErrorView;
	private View noContentView;
	/**
	 * Field initializers run after the LinearLayout constructor, so getContext already returns the
	 * Activity here.
	 */
	private FrameLayout contentContainer = new FrameLayout(getContext());
	private RadioButton shopRadioButton;
	private RadioButton engineerRadioButton;
	private TextView searchButton;
	private TextView cityTextView;
	private View.OnClickListener clickListener;

	/**
	 * Called from the constructor, before any subclass fields are initialized, so implementations
	 * must not rely on their own fields. Returning null leaves the content slot empty.
	 */
	public abstract View createContentView();

	public RadioTitleBarStateLayout(Activity context, boolean isTopBar) {
		super(context);
		initViews(isTopBar, context);
	}

	private void initViews(boolean isTopBar, final Activity context) {
		setOrientation(LinearLayout.VERTICAL);

		if (isTopBar) {
			// add title banner
			View titleBar = inflate(getContext(), R.layout.custom_title_bar_with_radio_btn, null);
			addView(
					titleBar,
					new LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT
					));
			// These four fields stay null when isTopBar is false.
			cityTextView = (TextView)titleBar.findViewById(R.id.btn_title_left);
			shopRadioButton = (RadioButton) titleBar.findViewById(R.id.rb_serch_shop);
			engineerRadioButton = (RadioButton) titleBar.findViewById(R.id.rb_serch_engineer);
			searchButton = (TextView)titleBar.findViewById(R.id.but_search);
		}

		// add content container
		addView(contentContainer, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// add content view
		contentView = createContentView();
		// Order matters because a FrameLayout draws later children over earlier ones, so the
		// no-content view ends up on top of the other three.
		if (contentView != null) {
			contentContainer.addView(contentView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		// add loading view
		loadingView = createLoadingView();
		if (loadingView != null) {
			contentContainer.addView(loadingView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		// add failure view
		networkErrorView = createNoNetworkView();
		if (networkErrorView != null) {
			contentContainer.addView(networkErrorView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		noContentView = createNoContentView();
		if (noContentView != null) {
			contentContainer.addView(noContentView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * A non-null view is visible only when state matches its flag, and every other view becomes
	 * INVISIBLE. For example, NO_CONTENT hides the loading, error and content views. Construction
	 * applies no state, so the views keep their created visibility until the first call.
	 */
	public void setState(ShowFlag state) {
		if (loadingView != null) {
			if (loadingView instanceof CustomLoadingView) {
				if (state == ShowFlag.LOADING) {
					((CustomLoadingView) loadingView).show();
				} else {
					((CustomLoadingView) loadingView).hide();
				}
			} else {
				loadingView.setVisibility(state == ShowFlag.LOADING ?
						View.VISIBLE : View.INVISIBLE);
			}
		}
		if (networkErrorView != null) {
			networkErrorView.setVisibility(state == ShowFlag.NO_NETWORK ?
					View.VISIBLE : View.INVISIBLE);
		}
		if (noContentView != null) {
			noContentView.setVisibility(state == ShowFlag.NO_CONTENT ?
					View.VISIBLE : View.INVISIBLE);
		}
		if (contentView != null) {
			contentView.setVisibility(state == ShowFlag.SHOW_CONTENT ?
					View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Reload action for button click
	 */
	public void onRetry() {

	}

	public View.OnClickListener getmOnClickListener() {
		return clickListener;
	}

	/**
	 * A null listener is ignored and keeps any earlier one. Otherwise the city label, shop button
	 * and search button share the new listener. These fields are assigned only when isTopBar is
	 * true, so the title bar must exist.
	 */
	public void setmOnClickListener(View.OnClickListener mOnClickListener) {
		if(null != mOnClickListener) {
			this.clickListener = mOnClickListener;
			cityTextView.setOnClickListener(clickListener);
			shopRadioButton.setOnClickListener(clickListener);
			searchButton.setOnClickListener(clickListener);
		}
	}

	protected View createLoadingView() {
		return new CustomHorizontalLoadingView(getContext());
	}

	protected View createNoContentView() {
		return inflate(getContext(), R.layout.common_no_content_layout, null);
	}

	protected View createNoNetworkView() {
		View noNetworkView = inflate(getContext(),
				R.layout.common_no_network_layout, null);

		TextView toNetworkPage = (TextView) noNetworkView
				.findViewById(R.id.tv_reload);
		// 添加下划线
		toNetworkPage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// Tapping reload first shows LOADING and then re-checks connectivity.
		toNetworkPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setState(ShowFlag.LOADING);

				final int netStatus = NetworkUtil.getNetworkState();
				if (netStatus == NetworkUtil.NETTYPE_NONE) {
					// Still offline: the loading view stays for 500 ms, then the error view is
					// shown again.
					RadioTitleBarStateLayout.this.postDelayed(new Runnable() {
						@Override
						public void run() {
							setState(ShowFlag.NO_NETWORK);
						}
					}, 500);
				} else {
					// onRetry runs while LOADING is showing, so an override must call setState to
					// leave that state.
					onRetry();
				}
			}

		});
		return noNetworkView;
	}

	public void setLeftButtonOnClickListener(OnClickListener listener) {
		// The id is searched across this layout's hierarchy, and nothing happens when no view has
		// it.
		View leftButton = this.findViewById(R.id.ib_order_back);
		if (leftButton != null) {
			leftButton.setOnClickListener(listener);
		}
	}

	public void setTitleBarText(String text) {
		TextView tv = (TextView) this.findViewById(R.id.tv_order_title);
		if (tv != null) {
			tv.setText(text);
		}
	}

	/**
	 * Has no effect unless the loading view is a CustomLoadingView. instanceof is also false for
	 * null.
	 */
	public void setLoadingViewTitle(String title) {
		if (loadingView instanceof CustomLoadingView) {
			((CustomLoadingView) loadingView).setTitle(title);
		}
	}

	public void setTransparentMode(int transparentVal) {
		if (loadingView instanceof CustomLoadingView) {
			((CustomLoadingView) loadingView).setTransparentMode(transparentVal);
		}
	}

	/**
	 * Throws NullPointerException without the title bar, because cityTextView is then null.
	 */
	public void setCityName(String cityName) {
		cityTextView.setText(cityName);
	}

	public void checkEngineerTab() {
		// Null-checked, so it does nothing when there is no title bar.
		if(null != engineerRadioButton) {
			engineerRadioButton.setChecked(true);
		}
	}
}
