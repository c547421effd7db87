/*
 * Runs browser-style HTTP requests over one HttpURLConnection at a time for an owning HttpClient,
 * which supplies timeouts, browser flags, the user-agent and a shared cookie table. Each request
 * method stores the URL in currentUrl and calls parseUrl to derive host fields. It then opens
 * urlConn, applies default headers, the referer, caller headers and stored cookies, and connects.
 * Depending on the method, the status code is then read, Set-Cookie headers are saved back to the
 * client under the host with a leading "www" label removed, and 301/302 responses are followed
 * through open. The last connection stays in urlConn so parseStream or parseSpecialStream can read
 * its body, and close releases it and detaches the session from the client.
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
 * http session class
 */
public class HttpSession {
	
	/**
	 * Owning client. Most methods dereference it without a null check, so it must be set before
	 * any request; close sets it back to null.
	 */
	private HttpClient client;
	private String sessionId;
	/**
	 * URL of the latest request or redirect hop; parseUrl reads it, and relative redirect targets
	 * take their scheme from it.
	 */
	private String currentUrl;
	private boolean connected;
	private boolean https;
	private String host;
	/**
	 * Authority exactly as written in the URL, port included, used to rebuild absolute URLs from
	 * relative Location headers.
	 */
	private String realhost;
	private int streamInterval = 10;
	/**
	 * Used only when userProxy is also true, and only by sendPost, sendJSON and connect; the other
	 * request methods open directly.
	 */
	private Proxy proxy;
	private boolean userProxy;
	/**
	 * Extra request headers applied after the defaults; setRequestProperty replaces earlier
	 * values, so a name given here overrides a default of the same name.
	 */
	private Properties headers;
	/**
	 * Passed to setInstanceFollowRedirects; when true the connection follows same-protocol
	 * redirects itself, so the manual 301/302 branches see fewer redirect codes.
	 */
	private boolean redirect;//自动跳转
	/**
	 * Connection of the latest request; every send method, open and each followed redirect replace
	 * it, so reading after a redirect reads the final hop.
	 */
	private HttpURLConnection  urlConn;
	/**
	 * When true, sendPost and sendJSON gzip their bodies and send Content-Encoding gzip;
	 * parseStream also sets it when a response arrives gzip-encoded, and it then stays set for
	 * later sends.
	 */
	private boolean gzip = false;
	/**
	 * Depth limit checked only in connect when it follows a redirect.
	 */
	private static final int MAX_REDIRECTS = 20;
	/**
	 * Current nesting depth of connect calling open; each nested open is bracketed by an increment
	 * and a decrement, so the count returns to 0 when the outermost connect finishes.
	 */
	private int redirects;//跳转深度
	

