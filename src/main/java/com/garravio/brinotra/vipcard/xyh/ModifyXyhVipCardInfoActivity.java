package com.garravio.brinotra.vipcard.xyh;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 完善会员信息
 */
public class ModifyXyhVipCardInfoActivity extends BaseActivity {
}
