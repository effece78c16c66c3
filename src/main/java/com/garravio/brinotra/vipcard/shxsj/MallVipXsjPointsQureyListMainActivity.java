package com.garravio.brinotra.vipcard.shxsj;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 积分查询
 */
public class MallVipXsjPointsQureyListMainActivity extends BaseActivity {
}
