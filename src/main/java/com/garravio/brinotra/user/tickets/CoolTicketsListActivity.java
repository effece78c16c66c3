package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 酷券
 */
public class CoolTicketsListActivity extends BaseActivity {
}
