/*
 * Drives InformationActivity and the screens its rows open under Robolectric, and checks the JSON
 * bodies the stub server records. Each test begins with startInformation, which logs in and fixes
 * the stored birthday before building the profile screen. open then clicks a row and builds the
 * next screen from the intent that click started. Every profile edit in a test goes to the same
 * modify_user path, so waitForChange(n) means the n-th such request within that test. Background
 * work is waited for with await on a condition.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The profile (avatar, nickname, birthday, sex, area, phone binding) and the password change. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest extends TestSupport {

	/**
	 * The profile screen of the running test, read by open and by the tests.
	 */
	private InformationActivity info;

	private InformationActivity startInformation() {
		logIn();
		// Stored before the activity is built, so the value is already in place when the screen
		// starts.
		HandNearUserInfo.getInstance(app).setBirthday("1990-05-01");
		info = Robolectric.buildActivity(InformationActivity.class, new Intent(app, InformationActivity.class))
				.setup().get();
		return info;
	}

	/** Clicks a row of the profile and starts the screen it opens. */
	private <T extends Activity> T open(int rowId, Class<T> screen) {
		// The click must start exactly one screen; if it starts none, next is null and reading its
		// component throws.
		info.findViewById(rowId).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The screen is built from the very intent the click started, so its extras reach it.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private JSONObject waitForChange(final int count) throws Exception {
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The check uses ==, so it holds only while exactly count requests are recorded;
				// an extra request arriving first keeps it false.
				return server.getRequests("/app/V1/user/modify_user").size() == count;
			}
		});
		// count - 1 picks the newest body, e.g. waitForChange(3) parses the third modify_user
		// request.
		return JSON.parseObject(server.getRequests("/app/V1/user/modify_user").get(count - 1).body);
	}

	@Test
	public void editNicknameBirthdaySexAndArea() throws Exception {
		startInformation();
		assertEquals("小林", ((TextView) info.findViewById(R.id.nick_name)).getText().toString());

		ChangeNicknameActivity nickname = open(R.id.rl_change_nick_name, ChangeNicknameActivity.class);
		assertEquals("小林", ((EditText) nickname.findViewById(R.id.edit_content)).getText().toString());
		((EditText) nickname.findViewById(R.id.edit_content)).setText("阿林");
		nickname.findViewById(R.id.button_change).performClick();
		assertEquals("阿林", waitForChange(1).getString("nick_name"));
		// The nickname screen also hands the new name back through its result intent.
		assertEquals("阿林", shadowOf(nickname).getResultIntent().getStringExtra("changeNickName"));

		info.findViewById(R.id.rl_change_birthday).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1992, 2, 3);
		// updateDate above takes a zero-based month, so 2 is March, and the app sends 1992-3-3
		// with no zero padding.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("1992-3-3", waitForChange(2).getString("birthday"));

		ChangeSexActivity sex = open(R.id.rl_change_sex, ChangeSexActivity.class);
		sex.findViewById(R.id.sex_woman).performClick();
		sex.findViewById(R.id.button_save).performClick();
		// Choosing woman sends sex_code 1 and stores isGender as false.
		assertEquals("1", waitForChange(3).getString("sex_code"));
		assertFalse(HandNearUserInfo.getInstance(app).isGender());

		ChangeAreaActivity area = open(R.id.rl_change_area, ChangeAreaActivity.class);
		ListView provinces = (ListView) area.findViewById(R.id.area_listview);
		// Position 4 of the province list is 广东省; the click below passes the same value as
		// position and id.
		assertEquals("广东省", ((com.valdatro.handnear.model.ProvincesModel) provinces.getItemAtPosition(4))
				.getProvinceName());
		provinces.performItemClick(null, 4, 4);
		Intent cityIntent = shadowOf(area).getNextStartedActivity();
		ChangeCityActivity city = Robolectric.buildActivity(ChangeCityActivity.class, cityIntent).setup().get();
		ListView cities = (ListView) city.findViewById(R.id.area_listview);
		// Position 1 of the city list is the city checked in the body next, 深圳市.
		cities.performItemClick(null, 1, 1);
		JSONObject sent = waitForChange(4);
		assertEquals("广东省", sent.getString("province"));
		assertEquals("深圳市", sent.getString("city"));
		// A final copy, so the anonymous Callable can read it.
		final ChangeCityActivity shown = city;
		// The city screen starts the profile only after the modify_user reply is handled; peek
		// leaves the intent in place for the get call below.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(shown).peekNextStartedActivity() != null;
			}
		});
		assertEquals(InformationActivity.class.getName(),
				shadowOf(city).getNextStartedActivity().getComponent().getClassName());
		assertEquals("修改成功", lastToast());
		assertEquals("深圳市", HandNearUserInfo.getInstance(app).getRegisterCity());
	}

	@Test
	public void savingTheSexUnchangedKeepsFemale() throws Exception {
		startInformation();
		// Female is stored before the sex screen opens, so saving there without a choice must
		// still send 1.
		HandNearUserInfo.getInstance(app).setGender(false);
		ChangeSexActivity sex = open(R.id.rl_change_sex, ChangeSexActivity.class);
		sex.findViewById(R.id.button_save).performClick();
		assertEquals("1", waitForChange(1).getString("sex_code"));
		assertFalse(HandNearUserInfo.getInstance(app).isGender());
	}

	@Test
	public void tappingTheAreaHeaderOpensNoProvince() throws Exception {
		startInformation();
		ChangeAreaActivity area = open(R.id.rl_change_area, ChangeAreaActivity.class);
		ListView provinces = (ListView) area.findViewById(R.id.area_listview);
		// Position 0 of the list is treated as the header, and clicking it must start nothing.
		provinces.performItemClick(null, 0, 0);
		assertNull(shadowOf(area).getNextStartedActivity());
	}

	@Test
	public void uploadAvatarFromTheAlbum() throws Exception {
		startInformation();
		info.findViewById(R.id.change_head_portrait).performClick();
		// idle lets the action sheet appear; its button is then found by the boxed tag 0, which
		// findViewWithTag matches with equals against an Integer tag.
		idle();
		// the action sheet lays its buttons over the screen: 相册 (tag 0), 拍照 (tag 1), 取消
		info.getWindow().getDecorView().findViewWithTag(0).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// the album returns a picture, the crop screen writes the 150x150 head to the cache uri
		File picked = folder.newFile("picked.png");
		// One bitmap serves as both the album picture and the cropped head.
		Bitmap bitmap = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Feeds the pick result to the profile screen with the picked file's uri as the data.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri output = (Uri) crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The folder of the output uri may not exist yet, so it is created before the file is
		// written.
		new File(output.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		JSONObject sent = JSON.parseObject(waitForRequest("/app/V1/user/upload_user_icon").body);
		// 101 is the id of the user that logIn signs in.
		assertEquals(101, sent.getIntValue("user_id"));
		assertEquals("png", sent.getString("file_suffix"));
		// The image travels as text in the body, so only its length is checked.
		assertTrue(sent.getString("img_data").length() > 100);
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "修改成功".equals(lastToast());
			}
		});
	}

	@Test
	public void changeTheBoundPhone() throws Exception {
		startInformation();
		ChangeNewBindingActivity binding = open(R.id.changer_bind, ChangeNewBindingActivity.class);
		field(binding, R.id.change_phone_number).setText("13900000003");
		binding.findViewById(R.id.get_code_btn).performClick();
		// The code request for the new number goes out with auth_type 3.
		assertEquals("3", JSON.parseObject(waitForRequest("/app/V1/user/auth_code").body).getString("auth_type"));
		field(binding, R.id.change_get_code).setText("112233");
		binding.findViewById(R.id.button_bind).performClick();
		JSONObject sent = JSON.parseObject(waitForRequest("/app/V1_2/user/modify_telphone").body);
		// The old number is the logged-in account's phone.
		assertEquals("13800000001", sent.getString("old_telephone"));
		assertEquals("13900000003", sent.getString("new_telephone"));
		assertEquals("112233", sent.getString("auth_code"));
		// The stored phone changes only once the reply is handled, so the toast is read after
		// that.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "13900000003".equals(HandNearUserInfo.getInstance(app).getUserPhoneNum());
			}
		});
		assertEquals("更改绑定成功", lastToast());
	}

	@Test
	public void changePasswordThenLoggedOut() throws Exception {
		startInformation();
		final ChangePasswordActivity change = open(R.id.rl_change_psw, ChangePasswordActivity.class);
		field(change, R.id.old_region).setText("secret88");
		field(change, R.id.new_region).setText("newpass66");
		change.findViewById(R.id.button_change).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return change.isFinishing();
			}
		});
		JSONObject sent = JSON.parseObject(server.getRequests("/app/V1/user/change_pwd").get(0).body);
		// Both passwords travel as the 20 characters that substring(2, 22) keeps from their MD5
		// text.
		assertEquals(HttpClientConnector.md5("secret88").substring(2, 22), sent.getString("old_pwd"));
		assertEquals(HttpClientConnector.md5("newpass66").substring(2, 22), sent.getString("new_pwd"));
		// A successful change logs the user out, finishes the profile screen and starts the login
		// screen.
		assertFalse(HandNearUserInfo.getInstance(app).isLogon());
		assertTrue(info.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePasswordWithAWrongOldPassword() throws Exception {
		// Set before the screen starts, so the stub answers change_pwd with code 23001 and the
		// message shown below.
		answer("/app/V1/user/change_pwd", "{\"code\":23001,\"msg\":\"原密码错误\",\"data\":\"\"}");
		startInformation();
		ChangePasswordActivity change = open(R.id.rl_change_psw, ChangePasswordActivity.class);
		field(change, R.id.old_region).setText("notmine1");
		field(change, R.id.new_region).setText("newpass66");
		change.findViewById(R.id.button_change).performClick();
		waitForRequest("/app/V1/user/change_pwd");
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "原密码错误".equals(lastToast());
			}
		});
		// On the error the change screen stays open and the user stays logged in.
		assertFalse(change.isFinishing());
		assertTrue(HandNearUserInfo.getInstance(app).isLogon());
	}
}
