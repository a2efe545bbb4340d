/*
 * Walks a logged-in user through the settings list and the screens its rows open. The row helper
 * creates one settings activity on its first call and keeps it in a field, so every row click and
 * the logout button in a test act on the same screen. Each screen a row starts is then built from
 * that row's intent and checked through the web view's loaded URL, the requests recorded by the
 * stub server and the last toast. Replies for the phone-binding check are stubbed per attempt, so
 * a refused code and an accepted one can be tried on the same screen.
 */
package com.valdatro.handnear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.R;
import com.valdatro.handnear.utils.HandNearUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The settings screen opens feedback, help, legal notices and the phone binding, and logs out. */
@RunWith(RobolectricTestRunner.class)
public class MySettingActivityTest extends TestSupport {

	/**
	 * Null until row() is first called; JUnit makes a new test instance for each test method, so
	 * every test gets its own screen.
	 */
	private MySettingActivity settings;

	/** Opens the settings row at position and starts the screen it names. */
	private Intent row(int position) {
		// logIn() runs before the first build, so the screen is created for a logged-in user;
		// later calls reuse it without logging in again.
		if (settings == null) {
			logIn();
			settings = Robolectric.buildActivity(MySettingActivity.class, new Intent(app, MySettingActivity.class))
					.setup().get();
		}
		ListView list = (ListView) settings.findViewById(R.id.lv_setting);
		// The position is passed as both position and id; row n must open the nth screen.
		list.performItemClick(null, position, position);
		// Returns null if the click started no activity.
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirScreensAndLogOut() throws Exception {
		assertEquals(FeedBackActivity.class.getName(), row(0).getComponent().getClassName());
		Intent help = row(1);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		assertTrue(shadowOf((WebView) helpScreen.findViewById(R.id.webview_help)).getLastLoadedUrl()
				.endsWith("/mobile/help"));
		Intent law = row(2);
		assertEquals(LegalNoticesActivity.class.getName(), law.getComponent().getClassName());
		LegalNoticesActivity lawScreen = Robolectric.buildActivity(LegalNoticesActivity.class, law).setup().get();
		assertTrue(shadowOf((WebView) lawScreen.findViewById(R.id.webview_law)).getLastLoadedUrl()
				.endsWith("/mobile/law"));
		assertEquals(ChangeBindingActivity.class.getName(), row(3).getComponent().getClassName());

		settings.findViewById(R.id.btn_logout).performClick();
		// Logout must clear the login state, reset the user id to 0 and finish the screen.
		assertFalse(HandNearUserInfo.getInstance(app).isLogon());
		assertEquals(0, HandNearUserInfo.getInstance(app).getUserId());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void sendFeedback() throws Exception {
		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, row(0)).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.editText_feedback);
		feedback.findViewById(R.id.button_feedback).performClick();
		// Empty text is refused on the screen with a toast.
		assertEquals("内容不能为空！", lastToast());
		Thread.sleep(2100); // the button ignores a second press within two seconds
		text.setText("技师很专业，希望多开几家店");
		feedback.findViewById(R.id.button_feedback).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		// get(0) works because the empty attempt sent no feedback request, so the first recorded
		// one carries the text.
		com.alibaba.fastjson.JSONObject sent = JSON.parseObject(server.getRequests("/app/V1/user/feedback").get(0).body);
		assertEquals("技师很专业，希望多开几家店", sent.getString("feedback"));
		assertEquals(101, sent.getIntValue("user_id"));
		assertEquals("您的反馈已收到，谢谢您的大力支持", lastToast());
	}

	@Test
	public void feedbackOver140CharactersIsCutTo140() throws Exception {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, row(0)).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.editText_feedback);
		StringBuilder longText = new StringBuilder();
		// 15 copies of a 12-character phrase make 180 characters; the field keeps only the first
		// 140, and that is also the length sent to the server.
		for (int i = 0; i < 15; i++) {
			longText.append("服务很好环境干净价格公道");
		}
		text.setText(longText);
		assertEquals(140, text.getText().length());
		feedback.findViewById(R.id.button_feedback).performClick();
		assertEquals(140, JSON.parseObject(waitForRequest("/app/V1/user/feedback").body).getString("feedback").length());
	}

	@Test
	public void verifyTheOldPhoneBeforeBindingANewOne() throws Exception {
		final ChangeBindingActivity binding = Robolectric.buildActivity(ChangeBindingActivity.class, row(3)).setup()
				.get();
		// The old number is filled in from the logged-in user's phone.
		assertEquals("13800000001", ((EditText) binding.findViewById(R.id.binding_phone_number)).getText().toString());
		binding.findViewById(R.id.binding_get_code).performClick();
		// The code request for the old phone carries auth_type "1".
		assertEquals("1", JSON.parseObject(waitForRequest("/app/V1/user/auth_code").body).getString("auth_type"));

		// The first check is refused with code 49001, and its msg is expected back as the toast.
		answer("/app/V1/user/valid_auth_code", "{\"code\":49001,\"msg\":\"验证码错误\",\"data\":\"\"}");
		((EditText) binding.findViewById(R.id.edittext)).setText("999999");
		binding.findViewById(R.id.button_binding_next).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "验证码错误".equals(lastToast());
			}
		});

		// Re-stubbed to success for the second attempt; that attempt is recorded at index 1 and
		// must carry the new code 445566.
		answer("/app/V1/user/valid_auth_code", "{\"code\":0,\"msg\":\"\",\"data\":\"\"}");
		((EditText) binding.findViewById(R.id.edittext)).setText("445566");
		binding.findViewById(R.id.button_binding_next).performClick();
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return binding.isFinishing();
			}
		});
		assertEquals("445566", JSON.parseObject(server.getRequests("/app/V1/user/valid_auth_code").get(1).body)
				.getString("auth_code"));
		assertEquals(ChangeNewBindingActivity.class.getName(),
				shadowOf(binding).getNextStartedActivity().getComponent().getClassName());
	}
}
