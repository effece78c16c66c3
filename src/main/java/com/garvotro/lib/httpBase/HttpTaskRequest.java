package com.garvotro.lib.httpBase;

/**
 * A GET of one URL.
 */
public class HttpTaskRequest {

	private final String mUrl;

	public HttpTaskRequest(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
