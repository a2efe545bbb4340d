/*
 * Fragment for the "我的" tab, showing the user's name and head icon, a logout button and rows that
 * open account screens. When its view is created it passes 4 to the host activity's
 * OnSeasonSelectedListener, uploads the footprint records stored in the local provider, inflates
 * the layout and routes every row click to onClick. refreshInfo repaints the logout button, head
 * icon and name from HandNearUserInfo and BlockDataCache; it runs at the end of onCreateView and
 * again on each onResume and onPause. The upload's reply comes back through bindHandler, and a
 * success code there makes StaticMethodglo fetch the footprint info again.
 */
package com.valdatro.handnear.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.activities.ChangePasswordActivity;
import com.valdatro.handnear.activities.FavoritesActivity;
import com.valdatro.handnear.activities.InformationActivity;
import com.valdatro.handnear.activities.LoginActivity;
import com.valdatro.handnear.activities.MainTabActivity;
import com.valdatro.handnear.activities.MyConcernActivity;
import com.valdatro.handnear.activities.MyCouponsManagerActivity;
import com.valdatro.handnear.activities.MySettingActivity;
import com.valdatro.handnear.contentprovider.providertool;
import com.valdatro.handnear.interfac.ImageCallback;
import com.valdatro.handnear.interfac.OnSeasonSelectedListener;
import com.valdatro.handnear.utils.BitmapUtil;
import com.valdatro.handnear.utils.BlockDataCache;
import com.valdatro.handnear.info.FavoriesInfo;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;
import com.valdatro.handnear.utils.MyCollect;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.utils.StaticMethodglo;
import com.valdatro.handnear.info.UploadFootprintInfo;

import java.io.File;
import java.util.ArrayList;

public class MineContentFragment extends Fragment implements OnSeasonSelectedListener, View.OnClickListener{
	

