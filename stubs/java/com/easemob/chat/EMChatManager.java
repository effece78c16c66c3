/*
 * Stand-in for the Easemob chat SDK's manager, a chat and sign-in service that cannot be had. It keeps
 * the accounts in memory: createAccountOnServer adds one (an existing name fails with -1015), and login
 * succeeds only for an existing name with its password.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	public static final int USER_ALREADY_EXISTS = -1015;
	public static final int INVALID_PASSWORD_USERNAME = -1005;

	private static EMChatManager mInstance;

	private final Map<String, String> mAccounts = new HashMap<String, String>();
	private String mCurrentUser;

	public static synchronized EMChatManager getInstance() {
		if (mInstance == null) {
			mInstance = new EMChatManager();
		}
		return mInstance;
	}

	public void createAccountOnServer(String userName, String password) throws EaseMobException {
		synchronized (mAccounts) {
			if (mAccounts.containsKey(userName)) {
				throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists");
			}
			mAccounts.put(userName, password);
		}
	}

	public void login(String userName, String password, EMCallBack callback) {
		boolean ok;
		synchronized (mAccounts) {
			ok = password != null && password.equals(mAccounts.get(userName));
			if (ok) {
				mCurrentUser = userName;
			}
		}
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onError(INVALID_PASSWORD_USERNAME, "invalid user name or password");
		}
	}

	public void logout(EMCallBack callback) {
		mCurrentUser = null;
		callback.onSuccess();
	}

	/** The name logged in, or null. */
	public String getCurrentUser() {
		return mCurrentUser;
	}
}
