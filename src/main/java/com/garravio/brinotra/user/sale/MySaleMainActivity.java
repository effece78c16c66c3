package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 特卖订单
 */
public class MySaleMainActivity extends BaseActivity {
}
