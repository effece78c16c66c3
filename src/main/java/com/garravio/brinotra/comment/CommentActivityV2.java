/*
 * Comment screen. Its shown logic rotates a bitmap by the given degrees with a Matrix and returns
 * a new, filtered bitmap at the source's full size.
 */
package com.garravio.brinotra.comment;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 评论
 */
public class CommentActivityV2 extends BaseActivity {

	/**
	 * 顺时针旋转 degree 度的图
	 */
	public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
