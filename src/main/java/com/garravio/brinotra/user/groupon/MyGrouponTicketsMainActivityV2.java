package com.garravio.brinotra.user.groupon;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 团购券
 */
public class MyGrouponTicketsMainActivityV2 extends BaseActivity {
}
