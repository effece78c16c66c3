package com.garvotro.lib.httpBase;

/**
 * The text that a request was answered with.
 */
public class HttpTaskResponse {

	private String mBody;

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	@Override
	public String toString() {
		return mBody;
	}
}
