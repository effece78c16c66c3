package com.garravio.brinotra;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 敬请期待
 */
public class LookingForwardActivity extends BaseActivity {
}
