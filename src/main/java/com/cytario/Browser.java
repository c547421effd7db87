/*
 * Holds one static HTTP client that every caller of get() shares.
 */
package com.cytario;

import com.lanvalio.http.client.HttpClient;

public class Browser {
	
	static HttpClient client = new HttpClient();
	
	public static HttpClient get(){
		return client;
	}
	
	
	
	
}
