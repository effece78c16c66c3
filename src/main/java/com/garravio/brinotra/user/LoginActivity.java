/*
 * Login screen. The button posts the phone and password to USER_LOGIN. When the server's m is 1,
 * it stores uid and token, asks WebAPI for user info, broadcasts ACTION_LOGIN and finishes with
 * result StartActivityUtil.LOGIN. Any other m, an unparsable reply or a network error shows a
 * toast and leaves the screen open for another try.
 */
package com.garravio.brinotra.user;

import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录：手机号与密码，成功后保存 uid 与 token，返回结果码 1000
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText phone;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setHeader("登录");
		phone = (EditText) findViewById(R.id.login_phone);
		password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			login();
		}
	}

	private void login() {
		Map<String, String> params = new HashMap<String, String>();
		// The phone number is trimmed, but the password is sent exactly as typed, so leading or
		// trailing spaces in it count.
		params.put("mb", phone.getText().toString().trim());
		params.put("pwd", password.getText().toString());
		// The listeners run after login() has returned, once Volley delivers the reply.
		WebAPI.getInstance(this).requestPost(Constant.USER_LOGIN, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// optInt gives 0 when m is missing, so a reply without m counts as a failure.
					if (json.optInt("m") != 1) {
						Toast.makeText(LoginActivity.this, json.optString("msg", "登录失败"), Toast.LENGTH_SHORT).show();
						return;
					}
					// getString throws when uid is missing, which jumps to the catch before
					// anything is saved. Token uses optString, so a missing token is saved as an
					// empty string.
					UserData.setUserUID(LoginActivity.this, json.getString("uid"));
					UserData.setUserToken(LoginActivity.this, json.optString("token"));
					WebAPI.getInstance(LoginActivity.this).getUserInfo();
					// uid and token are stored before this broadcast, so ACTION_LOGIN receivers
					// handle it after the save has been requested.
					new Receiver().sendLoginBroadcastReceiver(LoginActivity.this);
					// The caller gets this activity's local class name as preActivity with the
					// result.
					setResult(StartActivityUtil.LOGIN, new Intent().putExtra("preActivity", getLocalClassName()));
					finish();
				} catch (JSONException e) {
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(LoginActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
