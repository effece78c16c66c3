package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 消费记录
 */
public class MallVipConsumeQueryActivityV2 extends BaseActivity {
}
