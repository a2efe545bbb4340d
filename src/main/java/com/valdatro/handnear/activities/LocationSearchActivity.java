/*
 * Filter screen that shows the city passed in the "city" extra and lets the user pick a district
 * from a fixed spinner list and type a keyword. Confirm returns city, area and keyword to the
 * caller under result code 20. Back finishes without setting any result.
 */
package com.valdatro.handnear.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdatro.handnear.R;

public class LocationSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	private ImageButton confirmButton;
	private EditText keywordEdit;

	// 被选中的商圈
	private String selectedArea;
	/**
	 * Static, so the last chosen position carries over to the next instance of this screen in the
	 * same process and is preselected there.
	 */
	private static int selectedAreaIndex = 0;
	private String cityName;
	private String[] areaNames;

	/**
	 * The first entry, 全部, stands for all districts; the rest are district names shown in the
	 * spinner.
	 */
	private String[] defaultAreaNames = { "全部", "福田区", "南山区", "罗湖区", "龙岗区",
			"宝安区", "盐田区" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_search);
		keywordEdit = (EditText) this.findViewById(R.id.edit_back).findViewById(
				R.id.editText_keywoed);
		// 右边确定按钮
		confirmButton = (ImageButton) this.findViewById(R.id.local_bar)
				.findViewById(R.id.btn_title_right);
		confirmButton.setOnClickListener(this);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setImageResource(R.drawable.sure_button_selector);
		backButton = (ImageButton) this.findViewById(R.id.local_bar)
				.findViewById(R.id.btn_title_left);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		// 标题
		TextView title = (TextView) this.findViewById(R.id.local_bar)
				.findViewById(R.id.tv_title);
		title.setText("筛选");
		title.setVisibility(View.VISIBLE);
		// 获取城市名称
		cityName = this.getIntent().getExtras().getString("city");

		// The spinner always uses this fixed list, whatever city was passed in.
		areaNames = defaultAreaNames;

		TextView citytip = (TextView) this.findViewById(R.id.textView_city);
		// The caller must pass extras, since getExtras() is dereferenced directly when reading
		// "city".
		citytip.setText(cityName);

		// 热门城市Gridview
		GridView view = (GridView) this.findViewById(R.id.hot_city_table)
				.findViewById(R.id.grid_view);

		setupAreaSpinner();

	}

	private void setupAreaSpinner() {

		// 商圈下拉菜单
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, areaNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner cityareaSpinner = (Spinner) this.findViewById(R.id.spinner_area);
        cityareaSpinner.setAdapter(adapter);
        cityareaSpinner.setSelection(selectedAreaIndex);
        cityareaSpinner.setPrompt(" 请选择城市 ： ");
        cityareaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // An ArrayAdapter's item id equals its position, so both pick the same entry;
                // choosing position 2 sets selectedArea to 南山区 and selectedAreaIndex to 2.
                selectedArea = areaNames[(int) id];
                selectedAreaIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == backButton) {
			finish();
		} else {
			if (confirmButton == arg0) {
				// Each null value is sent back as "", so the caller always receives three strings.
				// selectedArea stays null until the spinner reports a selection.
				String keyword = keywordEdit.getEditableText().toString();
				Intent data = new Intent();
				data.putExtra("city", cityName == null ? "" : cityName);
				data.putExtra("area", selectedArea == null ? "" : selectedArea);
				data.putExtra("keyword", keyword == null ? "" : keyword);
				// Result code 20 is used rather than RESULT_OK, so the caller has to compare
				// against 20.
				setResult(20, data);
				finish();
			}
		}
	}
}
