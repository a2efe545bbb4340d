/*
 * Calls the app's HTTP helpers as screens call them: UpdateChecker, HttpDataLoader,
 * GetAuthCodeOperation and HttpClientConnector. A StubServer answers them with JSON files from a
 * temporary folder, and its address goes in the handnear.server system property. Even so, requests
 * written to other hosts reach the stub, as each getRequests check shows. Synchronous calls return
 * a body or call a ResultCallback. Asynchronous ones post one Message to a main-looper Handler,
 * which awaitDelivery waits for. The class does not extend TestSupport, so it starts and stops its
 * own server for each test.
 */
package com.valdatro.handnear.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.valdatro.handnear.callback.ResultCallback;
import com.valdatro.handnear.info.NetInfo;
import com.valdatro.handnear.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The network class as its first-commit callers use it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StubServer server;
	private final List<Message> delivered = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Android recycles a Message after dispatch, so a copy is kept instead of the
			// original.
			delivered.add(Message.obtain(msg));
		}
	};

	@Before
	public void startServer() throws Exception {
		File data = folder.getRoot();
		// Each file under data answers the request path without .json, as the paths checked in the
		// tests show.
		write(data, "app/V1/system/android_version.json",
				"{\"code\":0,\"msg\":\"\",\"data\":{\"internal_version\":23,\"url\":\"http://dl.example/handnear.apk\"}}");
		write(data, "app/V1/user/auth_code.json", "{\"code\":0,\"msg\":\"验证码已发送\",\"data\":\"\"}");
		write(data, "app/V1/goods/goods_sort_list.json", "{\"code\":0,\"msg\":\"\",\"data\":[{\"sort_id\":1,\"sort_name\":\"足疗\"}]}");
		server = new StubServer(data);
		server.start();
		// The property is set after start so the base URL carries the port the server took. It is
		// cleared before stopping.
		System.setProperty("handnear.server", server.getBaseUrl());
	}

	@After
	public void stopServer() {
		System.clearProperty("handnear.server");
		server.stop();
	}

	private static void write(File root, String path, String text) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private void awaitDelivery() throws InterruptedException {
		// Polls at most 500 times at 10 ms, about 5 seconds. It idles the main looper each time so
		// posted messages get dispatched, and then requires exactly one delivery.
		for (int i = 0; i < 500 && delivered.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, delivered.size());
	}

	@Test
	public void getGoesToTheSettingsServerWithItsQuery() {
		// the update check: a newer internal version on the server offers its url
		assertEquals("http://dl.example/handnear.apk", UpdateChecker.fetchUpdateUrl());
		StubServer.Request sent = server.getRequests("/app/V1/system/android_version").get(0);
		// The update check asks with a GET.
		assertEquals("GET", sent.method);

		HashMap<String, Object> args = new HashMap<String, Object>();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("city", "深圳市");
		args.put("url", "http://webapi.appserver.example/app/V1/goods/goods_sort_list");
		args.put("param", param);
		// convert runs synchronously and returns the raw body. The param map's entries become
		// query parameters, as the city check shows.
		String body = (String) new HttpDataLoader(null, RuntimeEnvironment.getApplication()).convert(args);
		assertEquals(0, JSON.parseObject(body, NetInfo.class).getCode());
		assertEquals("深圳市", server.getRequests("/app/V1/goods/goods_sort_list").get(0).queryParam("city"));
	}

	@Test
	public void asyncPostDeliversTheBodyToTheHandler() throws Exception {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("auth_type", 1);
		args.put("phone_num", "13800000000");
		args.put("mac", "00:11:22:33:44:55");
		GetAuthCodeOperation operation = new GetAuthCodeOperation(handler, RuntimeEnvironment.getApplication());
		operation.OperationGet(args);
		awaitDelivery();
		// what 4 marks a successful auth-code post.
		assertEquals(4, delivered.get(0).what);

		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("type", 1);
		result.put("content", delivered.get(0).obj);
		// ToDealWith takes type 1 and the delivered body, and parses it into a NetInfo.
		NetInfo info = (NetInfo) operation.ToDealWith(result);
		assertEquals(0, info.getCode());
		assertEquals("验证码已发送", info.getMsg());
		StubServer.Request sent = server.getRequests("/app/V1/user/auth_code").get(0);
		assertEquals("POST", sent.method);
		// The post body is JSON carrying the args map's fields.
		assertEquals("13800000000", JSON.parseObject(sent.body).getString("phone_num"));
	}

	@Test
	public void typedRequestCallsBackWithANetInfoAndFailuresAreNeverNull() throws Exception {
		final List<Object> results = new ArrayList<Object>();
		ResultCallback callback = new ResultCallback() {
			@Override
			public void onResult(Object result) {
				results.add(result);
			}
		};
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("url", "http://webapi.appserver.example/app/V1/goods/goods_sort_list");
		args.put("param", new HashMap<String, String>());
		HttpDataLoader loader = new HttpDataLoader(null, RuntimeEnvironment.getApplication());
		loader.assign(args, callback);
		// called back on the calling thread, before assign returns
		assertEquals(1, results.size());
		NetInfo ok = (NetInfo) results.get(0);
		assertEquals(0, ok.getCode());
		// getData holds the data part of the reply as text, here the sort list.
		assertTrue(ok.getData().contains("足疗"));

		// a path the server lacks: a NetInfo with a non-zero code, not null
		args.put("url", "http://webapi.appserver.example/app/V1/goods/none");
		loader.assign(args, callback);
		// The callback fires a second time, so results.get(1) is this failed call's NetInfo.
		assertNotEquals(0, ((NetInfo) results.get(1)).getCode());

		// the asynchronous post reports a failure as what=200
		HttpClientConnector.httpPosthasThread1("http://webapi.shopapp.example/app/V1/user/none", "{}",
				RuntimeEnvironment.getApplication(), handler);
		// delivered is still empty here because JUnit builds a fresh instance for each test.
		awaitDelivery();
		assertEquals(200, delivered.get(0).what);
	}
}
