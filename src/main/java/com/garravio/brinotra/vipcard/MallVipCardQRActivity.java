package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 会员卡二维码（cardNumber）
 */
public class MallVipCardQRActivity extends BaseActivity {
}
