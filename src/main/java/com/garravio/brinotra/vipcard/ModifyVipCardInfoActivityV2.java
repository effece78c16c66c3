package com.garravio.brinotra.vipcard;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 完善会员信息（旧）
 */
public class ModifyVipCardInfoActivityV2 extends BaseActivity {
}
