/*
 * Stand-in for the book's ad server (not the real service): answers the app's calls from the
 * files in a data folder and prints each request. Run: java adserver.AdServer PORT [DATA_DIR]
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;

public class AdServer {
	private final HttpServer server;
	private final File dataDir;

	public AdServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
			body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
		}
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		System.out.println("[ad server] " + ex.getRequestMethod() + " " + path
				+ (query == null ? "" : "?" + query) + " " + new String(body, StandardCharsets.UTF_8));
		String name = path.substring(1);
		if (path.equals("/adConfAjax!FindShowad.do")) {
			name = "showad.json";
		} else if (path.equals("/readAdApp!FindAdAppList.do")) {
			name = "adapps.json";
		} else if (path.equals("/readAdApp!FindAd.do") && query != null) {
			name = "ad" + query.replaceAll("^(.*&)?id=([^&]*).*$", "$2") + ".apk";
		}
		File file = new File(dataDir, name);
		byte[] reply = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
		ex.sendResponseHeaders(file.isFile() ? 200 : 404, reply.length == 0 ? -1 : reply.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(Integer.parseInt(args[0]),
				new File(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("[ad server] listening on 127.0.0.1:" + server.getPort());
	}
}
