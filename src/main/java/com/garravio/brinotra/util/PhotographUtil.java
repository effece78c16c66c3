/*
 * Starts the camera or the gallery for a result and turns the returned Intent into a Bitmap. The
 * hosting Activity must pass its onActivityResult arguments on, and the CAMERA and ALBUM codes
 * tell the two requests apart.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * 网页用的拍照与相册选图
 */
public class PhotographUtil {

	public static final int CAMERA = 2001;
	public static final int ALBUM = 2002;

	private final Activity mActivity;

	public PhotographUtil(Activity activity) {
		mActivity = activity;
	}

	public void opendCamera() {
		mActivity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
	}

	public void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, ALBUM);
	}

	/**
	 * 拍到或选中的图片，没有时为 null
	 */
	public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		if (requestCode == CAMERA && data.getExtras() != null) {
			// Without an output Uri the camera app returns only a small thumbnail in the "data"
			// extra.
			return (Bitmap) data.getExtras().get("data");
		}
		if (requestCode == ALBUM && data.getData() != null) {
			try {
				InputStream in = mActivity.getContentResolver().openInputStream(data.getData());
				// Decodes the picked image at full resolution; any exception while opening,
				// decoding or closing falls through to return null.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
