// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask, the single-argument pay of the old
// SDK), which no package registry serves. Alipay is another program and no one pays here, so pay
// answers unpaid, as Alipay does when the user leaves without paying: resultStatus 6001. Only a
// test's own call to answerNextPay may give the next pay another answer. Every order string is
// recorded in payInfos (for tests to read).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

	public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	/** Every order string handed to pay, oldest first. */
	public static final List<String> payInfos = new ArrayList<String>();

	private static String nextAnswer;

	public PayTask(Activity activity) {
	}

	/** For tests only: the answer of the next pay, e.g. "resultStatus={9000};memo={};result={...&success=\"true\"...}". */
	public static synchronized void answerNextPay(String result) {
		nextAnswer = result;
	}

	/**
	 * Answers at once with no payment screen, unlike the real SDK.
	 */
	public String pay(String payInfo) {
		synchronized (PayTask.class) {
			payInfos.add(payInfo);
			String result = nextAnswer != null ? nextAnswer : UNPAID;
			nextAnswer = null;
			return result;
		}
	}
}