	private static final String TAG = "MineContentFragment";
	private FragmentManager fragmentmanger;
	private FragmentTransaction saction;
	private TextView name;
	private TextView telephonenum;
	private ImageView headIcon;
	private ImageButton logoutButton;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
	 * handleMessage runs there. Only what 4 is handled, and its obj is cast to a String body; a
	 * null body is ignored, and a parsed NetInfo code of 0 counts as success.
	 */
	private Handler bindHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				String content = (String) msg.obj;
				if(content!=null){
					NetInfo tepinfo = JSON.parseObject(content, NetInfo.class);
					if(tepinfo.getCode()==0){
						StaticMethodglo.getFootprintsinfo();
					}
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Reads every stored footprint through providertool and sends nothing when the list is empty.
	 * Otherwise it fills an UploadFootprintInfo with the current user id and user name plus one
	 * FavoriesInfo per record, carrying the shop id and favourite flag. For example, three stored
	 * footprints give a result_list of three entries. fastjson turns the bean into a JSONObject,
	 * and its string form is posted with bindHandler as the reply handler.
	 */
	private void BindMyFootPrints(){
		providertool protool = new providertool(AppLoader.getInstance());
		ArrayList<MyCollect> cursor = protool.getMyFootprints();
		if(cursor.size()>0){
			UploadFootprintInfo uploadinfo = new UploadFootprintInfo();
			uploadinfo.setUser_id(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserId());
			uploadinfo.setUser_no(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserName());
			ArrayList<FavoriesInfo> savec = new ArrayList<>();
			for (int i = 0; i < cursor.size(); i++) {
				FavoriesInfo favorite = new FavoriesInfo();
				favorite.setBusiness_id(cursor.get(i).getShopId());
				favorite.setMy_favorite(cursor.get(i).isIsmyfavories());
				savec.add(favorite);
			}
			uploadinfo.setResult_list(savec);
			HttpClientConnector.httpPosthasThread1("https://webapi.shopapp.example/app/V1/user/upload_footprint",((JSONObject)JSON.toJSON(uploadinfo)).toString(), getActivity(), bindHandler);
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		try {
			// The cast throws when the host activity lacks the interface, and the rethrow adds the
			// activity's name to the message.
			OnSeasonSelectedListener mOnSeasonSelectedListener = (OnSeasonSelectedListener) getActivity();
			mOnSeasonSelectedListener.onSeasonSelected(4);
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnSeasonSelectedListener");
		}
		// This runs each time the view is created, so every re-creation posts the stored
		// footprints again.
		BindMyFootPrints();
		View view = inflater.inflate(R.layout.my_activity, container, false);

		ImageButton backbut = (ImageButton) view.findViewById(R.id.btn_title_left);
		backbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		TextView titileTV = (TextView) view.findViewById(R.id.up_minebar)
				.findViewById(R.id.tv_title);
		titileTV.setText("我的");

		// The lookup is scoped to the up_minebar view, so it finds the right-hand button inside
		// that bar.
		logoutButton = (ImageButton) view.findViewById(R.id.up_minebar).
				findViewById(R.id.btn_title_right_select);
		logoutButton.setImageResource(R.drawable.exit_button_selector);
		logoutButton.setOnClickListener(this);
		
		
		name = (TextView) view.findViewById(R.id.my_name);
		headIcon = (ImageView) view.findViewById(R.id.my_head_pic);
		
		// Sets the initial name text; refreshInfo repeats the same choice below, so later logins
		// or logouts show on the next refresh.
		if (HandNearUserInfo.getInstance(AppLoader.getInstance())
				.isLogon()) {
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getNickName()!=null)
			{
				name.setText(HandNearUserInfo.getInstance(AppLoader.getInstance()).getNickName());
			}else
			{
				name.setText(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserName());
			}
		}else {
			name.setText("未登录用户");
			headIcon.setImageResource(R.drawable.information_default_person);
		}
		final View settingView = view.findViewById(R.id.rl_my_setting);
		final View couponsView = view.findViewById(R.id.rl_my_coupon);
		View information = view.findViewById(R.id.rl_my_information);
		View myConcernView = view.findViewById(R.id.rl_my_concern);
		// All clickable rows share this fragment as listener, and onClick tells them apart by view
		// id.
		settingView.setOnClickListener(this);
		couponsView.setOnClickListener(this);
		information.setOnClickListener(this);
		myConcernView.setOnClickListener(this);

		final View changePasswordView = view.findViewById(R.id.rl_my_change_password);
		changePasswordView.setOnClickListener(this);
		final View CollectView = view.findViewById(R.id.rl_my_collect);
		CollectView.setOnClickListener(this);
		
		String localPath = getActivity().getFilesDir().getAbsolutePath()+File.separator;
		// Must come after logoutButton, name and headIcon are bound, since refreshInfo uses all
		// three.
		refreshInfo();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Refreshing here as well as in onResume keeps the header in step with login state
		// whenever the fragment leaves the foreground.
		refreshInfo();
	}
	/**
	 * Needs onCreateView to have bound logoutButton, name and headIcon. The logout button is shown
	 * only while logged in. The head bitmap is looked up in BlockDataCache under the user's icon
	 * URL after InitHeadBitmap for that URL, and a null bitmap falls back to the default drawable.
	 * When logged out, the default picture is set again after the cache step, so a cached bitmap
	 * never shows for a logged-out user.
	 */
	public void refreshInfo()
	{
		logoutButton.setImageResource(R.drawable.exit_button_selector);
		if (HandNearUserInfo.getInstance(AppLoader.getInstance()).isLogon()) {
			logoutButton.setVisibility(View.VISIBLE);
		}else{
			logoutButton.setVisibility(View.GONE);
		}
		String headIocnUrl = HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserIcon();
		BlockDataCache.getinstance(headIocnUrl).InitHeadBitmap(headIocnUrl);
		if(BlockDataCache.getinstance(headIocnUrl).getHeadbitmap()!=null)
		{
			headIcon.setImageBitmap(BlockDataCache.getinstance(headIocnUrl).getHeadbitmap());
		}else{
			headIcon.setImageResource(R.drawable.information_default_person);
		}
		
		if (HandNearUserInfo.getInstance(AppLoader.getInstance())
				.isLogon()) {
			if(HandNearUserInfo.getInstance(AppLoader.getInstance()).getNickName()!=null)
			{
				name.setText(HandNearUserInfo.getInstance(AppLoader.getInstance()).getNickName());
			}else
			{
				name.setText(HandNearUserInfo.getInstance(AppLoader.getInstance()).getUserName());
			}
		}else {
			name.setText("未登录用户");
			headIcon.setImageResource(R.drawable.information_default_person);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		refreshInfo();
		// Resets the change-password type to 0, undoing the 1 that is set before
		// ChangePasswordActivity opens, once this tab is back in front.
		MainTabActivity.setChangePwType(0);
	}
	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSeasonSelected(int season) {

	}

	@Override
	public void onClick(View paramView) {
		// Every click, whatever the view, sends a logged-out user to LoginActivity and does
		// nothing else.
		if(!HandNearUserInfo.getInstance(AppLoader.getInstance())
				.isLogon())
		{
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		switch (paramView.getId()) {
		case R.id.btn_title_right_select:
				// Logout sets MainTabActivity.IsLogon to 1, clears the user id to 0 and marks the
				// user logged out. The direct onResume call then reruns refreshInfo, which hides
				// the button and shows the logged-out name and picture.
				MainTabActivity.IsLogon = 1;
				HandNearUserInfo.getInstance(AppLoader.getInstance()).setUserId(0);
				HandNearUserInfo.getInstance(AppLoader.getInstance()).setLogon(false);
				onResume();
			break;
		case R.id.rl_my_information:
			startActivity(new Intent(getActivity(), InformationActivity.class));
			break;
		case R.id.rl_my_collect:
			startActivity(new Intent(getActivity(), FavoritesActivity.class));
			break;
		case R.id.rl_my_concern:
			startActivity(new Intent(getActivity(), MyConcernActivity.class));
			break;
		case R.id.rl_my_coupon:
				Intent it = new Intent(getActivity(), MyCouponsManagerActivity.class);
				startActivity(it);
			break;
		case R.id.rl_my_change_password:
			MainTabActivity.setChangePwType(1);
			startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
			break;
		case R.id.rl_my_setting:
			startActivity(new Intent(getActivity(), MySettingActivity.class));
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Delegates to BitmapUtil with the host activity as context, passing the callback through
	  * unchanged.
	  */
	 public Bitmap loadBitmap(String imageUrl, ImageCallback imageCallback) {
		 	return BitmapUtil.loadBitmap(getActivity(), imageUrl, imageCallback);
	    }
}
