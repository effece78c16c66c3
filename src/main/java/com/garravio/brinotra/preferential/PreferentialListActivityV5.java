/*
 * Hosts the promotion screen: it reads "cid" and "scid" from the launching intent and places a
 * PreferentialMainFragmentV5 under tag "main" into R.id.fra. The fragment receives the two values
 * as arguments so that it can preselect those categories.
 */
package com.garravio.brinotra.preferential;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * 优惠列表入口
 */
public class PreferentialListActivityV5 extends BaseFragmentActivity {

    private PreferentialMainFragmentV5 preferentialMainFragment;
    private FragmentTransaction ft;
    private int cid = 0, scid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_list_v5);

        // Missing extras give 0, which the main fragment treats as no preselected category.
        cid = getIntent().getIntExtra("cid", 0);
        scid = getIntent().getIntExtra("scid", 0);

        setFragment();
    }

    public void setFragment() {
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // A screen the system recreates keeps the main fragment it restored.
        if (preferentialMainFragment == null) {
            preferentialMainFragment = (PreferentialMainFragmentV5) fm.findFragmentByTag("main");
        }
        if (preferentialMainFragment == null) {
            preferentialMainFragment = new PreferentialMainFragmentV5(this);
            Bundle bundle = new Bundle();
            bundle.putInt("cid", cid);
            bundle.putInt("scid", scid);
            //intent带过来的分类
            preferentialMainFragment.setArguments(bundle);
            // The tag "main" is what the lookup above finds after recreation.
            ft.replace(R.id.fra, preferentialMainFragment, "main");
        }
        // Commits even when nothing was added. commitAllowingStateLoss lets the commit run after
        // state was saved, at the risk of losing it on restore.
        ft.commitAllowingStateLoss();
    }

}
