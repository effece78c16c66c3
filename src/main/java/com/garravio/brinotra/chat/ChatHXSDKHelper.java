/*
 * Keeps the chat SDK account id and password both in fields and in the hx_account preferences. The
 * static instance is the most recently constructed helper. onInit must run before the setters,
 * because they write through mPreferences. Login state comes from the SDK's current user. logout
 * clears the saved password on success and forwards each result to the caller's callback.
 */
package com.garravio.brinotra.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信SDK的帮助类：保存环信账号与密码，登录状态与退出
 */
public class ChatHXSDKHelper {

	private static ChatHXSDKHelper instance;

	private SharedPreferences mPreferences;
	private String hxId;
	private String password;

	public ChatHXSDKHelper() {
		// getInstance returns null until some helper has been constructed.
		instance = this;
	}

	public static ChatHXSDKHelper getInstance() {
		return instance;
	}

	/**
	 * 读取保存的环信账号
	 */
	public synchronized boolean onInit(Context context) {
		mPreferences = context.getSharedPreferences("hx_account", Context.MODE_PRIVATE);
		hxId = mPreferences.getString("hx_id", null);
		password = mPreferences.getString("hx_password", null);
		return true;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
		// commit writes synchronously before the setter returns.
		mPreferences.edit().putString("hx_id", hxId).commit();
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		mPreferences.edit().putString("hx_password", password).commit();
	}

	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				// Only the password is cleared; hx_id stays stored.
				setPassword(null);
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String message) {
				if (callback != null) {
					callback.onError(code, message);
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
