/*
 * Builds LoginActivity under Robolectric against the stub server and checks the request bodies it
 * sends, what is stored for the user, and what the screen shows on refusal. start builds the
 * activity and idles the main looper. loadingTitle reads the loading text view, where both login
 * flows show their refusal message. Refusals come from answer, which sets the stub's reply for a
 * path before the click. The last test starts logged in and puts AppLoader into the background
 * state, so the next resumed screen logs in again on its own.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.AppLoader;
import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Log in by SMS code or password, the user stored; silent re-login and forced logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

	private LoginActivity start() {
		LoginActivity act = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
				.setup().get();
		// Runs tasks posted during setup before the test touches the screen.
		idle();
		return act;
	}

	private static String loadingTitle(android.app.Activity act) {
		// Refusal messages appear in this view rather than as toasts, so the tests wait on its
		// text.
		return ((TextView) act.findViewById(R.id.loadingTv)).getText().toString();
	}

	@Test
	public void quickLoginBySmsCodeStoresTheUser() throws Exception {
		final LoginActivity act = start();
		field(act, R.id.edit_mobile).setText("13800000001");
		// The code button sends only the phone number; the code is typed after it.
		act.findViewById(R.id.btn_authcode).performClick();
		assertEquals("13800000001", JSON.parseObject(waitForRequest("/user_app/v1_6/user/login_code").body)
				.getString("user_phone"));

		type(act, field(act, R.id.edit_password), "246810");
		act.findViewById(R.id.btn_login).performClick();
		// A successful login finishes the activity, so isFinishing marks the end of the flow.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return act.isFinishing();
			}
		});
		JSONObject sent = JSON.parseObject(server.getRequests("/user_app/v1_6/user/quick_login").get(0).body);
		assertEquals("246810", sent.getString("auth_code"));
		assertEquals("udi-7f2c", sent.getString("uid"));
		HandNearUserInfo user = HandNearUserInfo.getInstance(app);
		assertTrue(user.isLogon());
		assertEquals(101, user.getUserId());
		// The stored password is the 20-character MD5 slice of the SMS code, the same form the
		// password login sends.
		assertEquals(HttpClientConnector.md5("246810").substring(2, 22), user.getPassword());
		// Birthday and city come from the user data in the stub's reply.
		assertEquals("1990-05-01", user.getBirthday());
		assertEquals("深圳市", user.getRegisterCity());
		// AppLoader.loadFavorites fetches the footprints and favourite shops
		assertEquals("101", waitForRequest("/app/V1/user/my_footprint").queryParam("user_id"));
	}

	@Test
	public void passwordLoginSendsTheMd5() throws Exception {
		final LoginActivity act = start();
		// The right title button switches to password login, after which the title reads 登录.
		act.findViewById(R.id.tv_title_right_extern).performClick();
		idle();
		assertEquals("登录", ((TextView) act.findViewById(R.id.tv_title_extern)).getText().toString());
		field(act, R.id.account_region_logon).setText("13800000001");
		type(act, field(act, R.id.password_region_logon), "secret88");
		act.findViewById(R.id.btn_login).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return act.isFinishing();
			}
		});
		JSONObject sent = JSON.parseObject(server.getRequests("/user_app/V1_5_1/user/login").get(0).body);
		assertEquals("13800000001", sent.getString("user_no"));
		assertEquals(HttpClientConnector.md5("secret88").substring(2, 22), sent.getString("pass_word"));
		assertEquals(101, HandNearUserInfo.getInstance(app).getUserId());
		assertEquals("小林", HandNearUserInfo.getInstance(app).getNickName());
	}

	@Test
	public void emptyPhoneAndWrongCodeAreRefused() throws Exception {
		final LoginActivity act = start();
		// With the phone field empty, the code button shows this toast.
		act.findViewById(R.id.btn_authcode).performClick();
		assertEquals("请输入手机号", lastToast());

		// Set before the click, so quick_login is answered with code 16010201.
		answer("/user_app/v1_6/user/quick_login", "{\"code\":16010201,\"msg\":\"验证码错误\",\"data\":\"\"}");
		field(act, R.id.edit_mobile).setText("13800000001");
		type(act, field(act, R.id.edit_password), "000000");
		act.findViewById(R.id.btn_login).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The screen shows its own text here, not the server's msg.
				return "验证码不正确或已过期".equals(loadingTitle(act));
			}
		});
		assertFalse(act.isFinishing());
		assertFalse(HandNearUserInfo.getInstance(app).isLogon());
	}

	@Test
	public void passwordLoginRefused() throws Exception {
		final LoginActivity act = start();
		act.findViewById(R.id.tv_title_right_extern).performClick();
		idle();
		field(act, R.id.account_region_logon).setText("13800000001");
		type(act, field(act, R.id.password_region_logon), "wrongpass");
		// 4001 and 4002 take the same branch
		answer("/user_app/V1_5_1/user/login", "{\"code\":4001,\"msg\":\"\",\"data\":\"\"}");
		// Codes 4001 and 4002 both lead to this message in the loading view.
		act.findViewById(R.id.btn_login).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "用户名或密码错误！".equals(loadingTitle(act));
			}
		});
		assertFalse(act.isFinishing());
		assertFalse(HandNearUserInfo.getInstance(app).isLogon());

		// a password too short after that attempt: the format toast, no second login
		type(act, field(act, R.id.password_region_logon), "abc");
		// The short password is caught on the screen and produces the format toast.
		act.findViewById(R.id.btn_login).performClick();
		assertTrue(lastToast().contains("6-20位"));
		// The wait and idle give any request sent by mistake time to reach the stub before the
		// count is read.
		Thread.sleep(200);
		idle();
		// Still only the first attempt reached the server.
		assertEquals(1, server.getRequests("/user_app/V1_5_1/user/login").size());
	}

	@Test
	public void silentReloginWithAChangedPasswordLogsOutToTheHomeTab() throws Exception {
		logIn();
		// With 4002 the silent login fails the way a changed password would.
		answer("/user_app/V1_5_1/user/login", "{\"code\":4002,\"msg\":\"密码错误\",\"data\":\"\"}");
		// back from the background: the next screen resumed logs in again with the saved account
		AppLoader.setBackground(true);
		InformationActivity act = Robolectric.buildActivity(InformationActivity.class,
				new Intent(app, InformationActivity.class)).setup().get();
		JSONObject sent = JSON.parseObject(waitForRequest("/user_app/V1_5_1/user/login").body);
		// The saved password goes out unchanged, already in its 20-character form.
		assertEquals("a1b2c3d4e5f6a7b8c9d0", sent.getString("pass_word"));
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的密码被修改，系统将返回首页并退出登录状态",
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		// The user is logged out before the dialog is answered.
		assertFalse(HandNearUserInfo.getInstance(app).isLogon());
		dialog.findViewById(R.id.negativeButton).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// The home tab intent carries 11 under selectIndexKey; the default of -1 makes a missing
		// extra fail the check.
		assertEquals(11, next.getIntExtra(MainTabActivity.selectIndexKey, -1));
	}
}
