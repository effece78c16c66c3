/*
 * Builds the full address of the booking-order list page for the current mall id, switching to the
 * test path when Constant.getApi() is true.
 */
package com.garravio.brinotra.util;

import android.content.Context;

public class ThirdUrlUtil {

    private static final String URL = "http://h5game.shop.example/";

    /**
     * 获取定座订单列表的地址
     *
     * @param context
     * @return
     */
    public static String getHXbookingOrderUrl(Context context) {
        String mid = Common.getMid(context);
        String url = "weclouds/" + mid + "/reserve/index.php/my";

        // For mid "12" in test mode, the path becomes "weclouds/12/reserve_test/index.php/my",
        // which is then appended to the base address.
        if (Constant.getApi()) {
            url = "weclouds/" + mid + "/reserve_test/index.php/my";
        }

        return URL + url;
    }
}
