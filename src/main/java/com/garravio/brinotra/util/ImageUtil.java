/*
 * Static helpers that shrink, round off, decode and Base64-encode bitmaps. None of them keeps
 * state, and none recycles its input bitmap.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩与编码
 */
public class ImageUtil {

	private static final int MAX_SIDE = 480;

	/**
	 * 缩小到长边不超过 480 像素
	 */
	public static Bitmap comp(Bitmap bitmap) {
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= MAX_SIDE) {
			return bitmap;
		}
		// Example: 960x640 gives a scale of 0.5 and a 480x320 result; the aspect ratio is kept,
		// and rounding may move a side by one pixel.
		float scale = (float) MAX_SIDE / side;
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}

	/**
	 * PNG 的 base64
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 is ignored; NO_WRAP keeps the Base64 text
		// on a single line.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 圆形的图（头像）
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// Half the shorter side turns a square into a circle; a non-square image gets fully
		// rounded ends instead.
		return getCornerBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2);
	}

	/**
	 * 圆角为 radius 像素的图
	 */
	public static Bitmap getCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was already drawn, so the
		// corners outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * assets 中 path 的图，没有时为 null
	 */
	public static Bitmap readBitmap(Context context, String path) {
		try {
			InputStream in = context.getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * 文件 path 的图，缩小到不超过 width x height
	 */
	public static Bitmap createBitmapFromPath(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The integer ratio of the file size to the requested size: 2000x1500 into 480x480 gives
		// max(4, 3) = 4, about 500x375. Width and height must be positive, or the division throws.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth / width, options.outHeight / height));
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
