package com.garravio.brinotra.user.sale;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 特卖券
 */
public class MySaleTicketsListActivity extends BaseActivity {
}
