/*
 * Runs ZFBPayUtils.pay with a ZFBPayBean signed by an RSA key generated in each test. It reads the
 * one result Message posted to a main-looper handler and the order string PayTask.payInfos
 * records. PayTask.answerNextPay sets Alipay's reply for a single pay, and without one the result
 * is PAY_CANCEL. The first test checks the signature over the order text, and the second maps
 * result statuses to the app's codes.
 */
package com.valdatro.handnear.zfbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.valdatro.handnear.bean.ZFBPayBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZFBPayUtilsTest {

	private final List<Message> results = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add(Message.obtain(msg));
		}
	};

	/**
	 * Each call builds a fresh activity and clears results. It polls up to about 5 seconds, then
	 * expects one message whose obj is the Integer result code.
	 */
	private int payOnce(ZFBPayBean bean, String orderNo) throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		results.clear();
		ZFBPayUtils.pay(activity, handler, bean, orderNo);
		for (int i = 0; i < 500 && results.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, results.size());
		assertEquals(ZFBPayUtils.ZFB_PAY_RESULT_CODE, results.get(0).what);
		return (Integer) results.get(0).obj;
	}

	private static ZFBPayBean bean(KeyPair keys) {
		ZFBPayBean bean = new ZFBPayBean();
		bean.setPartner("2088000000000001");
		bean.setSeller_id("pay@handnear.test");
		bean.setSubject("足疗");
		bean.setBody("足疗60分钟");
		bean.setTotal_fee("98.00");
		// getEncoded on an RSA private key gives PKCS#8 bytes, Base64-encoded here without line
		// breaks.
		bean.setPrivate_key(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP));
		return bean;
	}

	@Test
	public void signsTheOrderAndAnswersUnpaidByDefault() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		int code = payOnce(bean(keys), "NO1");
		assertEquals(ZFBPayUtils.PAY_CANCEL, code);

		String sent = PayTask.payInfos.get(PayTask.payInfos.size() - 1);
		// Order fields are quoted and joined with &, starting with partner, seller_id and
		// out_trade_no.
		assertTrue(sent, sent.startsWith("partner=\"2088000000000001\"&seller_id=\"pay@handnear.test\"&out_trade_no=\"NO1\""));
		assertTrue(sent.contains("&total_fee=\"98.00\""));
		// The 7 characters of &sign=" are skipped to reach the signature. The trailing
		// "&sign_type="RSA" is cut off, so order is everything the signature covers.
		int at = sent.indexOf("&sign=\"");
		assertTrue(sent.endsWith("\"&sign_type=\"RSA\""));
		String order = sent.substring(0, at);
		String sign = sent.substring(at + 7, sent.length() - "\"&sign_type=\"RSA\"".length());
		Signature verifier = Signature.getInstance("SHA1WithRSA");
		verifier.initVerify(keys.getPublic());
		verifier.update(order.getBytes("UTF-8"));
		// The signature is SHA1withRSA over the UTF-8 bytes of the order, checked with the
		// matching public key.
		assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
	}

	@Test
	public void mapsEachAlipayAnswerToTheAppsCode() throws Exception {
		ZFBPayBean bean = bean(KeyPairGenerator.getInstance("RSA").generateKeyPair());
		// Status 9000 with success="true" maps to PAY_SUCCESS. 9000 without it maps to PAY_FAIL,
		// 8000 to PAY_DISPOSE, and 4000 to PAY_FAIL.
		PayTask.answerNextPay("resultStatus={9000};memo={};result={out_trade_no=\"NO2\"&success=\"true\"}");
		assertEquals(ZFBPayUtils.PAY_SUCCESS, payOnce(bean, "NO2"));
		PayTask.answerNextPay("resultStatus={9000};memo={};result={out_trade_no=\"NO3\"}");
		assertEquals(ZFBPayUtils.PAY_FAIL, payOnce(bean, "NO3"));
		PayTask.answerNextPay("resultStatus={8000};memo={处理中};result={}");
		assertEquals(ZFBPayUtils.PAY_DISPOSE, payOnce(bean, "NO4"));
		PayTask.answerNextPay("resultStatus={4000};memo={失败};result={}");
		assertEquals(ZFBPayUtils.PAY_FAIL, payOnce(bean, "NO5"));
		// the answer set by a test is used once: the next pay is unpaid again
		assertEquals(ZFBPayUtils.PAY_CANCEL, payOnce(bean, "NO6"));
	}
}
