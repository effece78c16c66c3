/*
 * Wraps the mall config JSON and reads each value straight from it on every call, with no caching.
 * Boolean getters use optBoolean, so a missing or unparsable value gives false. Int getters use
 * optInt, so a missing value gives 0. getCheckinUrl gives an empty string when the key is absent.
 */
package com.garravio.brinotra.config;

import org.json.JSONObject;

/**
 * 商场的功能配置（服务器 GetMallConfig 的 d），没有的项为 false
 */
public class MallConfig {

	private final JSONObject json;

	public MallConfig(JSONObject json) {
		// The reference is stored as given, so later changes to that same JSONObject show through
		// every getter.
		this.json = json;
	}

	/**
	 * 室内定位
	 */
	public boolean getIndoorLocation() {
		return json.optBoolean("indoorLocation");
	}

	/**
	 * 地图上的路线（到这里去）
	 */
	public boolean isHaveMapRoute() {
		return json.optBoolean("haveMapRoute");
	}

	/**
	 * 室内地图
	 */
	public boolean getIndoorMap() {
		return json.optBoolean("indoorMap");
	}

	/**
	 * beacon 推送
	 */
	public boolean isUseBeacons() {
		return json.optBoolean("useBeacons");
	}

	/**
	 * 蓝牙 beacon
	 */
	public boolean isBluetooth() {
		return json.optBoolean("bluetooth");
	}

	/**
	 * 停车计时收费标准
	 */
	public int getCarMode() {
		// A missing carMode gives 0.
		return json.optInt("carMode");
	}

	/**
	 * 功能暂未开通（敬请期待）：团购、活动、优惠、会员、特卖、电影、餐饮、停车
	 */
	public boolean isGrouponWait() {
		// Each wait flag is read under its own key; true marks that feature as not yet open.
		return json.optBoolean("grouponWait");
	}

	public boolean isActivitiesWait() {
		return json.optBoolean("activitiesWait");
	}

	public boolean isPromotionWait() {
		return json.optBoolean("promotionWait");
	}

	public boolean isVipWait() {
		return json.optBoolean("vipWait");
	}

	public boolean isSaleWait() {
		return json.optBoolean("saleWait");
	}

	public boolean isMovieWait() {
		return json.optBoolean("movieWait");
	}

	public boolean isFoodWait() {
		return json.optBoolean("foodWait");
	}

	public boolean isParkingWait() {
		return json.optBoolean("parkingWait");
	}

	/**
	 * 签到方式：0 没有，1 网页签到列表，2 应用内签到
	 */
	public int getCheckInType() {
		// A missing checkInType gives 0, the value documented as no check-in.
		return json.optInt("checkInType");
	}

	/**
	 * 我的页面的功能：积分签到、积分查询、电子券、团购、特卖、餐饮、电影、积分兑换、停车缴费、关注、消息、会员积分、游戏券
	 */
	public boolean getPointCheck() {
		// The My page flags below each read one key of the same name. For example, a config
		// without ecard gives false for getEcard.
		return json.optBoolean("pointCheck");
	}

	public boolean getPointQuery() {
		return json.optBoolean("pointQuery");
	}

	public boolean getEcard() {
		return json.optBoolean("ecard");
	}

	public boolean getGroupon() {
		return json.optBoolean("groupon");
	}

	public boolean getSale() {
		return json.optBoolean("sale");
	}

	public boolean getFood() {
		return json.optBoolean("food");
	}

	public boolean getMovie() {
		return json.optBoolean("movie");
	}

	public boolean getPointExchange() {
		return json.optBoolean("pointExchange");
	}

	public boolean getParkPayment() {
		return json.optBoolean("parkPayment");
	}

	public boolean getAttentionShop() {
		return json.optBoolean("attentionShop");
	}

	public boolean getUserMessage() {
		return json.optBoolean("userMessage");
	}

	public boolean getMemberPoint() {
		return json.optBoolean("memberPoint");
	}

	public boolean isGameTickits() {
		return json.optBoolean("gameTickits");
	}

	/**
	 * 评论中显示评分、评论内容
	 */
	public boolean isShowShopScore() {
		// A missing showShopScore or showShopComment gives false, the same as an explicit false.
		return json.optBoolean("showShopScore");
	}

	public boolean isShowShopComment() {
		return json.optBoolean("showShopComment");
	}

	/**
	 * 签到页面的地址
	 */
	public String getCheckinUrl() {
		// A missing checkinUrl gives an empty string, not null.
		return json.optString("checkinUrl");
	}
}
