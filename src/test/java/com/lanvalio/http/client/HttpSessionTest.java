/*
 * Tests HttpClient sessions and CopyOfHttpSession against a JDK HttpServer on a free local port.
 * The server is started fresh before each test and stopped with the client afterward. Its handlers
 * set cookies, echo the Cookie header, redirect, send gzip, echo form bodies, and report the
 * method, query and body headers. Others answer 500 or redirect to themselves. Together the tests
 * check cookie return and expiry, redirects, gzip, multipart bodies, Secure cookies, query
 * encoding, content headers, and ending on errors or loops.
 */
package com.lanvalio.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class HttpSessionTest {
	private HttpServer server;
	private String base;
	private HttpClient client;

	/**
	 * An empty body is sent with length -1, which the JDK server takes to mean no body; any other
	 * body is sent with its exact length.
	 */
	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/set", ex -> {
			ex.getResponseHeaders().add("Set-Cookie", "keep=1");
			// Max-Age=1 makes brief expire after one second, while keep has no expiry.
			ex.getResponseHeaders().add("Set-Cookie", "brief=2; Max-Age=1");
			reply(ex, 200, new byte[0]);
		});
		server.createContext("/echo", ex -> {
			String cookie = ex.getRequestHeaders().getFirst("cookie");
			reply(ex, 200, (cookie == null ? "" : cookie).getBytes("utf-8"));
		});
		server.createContext("/move", ex -> {
			ex.getResponseHeaders().add("Location", "/echo");
			reply(ex, 302, new byte[0]);
		});
		server.createContext("/gz", ex -> {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			// Try-with-resources closes the GZIP stream and writes its trailer before the bytes
			// are taken.
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write("{\"a\":\"packed\"}".getBytes("utf-8"));
			}
			ex.getResponseHeaders().add("Content-Encoding", "gzip");
			reply(ex, 200, zipped.toByteArray());
		});
		// Echoes the request body unchanged, so the test can inspect the multipart encoding.
		server.createContext("/form", ex -> reply(ex, 200, ex.getRequestBody().readAllBytes()));
		server.createContext("/secure", ex -> {
			ex.getResponseHeaders().add("Set-Cookie", "token=9; Secure");
			reply(ex, 200, new byte[0]);
		});
		// Replies with the method, raw query, content-type and content-encoding, each printed as
		// null when absent.
		server.createContext("/headers", ex -> reply(ex, 200, (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
				+ " " + ex.getRequestHeaders().getFirst("content-type") + " " + ex.getRequestHeaders().getFirst("content-encoding")).getBytes("utf-8")));
		server.createContext("/fail", ex -> reply(ex, 500, new byte[0]));
		// Redirects to itself with no end, to check that redirect following stops.
		server.createContext("/loop", ex -> {
			ex.getResponseHeaders().add("Location", "/loop");
			reply(ex, 302, new byte[0]);
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// One client per test; the sessions it opens share its cookie table, as the tests below
		// rely on.
		client = new HttpClient();
	}

	@After
	public void stopServer() {
		client.close();
		server.stop(0);
	}

	/**
	 * Each call opens a new session, so cookies seen in a later call come from the client's table.
	 */
	private String post(String path) throws Exception {
		HttpSession session = client.openSession();
		Map<String, String> params = Collections.singletonMap("q", "1");
		session.sendPost(base + path, params, null, "utf-8");
		return new String(session.parseStream(), "utf-8");
	}

	@Test
	public void cookiesGoBackToTheirHostUntilTheyExpire() throws Exception {
		post("/set");
		String cookies = post("/echo");
		// Accepts the value either quoted or bare.
		assertTrue(cookies, cookies.contains("keep=\"1\"") || cookies.contains("keep=1"));
		assertTrue(cookies, cookies.contains("brief"));
		// 2.6 s is well past brief's one-second Max-Age.
		Thread.sleep(2600);
		cookies = post("/echo");
		assertTrue(cookies, cookies.contains("keep"));
		assertTrue(cookies, !cookies.contains("brief"));
	}

	@Test
	public void aRedirectIsFollowedWithTheCookiesItSets() throws Exception {
		post("/set");
		// The 302 is followed to /echo, and the stored cookies go with the new request.
		assertTrue(post("/move").contains("keep"));
	}

	@Test
	public void aGzipReplyIsUnpackedAndJsonSent() throws Exception {
		HttpSession session = client.openSession();
		session.sendJSON(base + "/gz", "{}", null, "utf-8");
		assertEquals("{\"a\":\"packed\"}", new String(session.parseStream(), "utf-8"));
		assertTrue(session.isGzip());
	}

	@Test
	public void multipartFormsCarryValuesAndFilesWhole() throws Exception {
		// Bytes 0, 0xff and a CR LF pair check that file data is written with no text conversion.
		byte[] file = new byte[] { 0, 1, 2, (byte) 0xff, '\r', '\n', 7 };
		FormField value = new FormField("title", "notes");
		FormField upload = new FormField("upload", "a.bin", "application/octet-stream", file);

		HttpSession session = client.openSession();
		session.sendFormWithFile(base + "/form", Arrays.asList(value, upload), null, "utf-8");
		// ISO-8859-1 maps each byte to one char, so the binary part can be matched exactly.
		String body = new String(session.parseStream(), "ISO-8859-1");

		CopyOfHttpSession copy = new CopyOfHttpSession();
		copy.setClient(client);
		copy.sendFormWithFile(base + "/form", Arrays.asList(value, upload), null, "utf-8");
		String copyBody = new String(copy.parseStream(), "ISO-8859-1");

		for (String b : new String[] { body, copyBody }) {
			assertTrue(b, b.contains("name=\"title\"\r\n\r\nnotes\r\n"));
			assertTrue(b, b.contains("filename=\"a.bin\"\r\nContent-Type: application/octet-stream\r\n\r\n"
					+ new String(file, "ISO-8859-1") + "\r\n"));
			// A multipart body ends with the closing boundary's trailing --.
			assertTrue(b, b.trim().endsWith("--"));
		}
	}

	private CopyOfHttpSession copy() {
		CopyOfHttpSession copy = new CopyOfHttpSession();
		copy.setClient(client);
		return copy;
	}

	@Test
	public void secureCookiesStayOffPlainHttpAndANullListClearsAHost() throws Exception {
		post("/set");
		post("/secure");
		// The Secure cookie from /secure is not sent over plain http; keep from /set still is.
		assertFalse(post("/echo").contains("token"));
		CopyOfHttpSession copy = copy();
		copy.sendPost(base + "/echo", Collections.singletonMap("q", "1"), null, "utf-8");
		String cookies = new String(copy.parseStream(), "utf-8");
		assertTrue(cookies, cookies.contains("keep") && !cookies.contains("token"));

		// Passing null as a host's list leaves an empty list for that host, not a missing entry.
		client.addCookieTable("127.0.0.1", null);
		assertTrue(client.getCookieTable().get("127.0.0.1").isEmpty());
	}

	@Test
	public void getParamsGoInTheQueryAndBodiesSayTheirTypeAndGzip() throws Exception {
		HttpSession session = client.openSession();
		session.sendGet(base + "/headers", Collections.singletonMap("a b", "c&d"), null, "utf-8");
		// GET params go in the query, form-encoded with a space as + and & as %26; a GET carries
		// no content-type and no content-encoding.
		assertEquals("GET a+b=c%26d null null", new String(session.parseStream(), "utf-8"));
		CopyOfHttpSession copy = copy();
		copy.sendGet(base + "/headers", Collections.singletonMap("a b", "c&d"), null, "utf-8");
		assertEquals("GET a+b=c%26d null null", new String(copy.parseStream(), "utf-8"));

		session = client.openSession();
		session.sendJSON(base + "/gz", "{}", null, "utf-8");
		// Once a reply on this session has come gzipped, its later JSON and form bodies go out
		// with content-encoding gzip.
		session.parseStream();
		session.sendJSON(base + "/headers", "{}", null, "utf-8");
		assertEquals("POST null application/json; charset=UTF-8 gzip", new String(session.parseStream(), "utf-8"));
		session.sendPost(base + "/headers", Collections.singletonMap("q", "1"), null, "utf-8");
		assertEquals("POST null application/x-www-form-urlencoded gzip", new String(session.parseStream(), "utf-8"));

		copy.sendJSON(base + "/gz", "{}", null, "utf-8");
		copy.parseStream();
		copy.sendJSON(base + "/headers", "{}", null, "utf-8");
		assertEquals("POST null application/json; charset=UTF-8 gzip", new String(copy.parseStream(), "utf-8"));
		copy.sendPost(base + "/headers", Collections.singletonMap("q", "1"), null, "utf-8");
		assertEquals("POST null application/x-www-form-urlencoded gzip", new String(copy.parseStream(), "utf-8"));
	}

	/**
	 * The timeout turns a redirect loop that never ends into a failure instead of a hang.
	 */
	@Test(timeout = 30000)
	public void serverErrorsAndRedirectLoopsEndTheRequest() throws Exception {
		CopyOfHttpSession copy = copy();
		copy.sendPost(base + "/fail", Collections.singletonMap("q", "1"), null, "utf-8");
		// open must return true for both the 500 and the self-redirect once the request ends.
		assertTrue(copy.open(base + "/fail"));
		assertTrue(copy.open(base + "/loop"));
		assertTrue(client.openSession().open(base + "/loop"));
	}
}
