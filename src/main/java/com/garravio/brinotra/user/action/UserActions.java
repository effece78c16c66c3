/*
 * Names of user actions reported to the server. Common.uploadBehavior sends name(), so renaming a
 * constant changes the value the server receives.
 */
package com.garravio.brinotra.user.action;

/**
 * 上传的用户行为
 */
public class UserActions {

	public enum UserActionEnum {
		// 首页轮播点击
		RollingScreen,
		// 地图搜索商铺
		ShopSearch,
		// 地图导航开始、结束，跟随结束
		MapStartNavigation, MapEndNavigation, MapEndFollow,
		// 停车缴费、申请发票
		ParkPay, ParkOrderBill,
		// 记录车位：拍照、车位号、地图
		ParkRememberCarByPhotoBtn, ParkRememberCarByCarLotBtn, ParkRememberCarByMapBtn,
		// 取消排号、修改会员卡信息、拨打电话、退出登录
		MyFoodLineUpCancel, MallCardInfoModify, PhoneCall, UserLoginOut
	}
}
