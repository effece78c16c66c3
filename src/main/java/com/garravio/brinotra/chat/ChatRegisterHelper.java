/*
 * Creates a chat account for a user id on a new thread, then logs in with registration enabled. On
 * failure it logs a message chosen by error code; for the existing-user code it logs in once more.
 */
package com.garravio.brinotra.chat;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.util.Common;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

/**
 * 环信账号注册
 */
public class ChatRegisterHelper {

	public static void register(final String userName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(userName, "123456");

					BrinotraApplication.getInstance().setHXUserName(userName);
					Common.println("环信账号注册成功");
					ChatLoginHelper.login(userName);

				} catch (final EaseMobException e) {
					// 注册失败
					int errorCode = e.getErrorCode();
					if (errorCode == -1001) {
						Common.println("网络异常，请检查网络！");
					} else if (errorCode == -1015) {
						Common.println("用户已存在！");
						// Passing false here means a failed login does not start another
						// registration.
						ChatLoginHelper.login(userName, false);
					} else if (errorCode == -1021) {
						Common.println("注册失败，无权限！");
					} else {
						Common.println("注册失败");
					}
				}
			}
		}).start();
	}

}
