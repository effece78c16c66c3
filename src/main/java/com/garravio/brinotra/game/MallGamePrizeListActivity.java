package com.garravio.brinotra.game;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 游戏奖品
 */
public class MallGamePrizeListActivity extends BaseActivity {
}
