package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 停车缴费
 */
public class ParkPaymentActivityV3 extends BaseActivity {
}
