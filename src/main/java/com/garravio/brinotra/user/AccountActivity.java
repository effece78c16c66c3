package com.garravio.brinotra.user;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 我的账户
 */
public class AccountActivity extends BaseActivity {
}
