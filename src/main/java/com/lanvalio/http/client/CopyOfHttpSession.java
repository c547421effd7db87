/*
 * Keeps one browser-like HTTP conversation on top of HttpURLConnection, sending GET, URL-encoded
 * POST, JSON and multipart requests and reading their bodies back. Each request path parses the
 * target into the https flag, host and realhost, opens a connection (through the proxy when
 * userProxy is set), applies default headers, caller headers and stored cookies, then connects.
 * Cookies live in the HttpClient's table keyed by the www-less host: parseCookie writes them from
 * Set-Cookie responses and addCookie reads them back. A 301 or 302 is resolved against realhost
 * and reopened through open(), which replaces urlConn, so parseStream or parseSpecialStream
 * afterwards read the final response. The client must be set before any request, and close()
 * leaves the session unusable.
 */
package com.lanvalio.http.client;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Every request method overwrites urlConn, currentUrl and the parsed host fields, and nothing is
 * synchronized, so the response readers always see whichever request ran last.
 */
public class CopyOfHttpSession {

	/**
	 * The live connection. Each request and each followed redirect replaces it, and parseStream,
	 * parseSpecialStream and close read it.
	 */
	private HttpURLConnection urlConn;
	private String currentUrl;
	private String host;
	/**
	 * The authority exactly as it appears in the URL, port included; used to turn a relative
	 * Location into an absolute URL.
	 */
	private String realhost;
	private Proxy proxy;
	/**
	 * When true and proxy is non-null, sendPost, sendJSON and connect open through the proxy;
	 * sendGet, download and sendFormWithFile ignore it.
	 */
	private boolean userProxy;
	private boolean https;
	/**
	 * Passed to setInstanceFollowRedirects; when false, 301 and 302 reach this code and are
	 * followed by hand via open().
	 */
	private boolean redirect;
	private Properties headers;
	private String sessionId;
	private HttpClient client;
	private int streamInterval = 10;
	private boolean gzip = false;
	private static final int MAX_REDIRECTS = 20;
	/**
	 * Depth of nested open() calls made from connect() while following redirects; it is raised
	 * before and lowered after each nested call, so it returns to its prior value when a chain
	 * ends.
	 */
	private int redirects;
	/**
	 * Set true once a request has connected; only connect() resets it to false on an exception,
	 * and the other methods leave it unchanged when they fail.
	 */
	private boolean connected;

	public HttpClient getClient() {
		return client;
	}

	public void setClient(HttpClient client) {
		this.client = client;
	}

	public boolean isGzip() {
		return gzip;
	}

	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	public boolean isRedirect() {
		return redirect;
	}

	public void setRedirect(boolean redirect) {
		this.redirect = redirect;
	}

	public Properties getHeaders() {
		return headers;
	}

	public void setHeaders(Properties headers) {
		this.headers = headers;
	}

	public int getStreamInterval() {
		return streamInterval;
	}

