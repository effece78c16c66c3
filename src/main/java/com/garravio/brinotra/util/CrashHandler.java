/*
 * Records uncaught exceptions in a crash.log file in the app's private files directory, then hands
 * each one on to the default handler that was installed before init. getInstance supplies one
 * shared handler. init must run with a Context before any crash, because uncaughtException reads
 * that Context to find the file.
 */
package com.garravio.brinotra.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃信息写入应用的日志文件，再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler mInstance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself stops a second init call from storing this handler as its own successor,
		// which would recurse forever on the first crash.
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 日志文件
	 */
	private File getLogFile() {
		return new File(mContext.getFilesDir(), "crash.log");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The file is opened in append mode, so each crash adds a timestamp, the thread name
			// and a stack trace after the earlier entries.
			PrintWriter writer = new PrintWriter(new FileWriter(getLogFile(), true));
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
