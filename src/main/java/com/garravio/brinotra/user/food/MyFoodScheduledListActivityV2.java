package com.garravio.brinotra.user.food;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的订座
 */
public class MyFoodScheduledListActivityV2 extends BaseActivity {
}
