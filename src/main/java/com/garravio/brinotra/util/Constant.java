package com.garravio.brinotra.util;

/**
 * 服务器地址与接口
 */
public class Constant {

	/**
	 * true: the app talks to the test server.
	 */
	private static final boolean IS_TEST_API = false;

	/**
	 * The server's base. The system property brinotra.server replaces it (it is unset on a phone).
	 */
	public static final String SERVER = System.getProperty("brinotra.server",
			IS_TEST_API ? "http://test.api.brinotra.example" : "http://api.brinotra.example");

	public static final String API_URL = SERVER + "/Api/";

	public static final String brinotraUploadRootURL = SERVER + "/";

	// 用户信息
	public static final String USER_INFO_CACHE = API_URL + "GetUserInfo";
	// 会员卡
	public static final String GET_MALLVIPCARD = API_URL + "GetMallVipCard";

	public static boolean getApi() {
		return IS_TEST_API;
	}
}
