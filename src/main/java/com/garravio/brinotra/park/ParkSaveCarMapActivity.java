package com.garravio.brinotra.park;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 停车
 */
public class ParkSaveCarMapActivity extends BaseActivity {
}
