package com.garravio.brinotra.user.action;

/**
 * 上传的用户行为
 */
public class UserActions {

	public enum UserActionEnum {
		// 首页轮播点击
		RollingScreen,
		// 地图搜索商铺
		ShopSearch
	}
}
