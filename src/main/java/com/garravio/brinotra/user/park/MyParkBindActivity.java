package com.garravio.brinotra.user.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 绑定车牌
 */
public class MyParkBindActivity extends BaseActivity {
}
