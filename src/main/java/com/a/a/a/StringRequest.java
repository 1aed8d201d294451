package com.a.a.a;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request {
	private final Response.Listener<String> listener;

	/**
	 * Creates a new request with the given method.
	 *
	 * @param method the request method to use
	 * @param url URL to fetch the string at
	 * @param listener Listener to receive the String response
	 * @param errorListener Error listener
	 */
	public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes the body with the charset named in the response headers; Volley's parser
			// falls back to ISO-8859-1 when none is given.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name does not fail the request; the body is decoded with the
			// platform default charset instead.
			parsed = new String(response.data);
		}
		// The cache entry comes from the response's HTTP cache headers.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(Object response) {
		// The raw Request type hands over an Object, but parseNetworkResponse only ever produces
		// Strings, so this cast holds.
		deliverString((String) response);
	}

	protected void deliverString(String response) {
		listener.onResponse(response);
	}
}
