package com.garravio.brinotra.webview;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 餐饮网页
 */
public class CydycFoodWebViewActivity extends BaseActivity {
}
