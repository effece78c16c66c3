package com.garravio.brinotra.vipcard.wfj;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 会员卡包
 */
public class WfjbhMyVipCardsListActivity extends BaseActivity {
}
