package com.garravio.brinotra.user.movie;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 电影订单
 */
public class MyMovieOrderListActivity extends BaseActivity {
}
