package com.garravio.brinotra.user.tickets;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 券详情（json、ct）
 */
public class MyCashTicketsDetailsActivity extends BaseActivity {
}
