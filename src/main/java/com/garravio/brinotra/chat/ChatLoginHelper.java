/*
 * Keeps the chat SDK session in step with the app's signed-in user. checkHXAccount compares the
 * user id stored in UserData with the SDK's login state and with the name the application last
 * recorded, then logs out, logs in, or does both in that order. login falls back to
 * ChatRegisterHelper when the SDK reports an error. logout passes only success on to its listener,
 * so a follow-up login runs only after the old session has ended.
 */
package com.garravio.brinotra.chat;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.util.Common;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 登陆判断
 */
public class ChatLoginHelper {

	/**
	 * 检查环信账号登陆状态
	 * 
	 * @param context
	 */
	public static void checkHXAccount(Context context) {
		// An empty id means no app user, so any live chat session is ended and nothing else
		// happens.
		final String userName = UserData.getUserUID(context);

		if (TextUtils.isEmpty(userName)) {
			if (ChatHXSDKHelper.getInstance().isLogined()) {
				Common.println("环信账号退出");
				logout(new OnHXLogoutSuccessListener() {

					@Override
					public void onHXLogoutSuccess() {

					}
				});
			}

		} else {
			if (!ChatHXSDKHelper.getInstance().isLogined()) {
				Common.println("APP处于登录状态而环信处于非登陆状态，将登陆环信");
				login(userName);
			} else {
				String hxName = BrinotraApplication.getInstance().getHXUserName();

				// This name was stored by login's success callback or by registration.
				if (!userName.equals(hxName)) {
					Common.println("环信账号已登录但账号跟APP账号不一致");
					// The new login is chained inside the listener so it starts only after logout
					// succeeds; if logout fails, the old session stays and no login is made.
					logout(new OnHXLogoutSuccessListener() {

						@Override
						public void onHXLogoutSuccess() {
							login(userName);
						}
					});

				} else {
					Common.println("环信账号已登录并且账号跟APP账号一致");
				}
			}
		}
	}

	/**
	 * 登录环信账号，失败时尝试注册
	 * 
	 * @param userName
	 */
	public static void login(final String userName) {
		login(userName, true);
	}

	/**
	 * 登录环信账号；register 为 true 时失败后尝试注册（账号已存在时再登录一次，不再注册）
	 */
	public static void login(final String userName, final boolean register) {
		EMChatManager.getInstance().login(userName, "123456", new EMCallBack() {// 回调
					@Override
					public void onSuccess() {

						BrinotraApplication.getInstance().setHXUserName(userName);
						BrinotraApplication.getInstance().setHXPassword("123456");

						Common.println("环信账号登陆成功");

					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						Common.println("环信账号登陆失败");
						// With register false the chain stops here, so the retry after an
						// existing-account error cannot register again.
						if (register) {
							ChatRegisterHelper.register(userName);
						}
					}
				});
	}

	/**
	 * 退出环信账号
	 * 
	 * @param listener
	 */
	public static void logout(final OnHXLogoutSuccessListener listener) {
		BrinotraApplication.getInstance().HXLogout(new EMCallBack() {

			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onSuccess() {
				Common.println("环信账号退出成功");

				listener.onHXLogoutSuccess();

			}
		});
	}

	public interface OnHXLogoutSuccessListener {
		void onHXLogoutSuccess();
	}

}
