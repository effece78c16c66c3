package com.garravio.brinotra.more;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 更多设置
 */
public class MoreActivity extends BaseActivity {
}
