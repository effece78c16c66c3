package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 礼品券
 */
public class MallVipGiftTicketListActivityV2 extends BaseActivity {
}
