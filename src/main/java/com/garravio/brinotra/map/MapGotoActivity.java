package com.garravio.brinotra.map;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 到这里去：地图选点
 */
public class MapGotoActivity extends BaseActivity {
}
