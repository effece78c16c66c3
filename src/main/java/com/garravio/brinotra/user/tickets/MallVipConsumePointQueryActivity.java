package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 消费积分
 */
public class MallVipConsumePointQueryActivity extends BaseActivity {
}
