/*
 * Thin wrapper over the shared Volley ImageLoader from ImageCacheManager: each download call
 * forwards a URL, a size limit and a listener or view to that loader, which serves cached bitmaps
 * or fetches them. Every method reads the loader again from ImageCacheManager, so the only state
 * kept here is the singleton.
 */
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

	public DownImage(Context context) {
	}

	public static synchronized DownImage getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DownImage(context);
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
		// A max width of 0 leaves the width unbounded in Volley, so only the height limits the
		// decoded size and the aspect ratio is kept.
		getImageLoader().get(url, listener, 0, height);
	}

	/**
	 * 下载图片，缩放到宽度 width
	 */
	public void singleDownloadImgFullByWidth(String url, int width, ImageLoader.ImageListener listener) {
		getImageLoader().get(url, listener, width, 0);
	}

	/**
	 * 下载 w x h 的图片到 imageView，defaultRes：加载中与失败时的图（0 为没有）
	 */
	public void singleDownloadImg(ImageView imageView, String url, int w, int h, int defaultRes) {
		// Volley's default listener shows defaultRes both before the response arrives and when the
		// request fails.
		getImageLoader().get(url, ImageLoader.getImageListener(imageView, defaultRes, defaultRes), w, h);
	}

	/**
	 * 下载图片到 imageView
	 */
	public void singleDownloadImg(ImageView imageView, String url) {
		// Zero sizes mean no limit, so the bitmap is decoded at full size.
		singleDownloadImg(imageView, url, 0, 0, 0);
	}

	/**
	 * 小图（w x h）下载到 imageView；NetworkImageView 按自己的大小取图
	 */
	public void batchDownloadImgSmall(ImageLoader loader, NetworkImageView imageView, String url, int w, int h) {
		imageView.setImageUrl(url, loader);
	}

	/**
	 * 图片（原尺寸）下载到 imageView
	 */
	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView, String url) {
		imageView.setImageUrl(url, loader);
	}

	/**
	 * 图片（w x h）下载到 imageView
	 */
	public void batchDownloadImg(ImageLoader loader, NetworkImageView imageView, String url, int w, int h) {
		imageView.setImageUrl(url, loader);
	}

	/**
	 * 服务器的 png 图片取 jpg 格式（更小）
	 */
	public String getURLpng2jpg(String url) {
		// Only a trailing lowercase ".png" is swapped, so "a/b.png" becomes "a/b.jpg", while
		// ".PNG" or a query string after the extension leaves the URL unchanged.
		return url.endsWith(".png") ? url.substring(0, url.length() - 4) + ".jpg" : url;
	}
}
