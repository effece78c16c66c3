package com.garvotro.lib.http;

public class UrlUtil {

	public enum MallToId {
		BRINOTRA, LONGFOR, GARVOTRO;
	}

	private static boolean TEST_MODE = false;

	/**
	 * Base host for the mall chosen by setMallURL.
	 */
	private static String getUrl() {
		// The system property brinotra.server points the map hosts at another server (unset on a phone).
		String server = System.getProperty("brinotra.server");
		if (server != null) {
			return server + "/";
		}

		String data = "";
		switch (getMallToId()) {
		case BRINOTRA:
			data = getBrinotraUrl();
			break;
		case LONGFOR:
			data = getLongforUrl();
			break;
		case GARVOTRO:
			data = getGarvotroUrl();
			break;
		default:
			break;
		}
		return data;
	}

	public static MallToId mall = MallToId.GARVOTRO;

	/**
	 * Set once when the class loads, so a later setTestMode does not change it. getBrinotraUrl
	 * checks the mode on every call.
	 */
	public static String brinotraMapUrl =
	getTestMode() ? "http://test.api.shopcenter.example/" : "http://api.shopcenter.example/";

	public static String getBrinotraUrl() {

		return getTestMode() ? "http://test.api.shopcenter.example/"
				: "http://api.shopcenter.example/";
	}

	public static String getGarvotroUrl() {

		return "http://map.indoormaps.example/";
	}

	public static String longforMapUrl =
	"http://api.propertygroup.example/";

	public static String getLongforUrl() {

		return getTestMode() ? "http://test.api.shopcenter.example/"
				: "http://api.propertygroup.example/";
	}

	/**
	 * "72" selects LONGFOR and "106" selects GARVOTRO. Any other id, including null, selects
	 * BRINOTRA.
	 */
	public static void setMallURL(String mallId) {

		if (mallId != null && mallId.equals("72")) {
			mall = MallToId.LONGFOR;
		} else if (mallId != null && mallId.equals("106")) {
			mall = MallToId.GARVOTRO;
		} else {
			mall = MallToId.BRINOTRA;
		}
	}

	public static MallToId getMallToId() {

		return mall;
	}

	public static String KBuildingJsonUrl = "Services/MallFloorPOI?mallid=";

	public static String getMapUrl() {

		return getUrl() + KMapSvgUrl_brinotra;
	}

	/**
	 * The path ends in "mallid=", so the caller adds the mall id.
	 */
	public static String getBuildingJsonUrl() {
		return getUrl() + KBuildingJsonUrl;
	}

	public static String KMapSvgUrl = "http://map.indoormaps.example/";
	public static String KMapSvgUrl_brinotra = "map/";
	public static String KMapSvgCommenUrl = "http://map.indoormaps.example/map/common.svg";

	public static void setTestMode(boolean testMode) {
		UrlUtil.TEST_MODE = testMode;

		System.out.println("devuser - map sdk testMode : " + testMode + " -- "
				+ UrlUtil.TEST_MODE);
	
	}

	public static boolean getTestMode() {
		return TEST_MODE;
	}

}
