/*
 * Runs one GET on a new thread per execute and reports the outcome once, on the main thread.
 * mRunning guards this: the report that finish posts runs only while mRunning is still true, and
 * it clears the flag. abort clears the flag itself after disconnecting, so after an abort no
 * success or failure arrives. A status other than 200 fails with that code, and an I/O error fails
 * with KErrorNetwork.
 */
package com.garvotro.lib.httpBase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request on its own thread. onTaskPre runs in execute, on the caller's thread; the answer is
 * read in the background, then success, failure or abort is reported once, on the main thread.
 */
public abstract class HttpTask<T extends HttpTaskResponse> {

	public static final int KErrorNetwork = -1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mWhat;
	/**
	 * Volatile because the worker thread reads it while abort or the posted report may clear it on
	 * another thread.
	 */
	private volatile boolean mRunning;
	/**
	 * Set by the worker so that abort can disconnect the connection in use.
	 */
	private volatile HttpURLConnection mConnection;

	public HttpTask(Context context) {
	}

	protected abstract void onTaskPre();

	protected abstract void onTaskResponseInBackground(T response);

	protected abstract void onTaskSuccess(T response);

	protected abstract void onTaskFailed(int errorCode);

	protected abstract void onTaskAborted();

	public int getWhat() {
		return mWhat;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void execute(int what, final HttpTaskRequest req, final T resp) {
		mWhat = what;
		mRunning = true;
		onTaskPre();
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(req.getUrl()).openConnection();
					mConnection = connection;
					connection.setRequestProperty("Content-Type", HttpBase.Content_Type);
					connection.setRequestProperty("Connection", HttpBase.Connection);
					int code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						finish(null, code);
						return;
					}
					resp.setBody(read(connection.getInputStream()));
					// Skipped when an abort came during the read; finish then drops the report as
					// well.
					if (mRunning) {
						onTaskResponseInBackground(resp);
					}
					finish(resp, 0);
				} catch (IOException e) {
					finish(null, KErrorNetwork);
				}
			}
		}.start();
	}

	/**
	 * Stops the request; the abort is reported at once, and nothing after it.
	 */
	public void abort() {
		if (!mRunning) {
			return;
		}
		mRunning = false;
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
		// Runs on the thread that called abort, not posted to the main thread.
		onTaskAborted();
	}

	private void finish(final T resp, final int errorCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mRunning) {
					return;
				}
				mRunning = false;
				if (resp != null) {
					onTaskSuccess(resp);
				} else {
					onTaskFailed(errorCode);
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the stream in 4 KB chunks until read returns -1, then decodes it with
			// HttpBase.KEncoding_utf8.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString(HttpBase.KEncoding_utf8);
		} finally {
			in.close();
		}
	}
}
