/*
 * Shows a bottom menu as a Fragment with no view of its own. The Builder packs the titles, icons,
 * mode and outside-touch flag into the fragment's arguments, instantiates it and commits it.
 * onCreateView then builds the overlay in code and attaches it straight to the activity's decor
 * view. Clicks dispatch by view tag, dismiss removes the fragment, and onDestroyView detaches the
 * overlay and reports the dismissal. mDismissed guards show and dismiss so each runs once per
 * showing, and isCancel records how the sheet closed for the final callback.
 */
package com.valdatro.handnear.thirdpart.actionsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 从屏幕底部弹出的选择菜单（仿iOS的ActionSheet）。
 * 用法：ActionSheet.createBuilder(context, fragmentManager).setCancelButtonTitle("取消")
 * .setOtherButtonTitles("相册", "拍照").setListener(listener).setTag(tag).show();
 * 显示方式1为一列文字按钮；显示方式2为图标加文字的格子（setIcons给出图标），每行两个。
 * 点击第index个按钮时回调onActionSheetItemClick(actionSheet, index)，点击取消或菜单外（允许时）只关闭。
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

	/** 带关闭回调的监听 */
	public interface ActionSheetListener {

		/**
		 * Called from onDestroyView; isCancel is false only after an item click, and true after
		 * the cancel button, an outside touch, or a removal with no click.
		 */
		void onActionSheetDismissed(ActionSheet actionSheet, boolean isCancel);

		/**
		 * Receives the zero-based index of the tapped title, after dismiss was requested; the
		 * cancel button never triggers it.
		 */
		void onActionSheetItemClick(ActionSheet actionSheet, int index);
	}

	/** 只关心点击的监听 */
	public interface ActionSheetListener2 {

		/**
		 * The same click callback without the dismissal notice; when both listeners are set, both
		 * run, ActionSheetListener first.
		 */
		void onActionSheetItemClick(ActionSheet actionSheet, int index);
	}

	/**
	 * Only DISPLAY_MODE_ICONS is tested, so any other value, this one included, gives the list
	 * layout.
	 */
	public static final int DISPLAY_MODE_LIST = 1;
	public static final int DISPLAY_MODE_ICONS = 2;

	/**
	 * Keys under which the Builder stores its settings in the fragment arguments, read back in
	 * createView.
	 */
	private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
	private static final String ARG_OTHER_BUTTON_TITLES = "other_button_titles";
	private static final String ARG_ICONS = "icons";
	private static final String ARG_DISPLAY_MODE = "display_mode";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

	/**
	 * Items per row in icon mode; the spacer count in addIconItems is derived from it.
	 */
	private static final int ICON_COLUMNS = 2;

	private ActionSheetListener mListener;
	private ActionSheetListener2 mListener2;
	private View mView;
	/**
	 * Starts true so the first show passes its guard; show sets it false and dismiss sets it true
	 * again.
	 */
	private boolean mDismissed = true;
	/**
	 * Read by onDestroyView for the dismissal callback; only an item click sets it false.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	/**
	 * A second call while shown does nothing; commitAllowingStateLoss lets it run even after the
	 * activity saved its state.
	 */
	private void show(FragmentManager manager, String tag) {
		if (!mDismissed) {
			return;
		}
		mDismissed = false;
		FragmentTransaction ft = manager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	/**
	 * Needs the fragment still attached, since getFragmentManager supplies the removal
	 * transaction.
	 */
	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The overlay goes onto the decor view so it covers the whole window; the default
		// onCreateView returns null, so the fragment adds nothing to a container.
		mView = createView();
		ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
		decorView.addView(mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// The overlay sits outside any fragment container, so the framework would not remove it;
		// this detach is what makes it disappear.
		if (mView != null && mView.getParent() != null) {
			((ViewGroup) mView.getParent()).removeView(mView);
		}
		mView = null;
		// Fires on every view teardown, including when the hosting activity is destroyed.
		if (mListener != null) {
			mListener.onActionSheetDismissed(this, isCancel);
		}
		super.onDestroyView();
	}

	private View createView() {
		Context context = getActivity();
		FrameLayout parent = new FrameLayout(context);
		parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		View background = new View(context);
		// Alpha 136 of 255 gives a half-transparent black scrim.
		background.setBackgroundColor(Color.argb(136, 0, 0, 0));
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only if the builder enabled it; otherwise the scrim still takes the
				// click, so views behind it stay unreachable.
				if (getArguments().getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE)) {
					isCancel = true;
					dismiss();
				}
			}
		});
		parent.addView(background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.rgb(240, 240, 240));
		int padding = dp(10);
		panel.setPadding(padding, padding, padding, padding);
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Bottom gravity with wrap-content height pins the panel to the screen's lower edge.
		panelParams.gravity = Gravity.BOTTOM;
		parent.addView(panel, panelParams);

		String[] titles = getArguments().getStringArray(ARG_OTHER_BUTTON_TITLES);
		int[] icons = getArguments().getIntArray(ARG_ICONS);
		if (titles != null) {
			// Icon mode builds the grid; any other mode gives one full-width button per title.
			if (getArguments().getInt(ARG_DISPLAY_MODE) == DISPLAY_MODE_ICONS) {
				addIconItems(panel, titles, icons);
			} else {
				for (int i = 0; i < titles.length; i++) {
					Button button = createButton(titles[i]);
					// The tag is the index reported to listeners, and onClick uses its presence to
					// tell items from the cancel button.
					button.setTag(i);
					panel.addView(button, itemParams());
				}
			}
		}

		// 取消按钮不带tag
		Button cancelButton = createButton(getArguments().getString(ARG_CANCEL_BUTTON_TITLE));
		// The extra 10dp top margin sets the cancel button apart from the items.
		LinearLayout.LayoutParams cancelParams = itemParams();
		cancelParams.topMargin = dp(10);
		panel.addView(cancelButton, cancelParams);
		return parent;
	}

	/**
	 * Starts a new row every ICON_COLUMNS items. With 3 titles, rows start at i=0 and i=2, rest is
	 * 1, and one spacer fills the second row.
	 */
	private void addIconItems(LinearLayout panel, String[] titles, int[] icons) {
		LinearLayout row = null;
		for (int i = 0; i < titles.length; i++) {
			if (i % ICON_COLUMNS == 0) {
				row = new LinearLayout(getActivity());
				row.setOrientation(LinearLayout.HORIZONTAL);
				panel.addView(row, itemParams());
			}
			TextView item = new TextView(getActivity());
			item.setText(titles[i]);
			item.setTextColor(Color.DKGRAY);
			item.setGravity(Gravity.CENTER);
			// When icons is shorter than titles, the later items show text only.
			if (icons != null && i < icons.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(0, icons[i], 0, 0);
			}
			item.setCompoundDrawablePadding(dp(5));
			item.setPadding(0, dp(10), 0, dp(10));
			item.setTag(i);
			item.setOnClickListener(this);
			// Zero width with weight 1 gives each cell an equal share of the row.
			row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// 最后一行不满时补空位，使格子等宽
		int rest = titles.length % ICON_COLUMNS;
		if (rest > 0) {
			for (int i = rest; i < ICON_COLUMNS; i++) {
				// A blank cell with the same weight keeps the last row's items the same width as
				// the full rows.
				row.addView(new View(getActivity()), new LinearLayout.LayoutParams(0, 1, 1));
			}
		}
	}

	private Button createButton(String title) {
		Button button = new Button(getActivity());
		button.setText(title);
		button.setTextColor(Color.rgb(0, 122, 255));
		button.setBackgroundColor(Color.WHITE);
		// Size is in sp, so it follows the user's font scale.
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		button.setOnClickListener(this);
		return button;
	}

	private LinearLayout.LayoutParams itemParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 1dp gap lets the panel's gray show through as a divider between items.
		params.topMargin = dp(1);
		return params;
	}

	/**
	 * Converts dp to pixels and truncates; at density 2.0, dp(10) gives 20 and dp(1) gives 2.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button has no tag, so a null tag means cancel.
		if (v.getTag() == null) {
			isCancel = true;
			dismiss();
			return;
		}
		// Dismiss is requested before the listeners run; the removal commits later, so
		// onActionSheetDismissed arrives after these click callbacks.
		int index = (Integer) v.getTag();
		isCancel = false;
		dismiss();
		if (mListener != null) {
			mListener.onActionSheetItemClick(this, index);
		}
		if (mListener2 != null) {
			mListener2.onActionSheetItemClick(this, index);
		}
	}

	/**
	 * Collects settings; nothing is shown until show is called.
	 */
	public static class Builder {

		private final Context mContext;
		private final FragmentManager mFragmentManager;
		private String mCancelButtonTitle;
		private String[] mOtherButtonTitles;
		private int[] mIcons;
		/**
		 * Defaults are list mode, no close on outside touch, and the fragment tag actionSheet.
		 */
		private int mDisplayMode = DISPLAY_MODE_LIST;
		private boolean mCancelableOnTouchOutside;
		private String mTag = "actionSheet";
		private ActionSheetListener mListener;
		private ActionSheetListener2 mListener2;

		public Builder(Context context, FragmentManager fragmentManager) {
			mContext = context;
			mFragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			mCancelButtonTitle = title;
			return this;
		}

		/**
		 * The array is stored as given, not copied.
		 */
		public Builder setOtherButtonTitles(String... titles) {
			mOtherButtonTitles = titles;
			return this;
		}

		public Builder setIcons(int[] icons) {
			mIcons = icons;
			return this;
		}

		public Builder setDisplayMode(int displayMode) {
			mDisplayMode = displayMode;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			mCancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setTag(String tag) {
			mTag = tag;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			mListener = listener;
			return this;
		}

		/**
		 * The overload is picked by argument type; a bare null argument is ambiguous and does not
		 * compile.
		 */
		public Builder setListener(ActionSheetListener2 listener) {
			mListener2 = listener;
			return this;
		}

		/**
		 * Settings go into the argument Bundle, but the listeners are set on fields and are not in
		 * it, so a fragment recreated by the system has none.
		 */
		public ActionSheet show() {
			Bundle args = new Bundle();
			args.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
			args.putStringArray(ARG_OTHER_BUTTON_TITLES, mOtherButtonTitles);
			args.putIntArray(ARG_ICONS, mIcons);
			args.putInt(ARG_DISPLAY_MODE, mDisplayMode);
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
			// Fragment.instantiate creates the fragment through its no-argument constructor and
			// attaches the Bundle as its arguments.
			ActionSheet actionSheet = (ActionSheet) Fragment.instantiate(mContext, ActionSheet.class.getName(), args);
			actionSheet.mListener = mListener;
			actionSheet.mListener2 = mListener2;
			actionSheet.show(mFragmentManager, mTag);
			return actionSheet;
		}
	}
}
