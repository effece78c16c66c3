package com.garravio.brinotra.user.checkin;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 签到礼品券
 */
public class MySignGiftListActivity extends BaseActivity {
}
