package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 会员注册
 */
public class MallVipRegisterOrBindActivityV2 extends BaseActivity {
}
