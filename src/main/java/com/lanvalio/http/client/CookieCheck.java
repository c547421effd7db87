/*
 * Runs as a background loop for one HttpClient. While that client's checkCookieFlag stays true,
 * every 100 ms it walks each host's cookie vector and drops the expired cookies. HttpClient.init
 * starts it, and close stops it by clearing the flag.
 */
package com.lanvalio.http.client;

import java.net.HttpCookie;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class CookieCheck implements Runnable {
	private HttpClient  client;

	public HttpClient getClient() {
		return client;
	}

	public void setClient(HttpClient client) {
		this.client = client;
	}

	public void run() {
		try {
			while (client.isCheckCookieFlag()) {
				Enumeration<Vector<HttpCookie>> enumeration	= client.getCookieTable().elements();
				while (enumeration.hasMoreElements()) {
					Vector<HttpCookie> list = enumeration.nextElement();
					if(list!=null){
						// remove expired cookies through the iterator
						Iterator<HttpCookie> iterator = list.iterator();
						while (iterator.hasNext()) {
							HttpCookie tmp = iterator.next();
							if (tmp.hasExpired()) {
								iterator.remove();
							}
						}
					}
				}
				Thread.sleep(100l);
			}
		} catch (Exception ex) {
			// Any exception, including an interrupt during the sleep, ends the loop for good once
			// its stack trace is printed.
			ex.printStackTrace();
		}
	}
}
