package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 按缴费查车
 */
public class SearchCarByPaymentActivityV2 extends BaseActivity {
}
