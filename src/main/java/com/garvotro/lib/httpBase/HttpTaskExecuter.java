/*
 * Runs HTTP tasks keyed by an int id, with at most one running task per id, and forwards each
 * task's lifecycle to one HttpTaskCallback. A task enters mHttpTaskMap when its pre step runs and
 * leaves it on success, failure or abort. The running check and the abort methods read that map,
 * so they only see tasks between those points. Success and failure are also written to the app log
 * before the callback is told.
 */
package com.garvotro.lib.httpBase;

import android.annotation.SuppressLint;
import android.content.Context;

import com.garvotro.lib.utils.FileUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HttpTaskExecuter {
	/**
	 * Holds live tasks by id. A HashMap is used instead of SparseArray, which is why the lint
	 * warning on the constructor is suppressed.
	 */
	private Map<Integer, HttpTask<HttpTaskResponse>> mHttpTaskMap;

	private Context mContext;

	@SuppressLint("UseSparseArrays")
	public HttpTaskExecuter(Context ctx) {
		this.mContext = ctx;

		this.mHttpTaskMap = new HashMap<Integer, HttpTask<HttpTaskResponse>>();
	}

	/**
	 * Returns false without starting anything when a task with the same id is still running. A new
	 * request with id 5 while task 5 runs is dropped, not queued. Otherwise it returns true once
	 * execute has been called.
	 */
	public boolean executeHttpTask(final int what, HttpTaskRequest req,
			HttpTaskResponse resp, final HttpTaskCallback callback) {
		if (isHttpTaskRunning(what)) {
			return false;
		}
		new HttpTask<HttpTaskResponse>(mContext) {
			@Override
			protected void onTaskPre() {
				// The task registers itself here, not in executeHttpTask, so it becomes visible to
				// isHttpTaskRunning and to the abort methods only from this point.
				mHttpTaskMap.put(getWhat(), this);

				callback.onHttpTaskPre(getWhat());
			}

			@Override
			protected void onTaskResponseInBackground(HttpTaskResponse response) {
				callback.onHttpTaskResponseInBackground(getWhat(), response);
			}

			@Override
			protected void onTaskSuccess(HttpTaskResponse response) {
				try {
					FileUtil.writeAppLog1("onTaskSuccess resp: " + response);
				} catch (IOException e) {
					e.printStackTrace();
				}

				callback.onHttpTaskSuccess(getWhat(), response);

				// The entry is removed after the callback returns, so during onHttpTaskSuccess the
				// task is still in the map under its id.
				mHttpTaskMap.remove(getWhat());
			}

			@Override
			protected void onTaskFailed(int errorCode) {
				try {
					FileUtil.writeAppLog1("onTaskFailed failedCode: "
							+ errorCode);
				} catch (IOException e) {
					e.printStackTrace();
				}

				callback.onHttpTaskFailed(getWhat(), errorCode);

				mHttpTaskMap.remove(getWhat());
			}

			@Override
			protected void onTaskAborted() {
				callback.onHttpTaskAborted(getWhat());

				mHttpTaskMap.remove(getWhat());
			}
		}.execute(what, req, resp);
		return true;
	}

	public void abortHttpTask(int what) {
		// With nothing registered there is nothing to abort. An unknown id is ignored below.
		if (isEmpty()) {
			return;
		}
		HttpTask<HttpTaskResponse> task = this.mHttpTaskMap.get(Integer.valueOf(what));
		if (task != null)
			task.abort();
	}

	public void abortAllHttpTask() {
		if (isEmpty()) {
			return;
		}
		for (HttpTask<HttpTaskResponse> task : mHttpTaskMap.values())
			task.abort();
	}

	public boolean isHttpTaskRunning(int what) {
		if (isEmpty()) {
			return false;
		}
		HttpTask<HttpTaskResponse> task = this.mHttpTaskMap.get(Integer.valueOf(what));
		// An id that is absent, or whose task reports it is no longer running, counts as not
		// running.
		return task != null ? task.isRunning() : false;
	}

	public boolean isEmpty() {
		return this.mHttpTaskMap.isEmpty();
	}
}