	public void setStreamInterval(int streamInterval) {
		this.streamInterval = streamInterval;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isUserProxy() {
		return userProxy;
	}

	public void setUserProxy(boolean userProxy) {
		this.userProxy = userProxy;
	}

	public boolean isHttps() {
		return https;
	}

	public void setHttps(boolean https) {
		this.https = https;
	}

	public HttpURLConnection getUrlConn() {
		return urlConn;
	}

	public void setUrlConn(HttpURLConnection urlConn) {
		this.urlConn = urlConn;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Compresses data into one complete GZIP member. close() must come before toByteArray()
	 * because it writes the remaining deflate output and the trailer. Returns null for null or
	 * empty input and on any failure.
	 */
	public byte[] gzipBytes(byte[] data) {
		byte[] b = null;
		if (data != null && data.length > 0) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(bos);
				gzip.write(data);
				gzip.close();
				b = bos.toByteArray();
				bos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Posts params as multipart/form-data and writes the body, but does not read the response
	 * code; callers read the result through urlConn or parseStream. The charset encodes the part
	 * headers and text values, while file bytes are sent as given. Caller headers in the headers
	 * field are not applied, and a null or empty list sends nothing.
	 */
	public void sendFormWithFile(String url, List<FormField> params,
			String referer, String charset) {
		try {
			if (params == null || params.size() == 0) {
				return;
			}
			currentUrl = url;
			parseUrl();
			URL httpUrl = new URL(url);
			urlConn = (HttpURLConnection) httpUrl.openConnection();
			urlConn.setConnectTimeout(client.getTimeout());
			urlConn.setReadTimeout(client.getTimeout());
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);

			addDefaultHeader();

			if (referer != null) {
				urlConn.setRequestProperty("referer", referer);
			}

			Properties p = new Properties();
			StringBuilder contentType = new StringBuilder();
			contentType.append("multipart/form-data; boundary=");
			StringBuilder sb = new StringBuilder();
			// The boundary prefix follows the client's browser flag; with no flag set the boundary
			// is the random hex alone.
			if (client.isIE()) {
				sb.append("---------------------------");
			} else if (client.isChrome()) {
				sb.append("----WebKitFormBoundary");
			} else if (client.isFireFox()) {
				sb.append("---------------------------");
			} else if (client.isOpera()) {
				sb.append("----------");
			} else if (client.isSafari()) {
				sb.append("----WebKitFormBoundary");
			}
			// Example: a Chrome client drawing 255 gets the boundary ----WebKitFormBoundaryff; a
			// negative draw yields 16 hex digits, since toHexString treats the long as unsigned.
			Random random = new Random();
			long ran = random.nextLong();
			sb.append(Long.toHexString(ran));

			String boundary = sb.toString();
			contentType.append(boundary);
			p.put("content-type", contentType.toString());

			// The content-type is applied after the defaults so it wins, because
			// setRequestProperty replaces an earlier value of the same name.
			addHeader(p);

			addCookie();

			// Headers and cookies must all be set before connect(); after it, request properties
			// can no longer be changed.
			urlConn.connect();

			connected = true;

			// In the body each delimiter is the header boundary with two dashes in front, so
			// ----WebKitFormBoundaryff becomes ------WebKitFormBoundaryff.
			sb = new StringBuilder();
			sb.append("--");
			sb.append(boundary);

			boundary = sb.toString();
			OutputStream output = urlConn.getOutputStream();
			DataOutputStream dataOut = new DataOutputStream(output);

			for (FormField field : params) {

				// Each part starts with the delimiter line. A file part carries a filename and its
				// own content type, while a text part carries only a name.
				dataOut.write(boundary.getBytes(charset));
				dataOut.write("\r\n".getBytes(charset));
				if (field.isFileField() && field.getName() != null
						&& field.getData() != null) {
					dataOut.write(("Content-Disposition: form-data; name=\""
							+ field.getName() + "\"; filename=\""
							+ field.getFilename() + "\"\r\n"
							+ "Content-Type: " + field.getContentType()
							+ "\r\n\r\n").getBytes(charset));
					dataOut.write(field.getData());
					dataOut.write("\r\n".getBytes(charset));
				} else if (field.getName() != null && field.getValue() != null) {
					dataOut.write(("Content-Disposition: form-data; name=\""
							+ field.getName() + "\"\r\n\r\n"
							+ field.getValue() + "\r\n").getBytes(charset));
				}

				dataOut.flush();
			}
			// The closing delimiter adds two trailing dashes, which marks the end of the last part
			// for the server.
			sb = new StringBuilder();
			sb.append(boundary);
			sb.append("--\r\n");
			dataOut.write(sb.toString().getBytes(charset));
			dataOut.flush();

			dataOut.close();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Joins entries as name=value pairs separated by "&", names and values URL-encoded.
	 * Returns null for a null or empty map, or when encoding fails, so callers calling getBytes on
	 * the result will throw.
	 */
	private String parseParams(Map<String, String> params, String charset) {
		if (params != null && params.size() >= 1) {
			StringBuilder sb = new StringBuilder();
			String name = null;
			Set<String> keySet = params.keySet();
			Iterator<String> iterator = keySet.iterator();
			try {
				while (iterator.hasNext()) {
					name = iterator.next();
					// Example: {a=1, b=x y} gives a=1&b=x+y, in the map's iteration order. A null
					// value makes URLEncoder.encode throw, and the catch then turns the whole
					// result into null.
					sb.append(URLEncoder.encode(name, charset));
					sb.append("=");
					sb.append(URLEncoder.encode(params.get(name), charset));
					if (iterator.hasNext()) {
						sb.append("&");
					}
				}
				return sb.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Issues a GET with fixed 30 second timeouts instead of the client timeout, never through the
	 * proxy, and handles the response code without reading the body, which parseStream can read
	 * afterwards. Cookies are stored on 200, 301 and 302.
	 */
	public void download(String url, String referer, String charset) {
		try {
			currentUrl = url;
			parseUrl();
			URL httpUrl = new URL(url);
			urlConn = (HttpURLConnection) httpUrl.openConnection();
			urlConn.setConnectTimeout(30000);
			urlConn.setReadTimeout(30000);
			urlConn.setRequestMethod("GET");
			urlConn.setDoInput(true);
			addDefaultHeader();

			if (referer != null) {
				urlConn.setRequestProperty("referer", referer);
			}
			if (headers != null) {
				addHeader(headers);
			}

			addCookie();

			urlConn.connect();

			connected = true;

			int code = urlConn.getResponseCode();
			if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
				parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if (newLocation != null && !"".equals(newLocation)) {
					if (!newLocation.startsWith("http")) {
						if (realhost != null && !"".equals(realhost)
								&& currentUrl != null) {
							if (currentUrl.startsWith("http://")) {
								newLocation = "http://" + realhost
										+ newLocation;
							} else if (currentUrl.startsWith("https")) {
								newLocation = "https://" + realhost
										+ newLocation;
							}
						}
					}
					urlConn.disconnect();
					// open() runs connect(), which issues a GET and replaces urlConn, so the
					// redirect target becomes the current response.
					open(newLocation);
				}
			} else if (code == HttpURLConnection.HTTP_MOVED_PERM) {
				parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if (newLocation != null && !"".equals(newLocation)) {
					if (!newLocation.startsWith("http")) {
						if (realhost != null && !"".equals(realhost)
								&& currentUrl != null) {
							if (currentUrl.startsWith("http://")) {
								newLocation = "http://" + realhost
										+ newLocation;
							} else if (currentUrl.startsWith("https")) {
								newLocation = "https://" + realhost
										+ newLocation;
							}
						}
					}
					urlConn.disconnect();
					open(newLocation);
				}
			} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				parseCookie();
			} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				// 文档不存在
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends the encoded params to the URL as its query string.
	 */
	public void sendGet(String url, Map<String, String> params, String referer,
			String charset) {
		try {
			if (params == null || params.size() == 0) {
				return;
			}
			url = url.concat(url.indexOf('?') == -1 ? "?" : "&").concat(parseParams(params, "UTF-8"));
			currentUrl = url;
			parseUrl();
			URL httpUrl = new URL(url);
			urlConn = (HttpURLConnection) httpUrl.openConnection();
			urlConn.setConnectTimeout(client.getTimeout());
			urlConn.setReadTimeout(client.getTimeout());
			urlConn.setRequestMethod("GET");
			urlConn.setDoInput(true);

			addDefaultHeader();

			if (referer != null) {
				urlConn.setRequestProperty("referer", referer);
			}
			if (headers != null) {
				addHeader(headers);
			}

			addCookie();
			// This method only connects. It never checks the response code, so it stores no
			// cookies from this response and does not follow redirects itself.
			urlConn.connect();
			connected = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends params as a URL-encoded form, gzipped first when gzip is set. An empty or null map
	 * sends nothing. The loop answers the same way as connect() and ends on any code.
	 */
	public void sendPost(String url, Map<String, String> params,
			String referer, String charset) {
		try {
			if (params == null || params.size() == 0) {
				return;
			}
			currentUrl = url;
			parseUrl();
			boolean out = false;
			DataOutputStream dataOut = null;
			while (true) {
				URL httpUrl = new URL(currentUrl);
				if (userProxy == true && proxy != null) {
					urlConn = (HttpURLConnection) httpUrl.openConnection(proxy);
				} else {
					urlConn = (HttpURLConnection) httpUrl.openConnection();
				}
				urlConn.setConnectTimeout(client.getTimeout());
				urlConn.setReadTimeout(client.getTimeout());
				urlConn.setInstanceFollowRedirects(redirect);
				urlConn.setRequestMethod("POST");
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);

				addDefaultHeader();

				if (referer != null) {
					urlConn.setRequestProperty("referer", referer);
				}
				if (headers != null) {
					addHeader(headers);
				}
				// The content-type is set after the caller headers, so a caller cannot override it
				// here, unlike in sendJSON.
				urlConn.setRequestProperty("content-type",
						"application/x-www-form-urlencoded");
				if (gzip) {
					urlConn.setRequestProperty("Content-Encoding", "gzip");
				}

				addCookie();

				urlConn.connect();
				connected = true;

				// The body is written after connect(). When gzip is on, Content-Encoding has
				// already announced the compression.
				byte[] b = parseParams(params, "UTF-8").getBytes("UTF-8");
				// gzip
				if (gzip) {
					b = gzipBytes(b);
				}
				OutputStream output = urlConn.getOutputStream();
				dataOut = new DataOutputStream(output);
				dataOut.write(b);
				dataOut.flush();

				int code = urlConn.getResponseCode();
				if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
					parseCookie();
					String newLocation = urlConn.getHeaderField("location");
					if (newLocation != null && !"".equals(newLocation)) {
						if (!newLocation.startsWith("http")) {
							if (realhost != null && !"".equals(realhost)
									&& currentUrl != null) {
								if (currentUrl.startsWith("http://")) {
									newLocation = "http://" + realhost
											+ newLocation;
								} else if (currentUrl.startsWith("https")) {
									newLocation = "https://" + realhost
											+ newLocation;
								}
							}
						}
						urlConn.disconnect();
						// A redirected POST is followed by open(), which sends a GET without the
						// body; this hop is not counted in redirects.
						open(newLocation);
					}
					out = true;
					break;
				} else if (code == HttpURLConnection.HTTP_MOVED_PERM) {
					parseCookie();
					String newLocation = urlConn.getHeaderField("location");
					if (newLocation != null && !"".equals(newLocation)) {
						if (!newLocation.startsWith("http")) {
							if (realhost != null && !"".equals(realhost)
									&& currentUrl != null) {
								if (currentUrl.startsWith("http://")) {
									newLocation = "http://" + realhost
											+ newLocation;
								} else if (currentUrl.startsWith("https")) {
									newLocation = "https://" + realhost
											+ newLocation;
								}
							}
						}
						urlConn.disconnect();
						open(newLocation);
					}
					out = true;
					break;
				} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					parseCookie();
					out = true;
					break;
				} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					out = true;
					break;
				}

				// any other code, such as 500, ends the loop too
				out = true;
				break;
			}
			// dataOut stays open until the response code has been read. Closing it then ends the
			// request body stream.
			if (out) {
				dataOut.close();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts a JSON string as UTF-8, with the charset argument unused, and gzips it when gzip is
	 * set. It then handles the response code the same way download() does. A null json sends
	 * nothing.
	 */
	public void sendJSON(String url, String json, String referer, String charset) {
		if (json == null) {
			return;
		}
		try {

			currentUrl = url;
			parseUrl();
			DataOutputStream dataOut = null;
			URL httpUrl = new URL(currentUrl);
			if (userProxy == true && proxy != null) {
				urlConn = (HttpURLConnection) httpUrl.openConnection(proxy);
			} else {
				urlConn = (HttpURLConnection) httpUrl.openConnection();
			}
			urlConn.setConnectTimeout(client.getTimeout());
			urlConn.setReadTimeout(client.getTimeout());
			urlConn.setInstanceFollowRedirects(redirect);
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);

			addDefaultHeader();

			if (referer != null) {
				urlConn.setRequestProperty("referer", referer);
			}
			urlConn.setRequestProperty("content-type",
					"application/json; charset=UTF-8");
			if (gzip) {
				urlConn.setRequestProperty("Content-Encoding", "gzip");
			}
			// Caller headers are applied after the JSON content-type, so a content-type in headers
			// replaces it.
			if (headers != null) {
				addHeader(headers);
			}

			addCookie();

			urlConn.connect();
			connected = true;

			byte[] b = json.getBytes("UTF-8");
			// gzip
			if (gzip) {
				b = gzipBytes(b);
			}
			OutputStream output = urlConn.getOutputStream();
			dataOut = new DataOutputStream(output);
			dataOut.write(b);
			dataOut.flush();
			int code = urlConn.getResponseCode();
			if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
				parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if (newLocation != null && !"".equals(newLocation)) {
					if (!newLocation.startsWith("http")) {
						if (realhost != null && !"".equals(realhost)
								&& currentUrl != null) {
							if (currentUrl.startsWith("http://")) {
								newLocation = "http://" + realhost
										+ newLocation;
							} else if (currentUrl.startsWith("https")) {
								newLocation = "https://" + realhost
										+ newLocation;
							}
						}
					}
					urlConn.disconnect();
					open(newLocation);
				}
			} else if (code == HttpURLConnection.HTTP_MOVED_PERM) {
				parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if (newLocation != null && !"".equals(newLocation)) {
					if (!newLocation.startsWith("http")) {
						if (realhost != null && !"".equals(realhost)
								&& currentUrl != null) {
							if (currentUrl.startsWith("http://")) {
								newLocation = "http://" + realhost
										+ newLocation;
							} else if (currentUrl.startsWith("https")) {
								newLocation = "https://" + realhost
										+ newLocation;
							}
						}
					}
					urlConn.disconnect();
					open(newLocation);
				}
			} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				parseCookie();
			} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				// 文档不存在
			}

			dataOut.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void parseUrl() {

		if (currentUrl.startsWith("https://")) {
			https = true;
		} else {
			https = false;
		}
		int startIdx = currentUrl.indexOf("//") + 2;
		int endIdx = currentUrl.indexOf("/", startIdx);
		if (endIdx != -1) {
			host = currentUrl.substring(startIdx, endIdx);
		} else {
			host = currentUrl.substring(startIdx);
		}
		realhost = host;
		if (host.startsWith("www")) {
			startIdx = host.indexOf(".") + 1;
			host = host.substring(startIdx);
		}

	}

	public void parseHeader() {
		Map<String, List<String>> map = urlConn.getHeaderFields();
		Set<String> set = map.keySet();
		Iterator<String> iterator = set.iterator();
		String key = null;
		while (iterator.hasNext()) {
			key = iterator.next();

		}
	}

	/**
	 * Copies every string-valued entry of headers onto urlConn. setRequestProperty replaces an
	 * earlier value for the same name, so the last call for a name wins. It does nothing before a
	 * connection exists or for null or empty headers.
	 */
	@SuppressLint("NewApi")
	public void addHeader(Properties headers) {
		if (urlConn == null) {
			return;
		}
		if (headers == null || headers.size() < 1) {
			return;
		}
		Set<String> set = headers.stringPropertyNames();
		Iterator<String> iterator = set.iterator();
		String key = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			urlConn.setRequestProperty(key, headers.getProperty(key));
		}
		set = null;
		iterator = null;
		key = null;
	}

	/**
	 * Sets the browser-like baseline headers; callers add their own headers after it so those can
	 * override these. The user-agent comes from the client's version. connection: close asks the
	 * server to drop the connection after each response, and the advertised gzip and deflate are
	 * the encodings parseStream can undo.
	 */
	public void addDefaultHeader() {
		Properties p = new Properties();
		p.put("user-agent", client.getVersion().getDescript());
		p.put("accept", "text/html,application/xhtml+xml,application/xml,*/*");
		p.put("accept-language", "en,zh-cn");
		p.put("connection", "close");
		p.put("cache-control", "max-age=0");
		p.put("accept-charset", "GBK,UTF-8");
		p.put("Accept-Encoding", "gzip,deflate");
		addHeader(p);
	}

	/**
	 * Walks the response headers by index until getHeaderField returns null, storing the cookies
	 * of each Set-Cookie header in the client table under host. The null-key check skips unnamed
	 * entries such as the status line, and the prefix test also accepts Set-Cookie2. It reads
	 * urlConn, so it must run before a redirect replaces the connection.
	 */
	@SuppressLint("NewApi")
	public void parseCookie() {
		if (urlConn == null || currentUrl == null) {
			return;
		}
		String key = null;
		String value = null;
		int i = 0;
		List<HttpCookie> httpCookieList = null;

		while (true) {
			key = urlConn.getHeaderFieldKey(i);
			value = urlConn.getHeaderField(i);
			if (value == null) {
				break;
			}
			if (host != null && key != null
					&& key.toLowerCase().startsWith("set-cookie")) {
				httpCookieList = HttpCookie.parse(value);
				if (httpCookieList != null && httpCookieList.size() >= 0) {
					client.addCookieTable(host, httpCookieList);
				}
			}
			i++;
		}
		key = null;
		value = null;
		i = 0;
		httpCookieList = null;
	}

	/**
	 * Sends every cookie stored for host in one cookie header, joined with "; ", secure ones only
	 * over https.
	 */
	@SuppressLint("NewApi")
	public void addCookie() {
		// Needs client and urlConn set and must run before connect(). When host has no entry, no
		// cookie header is sent.
		Vector<HttpCookie> cookieList = client.getCookieTable().get(host);
		if (cookieList != null) {
			StringBuilder sb = new StringBuilder();
			HttpCookie cookie = null;
			for (int i = 0; i < cookieList.size(); i++) {
				cookie = cookieList.get(i);
				// a secure cookie goes only over https
				if (cookie.getSecure() && !https) {
					continue;
				}
				if (sb.length() != 0) {
					sb.append("; ");
				}
				// Each cookie is sent in its HttpCookie.toString form. Example: with three stored
				// cookies where the middle one is secure, a plain http request carries only the
				// first and the third.
				sb.append(cookie.toString());
			}
			urlConn.setRequestProperty("cookie", sb.toString());
		}
	}

	/**
	 * Reads the body as text in the given charset, dropping empty lines and ending each kept line
	 * with a space, so a, an empty line and b become "a b ". Unlike parseStream, it does not
	 * decompress. It returns null without a connection or when reading fails, and it closes the
	 * reader whenever one was opened.
	 */
	public String parseSpecialStream(String charset) {
		String result = null;
		BufferedReader br = null;
		try {
			if (urlConn == null) {
				return result;
			}
			InputStream in = urlConn.getInputStream();
			br = new BufferedReader(new InputStreamReader(in, charset), 8192);
			StringBuilder s = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				if (!"".equals(line)) {
					s.append(line).append(" ");
				}
			}
			result = s.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Reads the whole response body into memory, unzipping it when Content-Encoding contains
	 * "gzip", inflating it when it contains "deflate". A gzip answer also sets the session gzip
	 * flag. Later sendPost and sendJSON calls then gzip their bodies, and connect() adds a gzip
	 * Content-Encoding header. Returns null when there is no connection or reading fails.
	 */
	public byte[] parseStream() {
		byte[] b = null;
		try {

			if (urlConn == null) {
				return b;
			}
			InputStream in = urlConn.getInputStream();

			String type = urlConn.getHeaderField("Content-Encoding");
			BufferedInputStream bis = null;
			// gzip is checked first, so a header naming both encodings is unzipped.
			if (type != null && type.indexOf("gzip") != -1) {
				gzip = true;
				GZIPInputStream gzip = new GZIPInputStream(in);
				bis = new BufferedInputStream(gzip);
			} else if (type != null && type.indexOf("deflate") != -1) {
				bis = new BufferedInputStream(new InflaterInputStream(in));
			} else {
				bis = new BufferedInputStream(in);
			}

			// The body is read in 8 KB chunks and kept wholly in memory, so its size is bounded
			// only by the heap.
			byte[] buf = new byte[8192];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int b1 = -1;
			while ((b1 = bis.read(buf)) != -1) {
				bos.write(buf, 0, b1);
			}
			bis.close();
			bos.close();
			b = bos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}

	/**
	 * Writes data to file in 40 KB blocks, replacing any existing contents, and returns true once
	 * flushed. Null or empty data writes nothing and returns false; an IOException also returns
	 * false.
	 */
	public boolean outputStreamToFile(byte[] data, File file) {
		if (data == null || data.length < 1) {
			return false;
		}
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;

		try {
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			int writeLength = 0;
			long readLength = 0;
			readLength = data.length;
			// written in blocks of 40 KB
			int stepLength = 1024 * 40;
			int documentOffset = 0;
			do {
				// The last block takes only what remains. Example: 100000 bytes go out as 40960,
				// 40960 and 18080.
				if (readLength - documentOffset - stepLength < 0) {
					writeLength = (int) (readLength - documentOffset);
				} else {
					writeLength = stepLength;
				}
				bos.write(data, documentOffset + 0, writeLength);
				documentOffset += writeLength;
			} while (documentOffset < readLength);
			bos.flush();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				fos.close();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Opens currentUrl with the stored proxy, timeout and redirect settings, then waits for a
	 * response code. Any code leaves the loop; 301 and 302 are followed up to MAX_REDIRECTS hops.
	 */
	public boolean connect() {
		try {
			boolean out = false;
			while (true) {
				// currentUrl must already be set and parsed. open() does both, while connect() on
				// its own reuses the host fields from the last parseUrl.
				URL httpUrl = new URL(currentUrl);
				if (userProxy == true && proxy != null) {
					urlConn = (HttpURLConnection) httpUrl.openConnection(proxy);
				} else {
					urlConn = (HttpURLConnection) httpUrl.openConnection();
				}
				urlConn.setConnectTimeout(client.getTimeout());
				urlConn.setReadTimeout(client.getTimeout());
				// No request method is set, so the request uses HttpURLConnection's default, GET.
				urlConn.setInstanceFollowRedirects(redirect);

				addDefaultHeader();
				if (gzip) {
					urlConn.setRequestProperty("Content-Encoding", "gzip");
				}
				if (headers != null) {
					addHeader(headers);
				}
				addCookie();

				urlConn.connect();
				int code = urlConn.getResponseCode();
				if (code == HttpURLConnection.HTTP_MOVED_TEMP) {
					parseCookie();
					String newLocation = urlConn.getHeaderField("location");
					if (newLocation != null && !"".equals(newLocation)) {
						if (!newLocation.startsWith("http")) {
							if (realhost != null && !"".equals(realhost)
									&& currentUrl != null) {
								if (currentUrl.startsWith("http://")) {
									newLocation = "http://" + realhost
											+ newLocation;
								} else if (currentUrl.startsWith("https")) {
									newLocation = "https://" + realhost
											+ newLocation;
								}
							}
						}
						urlConn.disconnect();
						// a chain of redirects stops after MAX_REDIRECTS hops
						if (redirects < MAX_REDIRECTS) {
							// The count is raised only around the nested call, so it measures
							// nesting depth. Once 20 nested hops are open, the next redirect is
							// left unfollowed and urlConn keeps the disconnected 3xx response.
							redirects++;
							open(newLocation);
							redirects--;
						}
					}
					out = true;
					break;
				} else if (code == HttpURLConnection.HTTP_MOVED_PERM) {
					parseCookie();
					String newLocation = urlConn.getHeaderField("location");
					if (newLocation != null && !"".equals(newLocation)) {
						if (!newLocation.startsWith("http")) {
							if (realhost != null && !"".equals(realhost)
									&& currentUrl != null) {
								if (currentUrl.startsWith("http://")) {
									newLocation = "http://" + realhost
											+ newLocation;
								} else if (currentUrl.startsWith("https")) {
									newLocation = "https://" + realhost
											+ newLocation;
								}
							}
						}
						urlConn.disconnect();
						// a chain of redirects stops after MAX_REDIRECTS hops
						if (redirects < MAX_REDIRECTS) {
							redirects++;
							open(newLocation);
							redirects--;
						}
					}
					out = true;
					break;
				} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					parseCookie();
					out = true;
					break;
				} else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					out = true;
					break;
				}
				// any other code, such as 500, ends the loop too
				out = true;
				break;
			}
			// Returns true whenever a response code arrived, even when the nested open() of a
			// redirect failed; only an exception in this call gives false.
			if (out) {
				connected = true;
				return true;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			connected = false;
			return false;
		}
		return false;
	}

	/**
	 * Sets and parses currentUrl, then connects. A null or empty url returns false without
	 * touching the connection.
	 */
	public boolean open(String url) {

		if (url != null && !"".equals(url)) {
			currentUrl = url;
			parseUrl();
			if (connect()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Turns proxy use on for this request and for every later request that honours userProxy.
	 */
	public void open(String url, Proxy proxy) {
		userProxy = true;
		this.proxy = proxy;
		open(url);
	}

	/**
	 * Removes the session from the client's list and releases the connection, swallowing stream
	 * errors. It then clears client, so any later request fails with a NullPointerException.
	 */
	public void close() {
		if (client.getSessionList() != null) {
			client.getSessionList().remove(this);
		}
		sessionId = null;
		proxy = null;
		if (urlConn != null) {
			try {
				// getInputStream can itself throw, for example on an error status. The catch then
				// skips the remaining closes, and finally still disconnects.
				if (urlConn.getInputStream() != null) {
					urlConn.getInputStream().close();
				}
				if (urlConn.getDoOutput()) {
					urlConn.getOutputStream().flush();
				}
				if (urlConn.getOutputStream() != null) {
					urlConn.getOutputStream().close();
				}
			} catch (Exception ex) {

			} finally {
				urlConn.disconnect();
			}
		}
		urlConn = null;
		currentUrl = null;
		host = null;
		client = null;
	}

	/**
	 * Only removes the session from the client's list; the connection and all fields stay as they
	 * are.
	 */
	public void close1() {
		if (client.getSessionList() != null) {
			client.getSessionList().remove(this);
		}

	}

	public static void main(String[] args) {

	}

}
