package com.garravio.brinotra.user.checkin;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的签到
 */
public class MySignActivity extends BaseActivity {
}
