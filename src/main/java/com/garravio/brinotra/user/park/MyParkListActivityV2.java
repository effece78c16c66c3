package com.garravio.brinotra.user.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的停车记录（旧）
 */
public class MyParkListActivityV2 extends BaseActivity {
}
