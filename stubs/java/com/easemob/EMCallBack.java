/*
 * Stand-in for the Easemob chat SDK's callback (a chat and sign-in service, see chat.EMChatManager).
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
