/*
 * Holds string constants for HTTP content type, connection mode, UTF-8 encoding and an empty
 * value.
 */
package com.garvotro.lib.httpBase;

public class HttpBase {

	/**
	 * Content-type
	 */
	public final static String Content_Type = "binary/octet-stream";
	public static final String KEncoding_utf8 = "utf-8";

	public static final String KEmptyValue = "";
	public static final String Connection = "Keep-Alive";
}
