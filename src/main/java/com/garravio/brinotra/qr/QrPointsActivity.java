package com.garravio.brinotra.qr;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 扫码积分
 */
public class QrPointsActivity extends BaseActivity {
}
