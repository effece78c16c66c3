package com.garravio.brinotra.user.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 停车发票（plid）
 */
public class MyParkInvoiceActivity extends BaseActivity {
}
