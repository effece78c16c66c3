package com.garravio.brinotra.shdyc.user.member;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 会员卡包
 */
public class MemberCardPackageActivity extends BaseActivity {
}
