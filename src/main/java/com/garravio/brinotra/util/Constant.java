/*
 * Builds the app's server endpoint URLs once, when the class is loaded. SERVER is the system
 * property brinotra.server if it is set; otherwise IS_TEST_API picks the test or the production
 * host. Each endpoint constant is API_URL plus a method name. APP_LAPP_URL and WEBVIEW_URL read
 * the same property, so setting it points the API, the in-app H5 root and the web pages at one
 * host. Static fields are set in the order they are written, so every field must come after
 * SERVER; moving one above it is an illegal forward reference.
 */
package com.garravio.brinotra.util;

/**
 * 服务器地址与接口
 */
public class Constant {

	/**
	 * true: the app talks to the test server.
	 */
	private static final boolean IS_TEST_API = false;

	/**
	 * The server's base. The system property brinotra.server replaces it (it is unset on a phone).
	 */
	public static final String SERVER = System.getProperty("brinotra.server",
			IS_TEST_API ? "http://test.api.brinotra.example" : "http://api.brinotra.example");

	/**
	 * API_URL ends in a slash, so each endpoint appends a bare method name. For example, with the
	 * property set to host H, GET_HOME_CONFIG becomes H + "/Api/GetHomeConfig".
	 */
	public static final String API_URL = SERVER + "/Api/";

	/**
	 * Unlike API_URL, this root has no "Api/" segment: it is SERVER plus a single slash.
	 */
	public static final String brinotraUploadRootURL = SERVER + "/";

	// H5页面
	public static final String APP_LAPP_URL = System.getProperty("brinotra.server",
			IS_TEST_API ? "http://test.lapp.shop-portal.example" : "http://lapp.shop-portal.example") + "/";

	// 网页
	public static final String WEBVIEW_URL = System.getProperty("brinotra.server",
			IS_TEST_API ? "http://test.m.shop.example" : "http://m.shop.example") + "/";
	// 首页H5模板
	public static final String APP_TEMPLATE = WEBVIEW_URL + "home/template";

	// 首页模块配置、轮播、模板、团购优惠
	public static final String GET_HOME_CONFIG = API_URL + "GetHomeConfig";
	/**
	 * All of these strings are fixed when the class first loads. Changing brinotra.server after
	 * that leaves them pointing at the earlier host.
	 */
	public static final String GET_HOME_PROMOTIONS = API_URL + "GetHomePromotions";
	public static final String GET_HOME_TEMPLATE = API_URL + "GetHomeTemplate";
	public static final String GET_GROUPON_AND_SALE = API_URL + "GetGrouponAndSale";
	// 商场简介
	public static final String GET_MALL_INTRODUCTION = API_URL + "GetMallIntroduction";
	// 城市的商场列表
	public static final String GET_MALL_LIST = API_URL + "GetMallList";
	// 商场免费WIFI的名称
	public static final String SSID = API_URL + "GetMallSSID";
	// 消息列表、标记已读、删除
	public static final String MESSAGE_LIST = API_URL + "GetMessageList";
	/**
	 * The appended text is the server method exactly as written. Editing the string changes the
	 * path that is requested, not just a name on the app side.
	 */
	public static final String READ_MESSAGE = API_URL + "ReadMessage";
	public static final String DELETE_MESSAGE = API_URL + "DeleteMessage";
	// 用户行为
	public static final String UPLOAD_BEHAVIOR = API_URL + "UploadBehavior";

	// 启动广告
	public static final String GET_ADLIST = API_URL + "GetAdList";
	// 登录
	public static final String USER_LOGIN = API_URL + "Login";
	// 扫码积分
	public static final String QR_CODE = API_URL + "QRCode";
	// 扫码参加活动
	public static final String GET_INTEGRATION_ACTIVITIES = API_URL + "GetIntegrationActivities";
	// 良食局消息数
	public static final String LIANG_SHI_JU_GET_COUNT = API_URL + "GetLiangShiJuCount";

	// 用户信息
	public static final String USER_INFO_CACHE = API_URL + "GetUserInfo";
	// 会员卡
	public static final String GET_MALLVIPCARD = API_URL + "GetMallVipCard";

	// 商场的功能配置
	public static final String GET_MALL_CONFIG = API_URL + "GetMallConfig";
	// 地图：楼层列表、商铺卡片、楼层优惠、路线、商铺联想、同行人位置
	public static final String GET_MALLFLOORLIST = API_URL + "GetMallFloorList";
	/**
	 * The V2 suffix is part of the server method name, so it belongs in the path.
	 */
	public static final String GET_SHOPBASEINFO_V2 = API_URL + "GetShopBaseInfoV2";
	public static final String GET_FLOOR_PROMOTIONS = API_URL + "GetFloorPromotions";
	public static final String ROUTE_DATA = API_URL + "GetRouteData";
	public static final String SHOPSUGGEST = API_URL + "ShopSuggest";
	public static final String SHLF_GET_PEER_LOC_LIST = API_URL + "GetPeerLocList";

	// 优惠：分类、列表、详情
	public static final String GET_CATEGORY_TAB_LIST = API_URL + "GetCategoryTabList";
	public static final String MALL_PROMOTION_LIST = API_URL + "GetMallPromotionList";
	public static final String GET_PROMOTION_DETAILS = API_URL + "GetPromotionDetails";

