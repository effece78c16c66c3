/*
 * Reads a whole asset file as UTF-8 text and returns an empty string when reading fails.
 */
package com.garravio.brinotra.widget.areaPicker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets 中的文件
 */
public class FileUtil {

	/**
	 * 文件内容，读不到时为空串
	 */
	public static String readAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Bytes are gathered in 4 KB chunks into memory.
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// Decoding after every byte is collected keeps characters that span two chunks intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// Callers cannot tell a missing file from an empty one.
			return "";
		}
	}
}
