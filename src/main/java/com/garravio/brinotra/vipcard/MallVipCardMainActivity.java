package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 会员卡
 */
public class MallVipCardMainActivity extends BaseActivity {
}
