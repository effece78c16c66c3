package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 停车积分
 */
public class MallVipCarPointQueryActivity extends BaseActivity {
}
