/*
 * Robolectric tests that run Finder against local HTTP servers. One uses AdServer serving
 * stubs/data to check the show-ad setting, the ad list kept in DataStore and in adAppList.dat, and
 * a package download saved to file. The other uses a JDK HttpServer to check the install-count
 * reply and version parsing. Both compare the number of Browser sessions before and after, so each
 * Finder call must close what it opens.
 */
package com.cytario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appdiy.system.pojo.AdApp;
import com.norronex.AppTestBase;
import com.norronex.store.DataStore;
import com.norronex.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FinderTest extends AppTestBase {

	@Test
	public void showAdSettingsAdListAndDownloadFromTheAdServer() throws Exception {
		// Port 0 lets the server pick a free port, which getPort then returns.
		AdServer server = new AdServer(0, new File("stubs/data"));
		try {
			String base = "http://127.0.0.1:" + server.getPort();
			// Session count before any call, compared again at the end.
			int open = Browser.get().getSessionList().size();
			Map showad = Finder.findShowad(base + "/adConfAjax!FindShowad.do", base, "utf-8", "1", "1", "-1", null);
			assertEquals("1", showad.get("open"));

			assertTrue(Finder.findAdAppList(base + "/readAdApp!FindAdAppList.do", base, "utf-8", null, null, null, null));
			// Index 1 is the second entry; its order follows the server's reply.
			AdApp second = DataStore.getInstance().getAdAppList().get(1);
			assertEquals(2, second.getId());
			assertEquals("Sample Weather", second.getName());
			assertEquals("com.example.weather", second.getPackagename());
			// The same list must also come back from the serialized file, not only from memory.
			List<AdApp> saved = (List<AdApp>) FileUtils.restoreSerialObjectFromFile("adAppList.dat");
			assertEquals("com.example.weather", saved.get(1).getPackagename());

			byte[] bytes = Finder.download(base + "/readAdApp!FindAd.do?id=2", base, "utf-8");
			assertEquals("placeholder package file for ad 2\n", new String(bytes, "utf-8"));
			// The saved file is named after the URL's last segment with its query, so that name is
			// checked.
			assertTrue(FileUtils.checkExists2("readAdApp!FindAd.do?id=2") > 0);
			assertEquals(open, Browser.get().getSessionList().size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void countRepliesAndTheUpdateCheckAreRead() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// /count answers with JSON, /version with a version=1.2 line, and any other path with
			// text that has no version.
			byte[] reply = (path.equals("/count") ? "{\"code\":\"1\"}" : path.equals("/version") ? "version=1.2" : "no version").getBytes();
			ex.sendResponseHeaders(200, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			int open = Browser.get().getSessionList().size();
			assertEquals("1", Finder.saveAppInstallNum(base + "/count", base, "utf-8", "1", "1", "1", null).get("code"));
			assertEquals(1.2f, Finder.checkUpdate(base + "/version", base, "utf-8"), 0.0001f);
			// A reply without a version= line gives -1.
			assertEquals(-1f, Finder.checkUpdate(base + "/other", base, "utf-8"), 0f);
			assertEquals(open, Browser.get().getSessionList().size());
		} finally {
			server.stop(0);
		}
	}
}
