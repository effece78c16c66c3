package com.garravio.brinotra.user.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购订单
 */
public class MyGrouponMainActivityV2 extends BaseActivity {
}
