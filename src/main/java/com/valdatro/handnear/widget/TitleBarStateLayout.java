/*
 * Builds a vertical screen from an optional fixed-height title bar above a FrameLayout. The title
 * bar holds a back button, a title and a right-hand label. The FrameLayout stacks the subclass's
 * content view with network-error, no-content and loading views. The first three start GONE, then
 * setState picks which stacked view is visible, while startLoading and stopLoading toggle only the
 * loading view. The reload link shows LOADING, then either returns to NO_NETWORK after a delay or
 * calls onRetry.
 */
package com.valdatro.handnear.widget;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.utils.NetworkUtil;

/**
 * Basic layout for common use
 */
public abstract class TitleBarStateLayout extends LinearLayout {

	private View contentView;
	private View loadingView;
	private View networkErrorView;
	private View noContentView;
	private TextView titleTextView;
	private TextView rightTextView;
	private ImageButton leftButton;
	/**
	 * Initialized after the LinearLayout constructor has run, so getContext is already the
	 * Activity.
	 */
	private FrameLayout contentContainer = new FrameLayout(getContext());
	private View titleBar;

	/**
	 * Invoked from the constructor before subclass fields are set, so implementations must not
	 * depend on them. A null return leaves the content slot empty.
	 */
	public abstract View createContentView();

	public TitleBarStateLayout(Activity context, boolean isTopBar) {
		super(context);
		initViews(isTopBar, context);
	}

	private void initViews(boolean isTopBar, final Activity context) {
		setOrientation(LinearLayout.VERTICAL);

		if (isTopBar) {
			// add title banner
			titleBar = inflate(getContext(), R.layout.order_title_bar, null);
			// Height is the title_bar_height dimension, truncated from float to int.
			addView(
					titleBar,
					new LayoutParams(
							LayoutParams.FILL_PARENT,
							(int) getContext()	.getResources().getDimension(R.dimen.title_bar_height)));
			// These fields stay null when isTopBar is false, so their getters then return null.
			rightTextView = (TextView) titleBar.findViewById(R.id.tv_right);
			titleTextView = (TextView) titleBar.findViewById(R.id.tv_order_title);
			leftButton = (ImageButton)titleBar.findViewById(R.id.ib_order_back);

			// The default back action finishes the hosting Activity, and
			// setLeftButtonOnClickListener replaces it.
			titleBar.findViewById(R.id.ib_order_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.finish();
				}
			});
		}

		// add content container
		addView(contentContainer, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// add content view
		contentView = createContentView();
		if (contentView != null) {
			// Hidden until setState is called. The loading view is not hidden here, so it keeps
			// the visibility it was created with.
			contentView.setVisibility(View.GONE);
			contentContainer.addView(contentView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		// add failure view
		networkErrorView = createNoNetworkView();
		if (networkErrorView != null) {
			networkErrorView.setVisibility(View.GONE);
			contentContainer.addView(networkErrorView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		noContentView = createNoContentView();
		if (noContentView != null) {
			noContentView.setVisibility(View.GONE);
			contentContainer.addView(noContentView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		// add loading view
		loadingView = createLoadingView();
		// Added last, so it draws over every other stacked view. Being clickable, it consumes taps
		// while visible, so the views beneath do not receive them.
		if (loadingView != null) {
			loadingView.setClickable(true);
			contentContainer.addView(loadingView, new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * A non-null view becomes visible only when state matches its flag, and the rest become
	 * INVISIBLE. For example, SHOW_CONTENT hides the loading, error and no-content views and
	 * reveals contentView.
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
		//添加下划线
		toNetworkPage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
		// The reload tap shows LOADING before checking connectivity.
		toNetworkPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setState(ShowFlag.LOADING);

				final int netStatus = NetworkUtil.getNetworkState();
				if (netStatus == NetworkUtil.NETTYPE_NONE) {
					// With no network, the loading view stays for 500 ms and then the error view
					// returns.
					TitleBarStateLayout.this.postDelayed(new Runnable() {
						@Override
						public void run() {
							setState(ShowFlag.NO_NETWORK);
						}
					}, 500);
				} else {
					// onRetry runs while LOADING is showing, so an override must call setState to
					// move on.
					onRetry();
				}
			}

		});
		return noNetworkView;
	}

	public TextView getRightTextView() {
		return rightTextView;
	}

	public void setLeftButtonOnClickListener(OnClickListener listener) {
		if (leftButton != null) {
			leftButton.setOnClickListener(listener);
		}
	}

	public void setTitleBarText(String text) {
		if (titleTextView != null) {
			titleTextView.setText(text);
		}
	}

	/**
	 * Unlike setState, this changes only the loading view and leaves the others as they are. It
	 * has no effect unless the loading view is a CustomLoadingView.
	 */
	public void startLoading(){
		if(loadingView instanceof CustomLoadingView){
			((CustomLoadingView) loadingView).show();
		}
	}

	public void stopLoading(){
		if(loadingView instanceof CustomLoadingView){
			((CustomLoadingView) loadingView).hide();
		}
	}

	/**
	 * Like setTransparentMode below, this applies only to a CustomLoadingView, and instanceof is
	 * false for null.
	 */
	public void setLoadingViewTitle(String title) {
		if(loadingView instanceof CustomLoadingView){
			((CustomLoadingView) loadingView).setTitle(title);
		}
	}

	public void setTransparentMode(int transparentVal) {
		if(loadingView instanceof CustomLoadingView){
			((CustomLoadingView) loadingView).setTransparentMode(transparentVal);
		}
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public ImageButton getleftButton(){
		return leftButton;
	}



	public View getTitleBar(){
		return  titleBar;
	}
}
