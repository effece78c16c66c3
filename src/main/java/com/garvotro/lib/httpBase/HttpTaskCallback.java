package com.garvotro.lib.httpBase;

/**
 * What a task of HttpTaskExecuter reports, each call with the task's code. All but
 * onHttpTaskResponseInBackground run on the main thread.
 */
public interface HttpTaskCallback {

	void onHttpTaskPre(int what);

	void onHttpTaskResponseInBackground(int what, HttpTaskResponse response);

	void onHttpTaskSuccess(int what, HttpTaskResponse response);

	/**
	 * errorCode: the HTTP status, or HttpTask.KErrorNetwork when no answer came.
	 */
	void onHttpTaskFailed(int what, int errorCode);

	void onHttpTaskAborted(int what);
}
