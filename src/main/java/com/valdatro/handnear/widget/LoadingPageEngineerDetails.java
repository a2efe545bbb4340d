/*
 * Abstract vertical layout with an optional title bar above a FrameLayout, in which up to four
 * full-size state views are overlaid: content, loading, no network and no content. setShowFlag and
 * setShowFlagWithError make the view that matches the ShowFlag visible and set the others to
 * INVISIBLE. Subclasses supply the content view, may override the other factory methods, and
 * override onRetry to reload when the reload link is tapped with a network present. The title-bar
 * methods use views that are looked up only when the constructor gets isTopBar true.
 */
package com.valdatro.handnear.widget;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdatro.handnear.R;
import com.valdatro.handnear.constants.ShowFlag;
import com.valdatro.handnear.utils.NetworkUtil;

public abstract class LoadingPageEngineerDetails extends LinearLayout {
	
	/**
	 * setCommentsVisibility maps each state to the visibility of the right button and the red dot.
	 */
	public static enum ComentsVisiblityState {

		/**
		 * 显示，有未读评价
		 */
		STATE_SHOW_IS_UNREAD,

		/**
		 * 显示，无未读评价
		 */
		STATE_SHOW_NO_UNREAD,

		/**
		 * 隐藏评价
		 */
		STATE_HIDE
	}
	
	/**
	 * Field initializers run after super(context), so getContext() here already returns the
	 * constructor's activity.
	 */
	private FrameLayout container = new FrameLayout(getContext());
	private View loadingView;
	private View contentView;
	private View noNetworkView;
	private View noContentView;
	/**
	 * This and the four title-bar fields below stay null unless isTopBar was true.
	 */
	private TextView titleText;
	private TextView engineerCodeView;
	private ImageButton leftButton;
	private TextView rightButton;
	private ImageView messageTipView; // 接收新消息的提示，小红点
	
	/**
	 * Shared by both the left and right title buttons; the listener tells them apart by the
	 * clicked View.
	 */
	private View.OnClickListener titleClickCallBack;
	
	public LoadingPageEngineerDetails(Activity context, boolean isTopBar) {
		super(context);
		initLayout (isTopBar, context);
	}
	
