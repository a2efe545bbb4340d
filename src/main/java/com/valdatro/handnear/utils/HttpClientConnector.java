/*
 * HTTP helpers built on HttpURLConnection. Every request goes through connect, which applies
 * rewriteUrl, the timeouts and UTF-8 decoding of the body. GET parameters become a query string
 * through query, and POST sends a JSON body or a multipart form. Background calls run on
 * TaskExecutor.executeHttp and report back with a Handler message. sendRequest parses the response
 * into NetInfo, and any failure becomes a NetInfo whose code is CODE_NET_ERROR. md5 also supplies
 * the SD-card file names used by FileUtils.
 */
package com.valdatro.handnear.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.callback.ResultCallback;
import com.valdatro.handnear.info.NetInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 网络请求: 同步 GET / POST, 异步 POST 到 Handler, 返回 NetInfo 的请求, 图片上传和下载.
 */
public class HttpClientConnector {

	/** 请求方式 */
	public enum REQUSET_TYPE {
		REQUSET_TYPE_GET, REQUSET_TYPE_POST
	}

	/** 扩展方式 */
	public enum EXTEND_METHOD {
		METHOD_1
	}

	/** 异步 POST 成功 */
	private static final int MSG_SUCCESS = 4;
	/** 异步 POST 失败 */
	private static final int MSG_FAILURE = 200;
	/** 网络失败时 NetInfo 的返回码 */
	private static final int CODE_NET_ERROR = -1;

	/**
	 * Milliseconds; used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 设置了系统属性 handnear.server (如 http://127.0.0.1:8765) 时, 地址保留路径和参数,
	 * 换成该服务器的协议、主机和端口; 未设置时原样返回.
	 */
	public static String rewriteUrl(String url) {
		String server = System.getProperty("handnear.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		String lower = url.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return url;
		}
		int end = url.indexOf("://") + 3;
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		// A trailing slash is dropped so the path's own leading slash is not doubled.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + url.substring(end);
	}

	/**
	 * GET 请求(同步), 参数拼在地址后面; 失败返回 null.
	 */
	public static String request(String url, Map<String, ?> params, boolean b1, boolean b2) {
		try {
			return connect(url + query(url, params), "GET", null, null);
		} catch (Exception e) {
			LogUtil.logError("HttpClientConnector GET " + url, e);
			return null;
		}
	}