	// 停车缴费：车牌的停车记录、支付方式、报价、订单状态、支付结果、发票、支付数据
	public static final String PARKING_PAYMENT = API_URL + "GetParkingPayment";
	/**
	 * The payment endpoints hang off the same API_URL as the rest, so they switch hosts together
	 * with every other call.
	 */
	public static final String GET_PAYTYPE = API_URL + "GetPayType";
	public static final String PARK_GET_PAY_INFO = API_URL + "GetParkPayInfo";
	public static final String REFRESH_PARKORDER_STATUS = API_URL + "RefreshParkOrderStatus";
	public static final String GET_PARK_FEE_PAY_RESULT = API_URL + "GetParkFeePayResult";
	public static final String PARK_PAYMENT_DETAILS = API_URL + "GetParkPaymentDetails";
	public static final String PARK_GET_INVOICE = API_URL + "GetParkInvoice";
	public static final String PARK_PAY = API_URL + "ParkPay";
	// 记录车位
	public static final String PARKLOG_ADD = API_URL + "ParkLogAdd";

	// 停车场地图：商场的蓝牙设备、车位信息、停车记录、删除、按车牌取车、车位是否被占用
	public static final String GET_MALL_BEACONS_DEVICE_INFO = API_URL + "GetMallBeaconsDeviceInfo";
	public static final String GET_PARK_LOT_INFO = API_URL + "GetParkLotInfo";
	public static final String PARKLOG_MYPARKLOGDETAILS = API_URL + "ParkLogDetails";
	public static final String PARKLOG_DELETE = API_URL + "ParkLogDelete";
	public static final String PARKLOG_PLATEGETCAR = API_URL + "ParkLogPlateGetCar";
	public static final String IS_EXISTS_PARKING_NO = API_URL + "IsExistsParkingNo";
	// beacon 推送：beacon 所在的商铺、位置或商铺的活动
	public static final String GET_SHOP_ACTIVITY_ID = API_URL + "GetShopActivityId";
	/**
	 * This name differs from GET_SHOP_ACTIVITY_ID only in the method appended to API_URL; the host
	 * is the same.
	 */
	public static final String GET_ACTIVITY_BY_INNER_LOC = API_URL + "GetActivityByInnerLoc";

	// 我的排号、停车缴费、券、抽奖券、积分返券
	public static final String GET_MY_QUEUE_LIST_V2 = API_URL + "GetMyQueueListV2";
	public static final String GET_MY_QUEUE_DETAILS_V2 = API_URL + "GetMyQueueDetailsV2";
	public static final String CANCEL_MY_QUEUE_V2 = API_URL + "CancelMyQueueV2";
	public static final String PARK_PAYMENT_LIST = API_URL + "GetParkPaymentList";
	public static final String PARK_DETAILS = API_URL + "GetParkDetails";
	public static final String GET_MY_PROMOTION_LIST = API_URL + "GetMyPromotionList";
	public static final String PROMOTION_COUPON_DETAIL = API_URL + "GetPromotionCouponDetail";
	/**
	 * Like every constant here, this value is API_URL plus the literal text, so any change to the
	 * literal changes the request path.
	 */
	public static final String PROMOTION_IS_SUPPORT_VERTIFY = API_URL + "PromotionIsSupportVertify";
	public static final String PROMOTION_PWD_VERTIFY = API_URL + "PromotionPwdVertify";
	public static final String WFJ_AUTH = API_URL + "WfjAuth";
	public static final String VIP_PREFERENTIAL_TICKETS_LIST = API_URL + "GetVipPreferentialTickets";
	public static final String GET_MEMBER_COUPON = API_URL + "GetMemberCoupon";

	// 我的：用户信息、顶部数字、各项数字、签到记录、签到、彩票订单、会员卡包
	public static final String USER_INFO_ALL = API_URL + "GetUserInfoAll";
	/**
	 * GET_V3_COUNT and GET_MY_PAGE_ALL_COUNTS are separate server methods, each with its own path
	 * under API_URL.
	 */
	public static final String GET_V3_COUNT = API_URL + "GetV3Count";
	public static final String GET_MY_PAGE_ALL_COUNTS = API_URL + "GetMyPageAllCounts";
	public static final String CHECKIN_RECORD_LIST = API_URL + "GetCheckinRecordList";
	public static final String USER_CHECKIN = API_URL + "UserCheckin";
	public static final String LOTTERY_ORDER_LIST = API_URL + "GetLotteryOrderList";
	public static final String GET_VIP_CARD = API_URL + "GetVipCard";
	// 意见反馈：问答列表、提问
	public static final String GET_MALL_QA = API_URL + "GetMallQA";
	public static final String POST_MALL_QA = API_URL + "PostMallQA";

	// 评论列表、评论详情
	public static final String GET_COMMENTLIST = API_URL + "GetCommentList";
	/**
	 * As with GET_COMMENTLIST, the details call is built from API_URL, so it follows the
	 * brinotra.server override.
	 */
	public static final String GET_COMMENTLIST_DETAILS = API_URL + "GetCommentListDetails";

	/**
	 * 应用内 H5 页面的根地址
	 */
	public static String getWebViewUrlWithLapp() {
		// This returns the value fixed at class load, ending in "/". When brinotra.server is set,
		// it is that host plus "/".
		return APP_LAPP_URL;
	}

	/**
	 * This reports only the IS_TEST_API flag. When brinotra.server is set, the flag no longer
	 * tells which host the URLs use, because the property wins over both choices.
	 */
	public static boolean getApi() {
		return IS_TEST_API;
	}
}
