package com.garravio.brinotra.shop;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 店铺详情
 */
public class ShopDetailsActivityV5 extends BaseActivity {
}
