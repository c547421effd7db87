/*
 * Keeps shared HTTP state: a browser identity, a timeout in milliseconds (7000 by default), the
 * sessions opened from it and a table of cookies for each host. The constructor calls init, which
 * sets the Android identity with the Chrome flag, creates empty collections and starts a
 * CookieCheck thread. That thread prunes expired cookies until close clears checkCookieFlag.
 * getIntance hands out one lazily created instance. close empties the cookies, closes and drops
 * every session, and nulls that static instance so the next getIntance builds a new client.
 */
package com.lanvalio.http.client;

import android.annotation.SuppressLint;

import java.net.HttpCookie;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

@SuppressLint("NewApi")
public class HttpClient {
	/**
	 * Lazily created instance returned by getIntance; close sets it back to null.
	 */
	private static HttpClient client = null;
	private BrowserVersion version;
	private Vector<HttpSession> sessionList;
	/**
	 * Keyed by the host string given to addCookieTable; each value is the vector that CookieCheck
	 * prunes on its own thread.
	 */
	private Hashtable<String, Vector<HttpCookie>> cookieTable;
	/**
	 * Read by the CookieCheck loop; once it is false, that thread exits after its current pass.
	 */
	private boolean checkCookieFlag = true;
	private boolean isSafari;
	private int timeout = 7000;
	private boolean isChrome;
	private boolean isFireFox;
	private boolean isIE;
	private boolean isOpera;
	
	
	

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public BrowserVersion getVersion() {
		return version;
	}

	public void setVersion(BrowserVersion version) {
		this.version = version;
	}

	public boolean isSafari() {
		return isSafari;
	}

	public void setSafari(boolean isSafari) {
		this.isSafari = isSafari;
	}

	public boolean isIE() {
		return isIE;
	}

	public void setIE(boolean isIE) {
		this.isIE = isIE;
	}

	public boolean isChrome() {
		return isChrome;
	}

	public void setChrome(boolean isChrome) {
		this.isChrome = isChrome;
	}

	public boolean isFireFox() {
		return isFireFox;
	}

	public void setFireFox(boolean isFireFox) {
		this.isFireFox = isFireFox;
	}

	public boolean isOpera() {
		return isOpera;
	}

	public void setOpera(boolean isOpera) {
		this.isOpera = isOpera;
	}

	/**
	 * Called from init, so a new client starts as ANDROID with isChrome true and the other browser
	 * flags false.
	 */
	public void setDefaultBrowserVersion() {
		this.version = BrowserVersion.ANDROID;
		this.isChrome=true;
		
	}

	public boolean isCheckCookieFlag() {
		return checkCookieFlag;
	}

	public void setCheckCookieFlag(boolean checkCookieFlag) {
		this.checkCookieFlag = checkCookieFlag;
	}

	public Vector<HttpSession> getSessionList() {
		return sessionList;
	}

	public Hashtable<String, Vector<HttpCookie>> getCookieTable() {
		return cookieTable;
	}

	public void setCookieTable(
			Hashtable<String, Vector<HttpCookie>> cookieTable) {
		this.cookieTable = cookieTable;
	}

	/**
	 * Drops every cookie stored under exactly this host key; an unknown host changes nothing.
	 */
	public void clearCookie(String host) {
		if (this.cookieTable != null) {
			this.cookieTable.remove(host);
		}
	}

	/**
	 * 添加cookie
	 * 
	 * @param host
	 *            主机
	 * @param httpCookieVector
	 *            cookie数组
	 */
	public void addCookieTable(String host,
			List<HttpCookie> httpCookieVector) {
		if (this.cookieTable == null) {
			this.cookieTable = new Hashtable<String, Vector<HttpCookie>>();
		}
		// A host with no vector yet gets a fresh one built from the given list; a null list
		// leaves the host with an empty one.
		Vector<HttpCookie> vector = this.cookieTable.get(host);
		if (vector == null
				|| httpCookieVector == null) {
			vector = new Vector<HttpCookie>();
			if (httpCookieVector != null) {
				for (HttpCookie tmp : httpCookieVector) {
						vector.add(tmp);
				}
			}
			this.cookieTable.put(host, vector);
		} else {
			// Merges under this object's lock. For example, with stored cookies a and b and a new
			// list holding b with max-age 0, the old b is removed and the new b is not added,
			// leaving only a.
			synchronized (this) {
				for (HttpCookie tmp : httpCookieVector) {
					// replace an existing cookie with the same name
					for (HttpCookie c : vector) {
						if (c.getName() != null && c.getName().equals(tmp.getName())) {
							vector.remove(c);
							break;
						}
					}
					// A max-age of 0 means delete, so such a cookie only removes its namesake; -1
					// and positive values are added.
					if (tmp.getMaxAge() != 0l) 
						vector.add(tmp);
				}
			}
		}
	}

	/**
	 * Synchronized so concurrent first calls create only one client; the constructor is public, so
	 * other instances can still be made directly.
	 */
	public static synchronized HttpClient getIntance() {
		if (client == null)
			client = new HttpClient();
		return client;
	}

	public HttpClient() {
		this.init();
	}

	public void init() {
		this.setDefaultBrowserVersion();
		this.cookieTable = new Hashtable<String, Vector<HttpCookie>>();
		this.sessionList = new Vector<HttpSession>();
		CookieCheck checkCookie = new CookieCheck();
		checkCookie.setClient(this);
		// Each init starts one more checker thread bound to this client.
		new Thread(checkCookie).start();
	}

	public HttpSession openSession() {
		HttpSession session = new HttpSession();
		session.setClient(this);
		// Recorded so that close can close this session later.
		this.sessionList.add(session);
		return session;
	}

	public void close() {
		this.checkCookieFlag = false;
		if (this.cookieTable != null)
			this.cookieTable.clear();
		if (this.sessionList != null) {
			for (int i = 0; i < this.sessionList.size(); i++) {
				HttpSession session = this.sessionList.get(i);
				session.close();
			}
			this.sessionList.clear();
		}
		// Nulls the static instance even when close is called on a client made directly.
		client = null;
	}
}
