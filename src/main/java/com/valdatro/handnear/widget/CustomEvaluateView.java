/*
 * A vertical row that lets the user rate one item as satisfied, average or unsatisfied through
 * three mutually exclusive check boxes. It can also show a numbered service card with image, name,
 * prices and duration. setmEvaluateModel stores the model and rebuilds the whole row from it.
 * Clicks then update that same model in place, and getEvaulateResult returns it. The check boxes
 * and their click listeners exist only after a model has been bound.
 */
package com.valdatro.handnear.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.bean.ProjectBean;
import com.valdatro.handnear.constants.EvaluateType;
import com.valdatro.handnear.model.EvaluateModel;
import com.valdatro.handnear.utils.ImageLoader;

public class CustomEvaluateView extends LinearLayout implements
		View.OnClickListener {

	private EvaluateModel evaluateModel;
	private TextView nameView;
	private CheckBox satisfiedCheck;
	private CheckBox averageCheck;
	private CheckBox unsatisfiedCheck;
	private RelativeLayout projectLayout;
	
	private View topBoundary;
	private View middleBoundary;
	private View bottomBoundary;
	private TextView numberView;
	private ImageView roundIcon;
	
	
	private Context context;

	private CheckBox[] checkBoxes;
	/**
	 * Maps check box position to the code stored in the model. With values 0, 1 and 2 the code
	 * equals the box index: 0 satisfied, 1 average, 2 unsatisfied.
	 */
	private int[] levelValues = { 0, 1, 2 };

	public CustomEvaluateView(Context context) {
		super(context);
		this.context = context;
		setPadding(0, 0, 0, 0);
		setOrientation(LinearLayout.VERTICAL);
	}

	public CustomEvaluateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setPadding(0, 0, 0, 0);
		setOrientation(LinearLayout.VERTICAL);
	}

	public CustomEvaluateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setPadding(0, 0, 0, 0);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Clears the previously inflated row first, because bindViews always adds a new one; repeated
	 * calls would otherwise stack copies.
	 */
	public void setmEvaluateModel(EvaluateModel mEvaluateModel) {
		this.evaluateModel = mEvaluateModel;
		removeAllViews();
		bindViews();
	}

	private void bindViews() {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Build.VERSION.SDK is the API level as a string. Levels 17 and above get the full layout,
		// and lower levels get the small one.
		int sdk = Integer.valueOf(Build.VERSION.SDK);
		boolean HEIGH_VERSION = false;
		if (sdk > 16) {
			HEIGH_VERSION = true;
		} else {
			HEIGH_VERSION = false;
		}

		/**
		 * sdk is ge than 4.2
		 */
		View view = null;
		if (HEIGH_VERSION) {
			view = inflater.inflate(R.layout.custom_evaluate_view, null);
		} else {
			view = inflater.inflate(R.layout.custom_evaluate_view_small, null);
		}
		// Views are looked up on the freshly inflated row, which is not attached to this layout
		// until the end of the method.
		nameView = (TextView) view.findViewById(R.id.tv_evluated_name);
		satisfiedCheck = (CheckBox) view.findViewById(R.id.check_box_satisfied);
		averageCheck = (CheckBox) view.findViewById(R.id.check_box_average);
		unsatisfiedCheck = (CheckBox) view
				.findViewById(R.id.check_box_unsatisfied);
		projectLayout = (RelativeLayout) view.findViewById(R.id.rl_project);
		topBoundary = view.findViewById(R.id.view_boundry_top);
		middleBoundary = view.findViewById(R.id.view_boundry_middle);
		bottomBoundary = view.findViewById(R.id.view_boundry_bottom);
		numberView = (TextView) view.findViewById(R.id.tv_number);
		roundIcon = (ImageView) view.findViewById(R.id.iv_round);
		// The order of this array sets the index stored in each box's tag, which onClick and
		// levelValues both use.
		checkBoxes = new CheckBox[] { satisfiedCheck, averageCheck,
				unsatisfiedCheck };
		if (evaluateModel != null) {
			// Resets the code to 0 (satisfied) on every bind; a valid default index overrides it below.
			evaluateModel.setEvaluateCode(0);
			if (evaluateModel.getType() == EvaluateType.ENGINEER_EVALUATE) {
				nameView.setText(evaluateModel.getName());
				nameView.setVisibility(View.VISIBLE);
				
				
			}
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(evaluateModel.getName());
			numberView.setVisibility(View.INVISIBLE);
			roundIcon.setVisibility(View.INVISIBLE);
			// The tag carries the index, so the one shared click listener can tell which box was
			// tapped.
			for (int i = 0; i < checkBoxes.length; i++) {
				checkBoxes[i].setChecked(false);
				checkBoxes[i].setTag(i);
				checkBoxes[i].setOnClickListener(this);
			}
			// An out-of-range default, such as -1 or 3, leaves every box unchecked and the code at
			// the 0 set above.
			if (evaluateModel.getDefaultIndex() < checkBoxes.length
					&& evaluateModel.getDefaultIndex() >= 0) {
				checkBoxes[evaluateModel.getDefaultIndex()].setChecked(true);
				evaluateModel.setEvaluateCode(levelValues[evaluateModel.getDefaultIndex()]);
			}
			if (evaluateModel.isMiddleBoundryVisible()) {
				middleBoundary.setVisibility(View.VISIBLE);
			}
			ProjectBean projectBean = evaluateModel.getProjectBean();
			if (projectBean != null) {
				numberView.setVisibility(View.VISIBLE);
				roundIcon.setVisibility(View.VISIBLE);
				projectLayout.setVisibility(View.VISIBLE);
				topBoundary.setVisibility(View.VISIBLE);
				bottomBoundary.setVisibility(View.VISIBLE);
				int index = evaluateModel.getIndex();
				// Shows a one-based position, so index 2 displays "3". An index of -1 would read
				// "0", so the number and its round badge are hidden instead.
				numberView.setText(""+(index+1));
				if(index == -1) {
					numberView.setVisibility(View.INVISIBLE);
					roundIcon.setVisibility(View.INVISIBLE);
				}
				ImageView img_project = (ImageView) view
						.findViewById(R.id.img_project);
				ImageLoader.loadImage(context,
						projectBean.getCommodity_image(),

						img_project, R.drawable.icon_project_default);
				view.findViewById(R.id.tv_project).setVisibility(View.GONE);
				view.findViewById(R.id.tv_price_hint_gone).setVisibility(
						View.GONE);
				TextView tv_project_name = (TextView) view
						.findViewById(R.id.tv_project_name);
				tv_project_name.setSingleLine(true);
				tv_project_name.setEllipsize(TextUtils.TruncateAt.END);
				// Prefixing "" makes a null name display as the text "null" instead of passing
				// null to setText.
				tv_project_name.setText(""
						+ projectBean.getCommodity_name());

				TextView tv_price =

				(TextView) view
						.findViewById(R.id.tv_price);
				// "%5.2f" gives two decimals padded to a width of five, so 9.5 shows as " 9.50"
				// after the money sign.
				tv_price.setText(AppLoader.getInstance().getString(
						R.string.money_sign)
						+ String.format("%5.2f",
								projectBean.getCommodity_price()));

				// The comparison below is exact on floats, so any difference between the two
				// prices, however small, shows the struck-through original price.
				float primary_price = projectBean.getPrimary_price();
				// 如果会员价和原始价不一样才显示原始价格
				if (primary_price != projectBean.getCommodity_price()) {

					TextView tv_primary_price = (TextView) view
							.findViewById(R.id.tv_primary_price);
					TextView tv_primary_price_hint = (TextView) view
							.findViewById(R.id.tv_price_hint);
					tv_primary_price.setVisibility(View.VISIBLE);
					tv_primary_price_hint.setVisibility(View.VISIBLE);

					tv_primary_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间横划线
					tv_primary_price.setText(AppLoader.getInstance().getString(
							R.string.money_sign)
							+ String.format("%5.2f", primary_price));
				}
				// This check runs after the block above, so a zero or negative original price is
				// hidden even when it differs from the member price. INVISIBLE keeps the space it
				// takes in the layout.
				if(projectBean.getPrimary_price() <= 0){
					TextView tv_primary_price = (TextView) view
							.findViewById(R.id.tv_primary_price);
					TextView tv_primary_price_hint = (TextView) view
							.findViewById(R.id.tv_price_hint);
					tv_primary_price.setVisibility(View.INVISIBLE);
					tv_primary_price_hint.setVisibility(View.INVISIBLE);
				}
				
				
				TextView tv_dusation =

				(TextView) view
						.findViewById(R.id.tv_time);
				// The duration is shown in minutes, so 30 displays as "30分钟".
				tv_dusation.setText(projectBean.getCommodity_duration()+"分钟");
			}
		}
		// The row is added even when the model is null, showing the layout with its default
		// content.
		this.addView(view);
	}

	public EvaluateModel getEvaulateResult() {
		return evaluateModel;
	}

	@Override
	public void onClick(View v) {
		// Relies on the tag set in bindViews. All boxes are cleared and then the tapped one is
		// checked, so exactly one stays checked and the model's code follows it.
		int index = (Integer) v.getTag();
		Log.i("CustomEvaluateView", "index:" + index);
		for (int i = 0; i < checkBoxes.length; i++) {
			checkBoxes[i].setChecked(false);
		}
		checkBoxes[index].setChecked(true);
		evaluateModel.setEvaluateCode(levelValues[index]);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Overrides whatever the parent asks for: width always fills the parent and height wraps
		// the content. The params object passed in is itself changed.
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		super.setLayoutParams(params);
	}

}
