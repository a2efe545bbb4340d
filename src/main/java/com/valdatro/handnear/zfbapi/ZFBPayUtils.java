/*
 * Builds an Alipay order string from a ZFBPayBean and a trade number, signs it with RSA through
 * SignUtils using the bean's private key, and submits it with the SDK's PayTask on a new thread.
 * The raw result is wrapped in PayResult and reduced by caseRsultCode to one of four codes. The
 * two pay overloads differ only in how that code reaches the caller: a PayRsult callback on the UI
 * thread, or a Message sent to a Handler. Both return at once, and the result arrives later.
 */
package com.valdatro.handnear.zfbapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.valdatro.handnear.bean.ZFBPayBean;

public class ZFBPayUtils {

	/**
	 * Used as the Message what value by the Handler overload; the four constants below are the
	 * codes that either overload delivers.
	 */
	public static final int ZFB_PAY_RESULT_CODE = 0x1254;
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAIL = 1;
	public static final int PAY_DISPOSE = 2;
	public static final int PAY_CANCEL = 3;

	public interface PayRsult {
		public abstract void PayCallBack(int Result, String orderNum);
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public static void pay(final Activity activity, final PayRsult payCallBack,
			final ZFBPayBean orderInfo, final String out_trade_no) {
		// alipay.pay blocks until the payment flow ends, so the work runs on its own thread and
		// pay returns before any result exists.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);

				String info = getOrderInfo(out_trade_no, orderInfo);
				// 对订单做RSA 签名
				String sign = SignUtils.sign(info, orderInfo.getPrivate_key());

				// The signature covers exactly the info string, and sign and sign_type are
				// appended after it, so changing getOrderInfo changes what gets signed.
				String payInfo = info + "&sign=\"" + sign + "\"&"
						+ "sign_type=\"RSA\"";
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				PayResult payResult = new PayResult(result);

				final int resultCode = caseRsultCode(payResult);

				// If the activity is finishing or the callback is null, the result is not
				// delivered at all.
				if (activity != null && !activity.isFinishing()
						&& payCallBack != null) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							payCallBack.PayCallBack(resultCode, out_trade_no);
						}
					});

				}
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public static void pay(final Activity activity, final Handler handler,
			final ZFBPayBean orderInfo, final String out_trade_no) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				String info = getOrderInfo(out_trade_no, orderInfo);

				// 对订单做RSA 签名
				String sign = SignUtils.sign(info, orderInfo.getPrivate_key());
				String payInfo = info + "&sign=\"" + sign + "\"&"
						+ "sign_type=\"RSA\"";
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				PayResult payResult = new PayResult(result);

				int resultCode = caseRsultCode(payResult);

				// The code is boxed into msg.obj, not arg1, and is handled on the handler's
				// thread.
				if (handler != null)
					Message.obtain(handler, ZFB_PAY_RESULT_CODE, resultCode)
							.sendToTarget();
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	private static String getOrderInfo(String out_trade_no,
			ZFBPayBean orderInfo) {
		// 签约合作者身份ID
		String orderInfoStur = "partner=" + "\"" + orderInfo.getPartner()
				+ "\"";
		// 签约卖家支付宝账号
		orderInfoStur += "&seller_id=" + "\"" + orderInfo.getSeller_id()
				+ "\"";
		// 商户网站唯一订单号
		orderInfoStur += "&out_trade_no=" + "\"" + out_trade_no + "\"";
		// 商品名称
		orderInfoStur += "&subject=" + "\"" + orderInfo.getSubject() + "\"";
		// 商品详情
		orderInfoStur += "&body=" + "\"" + orderInfo.getBody() + "\"";
		// 商品金额
		orderInfoStur += "&total_fee=" + "\"" + orderInfo.getTotal_fee() + "\"";
		// 服务器异步通知页面路径
		orderInfoStur += "&notify_url=" + "\"" + orderInfo.getNotify_url()
				+ "\"";
		// 服务接口名称
		orderInfoStur += "&service=" + "\"" + orderInfo.getService() + "\"";
		// 支付类型， 固定值
		orderInfoStur += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfoStur += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfoStur += "&it_b_pay=\"" + orderInfo.getIt_b_pay() + "\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfoStur += "&return_url=\"" + orderInfo.getReturn_url() + "\"";
		// Each value is quoted and joined with &, for example partner P and seller S start as
		// partner="P"&seller_id="S".
		return orderInfoStur;
	}

	/**
	 * A status of 9000 maps to PAY_SUCCESS only when isSuccess is also true; 8000 maps to
	 * PAY_DISPOSE, 6001 to PAY_CANCEL, and null or any other status to PAY_FAIL.
	 */
	private static int caseRsultCode(PayResult payResult) {
		if (payResult == null) {
			return PAY_FAIL;
		} else if (payResult.getResultStatus().equals("9000")
				&& payResult.isSuccess()) {
			return PAY_SUCCESS;
		} else if (payResult.getResultStatus().equals("8000")) {
			return PAY_DISPOSE;
		} else if (payResult.getResultStatus().equals("6001")) {
			return PAY_CANCEL;
		}

		return PAY_FAIL;
	}

}
