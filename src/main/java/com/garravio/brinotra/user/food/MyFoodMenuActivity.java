package com.garravio.brinotra.user.food;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的点菜
 */
public class MyFoodMenuActivity extends BaseActivity {
}
