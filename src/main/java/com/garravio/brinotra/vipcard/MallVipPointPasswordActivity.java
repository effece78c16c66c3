package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 支付密码
 */
public class MallVipPointPasswordActivity extends BaseActivity {
}
