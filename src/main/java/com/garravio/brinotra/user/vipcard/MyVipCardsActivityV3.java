package com.garravio.brinotra.user.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的商户会员卡
 */
public class MyVipCardsActivityV3 extends BaseActivity {
}
