/*
 * Renders a QR code into an ARGB bitmap with ZXing.
 */
package com.garravio.brinotra.qr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码图片（ZXing）
 */
public class QRCode {

	/**
	 * content 的 width x height 二维码，content 为空或无法编码时为 null
	 */
	public Bitmap create2DCode(String content, int width, int height) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Copies the matrix row by row into a flat array at index y * width + x; set
					// modules become black and all others white. In a 200-wide image, pixel (5, 2)
					// is index 405.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		}
	}
}
