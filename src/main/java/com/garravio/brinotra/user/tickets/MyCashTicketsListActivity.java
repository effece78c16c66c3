package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 现金券
 */
public class MyCashTicketsListActivity extends BaseActivity {
}
