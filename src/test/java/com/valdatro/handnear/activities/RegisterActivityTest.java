/*
 * Drives the password login screen's links into the register and forgot-password screens under
 * Robolectric, types into labelled input regions through field(), taps buttons and then checks
 * what the stub server received and which toast appeared. openFromPasswordLogin builds the login
 * screen, taps its title link and then the given link, and returns the recorded Intent; each test
 * builds the next screen from that Intent itself. fillRegister reuses this path to reach a
 * register screen with phone, SMS code and password filled in. Requests run in the background and
 * their answers reach the screen through the main looper, so tests wait on request logs,
 * isFinishing or the latest toast instead of asserting at once.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;
import com.valdatro.handnear.utils.HttpClientConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Register (phone, SMS code, password, terms) and reset the password, both from the password login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends TestSupport {

	/** The password login screen's link with the given id, and the screen it opens. */
	private Intent openFromPasswordLogin(int linkId) {
		// setup() runs the screen through create, start and resume, and idle() then drains work it
		// posted before the first tap.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class))
				.setup().get();
		idle();
		login.findViewById(R.id.tv_title_right_extern).performClick();
		idle();
		login.findViewById(linkId).performClick();
		// The login screen only records the start, so the caller must build the next screen from
		// this Intent.
		return shadowOf(login).getNextStartedActivity();
	}

	private RegisterActivity fillRegister() throws Exception {
		Intent intent = openFromPasswordLogin(R.id.tv_register);
		// Fails early if the link leads anywhere other than RegisterActivity, before any field is
		// filled.
		assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
		RegisterActivity act = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		field(act, R.id.phone_region).setText("13800000002");
		act.findViewById(R.id.btn_authcode).performClick();
		// waitForRequest also lets the code request's answer reach the screen, so the code field
		// is typed only after that answer has been handled.
		JSONObject code = JSON.parseObject(waitForRequest("/app/V1/user/auth_code").body);
		assertEquals("13800000002", code.getString("phone_num"));
		field(act, R.id.yanzheng_region).setText("135790");
		field(act, R.id.password_region).setText("secret88");
		return act;
	}

	@Test
	public void registerWithPhoneCodeAndPassword() throws Exception {
		final RegisterActivity act = fillRegister();
		// The terms link only records a started AgreementActivity, so the register screen stays
		// the one under test.
		act.findViewById(R.id.tv_protocol).performClick();
		assertEquals(AgreementActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.btn_register).performClick();
		// Registering succeeds when the screen finishes; await gives it about 5 s of looper runs.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return act.isFinishing();
			}
		});
		JSONObject sent = JSON.parseObject(server.getRequests("/app/V1_2/user/register").get(0).body);
		assertEquals("13800000002", sent.getString("telephone"));
		assertEquals("135790", sent.getString("auth_code"));
		// The password never travels as typed: the request carries characters 2 to 21 of the md5
		// string, 20 characters, the same rule new_pwd follows in the reset test.
		assertEquals(HttpClientConnector.md5("secret88").substring(2, 22), sent.getString("pass_word"));
		assertEquals("恭喜您成为手边用户", lastToast());
		// TestSupport resets the user id to 0 before each test, so 102 can only come from the
		// register answer being stored in the user record.
		assertEquals(102, HandNearUserInfo.getInstance(app).getUserId());
	}

	@Test
	public void registerRefusedAndTermsRequired() throws Exception {
		final RegisterActivity act = fillRegister();
		// terms unticked: nothing is sent
		act.findViewById(R.id.layout_protocol).performClick();
		act.findViewById(R.id.btn_register).performClick();
		assertEquals("请同意协议！", lastToast());
		// assertNotRequested sleeps 200 ms first, so a request already on its way would still be
		// counted.
		assertNotRequested("/app/V1_2/user/register");

		act.findViewById(R.id.layout_protocol).performClick();
		// The envelope is written into this test's copy of the server data, so the refusal applies
		// only here and only from now on.
		answer("/app/V1_2/user/register", "{\"code\":3003,\"msg\":\"手机号已注册\",\"data\":\"\"}");
		act.findViewById(R.id.btn_register).performClick();
		waitForRequest("/app/V1_2/user/register");
		// The toast shows only after the answer's handler has run, so it is awaited rather than
		// read at once.
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "手机号已注册".equals(lastToast());
			}
		});
		// On a refusal the screen stays open for another try.
		assertFalse(act.isFinishing());
	}

	@Test
	public void resetPasswordBySmsCode() throws Exception {
		Intent intent = openFromPasswordLogin(R.id.tv_forget);
		final ForgetPasswordActivity act = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup()
				.get();
		field(act, R.id.phone_region).setText("13800000001");
		act.findViewById(R.id.btn_authcode).performClick();
		// One tap on the code button sends the phone check first and then auth_code, whose body
		// must carry auth_type 2.
		waitForRequest("/app/V1_2/user/mapping_user_phone");
		assertEquals(2, JSON.parseObject(waitForRequest("/app/V1/user/auth_code").body).getIntValue("auth_type"));

		field(act, R.id.yanzheng_region).setText("864200");
		field(act, R.id.edit_password).setText("newpass66");
		// Committing sends the code check and then new_password; the screen finishes only after
		// both.
		act.findViewById(R.id.btn_commit).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return act.isFinishing();
			}
		});
		assertEquals("864200", JSON.parseObject(server.getRequests("/app/V1_2/user/FindPwd_check_authcode").get(0).body)
				.getString("auth_code"));
		JSONObject sent = JSON.parseObject(server.getRequests("/app/V1_2/user/new_password").get(0).body);
		assertEquals("t-5f3a", sent.getString("token"));
		assertEquals(HttpClientConnector.md5("newpass66").substring(2, 22), sent.getString("new_pwd"));
		assertEquals("修改密码成功", lastToast());
	}

	@Test
	public void leavingBeforeTheCodeIsSentDoesNotCrash() throws Exception {
		Intent intent = openFromPasswordLogin(R.id.tv_register);
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
		field(screen.get(), R.id.phone_region).setText("13800000002");
		screen.get().findViewById(R.id.btn_authcode).performClick();
		// the user backs out while the code is on its way; the answer then reaches the closed screen
		screen.pause().stop().destroy();
		waitForRequest("/app/V1/user/auth_code");
	}
}
