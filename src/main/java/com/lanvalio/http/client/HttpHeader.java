/*
 * An empty type that declares no fields or methods yet.
 */
package com.lanvalio.http.client;

public class HttpHeader {
}
