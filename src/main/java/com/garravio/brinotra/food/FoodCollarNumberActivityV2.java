package com.garravio.brinotra.food;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 领号
 */
public class FoodCollarNumberActivityV2 extends BaseActivity {
}
