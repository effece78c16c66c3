package com.garravio.brinotra.user.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的停车记录
 */
public class MyParkListActivityV3 extends BaseActivity {
}