	/**
	 * Children added to the FrameLayout later are drawn on top, so the stacking order is content,
	 * loading, no network, then no content; visibility decides which one is seen.
	 */
	private void initLayout(boolean isTopBar, Activity context) {
		setOrientation(LinearLayout.VERTICAL);
		
		if(isTopBar) {
			// 如果包括标题栏
			View titleBar = inflate(getContext(), R.layout.custom_title_bar, null);
			addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); // 顶部的标题栏
			
			leftButton = (ImageButton)titleBar.findViewById(R.id.image_btn_title_left);
			titleText = (TextView)titleBar.findViewById(R.id.title_text);
			engineerCodeView = (TextView) titleBar.findViewById(R.id.tv_engineer_number);
			rightButton = (TextView)titleBar.findViewById(R.id.but_right);
			messageTipView = (ImageView) titleBar.findViewById(R.id.message_tip_id) ;
		}
			
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)); // 用于存放内容区的布局
		
		// This is called from within the superclass constructor, so instance fields declared in a
		// subclass are not yet assigned when createContentView runs.
		contentView = createContentView();
		if(contentView != null) {
			container.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
		loadingView = createLoadingView();
		if(loadingView != null) {
			container.addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
		noNetworkView = createNoNetworkView();
		if(noNetworkView != null) {
			container.addView(noNetworkView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		
		noContentView = createNoContentView();
		if(noContentView != null) {
			container.addView(noContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**
	 * Each state view becomes VISIBLE only when the flag matches it; the others become INVISIBLE.
	 * A CustomLoadingView is toggled through show()/hide() instead of through its visibility.
	 */
	public void setShowFlag(ShowFlag flag) {
		if(loadingView != null) {
			if (loadingView instanceof CustomLoadingView) {
				if (flag == ShowFlag.LOADING) {
					((CustomLoadingView) loadingView).show() ;
				} else {
					((CustomLoadingView) loadingView).hide() ;
				}
			} else {
				loadingView.setVisibility(flag == ShowFlag.LOADING ? View.VISIBLE : View.INVISIBLE);
			}
			
		}
		
		if(noNetworkView != null) {
			noNetworkView.setVisibility(flag == ShowFlag.NO_NETWORK ? View.VISIBLE : View.INVISIBLE);
		}
		
		if(noContentView != null) {
			noContentView.setVisibility(flag == ShowFlag.NO_CONTENT ? View.VISIBLE : View.INVISIBLE);
			// The prompt is reset to the default hint on every call, which replaces any message
			// set earlier by setShowFlagWithError. Any replacement no-content view must contain
			// tv_prompt.
			TextView textView = ((TextView)noContentView.findViewById(R.id.tv_prompt));
			textView.setText(getContext().getString(R.string.no_content_hint));
		}
		
		if(contentView != null) {
			contentView.setVisibility(flag == ShowFlag.SHOW_CONTENT ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * Works like setShowFlag, except that the no-content prompt shows errorMsg unless that is null
	 * or empty.
	 */
	public void setShowFlagWithError(ShowFlag flag, String errorMsg) {
		if(loadingView != null) {
			if (loadingView instanceof CustomLoadingView) {
				if (flag == ShowFlag.LOADING) {
					((CustomLoadingView) loadingView).show() ;
				} else {
					((CustomLoadingView) loadingView).hide() ;
				}
			} else {
				loadingView.setVisibility(flag == ShowFlag.LOADING ? View.VISIBLE : View.INVISIBLE);
			}
			
		}
		
		if(noNetworkView != null) {
			noNetworkView.setVisibility(flag == ShowFlag.NO_NETWORK ? View.VISIBLE : View.INVISIBLE);
		}
		
		if(noContentView != null) {
			noContentView.setVisibility(flag == ShowFlag.NO_CONTENT ? View.VISIBLE : View.INVISIBLE);
			TextView textView = ((TextView)noContentView.findViewById(R.id.tv_prompt));
			
			if (TextUtils.isEmpty(errorMsg)) {
				textView.setText(getContext().getString(R.string.no_content_hint));
			}else{
				textView.setText(errorMsg);
			}
		}
		
		if(contentView != null) {
			contentView.setVisibility(flag == ShowFlag.SHOW_CONTENT ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	/**
	 * Called once, during construction; returning null leaves the container with no content view.
	 */
	public abstract View createContentView();
	
	public View.OnClickListener getmTitleClickCallBack() {
		return titleClickCallBack;
	}

	/**
	 * A null argument is ignored and the previous listener is kept. This method needs the title
	 * bar, because it uses leftButton and rightButton directly.
	 */
	public void setmTitleClickCallBack(View.OnClickListener mTitleClickCallBack) {
		if (mTitleClickCallBack != null) {
			this.titleClickCallBack = mTitleClickCallBack;
			leftButton.setOnClickListener(titleClickCallBack);
			rightButton.setOnClickListener(titleClickCallBack);
		}
	}
	
	protected View createLoadingView() {
		return new CustomHorizontalLoadingView(getContext()) ;
	}
	
	protected View createNoContentView() {
		return inflate(getContext(), R.layout.common_no_content_layout, null);
	}
	
	protected View createNoNetworkView() {
		View view = inflate(getContext(), R.layout.common_no_network_layout, null);
		TextView reloadView = (TextView)view.findViewById(R.id.tv_reload);
		
		// setFlags replaces all paint flags, leaving only underline and anti-aliasing.
		reloadView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		reloadView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading state appears straight away as feedback for the tap. With no
				// network, the view switches back to the no-network state 500 ms later; otherwise
				// onRetry runs and must move the view on to a new state itself.
				setShowFlag(ShowFlag.LOADING);
				// -1 表示当前无网络
				if(NetworkUtil.getNetworkState() == NetworkUtil.NETTYPE_NONE) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							setShowFlag(ShowFlag.NO_NETWORK);
						}
					}, 500);
				} else {
					onRetry();
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Does nothing by default, so without an override a tap on reload with a network present
	 * leaves the view in the loading state.
	 */
	public void onRetry() {}
	
	/**
	 * Has an effect only when the loading view is a CustomLoadingView; otherwise the text is
	 * ignored.
	 */
	public void setLoadingViewTitle(String text) {
		if (loadingView instanceof CustomLoadingView) {
			((CustomLoadingView) loadingView).setTitle(text) ;
		}
	}
	
	public void setTransparentMode(int val) {
		if (loadingView instanceof CustomLoadingView) {
			((CustomLoadingView) loadingView).setTransparentMode(val) ;
		}
	}
	
	/**
	 * Needs the title bar, since titleText is used without a null check.
	 */
	public void setEngineerName(String name) {
		titleText.setText(name);
	}
	
	/**
	 * The engineer number is shown only after a code is first set; without a title bar the call
	 * does nothing.
	 */
	public void setEnginnerCode(String code) {
		if (engineerCodeView != null) {
			engineerCodeView.setText(code);
			engineerCodeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置评论图标的可见性
	 */
	public void setCommentsVisibility(ComentsVisiblityState stateShow) {
		// Needs the title bar. A null state matches none of the branches and changes nothing.
		if (ComentsVisiblityState.STATE_HIDE == stateShow) {
			rightButton.setVisibility(INVISIBLE);
			messageTipView.setVisibility(INVISIBLE);
		}else if (ComentsVisiblityState.STATE_SHOW_IS_UNREAD == stateShow) {
			rightButton.setVisibility(VISIBLE);
			messageTipView.setVisibility(VISIBLE);
		}else if (ComentsVisiblityState.STATE_SHOW_NO_UNREAD == stateShow) {
			rightButton.setVisibility(VISIBLE);
			messageTipView.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * 隐藏评论按钮和小红点
	 */
	public void hideMessageTip(){
		// Each view is checked for null, so this also works when there is no title bar.
		if(rightButton != null)
			rightButton.setVisibility(INVISIBLE);
		if(messageTipView != null)
			messageTipView.setVisibility(INVISIBLE);
	}
}
