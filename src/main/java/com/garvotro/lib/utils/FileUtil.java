package com.garvotro.lib.utils;

import com.garvotro.lib.config.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileUtil {

	/**
	 * Appends a line to the library's log file in the app's files; nothing before AppContext.init.
	 */
	public static void writeAppLog1(String line) throws IOException {
		if (AppContext.getContext() == null) {
			return;
		}
		Writer writer = new FileWriter(new File(AppContext.getContext().getFilesDir(), "maplog.txt"), true);
		try {
			writer.write(System.currentTimeMillis() + " " + line + "\n");
		} finally {
			writer.close();
		}
	}
}
