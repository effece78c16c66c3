package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 完善会员信息
 */
public class ModifyVipCardInfoActivityV3 extends BaseActivity {
}
