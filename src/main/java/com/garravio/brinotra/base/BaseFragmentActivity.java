package com.garravio.brinotra.base;

/**
 * 放 Fragment 的页面的基类
 */
public class BaseFragmentActivity extends BaseActivity {
}