	/**
	 * Leaves every field at its default; setClient must be called before any request method.
	 */
	public HttpSession(){
		
	}
	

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
	 * 压缩byte[]
	 * @param data
	 * @return
	 */
	public byte[] gzipBytes(byte[] data){
		// Stays null for null or empty input and when compression throws.
		byte[] b = null;
		try{
			if(data != null && data.length > 0){
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				GZIPOutputStream out = new GZIPOutputStream(baos);
				out.write(data);
				// Closing the GZIP stream first writes its trailer; reading baos before that would
				// yield an incomplete gzip stream.
				out.close();
				b = baos.toByteArray();
				baos.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return b;
	}
	
	
	/**
	 * 模拟post，发送表单
	 * @param httpUrl
	 * @param fields
	 * @param referer
	 * @param charset
	 */
	public void sendFormWithFile(String httpUrl, List<FormField> fields, String referer, String charset){
		try{
			// A null or empty field list sends nothing and leaves the previous urlConn and URL
			// fields untouched.
			if(fields != null && fields.size() != 0){
				this.currentUrl = httpUrl;
				// Must run before addCookie, which looks cookies up by the host this sets.
				this.parseUrl();
				URL url = new URL(httpUrl);
				urlConn = (HttpURLConnection) url.openConnection();
				// Opens directly, ignoring the proxy settings.
				urlConn.setConnectTimeout(client.getTimeout()); //set timeout
				urlConn.setReadTimeout(client.getTimeout());
				urlConn.setRequestMethod("POST");
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				
				this.addDefaultHeader();//add default header
				
				if(referer != null){
					urlConn.setRequestProperty("referer", referer);
				}
				
				Properties p = new Properties();
				StringBuilder sb = new StringBuilder();
				// The boundary prefix copies the style of the browser the client claims to be;
				// with no flag set the boundary is only the hex digits.
				if(client.isIE()){
					sb.append("---------------------------");
				}
				else if(client.isChrome()){
					sb.append("----WebKitFormBoundary");
				}
				else if(client.isFireFox()){
					sb.append("---------------------------");
				}
				else if(client.isOpera()){
					sb.append("----------");
				}
				else if(client.isSafari()){
					sb.append("----WebKitFormBoundary");
				}
				Random r = new Random();
				long l = r.nextLong();
				// For example l = 255 under Chrome gives boundary "----WebKitFormBoundaryff";
				// negative values give 16 hex digits.
				sb.append(Long.toHexString(l));
				String boundary = sb.toString();
				// Turns the builder into the header value "multipart/form-data; boundary=<token>"
				// while boundary keeps the bare token.
				sb.insert(0, "multipart/form-data; boundary=");
				p.put("content-type", sb.toString());
				this.addHeader(p);
				// All headers and cookies must be set before connect, because HttpURLConnection
				// rejects request-property changes once connected.
				this.addCookie();
				
				
				urlConn.connect();
				connected = true;
				
				sb = new StringBuilder();
				// Each part delimiter in the body is "--" plus the boundary; the closing one adds
				// a trailing "--".
				sb.append("--");
				sb.append(boundary);
				boundary = sb.toString();
				OutputStream out = urlConn.getOutputStream();
				DataOutputStream out1 = new DataOutputStream(out);
				Iterator<FormField> iter = fields.iterator();
				while(iter.hasNext()){
					FormField field = iter.next();
					out1.write(boundary.getBytes(charset));
					out1.write("\r\n".getBytes(charset));
					// A field with a null name, or with neither data nor value, still gets its
					// delimiter line but no part headers or content.
					if(field.isFileField() && field.getName() != null && field.getData() != null){//输入字段类型为file
						String s = "Content-Disposition: form-data; name=\"" + field.getName() + 
								"\"; filename=\"" + field.getFilename() + "\"\r\nContent-Type: " + field.getContentType() + "\r\n\r\n";
						out1.write(s.getBytes(charset));
						
						// File bytes go out as given, without charset conversion; only the
						// surrounding text uses charset.
						out1.write(field.getData());
						out1.write("\r\n".getBytes(charset));
					}
					else if(field.getName() != null && field.getValue() != null){//输入字段类型不是file
						
						String s = "Content-Disposition: form-data; name=\"" + field.getName() + 
								"\"\r\n\r\n" + field.getValue() + "\r\n";
						out1.write(s.getBytes(charset));
					}
					out1.flush();
				}
				
				// For boundary token "ff" the body ends with "--ff--\r\n".
				sb = new StringBuilder(boundary);
				sb.append("--\r\n");
				out1.write(sb.toString().getBytes(charset));
				
				out1.flush();
				// The response is not read here and no cookies are saved; callers read it through
				// urlConn, for example via parseStream.
				out1.close();
				
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Builds an x-www-form-urlencoded string in the map's iteration order, for example {a=1, b="x
	 * y"} gives "a=1&b=x+y"; returns null for a null or empty map and when encoding throws.
	 */
	private String parseParams(Map<String, String> params, String charset){
		if(params != null && params.size() >= 1){
			StringBuilder sb = new StringBuilder();
			Set<String> keys = params.keySet();
			Iterator<String> iter = keys.iterator();
			try{
				while(iter.hasNext()){
					String name = iter.next();
					String value = params.get(name);
					sb.append(URLEncoder.encode(name, charset));
					sb.append("=");
					// URLEncoder.encode throws on a null value, and the catch then makes the whole
					// method return null.
					sb.append(URLEncoder.encode(value, charset));
					// Adds "&" only between pairs, so there is no trailing separator.
					if(iter.hasNext()){
						sb.append("&");
					}
				}
				return sb.toString();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * 模拟get下载文件
	 * @param httpUrl
	 * @param referer
	 */
	public void download(String httpUrl, String referer, String charset){
		// Uses fixed 30-second timeouts instead of the client timeout, does not use charset, and
		// opens directly without the proxy.
		try{
			this.currentUrl = httpUrl;
			this.parseUrl();
			URL url = new URL(httpUrl);
			this.urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(30000); //set timeout
			urlConn.setReadTimeout(30000);
			urlConn.setRequestMethod("GET");
			urlConn.setDoInput(true);
			
			this.addDefaultHeader();//add default header
			
			if(referer != null){
				urlConn.setRequestProperty("referer", referer);
			}
			
			if(headers != null){
				this.addHeader(headers);
			}
			
			this.addCookie();
			
			urlConn.connect();
			connected = true;
			
			// Reading the status sends the request and waits for the status line.
			int code = urlConn.getResponseCode();
			if(code == HttpURLConnection.HTTP_MOVED_TEMP){
				this.parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if(newLocation != null && !"".equals(newLocation)){
					if(!newLocation.startsWith("http")){
						if(realhost != null && !"".equals(realhost)){
							if(currentUrl != null){
								if(currentUrl.startsWith("http:")){
									newLocation = "http://" + realhost + newLocation;
								}
								else if(currentUrl.startsWith("https")){
									newLocation = "https://" + realhost + newLocation;
								}
							}
						}
					}
					urlConn.disconnect();
					// open replaces currentUrl, host fields and urlConn; redirects counts depth
					// only inside connect, not from here.
					this.open(newLocation);
				}
			}
			else if(code == HttpURLConnection.HTTP_MOVED_PERM){//重定向网页
				this.parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if(newLocation != null && !"".equals(newLocation)){
					if(!newLocation.startsWith("http")){
						if(realhost != null && !"".equals(realhost)){
							if(currentUrl != null){
								if(currentUrl.startsWith("http:")){
									newLocation = "http://" + realhost + newLocation;
								}
								else if(currentUrl.startsWith("https")){
									newLocation = "https://" + realhost + newLocation;
								}
							}
						}
					}
					urlConn.disconnect();
					this.open(newLocation);
				}
			}
			else if(urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
				this.parseCookie();
			}
			else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
				
			}
			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 模拟get发送表单
	 * @param httpUrl
	 * @param params
	 * @param referer
	 */
	public void sendGet(String httpUrl, Map<String, String> params, String referer, String charset){
		try{
			// A null or empty map sends nothing, leaving the previous urlConn in place.
			if(params != null && params.size() != 0){
				// parseParams returns null when encoding fails, and then concat throws a
				// NullPointerException, which the catch below prints.
				// The charset parameter is not used here; parameters are always encoded as UTF-8.
				String param = this.parseParams(params, "UTF-8");
				httpUrl = httpUrl.concat(httpUrl.indexOf('?') == -1 ? "?" : "&").concat(param);
				this.currentUrl = httpUrl;
				this.parseUrl();
				URL url = new URL(httpUrl);
				this.urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(client.getTimeout()); //set timeout
				urlConn.setReadTimeout(client.getTimeout());
				urlConn.setRequestMethod("GET");
				urlConn.setDoInput(true);
				
				this.addDefaultHeader();//add default header
			
				if(referer != null){
					urlConn.setRequestProperty("referer", referer);
				}
				
				if(headers != null){
					this.addHeader(headers);
				}
				
				this.addCookie();
				
				// The response is not read here and redirects and Set-Cookie headers are not
				// handled; callers read it through urlConn.
				urlConn.connect();
				connected = true;
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * 模拟post发送表单
	 * @param httpUrl
	 * @param params
	 * @param referer
	 */
	public void sendPost(String httpUrl, Map<String, String> params, String referer, String charset){
		try{
			// Without parameters no request is made at all.
			if(params == null || params.size() == 0){
				return;
			}
			
			this.currentUrl = httpUrl;
			this.parseUrl();
			URL url = new URL(currentUrl);//create url
			if(this.userProxy && this.proxy != null){
				urlConn = (HttpURLConnection) url.openConnection(proxy);
			}
			else{
				urlConn = (HttpURLConnection) url.openConnection();//open connection
			}
			urlConn.setConnectTimeout(client.getTimeout()); //set timeout
			urlConn.setReadTimeout(client.getTimeout());
			
			urlConn.setInstanceFollowRedirects(this.redirect); //set whether auto redirect
			urlConn.setRequestMethod("POST");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			
			this.addDefaultHeader();//add default header
			
			if(referer != null){
				urlConn.setRequestProperty("referer", referer);
			}
			
			if(headers != null){
				this.addHeader(headers);
			}
			
			// Set after the caller headers, so this content-type always replaces a "content-type"
			// given in the headers property.
			urlConn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			if(this.gzip){//the body below is gzipped
				urlConn.setRequestProperty("Content-Encoding", "gzip");
			}
			
			this.addCookie();
			
			// The connection is opened before the body is written; getOutputStream then streams
			// onto the open connection.
			urlConn.connect();
			connected = true;
			
			String param = this.parseParams(params, "UTF-8");
			// The body is always UTF-8 whatever charset is passed; a null param from a failed
			// encoding throws here and is caught below.
			byte[] b = param.getBytes("UTF-8");
			if(this.gzip){//is using gzip compress
				b = this.gzipBytes(b);
			}
			
			OutputStream out = urlConn.getOutputStream();
			DataOutputStream out1 = new DataOutputStream(out);
			out1.write(b);
			out1.flush();
						
			// Reading the status completes the request with the bytes written so far.
			int code = urlConn.getResponseCode();
			if(code == HttpURLConnection.HTTP_MOVED_TEMP){
				this.parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if(newLocation != null && !"".equals(newLocation)){
					if(!newLocation.startsWith("http")){
						if(realhost != null && !"".equals(realhost)){
							if(currentUrl != null){
								if(currentUrl.startsWith("http:")){
									newLocation = "http://" + realhost + newLocation;
								}
								else if(currentUrl.startsWith("https")){
									newLocation = "https://" + realhost + newLocation;
								}
							}
						}
					}
					urlConn.disconnect();
					// open replaces currentUrl, realhost and urlConn and issues a plain GET, so
					// the form body is not sent again. A redirect chain recurses once per hop, up to
					// MAX_REDIRECTS.
					this.open(newLocation);
				}
			}
			else if(code == HttpURLConnection.HTTP_MOVED_PERM){//重定向网页
				this.parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if(newLocation != null && !"".equals(newLocation)){
					if(!newLocation.startsWith("http")){
						if(realhost != null && !"".equals(realhost)){
							if(currentUrl != null){
								if(currentUrl.startsWith("http:")){
									newLocation = "http://" + realhost + newLocation;
								}
								else if(currentUrl.startsWith("https")){
									newLocation = "https://" + realhost + newLocation;
								}
							}
						}
					}
					urlConn.disconnect();
					this.open(newLocation);
				}
			}
			else if(urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
				this.parseCookie();
			}
			else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
				
			}
			
			// The stream is closed only after the status has been read and any redirect followed.
			out1.close();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	public void sendJSON(String httpUrl, String json, String referer, String charset){
		
		// A null json sends nothing.
		if(json != null){
			try{
				this.currentUrl = httpUrl;
				this.parseUrl();
				URL url = new URL(currentUrl);//create url
				if(this.userProxy && this.proxy != null){
					urlConn = (HttpURLConnection) url.openConnection(proxy);
				}
				else{
					urlConn = (HttpURLConnection) url.openConnection();//open connection
				}
				urlConn.setConnectTimeout(client.getTimeout()); //set timeout
				urlConn.setReadTimeout(client.getTimeout());
				
				urlConn.setInstanceFollowRedirects(this.redirect); //set whether auto redirect
				urlConn.setRequestMethod("POST");
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				
				this.addDefaultHeader();//add default header
				
				if(referer != null){
					urlConn.setRequestProperty("referer", referer);
				}
				
				// The JSON content type comes before the headers property, so a "content-type"
				// given there wins.
				urlConn.setRequestProperty("content-type", "application/json; charset=UTF-8");
				if(this.gzip){//the body below is gzipped
					urlConn.setRequestProperty("Content-Encoding", "gzip");
				}
				
				if(headers != null){
					this.addHeader(headers);
				}
				
				this.addCookie();
				
				urlConn.connect();
				connected = true;
				
				// Encoded as UTF-8 to match the charset named in the content-type header; the
				// charset argument is not used.
				byte[] b = json.getBytes("UTF-8");
				if(this.gzip){//is using gzip compress
					b = this.gzipBytes(b);
				}
				
				OutputStream out = urlConn.getOutputStream();
				DataOutputStream out1 = new DataOutputStream(out);
				out1.write(b);
				out1.flush();
							
				int code = urlConn.getResponseCode();
				if(code == HttpURLConnection.HTTP_MOVED_TEMP){
					this.parseCookie();
					String newLocation = urlConn.getHeaderField("location");
					if(newLocation != null && !"".equals(newLocation)){
						if(!newLocation.startsWith("http")){
							if(realhost != null && !"".equals(realhost)){
								if(currentUrl != null){
									if(currentUrl.startsWith("http:")){
										newLocation = "http://" + realhost + newLocation;
									}
									else if(currentUrl.startsWith("https")){
										newLocation = "https://" + realhost + newLocation;
									}
								}
							}
						}
						urlConn.disconnect();
						this.open(newLocation);
					}
				}
				else if(code == HttpURLConnection.HTTP_MOVED_PERM){//重定向网页
					this.parseCookie();
					String newLocation = urlConn.getHeaderField("location");
					if(newLocation != null && !"".equals(newLocation)){
						if(!newLocation.startsWith("http")){
							if(realhost != null && !"".equals(realhost)){
								if(currentUrl != null){
									if(currentUrl.startsWith("http:")){
										newLocation = "http://" + realhost + newLocation;
									}
									else if(currentUrl.startsWith("https")){
										newLocation = "https://" + realhost + newLocation;
									}
								}
							}
						}
						urlConn.disconnect();
						this.open(newLocation);
					}
				}
				else if(urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
					this.parseCookie();
				}
				else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
					
				}
				
				out1.close();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	
	private void parseUrl(){
		if(currentUrl.startsWith("https://")){
			this.https = true;
		}
		else{
			this.https = false;
		}
		
		// Skips past the first "//"; the authority ends at the next "/" or at the end of the
		// string.
		int startIdx = currentUrl.indexOf("//") + 2;
		int endIdx = currentUrl.indexOf("/", startIdx);
		String host = null;
		if(endIdx != -1){
			host = currentUrl.substring(startIdx, endIdx);
		}
		else{
			host = currentUrl.substring(startIdx);
		}
		
		this.realhost = host;
		// Any host starting with "www" loses its first label, so "www2.x.com" also becomes
		// "x.com".
		if(host.startsWith("www")){
			startIdx = host.indexOf(".") + 1;
			host = host.substring(startIdx);
		}
		
		this.host = host;
	}
	
	
	public void parseHeader(){
		Map<String, List<String>> map = urlConn.getHeaderFields();
		Set<String> keys = map.keySet();
		Iterator<String> iter = keys.iterator();
		while(iter.hasNext()){
			String key = iter.next();
		}
	}
	
	/**
	 * 添加http请求头
	 * @param properties
	 */
	@SuppressLint("NewApi")
	public void addHeader(Properties properties){
		// Does nothing before urlConn exists, so callers open the connection first.
		if(urlConn != null){
			if(properties != null && properties.size() >= 1){
				// stringPropertyNames includes defaults of the Properties but only entries whose
				// key and value are both Strings.
				Set<String> keys = properties.stringPropertyNames();
				Iterator<String> iter = keys.iterator();
				while(iter.hasNext()){
					String name = iter.next();
					String value = properties.getProperty(name);
					urlConn.setRequestProperty(name, value);
				}
			}
		}
	}
	
	/**
	 * 添加http默认请求头
	 */
	public void addDefaultHeader(){
		// Requires client and its version to be non-null for the user-agent; callers apply this
		// first so the referer and caller headers can override it.
		Properties p = new Properties();
		p.put("user-agent", client.getVersion().getDescript());
		p.put("accept", "text/html,application/xhtml+xml,application/xml,*/*");
		p.put("accept-language", "en,zh-cn");
		p.put("connection", "close");
		p.put("cache-control", "max-age=0");
		p.put("accept-charset", "GBK,UTF-8");
		// Advertising gzip and deflate is why parseStream checks Content-Encoding and decompresses
		// itself.
		p.put("Accept-Encoding", "gzip,deflate");
		this.addHeader(p);
	}
	
	/**
	 * 解析http cookie
	 */
	@SuppressLint("NewApi")
	public void parseCookie(){
		// Walks header fields by index until getHeaderField returns null; a null key, as for the
		// status line, is skipped by the key check.
		if(urlConn != null && this.currentUrl != null){
			for(int i = 0; ; i++){
				String key = urlConn.getHeaderFieldKey(i);
				String value =urlConn.getHeaderField(i);
				if(value != null){
					//解析cookie并保存
					if(this.host != null && key != null && key.toLowerCase().startsWith("set-cookie")) {
						List<HttpCookie> httpCookieList = HttpCookie.parse(value);
						if(httpCookieList != null && httpCookieList.size() >= 0){
							client.addCookieTable(this.host, httpCookieList);
						}
					}
				}
				else{
					break;
				}
			}
		}
	}
	

	/**
	 * 添加http请求cookie
	 */
	@SuppressLint("NewApi")
	public void addCookie(){
		Vector<HttpCookie> cookieList = client.getCookieTable().get(this.host);
		if(cookieList != null){
			StringBuilder sb = new StringBuilder();

			for(int i = 0; i < cookieList.size(); i++){
				HttpCookie cookie = cookieList.get(i);			
				// A secure cookie goes only over https.
				if(cookie.getSecure() && !https){
					continue;
				}
				if(sb.length() != 0){
					sb.append("; ");
				}
				// HttpCookie.toString renders a version-0 cookie as "name=value", so two cookies
				// produce "a=1; b=2".
				sb.append(cookie.toString());
			}
			// If every stored cookie was skipped as secure, an empty cookie header is still set.
			urlConn.setRequestProperty("cookie", sb.toString());
		}		
	}
	
	
	/**
	 * 解析普通流
	 * @return
	 */
	public String parseSpecialStream(String charset){
		// Joins the non-empty lines with a space after each, so "a\n\nb\n" gives "a b "; the
		// stream is read without checking Content-Encoding, and the result is null when there is
		// no connection or reading throws.
		String s = null;
		BufferedReader br = null;
		try{
			if(this.urlConn != null){
				InputStream in = urlConn.getInputStream();
				br = new BufferedReader(new InputStreamReader(in, charset), 8 * 1024);
				String line;
				StringBuilder sb = new StringBuilder();
				while((line = br.readLine()) != null){
					if(!"".equals(line)){					
						sb.append(line);
						sb.append(" ");
					}
				}
				s = sb.toString();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		finally{
			if(br != null){
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
		return s;
	}
	
	/**
	 * 解析下载文件流
	 * @return
	 */
	public byte[] parseStream() {
		byte[] b = null;
		try{
			// Returns null when there is no connection or reading throws.
			if (this.urlConn != null) {
				InputStream in = urlConn.getInputStream();
				String encode = urlConn.getHeaderField("Content-Encoding");
				BufferedInputStream in1;
				// The decoder follows Content-Encoding: gzip uses GZIPInputStream, deflate uses
				// InflaterInputStream (zlib format), anything else is read as is.
				if (encode != null && encode.indexOf("gzip") != -1) {//使用了压缩传输协议
					
					this.gzip = true;
					
					GZIPInputStream gzin = new GZIPInputStream(in);
					in1 = new BufferedInputStream(gzin);
				} else if (encode != null && encode.indexOf("deflate") != -1) {
					in1 = new BufferedInputStream(new InflaterInputStream(in));
				} else {
					in1 = new BufferedInputStream(in);
				}
				byte[] buf = new byte[8 * 1024];
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int len = 0;
				// Copies in 8 KiB chunks until end of stream, so the whole body is held in memory.
				while ((len = in1.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in1.close();
				out.close();
				b = out.toByteArray();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return b;
	}
	
	/**
	 * 下载到byte[]中,再从byte[]中写入到文件
	 * @param b
	 * @param file
	 */
	public boolean outputStreamToFile(byte[] b, File file){
		FileOutputStream out = null;
		BufferedOutputStream out1 = null;
		// Null or empty data returns false without creating the file.
		if(b == null || b.length < 1){
			return false;
		}
		
		try {
			out = new FileOutputStream(file);
			out1 = new BufferedOutputStream(out);
			// Writes in 40 KiB slices, so 100 KiB is written as 40, 40 and 20 KiB.
			int len = 40 * 1024;
			int from = 0;
			int total = b.length;
			do{
				int tmp = len;
				// Shortens the final slice to the bytes left so the write stays inside the array.
				if(total - from - len < 0){
					tmp = total - from; 
				}
				out1.write(b, from + 0, tmp);
				from += tmp;
			}while(from < total);
			out1.flush();
		}
		catch(IOException ex){
			ex.printStackTrace();
			return false;
		}
		finally{
			// The flush above has already pushed buffered bytes to the file before the streams are
			// closed here.
			try {
				out.close();
				out1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	
	/**
	 * 连接打开url
	 * @return
	 */
	public boolean connect(){
		// Precondition: currentUrl and the host fields are set, as open does before calling this.
		try {
			URL url = new URL(this.currentUrl);
			if(this.userProxy && this.proxy != null){
				urlConn = (HttpURLConnection) url.openConnection(proxy);
			}
			else{
				urlConn = (HttpURLConnection) url.openConnection();//open connection
			}
			
			urlConn.setConnectTimeout(client.getTimeout()); //set timeout
			urlConn.setReadTimeout(client.getTimeout());
			urlConn.setInstanceFollowRedirects(this.redirect);
			this.addDefaultHeader();
			if(gzip){//is using gzip compress
				urlConn.setRequestProperty("Content-Encoding", "gzip");
			}
			if(headers != null){
				this.addHeader(headers);
			}
			
			this.addCookie();
			
			
			urlConn.connect();
			// Reading the status sends the request with all headers set above.
			int code = urlConn.getResponseCode();
			// For a 302 the new cookies are saved before the Location is followed, so the next hop
			// sends them.
			if(code == HttpURLConnection.HTTP_MOVED_TEMP){
				this.parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if(newLocation != null && !"".equals(newLocation)){
					if(!newLocation.startsWith("http")){
						if(realhost != null && !"".equals(realhost)){
							if(currentUrl != null){
								if(currentUrl.startsWith("http:")){
									newLocation = "http://" + realhost + newLocation;
								}
								else if(currentUrl.startsWith("https")){
									newLocation = "https://" + realhost + newLocation;
								}
							}
						}
					}
					urlConn.disconnect();
					// A chain of redirects stops after MAX_REDIRECTS hops.
					if(redirects < MAX_REDIRECTS){
						redirects++;
						this.open(newLocation);
						redirects--;
					}
				}
			}
			else if(code == HttpURLConnection.HTTP_MOVED_PERM){//重定向网页
				this.parseCookie();
				String newLocation = urlConn.getHeaderField("location");
				if(newLocation != null && !"".equals(newLocation)){
					if(!newLocation.startsWith("http")){
						if(realhost != null && !"".equals(realhost)){
							if(currentUrl != null){
								if(currentUrl.startsWith("http:")){
									newLocation = "http://" + realhost + newLocation;
								}
								else if(currentUrl.startsWith("https")){
									newLocation = "https://" + realhost + newLocation;
								}
							}
						}
					}
					urlConn.disconnect();
					// A chain of redirects stops after MAX_REDIRECTS hops.
					if(redirects < MAX_REDIRECTS){
						redirects++;
						this.open(newLocation);
						redirects--;
					}
				}
			}
			else if(urlConn.getResponseCode() == HttpURLConnection.HTTP_OK){
				// Only a 200 response has its cookies saved outside the redirect branches.
				this.parseCookie();
			}
			else if (urlConn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND){
				
			}
			
			// The result is true for every response code, including 404 and redirects whose nested
			// open failed or that went past MAX_REDIRECTS.
			this.connected = true;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached only when an exception was thrown; urlConn then holds whatever connection was
		// last opened.
		this.connected = false;
		return false;
	}
	
	/**
	 * 打开url
	 * @param url
	 */
	public boolean open(String url){
		boolean b = false;
		// A null or empty URL returns false without changing any state.
		if(url == null || "".equals(url)){
			return b;
		}
		this.currentUrl = url;
		// parseUrl must run before connect so addCookie and redirect handling see this URL's host
		// and scheme.
		this.parseUrl();
		b = this.connect();
		return b;
	}
	
	/**
	 * 使用代理服务器打开url
	 * @param url
	 * @param proxy
	 */
	public void open(String url, Proxy proxy){
		// userProxy and proxy stay set afterwards, so later sendPost, sendJSON and open calls also
		// use this proxy.
		this.userProxy = true;
		this.proxy = proxy;
		this.open(url);
	}
	
	/**
	 * close this session and close the connection
	 */
	public void close(){
		// Detaches the session from the client first, because client is set to null at the end.
		if(client.getSessionList() != null){
			client.getSessionList().remove(this);
		}
		this.sessionId = null;
		this.proxy = null;
		if(urlConn != null){
			try {
				// getInputStream throws on an error status, and the empty catch then skips the
				// rest but disconnect.
				if(urlConn.getInputStream() != null){
					urlConn.getInputStream().close();
				}
				// getDoOutput is true only for sessions whose last request sent a body.
				if(urlConn.getDoOutput()){
					// getOutputStream throws once the response has been read, so the output stream
					// is often left unflushed here; the finally still disconnects.
					urlConn.getOutputStream().flush();
				}
				if(urlConn.getOutputStream() != null){
					urlConn.getOutputStream().close();
				}
			} catch (Exception e) {
				
			} finally {
				this.urlConn.disconnect();
			}
		}
		// After this the session needs setClient and a new open before it can send again.
		urlConn = null;
		this.currentUrl = null;
		this.host = null;
		this.client = null;
	}
	
	
	/**
	 * 从client的session列表中移除该session
	 */
	public void close1(){
		// Only detaches the session from the client; the connection and all fields stay as they
		// are.
		if(client.getSessionList() != null){
			client.getSessionList().remove(this);
		}
	}
	
	
	public static void main(String[] args) {
	}

}
