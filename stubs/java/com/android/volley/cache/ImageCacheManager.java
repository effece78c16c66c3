/*
 * Stand-in for the Volley add-on's ImageCacheManager (com.android.volley.cache), which is not in Volley
 * itself: a bitmap cache in memory or on disk behind the real Volley ImageLoader.
 */
package com.android.volley.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCacheManager implements ImageLoader.ImageCache {

	public enum CacheType {
		DISK, MEMORY
	}

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;
	private LruCache<String, Bitmap> mMemoryCache;
	private File mDiskDir;
	private long mDiskSize;
	private Bitmap.CompressFormat mFormat;
	private int mQuality;

	public static ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	/**
	 * @param uniqueName names the cache; on disk it becomes a folder under the app's cache folder
	 * @param cacheSize bytes the cache may hold
	 */
	public void init(Context context, String uniqueName, int cacheSize,
			Bitmap.CompressFormat compressFormat, int quality, CacheType type) {
		mFormat = compressFormat;
		mQuality = quality;
		if (type == CacheType.DISK) {
			mDiskDir = new File(context.getCacheDir(), "images" + Integer.toHexString(uniqueName.hashCode()));
			mDiskDir.mkdirs();
			mDiskSize = cacheSize;
			mMemoryCache = null;
		} else {
			mDiskDir = null;
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		mImageLoader = new ImageLoader(RequestManager.getRequestQueue(), this);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	@Override
	public Bitmap getBitmap(String url) {
		if (mMemoryCache != null) {
			return mMemoryCache.get(url);
		}
		File file = fileOf(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		if (mMemoryCache != null) {
			mMemoryCache.put(url, bitmap);
			return;
		}
		trimDisk();
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileOf(url));
			bitmap.compress(mFormat, mQuality, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}

	private File fileOf(String url) {
		return new File(mDiskDir, Integer.toHexString(url.hashCode()));
	}

	/** Empties the disk folder once it holds more than the cache size. */
	private void trimDisk() {
		File[] files = mDiskDir.listFiles();
		if (files == null) return;
		long size = 0;
		for (File f : files) size += f.length();
		if (size > mDiskSize) {
			for (File f : files) f.delete();
		}
	}
}
