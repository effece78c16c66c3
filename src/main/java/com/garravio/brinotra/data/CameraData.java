/*
 * Stores a photo URL and a code under two keys of the camera_data preferences file, each write
 * committed synchronously.
 */
package com.garravio.brinotra.data;

import android.content.Context;

/**
 * 待上传的照片与它的编码
 */
public class CameraData {

	public static void setImgUrl1(Context context, String url) {
		context.getSharedPreferences("camera_data", Context.MODE_PRIVATE).edit().putString("img_url1", url).commit();
	}

	public static void setCode(Context context, String code) {
		context.getSharedPreferences("camera_data", Context.MODE_PRIVATE).edit().putString("code", code).commit();
	}
}
