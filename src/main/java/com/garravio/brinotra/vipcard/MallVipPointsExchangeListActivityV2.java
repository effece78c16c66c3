package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 积分兑换
 */
public class MallVipPointsExchangeListActivityV2 extends BaseActivity {
}
