/*
 * Checks the three async HTTP clients, HTTPAsyncClient, HTTPAsyncGetClient and
 * HTTPAsyncGetDataClient, against an HttpServer on a free loopback port. startServer opens that
 * server before each test and stopServer closes it after. Each request gets its own Listener,
 * which implements all three listener interfaces so that any client can report to it; await drives
 * the Robolectric main looper until the call arrives and fails if it came on another thread. The
 * tests cover how params, JSON and body text are sent, how GET folds params into the query, and
 * which error codes come back for a bad status, a refused or cut connection and an image that
 * cannot be used.
 */
package com.http.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * The com.http.network clients against a loopback server that answers /echo with what it got,
 * /fail with 500, /image with a PNG and /broken with an image that is no PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {

	/**
	 * Read by relative path, so the tests must run with the module directory as the working
	 * directory.
	 */
	private static final String PNG = "src/main/res/drawable/up_arrow.png";

	private HttpServer server;
	private String base;

	/** Records the one call a client makes, whichever listener it reaches. */
	static class Listener implements HTTPAsyncTaskListener<Boolean, String, Drawable>,
			HTTPAsyncLoginListener<Boolean, String, Drawable>,
			HTTPAsyncGetDataTaskListener<Boolean, String, Drawable> {
		String result;
		Drawable drawable;
		int errorCode;
		String errorMsg;
		boolean called;
		/**
		 * Sticky: once any callback runs off the main thread this stays true, so await fails even
		 * if a later call came on the main thread.
		 */
		boolean offMainThread;

		private void success(String result, Drawable drawable) {
			this.result = result;
			this.drawable = drawable;
			called();
		}

		private void error(int errorCode, String errorMsg) {
			this.errorCode = errorCode;
			this.errorMsg = errorMsg;
			called();
		}

		private void called() {
			// On a plain worker thread Looper.myLooper() is null, which also differs from the main
			// looper and so counts as off the main thread.
			offMainThread |= Looper.myLooper() != Looper.getMainLooper();
			called = true;
		}

		public void onHTTPAsyncResSuccess(String refStr, String result, Drawable drawable) {
			success(result, drawable);
		}

		public void onHTTPAsyncResError(String refStr, int responseCode, String errorMsg) {
			error(responseCode, errorMsg);
		}

		public void onHTTPAsyncLoginListenerResSuccess(String refStr, String result, Drawable drawable) {
			success(result, drawable);
		}

		public void onHTTPAsyncLoginListenerResError(String refStr, int responseCode, String errorMsg) {
			error(responseCode, errorMsg);
		}

		public void onHTTPAsyncCountryResSuccess(String refStr, String result, Drawable drawable) {
			success(result, drawable);
		}

		public void onHTTPAsyncCountryResError(String refStr, int responseCode, String errorMsg) {
			error(responseCode, errorMsg);
		}

		/**
		 * The listener interfaces require this method; nothing in these tests cancels a request,
		 * so it records nothing.
		 */
		public void cancel(boolean mayInterruptIfRunning) {
		}

		/** Runs the main looper until the client has called back, for at most 10 s. */
		Listener await() throws Exception {
			long deadline = System.currentTimeMillis() + 10000;
			while (!called) {
				// The clients must call back on the main thread, so each idle runs any callback
				// they have posted there; the sleep below gives the request thread time between
				// passes.
				shadowOf(Looper.getMainLooper()).idle();
				// The deadline is checked only while no call has come, so a callback that arrives
				// late but before the check still passes.
				assertTrue("no call back", System.currentTimeMillis() < deadline);
				Thread.sleep(10);
			}
			assertFalse("called back off the main thread", offMainThread);
			return this;
		}
	}

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			// The echo reads "METHOD URI CONTENT-TYPE BODY". A missing Content-Type prints as
			// null, so a GET with no body echoes, for example, "GET /echo?a=1 null " with a
			// trailing space.
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + type
					+ " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.createContext("/fail", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			// A length of -1 declares no body, so the client sees status 500 with an empty answer.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.createContext("/image", exchange -> {
			byte[] png = Files.readAllBytes(Paths.get(PNG));
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.createContext("/broken", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			// Six bytes labelled image/png that are not a PNG, so any decoding has to fail.
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("no png".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		// Built from the port the server actually got, since port 0 was only a request for any
		// free one.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void asyncClientPostsParamsJsonObjectOrBodyText() throws Exception {
		Listener params = new Listener();
		HTTPAsyncClient client = new HTTPAsyncClient("ref", base + "/echo", params);
		client.addParam("UserName", "jane@roofing.test");
		// With only addParam, the client posts the params as a JSON object under application/json;
		// the assertion below cuts the object out of the echo from its first brace.
		client.execute();
		String echo = params.await().result;
		assertTrue(echo, echo.startsWith("POST /echo application/json "));
		assertEquals("jane@roofing.test", new JSONObject(echo.substring(echo.indexOf('{'))).getString("UserName"));

		Listener json = new Listener();
		client = new HTTPAsyncClient("ref", base + "/echo", json);
		// Once addParamJson is set, the plain params added before it are not sent: the body is
		// exactly that JSON object.
		client.addParam("ignored", "x");
		client.addParamJson(new JSONObject().put("User", new JSONObject().put("UserID", "1")));
		client.execute();
		assertEquals("POST /echo application/json {\"User\":{\"UserID\":\"1\"}}", json.await().result);

		Listener body = new Listener();
		client = new HTTPAsyncClient("ref", base + "/echo", body);
		// Body text likewise replaces the params and goes out as is, still typed as
		// application/json.
		client.addParam("ignored", "x");
		client.addBodyText("[1,2]");
		client.execute();
		assertEquals("POST /echo application/json [1,2]", body.await().result);
	}

	@Test
	public void asyncClientReportsAnotherStatusAndARefusedConnection() throws Exception {
		Listener status = new Listener();
		// A status other than 200 comes back as the error code, with the status line's reason
		// phrase as the message and no result.
		new HTTPAsyncClient("ref", base + "/fail", status).execute();
		status.await();
		assertNull(status.result);
		assertEquals(500, status.errorCode);
		assertEquals("Internal Server Error", status.errorMsg);

		int closedPort;
		// Opening and then closing a server socket yields a port with no listener right after, so
		// connecting to it is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		Listener refused = new Listener();
		new HTTPAsyncClient("ref", "http://127.0.0.1:" + closedPort + "/echo", refused).execute();
		// A refused connection reports the error code 1001 instead of a status;
		// aBodyCutShortIsAnError expects the same code.
		assertEquals(1001, refused.await().errorCode);
	}

	@Test
	public void getRequestsCarryTheirParamsInTheUrl() throws Exception {
		Listener asyncGet = new Listener();
		HTTPAsyncClient client = new HTTPAsyncClient("ref", base + "/echo?id=1", asyncGet);
		client.setRequestMethod(HTTPAsyncClient.HttpRequestMethod.GET);
		client.addParam("q", "flat roof");
		client.execute();
		// Params are appended to the existing query with & and form-encoded, so the space in "flat
		// roof" becomes +. A GET sends no Content-Type, so the echo shows null.
		assertEquals("GET /echo?id=1&q=flat+roof null ", asyncGet.await().result);

		Listener get = new Listener();
		HTTPAsyncGetClient getClient = new HTTPAsyncGetClient("ref", base + "/echo?id=1", get);
		getClient.addParam("a", "1");
		getClient.addParam("b", "x y");
		getClient.execute();
		assertEquals("GET /echo?id=1&a=1&b=x+y null ", get.await().result);
		// getRequestURL returns the URL with the params already appended, matching what the server
		// received.
		assertEquals(base + "/echo?id=1&a=1&b=x+y", getClient.getRequestURL());

		Listener data = new Listener();
		HTTPAsyncGetDataClient dataClient = new HTTPAsyncGetDataClient("ref", base + "/echo?id=2", data);
		dataClient.addParam("c", "3");
		dataClient.execute();
		assertEquals("GET /echo?id=2&c=3 null ", data.await().result);

		// Without a query in the URL, the first param starts the query with ? instead of &.
		Listener noQuery = new Listener();
		client = new HTTPAsyncClient("ref", base + "/echo", noQuery);
		client.setRequestMethod(HTTPAsyncClient.HttpRequestMethod.GET);
		client.addParam("q", "1");
		client.addParam("r", "2");
		client.execute();
		assertEquals("GET /echo?q=1&r=2 null ", noQuery.await().result);
		Listener getNoQuery = new Listener();
		getClient = new HTTPAsyncGetClient("ref", base + "/echo", getNoQuery);
		getClient.addParam("a", "1");
		getClient.execute();
		assertEquals("GET /echo?a=1 null ", getNoQuery.await().result);
		Listener dataNoQuery = new Listener();
		dataClient = new HTTPAsyncGetDataClient("ref", base + "/echo", dataNoQuery);
		dataClient.addParam("c", "3");
		dataClient.execute();
		assertEquals("GET /echo?c=3 null ", dataNoQuery.await().result);
	}

	@Test
	public void postFormsReachTheLoginAndDataListeners() throws Exception {
		Listener form = new Listener();
		HTTPAsyncGetClient getClient = new HTTPAsyncGetClient("ref", base + "/echo", form);
		// HTTPAsyncGetClient switched to POST form-encodes its params into the body and sends a
		// UTF-8 form content type.
		getClient.setRequestMethod(HTTPAsyncGetClient.HttpRequestMethod.POST);
		getClient.addParam("a", "x y");
		getClient.execute();
		assertEquals("POST /echo application/x-www-form-urlencoded; charset=UTF-8 a=x+y", form.await().result);

		Listener data = new Listener();
		// The data client's POST with body text still reports the server's 500 as its error code.
		HTTPAsyncGetDataClient dataClient = new HTTPAsyncGetDataClient("ref", base + "/fail", data);
		dataClient.setRequestMethod(HTTPAsyncGetDataClient.HttpRequestMethod.POST);
		dataClient.addBodyText("{}");
		dataClient.execute();
		assertEquals(500, data.await().errorCode);
	}

	@Test
	public void imageAnswersNeedTheAppContext() throws Exception {
		Listener withContext = new Listener();
		HTTPAsyncClient client = new HTTPAsyncClient("ref", base + "/image", withContext);
		// With an app context, an image answer is decoded into a Drawable; result stays null
		// because the answer is not text.
		client.setAppContext(RuntimeEnvironment.getApplication());
		client.execute();
		assertNotNull(withContext.await().drawable);
		assertNull(withContext.result);
		assertEquals(24, withContext.drawable.getIntrinsicWidth());

		// Without a context, or with bytes that are no image, each client reports one error
		Context app = RuntimeEnvironment.getApplication();
		// Without this, Robolectric's BitmapFactory returns a bitmap for any bytes, and /broken
		// would not fail to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		for (String path : new String[] { "/image", "/broken" }) {
			// /image runs without a context and /broken runs with one, so each client meets both
			// ways of failing.
			Context context = path.equals("/broken") ? app : null;
			Listener async = new Listener(), get = new Listener(), data = new Listener();
			HTTPAsyncClient asyncClient = new HTTPAsyncClient("ref", base + path, async);
			asyncClient.setAppContext(context);
			asyncClient.execute();
			HTTPAsyncGetClient getClient = new HTTPAsyncGetClient("ref", base + path, get);
			getClient.setAppContext(context);
			getClient.execute();
			HTTPAsyncGetDataClient dataClient = new HTTPAsyncGetDataClient("ref", base + path, data);
			dataClient.setAppContext(context);
			dataClient.execute();
			for (Listener listener : new Listener[] { async, get, data }) {
				listener.await();
				assertNull(listener.drawable);
				// Both failures report the HTTP status 200 as the error code and deliver no
				// drawable.
				assertEquals(200, listener.errorCode);
			}
		}
	}

	@Test
	public void aBodyCutShortIsAnError() throws Exception {
		// A bare socket server that answers every request with headers and a chunk sized 5 holding
		// "hello", then closes without the closing zero chunk.
		try (ServerSocket cut = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				while (true) {
					try (Socket socket = cut.accept()) {
						BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						// Reads the request headers up to the blank line, so the answer is written
						// only after the whole request has arrived.
						while (!request.readLine().isEmpty()) {
						}
						socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\n"
								+ "Transfer-Encoding: chunked\r\n\r\n5\r\nhello").getBytes(StandardCharsets.UTF_8));
					} catch (IOException closed) {
						// accept throws once the try-with-resources closes cut, which ends this
						// thread.
						return;
					}
				}
			}).start();
			String url = "http://127.0.0.1:" + cut.getLocalPort() + "/cut";
			Listener asyncGet = new Listener(), get = new Listener(), data = new Listener();
			HTTPAsyncClient client = new HTTPAsyncClient("ref", url, asyncGet);
			client.setRequestMethod(HTTPAsyncClient.HttpRequestMethod.GET);
			client.execute();
			// All three clients run at once, and the server loop serves their connections one
			// after another.
			new HTTPAsyncGetClient("ref", url, get).execute();
			new HTTPAsyncGetDataClient("ref", url, data).execute();
			for (Listener listener : new Listener[] { asyncGet, get, data }) {
				// A body that ends before its last chunk reports 1001 with no result, never a
				// partial success.
				assertEquals(1001, listener.await().errorCode);
				assertNull(listener.result);
			}
		}
	}

	@Test
	public void decodeUriReencodesAPng() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get(PNG));
		// decodeUri needs no listener and no request: it turns the PNG stream straight into a
		// Bitmap, here 24 pixels wide.
		android.graphics.Bitmap bitmap = new HTTPAsyncClient("ref", base, null)
				.decodeUri(new ByteArrayInputStream(png));
		assertNotNull(bitmap);
		assertEquals(24, bitmap.getWidth());
	}
}
