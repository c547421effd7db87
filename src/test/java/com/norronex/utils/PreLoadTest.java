/*
 * Checks that PreLoad downloads the music file once and does not fetch it again once it is saved.
 * A local HTTP server counts the requests. FileUtils.savePath points at a new temporary folder so
 * that no earlier copy exists.
 */
package com.norronex.utils;

import static org.junit.Assert.assertEquals;

import com.norronex.AppTestBase;
import com.norronex.store.DataStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PreLoadTest extends AppTestBase {

	@Test
	public void musicIsFetchedOnceAndNotAgainWhenSaved() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/music/thshi2.mp3", ex -> {
			requests.incrementAndGet();
			// Sends a 5-byte body, the length the wait loop below looks for.
			ex.sendResponseHeaders(200, 5);
			try (OutputStream out = ex.getResponseBody()) {
				out.write("music".getBytes());
			}
		});
		server.start();
		String oldPath = FileUtils.savePath;
		// savePath is a static field other tests also read, so finally puts the old value back.
		FileUtils.savePath = Files.createTempDirectory("music").toString() + "/";
		try {
			DataStore.getInstance().setHost("127.0.0.1:" + server.getAddress().getPort());
			File saved = new File(FileUtils.savePath, "thshi2.mp3");
			PreLoad.getInstance().preLoadMusic();
			// Waits up to 5 seconds, in 50 ms steps, until all 5 bytes are on disk.
			for (int i = 0; i < 100 && saved.length() < 5; i++) {
				Thread.sleep(50);
			}
			assertEquals("music", new String(Files.readAllBytes(saved.toPath())));

			PreLoad.getInstance().preLoadMusic();
			// Gives any second download time to reach the server before the count is checked.
			Thread.sleep(500);
			assertEquals(1, requests.get());
		} finally {
			FileUtils.savePath = oldPath;
			server.stop(0);
		}
	}
}
