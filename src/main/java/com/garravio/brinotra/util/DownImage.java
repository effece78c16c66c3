package com.garravio.brinotra.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.cache.ImageCacheManager;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * 图片下载（Volley ImageLoader，带缓存）
 */
public class DownImage {

	private static DownImage mInstance;

	private DownImage() {
	}

	public static synchronized DownImage getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownImage();
		}
		return mInstance;
	}

	public ImageLoader getImageLoader() {
		return ImageCacheManager.getInstance().getImageLoader();
	}

	/**
	 * 下载图片，最大 maxWidth x maxHeight
	 */
	public void singleDownloadImg(String url, int maxWidth, int maxHeight, ImageLoader.ImageListener listener) {
		getImageLoader().get(url, listener, maxWidth, maxHeight);
	}

	/**
	 * 下载图片，缩放到高度 height
	 */
	public void singleDownloadImgFullHeight(String url, int height, ImageLoader.ImageListener listener) {
		getImageLoader().get(url, listener, 0, height);
	}

	/**
	 * 下载图片到 imageView
	 */
	public void singleDownloadImg(ImageView imageView, String url) {
		getImageLoader().get(url, ImageLoader.getImageListener(imageView, 0, 0));
	}

	/**
	 * 小图（w x h）下载到 imageView；NetworkImageView 按自己的大小取图
	 */
	public void batchDownloadImgSmall(ImageLoader loader, NetworkImageView imageView, String url, int w, int h) {
		imageView.setImageUrl(url, loader);
	}
}
