package com.garravio.brinotra;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {
}