	/**
	 * GET 请求(同步), 返回 内容 + "/" + 当前时间.
	 */
	public static String httpGetnoThreadInfo(String url, Map<String, ?> params, boolean b1, boolean b2) {
		String result = request(url, params, b1, b2);
		// The time is formatted on the device clock at the moment the response returns.
		return result + "/" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * POST 一段 JSON (同步), 返回内容.
	 */
	public static String post(String url, String json) throws IOException {
		return connect(url, "POST", json.getBytes("UTF-8"), "application/json;charset=UTF-8");
	}

	/**
	 * POST 一段 JSON (异步), 完成后发 what=4, obj=返回内容; 失败发 what=200.
	 */
	public static void httpPosthasThread1(String url, String json, Context context, Handler handler) {
		// Here arg1 is 0.
		postWithArg(0, url, json, context, handler);
	}

	/**
	 * 同 httpPosthasThread1, 消息的 arg1 带回 arg1.
	 */
	public static void postWithArg(final int arg1, final String url, final String json, Context context,
			final Handler handler) {
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				// obtainMessage ties the message to this handler, so sendMessage delivers it on
				// the handler's own thread.
				Message msg = handler.obtainMessage();
				msg.arg1 = arg1;
				try {
					// obj is set only on success; a failure message carries a null obj.
					msg.obj = post(url, json);
					msg.what = MSG_SUCCESS;
				} catch (Exception e) {
					LogUtil.logError("HttpClientConnector POST " + url, e);
					msg.what = MSG_FAILURE;
				}
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 请求接口并得到 NetInfo (失败时 code 不为 0).
	 * handler 不为空: 在后台线程请求, 发消息 what=handler 的请求码, obj=NetInfo;
	 * handler 为空: 在当前线程请求, 结果交给 callback.
	 * 参数值为 null 时不发送, 返回 "paramnull".
	 */
	public static String sendRequest(final String url, final Map<String, ?> params, final Handler handler,
			final REQUSET_TYPE type, EXTEND_METHOD method, ResultCallback callback) {
		// A single null value stops the call before any request, so neither the callback nor a
		// message is sent.
		if (params != null) {
			for (Object value : params.values()) {
				if (value == null) {
					return "paramnull";
				}
			}
		}
		if (handler == null) {
			// Without a handler the request runs on the caller's thread, and callback must not be
			// null.
			callback.onResult(fetchNetInfo(url, params, type));
			return null;
		}
		// The message code comes from a BaseHandler's current type; any other handler gets 0.
		final int what = handler instanceof BaseHandler ? ((BaseHandler) handler).getCurrentType() : 0;
		TaskExecutor.executeHttp(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(what, fetchNetInfo(url, params, type)));
			}
		});
		return null;
	}

	private static NetInfo fetchNetInfo(String url, Map<String, ?> params, REQUSET_TYPE type) {
		NetInfo info = null;
		try {
			String result;
			if (type == REQUSET_TYPE.REQUSET_TYPE_POST) {
				// POST sends the map as a JSON body; GET turns it into a query string.
				result = post(url, JSON.toJSONString(params));
			} else {
				result = connect(url + query(url, params), "GET", null, null);
			}
			info = JSON.parseObject(result, NetInfo.class);
		} catch (Exception e) {
			LogUtil.logError("HttpClientConnector " + type + " " + url, e);
		}
		// info is null when the request throws, when parsing throws, or when parsing yields null.
		// All three cases get the same error code.
		if (info == null) {
			info = new NetInfo();
			info.setCode(CODE_NET_ERROR);
		}
		return info;
	}

	/**
	 * POST 表单(multipart): content 为 JSON 文本, image0, image1 ... 为 JPEG 图片.
	 */
	public static String postWithImages(String url, String json, List<Bitmap> images) throws IOException {
		// The boundary changes with each call because it includes the current time.
		String boundary = "----HandNear" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writePart(body, boundary, "Content-Disposition: form-data; name=\"content\"",
				"application/json;charset=UTF-8", json.getBytes("UTF-8"));
		// Parts are named image0, image1 and so on, in list order.
		for (int i = 0; i < images.size(); i++) {
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			images.get(i).compress(Bitmap.CompressFormat.JPEG, 80, image);
			writePart(body, boundary, "Content-Disposition: form-data; name=\"image" + i + "\"; filename=\"image"
					+ i + ".jpg\"", "image/jpeg", image.toByteArray());
		}
		// The final delimiter ends with "--", which closes the multipart body.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return connect(url, "POST", body.toByteArray(), "multipart/form-data; boundary=" + boundary);
	}

	private static void writePart(ByteArrayOutputStream body, String boundary, String disposition,
			String contentType, byte[] data) throws IOException {
		body.write(("--" + boundary + "\r\n" + disposition + "\r\nContent-Type: " + contentType + "\r\n\r\n")
				.getBytes("UTF-8"));
		body.write(data);
		body.write("\r\n".getBytes("UTF-8"));
	}

	/**
	 * 32 位小写 MD5.
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff avoids sign extension and %02x keeps leading zeros, so the result always
				// has 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtil.logError("HttpClientConnector md5", e);
			return null;
		}
	}

	/**
	 * 下载图片, 失败返回 null.
	 */
	public static Bitmap loadImageFromUrl(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			// Image downloads go through rewriteUrl as well.
			conn = (HttpURLConnection) new URL(rewriteUrl(imageUrl)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			LogUtil.logError("HttpClientConnector image " + imageUrl, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 参数拼成 ?a=1&b=2 (值按 UTF-8 编码, null 为空串) */
	private static String query(String url, Map<String, ?> params) throws IOException {
		if (params == null || params.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			// Only the first pair gets a separator chosen by the URL: '?' normally, '&' if the URL
			// already holds a '?'. Example: url "x?a=1" with {b: 2} gives "&b=2".
			sb.append(sb.length() == 0 ? (url.indexOf('?') < 0 ? "?" : "&") : "&");
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			Object value = entry.getValue();
			sb.append(value == null ? "" : URLEncoder.encode(String.valueOf(value), "UTF-8"));
		}
		return sb.toString();
	}

	private static String connect(String url, String method, byte[] body, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(rewriteUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// HttpURLConnection throws here for status 400 and above, so error bodies never reach
			// the caller.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return new String(result.toByteArray(), "UTF-8");
		} finally {
			// disconnect runs in finally, so the connection is released on errors too.
			conn.disconnect();
		}
	}
}
