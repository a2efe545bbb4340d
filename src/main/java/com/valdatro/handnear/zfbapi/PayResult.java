/*
 * Parses an Alipay result string split on semicolons and keeps the braced values of the
 * resultStatus and result entries; each stays null for null or empty input, or when its entry is
 * missing.
 */
package com.valdatro.handnear.zfbapi;

import android.text.TextUtils;

/**
 * 支付宝返回的支付结果，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus=")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result=")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes what lies between key={ and the last }, e.g. resultStatus={9000} gives 9000; an
		// entry without braces makes substring throw.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	/** 结果码：9000成功，8000处理中，6001用户取消，其它为失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	/** 同步返回的订单信息中带有 success="true" */
	public boolean isSuccess() {
		return result != null && result.contains("success=\"true\"");
	}
}
