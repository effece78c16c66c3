/*
 * Builds the user's personal page: a header with avatar, nickname, sign-in state and counters, and
 * rows for cards, points, coupons and orders that each open another screen. When the view is
 * created, rows are shown or hidden from an asset JSON picked by mall id, section containers are
 * hidden once all their rows are gone, and every row is wired to onClick. User details, today's
 * sign-in state and the count badges come from WebAPI POST requests whose listeners write straight
 * into the views, so refreshes start from onCreateView, onResume, the login broadcast and logout.
 * Most rows act only while UserUtil.isLogin is true, and many choose their target screen from
 * MallConfigDB wait flags, ReleaseConfig old/new switches and mall id checks. For mall type 15, a
 * card package response is cached in memory and in SharedPreferences so the vip card row can route
 * to a card list or a single card.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.CoverData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.game.MallGamePrizeListActivity;
import com.garravio.brinotra.mall.MallQAActivity;
import com.garravio.brinotra.message.MessageActivity;
import com.garravio.brinotra.more.MoreActivity;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.qr.QrPointsActivity;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.shdyc.user.member.MemberCardPackageActivity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.checkin.MySignGiftListActivity;
import com.garravio.brinotra.user.follow.MyFollowActivity;
import com.garravio.brinotra.user.food.MyFoodMenuActivity;
import com.garravio.brinotra.user.food.MyFoodQueueListActivityV3;
import com.garravio.brinotra.user.food.MyFoodScheduledListActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponMainActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivityV2;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivity;
import com.garravio.brinotra.user.movie.MyMovieOrderListActivityV2;
import com.garravio.brinotra.user.park.MyParkBindActivity;
import com.garravio.brinotra.user.park.MyParkListActivityV2;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.user.park.MyParkPaymentListActivity;
import com.garravio.brinotra.user.park.MyParkPaymentListActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV2;
import com.garravio.brinotra.user.preferential.MyPreferentialActivityV3;
import com.garravio.brinotra.user.sale.MySaleMainActivity;
import com.garravio.brinotra.user.sale.MySaleMainActivityV2;
import com.garravio.brinotra.user.sale.MySaleMainTicketsActivity;
import com.garravio.brinotra.user.sale.MySaleTicketsListActivity;
import com.garravio.brinotra.user.tickets.CoolTicketsListActivity;
import com.garravio.brinotra.user.tickets.MallVipCarPointQueryActivity;
import com.garravio.brinotra.user.tickets.MallVipConsumePointQueryActivity;
import com.garravio.brinotra.user.tickets.MyCashTicketsListActivity;
import com.garravio.brinotra.user.tickets.MyRaffleTicketsListActivity;
import com.garravio.brinotra.user.tickets.WfjbhPreferentialListActivity;
import com.garravio.brinotra.user.vipcard.MyVipCardsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.ThirdUrlUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.ShxsjUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipConsumeQueryActivityV2;
import com.garravio.brinotra.vipcard.MallVipGiftTicketListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointPasswordActivity;
import com.garravio.brinotra.vipcard.MallVipPointsExchangeListActivityV2;
import com.garravio.brinotra.vipcard.MallVipPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV2;
import com.garravio.brinotra.vipcard.ModifyVipCardInfoActivityV3;
import com.garravio.brinotra.vipcard.shxsj.MallVipXsjPointsQureyListMainActivity;
import com.garravio.brinotra.vipcard.wfj.MallVipWfjPointsQureyListActivityV2;
import com.garravio.brinotra.vipcard.wfj.WfjbhMyVipCardsListActivity;
import com.garravio.brinotra.vipcard.xyh.ModifyXyhVipCardInfoActivity;
import com.garravio.brinotra.webview.CydycFoodWebViewActivity;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.CustomerScrollView;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for every row, so onClick tells rows apart only by view id.
 */
public class UserFragmentV5 extends Fragment implements View.OnClickListener {

	/**
	 * Name of the SharedPreferences file that holds the cached card package JSON under the key
	 * "data". getWfjVipCards writes it, the vip card tap reads it, and logout for mall type 15
	 * puts null there.
	 */
	public static final String WFJ_CARD_PKG_DATA = "wfj_card_pkg_data";

	/**
	 * 积点
	 */
	private RelativeLayout myConsumePointLayout, myParkPointLayout, myConsumeLogLayout, giftExchangeLayout
			,myRightLayout
			,myPasswordLayout
			,myPointRegisterLayout
			,myPointQueryLayout
			,improve_info_layout_v3
			,my_vipcard_layout_v2
			,my_card_layout_v2
			,myGiftTicketLayout
			,my_park_layout_v2
			,my_park_payment_layout_v2
			,myBookingOrder
			,mySignGiftLayout,myParkFindCarLayout,myParkBindLayout;
	
	/**
	 * Rows that open web pages or extra member info. Each of them counts toward the test in
	 * initViews that decides whether vipRel stays visible.
	 */
	private RelativeLayout echelonKeepLayout, monthInfoLayout, unionUnitLayout, childrenPassportLayout;

	/**
	 * 券包
	 */
	private RelativeLayout my_groupon_layout_v2
			,my_promotion_layout_v2
			,myActivityLayoutV2
			,myCashLayout
			,my_sale_tickets_layout_v2;

	/**
	 * 营销留存
	 */
	private RelativeLayout myLsjLayout;

	/**
	 * Header shortcuts for sign-in, points, messages and follows. Config items 3, 1, 4 and 2 show
	 * or hide them and rename their labels.
	 */
	private LinearLayout mySignLayout
			,myScoreLayout
			,myMsgLayout
			,myFollowLayout;

	/**
	 * Its text is first set from config item 3, then getTodaySignStatus replaces it with fixed
	 * texts, and logout resets it.
	 */
	private TextView mSignTextView;// 是否签到

	private ImageView mUnsignImgView;// 未签到提示
	
	/**
	 * 订单
	 */
	private RelativeLayout my_movie_layout_v2
			,my_sale_layout_v2
			,my_grouppurchase_layout_v2
			,myOrderLayout
			,my_ticket_layout_v2
			,my_book_layout_v2
			,my_menu_layout_v2
			,my_park
			,myAppointment
			,myFood
			,myCydycTakeoutLayoutV2
			,myCydycMenuLayoutV2
			,myCydycBookLayoutV2
			,myCydycQueueLayoutV2
			,myCydycGroupLayoutV2
			,myCydycEvaluationLayoutV2
			,myLotteryTicketLayout
			,myCydycPaymentLayoutV2;

	
	/**
	 * Section containers for the points and card block and the coupon block. initViews shows each
	 * one only while at least one of its listed child rows is visible.
	 */
	private RelativeLayout vipRel, myTicketpackage;
	
	/**
	 * 游戏互动
	 */
	private RelativeLayout myGameTicketLayout
			,myCoolTicketLayout
			,myLuckDrawLayout;

	/**
	 * 更多
	 */
	private RelativeLayout myMore,
			feedback_layout_v3;

	/**
	 * Shared by every navigation branch, by getUrl and by gotoWfjActivity. Each branch assigns a
	 * fresh Intent before starting it, so extras from an earlier tap never carry over.
	 */
	private Intent intent;// 页面跳转

	private ImageView my_avatar_v2,// 头像
			myMoreSetting;// 更多设置

	/**
	 * getTopCount fills the header numbers and writes them even when they are 0. getBottomCount
	 * fills the row badges and leaves a badge empty unless its count is above 0. Logout clears
	 * both sets.
	 */
	private TextView my_name_v2// 用户名称
		,exitLogin// 退出登录账户
		,myCardV2// 会员卡
		,myGrouponCountV2// 团购券数量
		,mySignNumber,// 签到次数
	myMsgNumber, 	// 消息条数
	myFollowNumber,// 关注数量
	myScoreNumber,// 积分数量
	myTicketCountV2,
	mySaleCountV2,
	mySaleTicketsCountV2,
	myGroupPurchaseCountV2,
	myActivityCountV2,
	myMenuCountV2,
	myBookCountV2,
	myMovieCountV2,
	myGameTicketCountV2,
	myGiftTicketCountV2,
	myCydycTakeoutCountV2,
	myCydycMenuCountV2,
	myCydycBookCountV2,
	myCydycQueueCountV2,
	myCydycGroupCountV2,
	myCydycEvaluationCountV2,
	coolTicketCount,
	myParkCountV2,
	myParkPaymentCountV2,
	myPromotionCountV2,
	mySignGiftTicketCountV2,
	myCydycPaymentCountV2;

	/**
	 * Alternate header block. initData and logout keep it GONE and show commonUserInfoLin instead.
	 */
	private TextView wfjCardTypeText;
	private TextView wfjCurGrowUpValueText;
	private TextView wfjUserNameText; // 用户名称
	private LinearLayout wfjUserInfoLin;
	private LinearLayout commonUserInfoLin;
	
	/**
	 * Receives the background image, move view and base line in initViews. Logout scrolls it back
	 * to the top.
	 */
	private CustomerScrollView personalScrollView;
	
	private ImageView myImgBg;
	private View moveView,baseLine;
	/**
	 * Avatar URL from the last user info response. It is also stored as the avatar view's tag.
	 */
	private String strAvatar;// 头像url

	/**
	 * getMyVipCard sizes wfjGrowUpvalueProgressItem as a share of wfjGrowUpValueProgressLin's
	 * width to draw the grow-up progress bar.
	 */
	private LinearLayout my_avatar_layout_v2,wfjGrowUpValueProgressLin,wfjGrowUpvalueProgressItem;

	/**
	 * Host activity, assigned at the start of initViews. Almost every method reads it, so
	 * initViews must run before any of them.
	 */
	private Activity mActivity;

	/**
	 * Holds the last parsed response from initData or getTodaySignStatus. Both callbacks overwrite
	 * it, so it holds whichever of those responses arrived last.
	 */
	private JSONObject jsonObj;

	/**
	 * Only getMenuInfo writes checkInUrl, copying the mall config's check-in URL into it. Until
	 * then it is empty.
	 */
	private String checkInUrl = "";
	/**
	 * Cover image path read from CoverData. initViews and onActivityResult use it to decide
	 * whether to replace the default background.
	 */
	private String coverImgUrl = "";
	
	/**
	 * getUrl creates a new one on each call. Its cancel click and both response listeners dismiss
	 * whichever dialog the field holds at that moment.
	 */
	private LoadingDialog dialog;// 提示框工具类
	
	/**
	 * In-memory copy of the last card package response. It stays null until getWfjVipCards parses
	 * a response or the vip card tap restores the copy saved in preferences, and logout sets it
	 * back to null for mall type 15.
	 */
	private JSONObject wfjCardPkgJson = null;


	/** 登录成功后显示登录后的页面 */
	private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the broadcast registered in onCreateView. It shows the logout button again
			// and reloads the user info, which sends a request only if a token is stored by then.
			exitLogin.setVisibility(View.VISIBLE);
			initData();
		}
	};

	/**
	 * Unregisters the receiver that onCreateView registered, so each created view pairs one
	 * registration with one removal even when the view is later rebuilt.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		new Receiver().unRegisterBoradcastReceiver(mActivity, loginReceiver);
	}

	/**
	 * Only logs this lifecycle step.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Common.buryPrintln("onActivityCreated");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_v5, container, false);
		// Must come first, because initViews assigns mActivity and the view fields used by the
		// token check, initData, the receiver registration and the requests below.
		initViews(v);
		String userToken = UserData.getUserToken(getActivity());
		Common.buryPrintln("onCreateView");
		// With no token, the logout button is hidden. The following initData and
		// getTodaySignStatus calls then return at once without sending a request.
		if (TextUtils.isEmpty(userToken)) {
			Common.buryPrintln("userToken == null");
			exitLogin.setVisibility(View.GONE);
		}

		initData();
		// Registered after the first initData, so a later login broadcast triggers a second load
		// with the new token.
		new Receiver().registerBoradcastReceiver(mActivity, loginReceiver);
		getTodaySignStatus();

		// Only mall type 15 fetches the card package up front, so the first vip card tap can
		// usually navigate straight away instead of waiting for a fetch.
		if (Common.checkMall(mActivity) == 15) {
			getWfjVipCards();
		}
		return v;
	}

	/**
	 * Sets mActivity and every view field, applies the asset config, then hides empty sections.
	 * Rows used by controlUserItem must be found before the config loop, and openClick must come
	 * last because it uses every field.
	 */
	public void initViews(View v) {
		mActivity = getActivity();

		vipRel = (RelativeLayout) v.findViewById(R.id.vip_rel);
		// Passing null still marks the container clickable, so taps on its empty parts are
		// absorbed and do nothing, while its child rows get real handlers in openClick.
		vipRel.setOnClickListener(null);
		
		// Coupon section container. Like vipRel, it absorbs taps and its visibility is decided
		// after the config loop.
		myTicketpackage =  (RelativeLayout) v.findViewById(R.id.myticketpackage);
		myTicketpackage.setOnClickListener(null);
		
		commonUserInfoLin = (LinearLayout) v.findViewById(R.id.common_user_info_lin);
		wfjUserInfoLin = (LinearLayout) v.findViewById(R.id.wfj_user_info_lin);
		wfjCardTypeText = (TextView) v.findViewById(R.id.wfj_card_type_text);
		wfjGrowUpValueProgressLin = (LinearLayout) v.findViewById(R.id.wfj_growup_value_progress_lin);
		wfjGrowUpvalueProgressItem = (LinearLayout) v.findViewById(R.id.wfj_growup_value_progress_item);
		wfjCurGrowUpValueText = (TextView) v.findViewById(R.id.wfj_cur_grow_up_value_text);

		// This is the user_name_text view. initData copies the nickname into it as well as into
		// my_name_v2.
		wfjUserNameText = (TextView) v.findViewById(R.id.user_name_text);
		
		myAppointment = (RelativeLayout) v.findViewById(R.id.my_appointment);
		
		myBookingOrder = (RelativeLayout)v.findViewById(R.id.my_booking_order);
		
		myScoreLayout = (LinearLayout) v.findViewById(R.id.my_score_layout);//积分
		myScoreNumber = (TextView) v.findViewById(R.id.my_score_number);
	
		myFollowLayout = (LinearLayout) v.findViewById(R.id.my_follow_layout);//关注
		myFollowNumber = (TextView) v.findViewById(R.id.my_follow_number);
		
		mySignLayout = (LinearLayout) v.findViewById(R.id.my_sign_layout);//签到
		mySignNumber = (TextView) v.findViewById(R.id.my_sign_number);
		mSignTextView = (TextView) v.findViewById(R.id.sign_text);
		// Dot shown only when getTodaySignStatus finds no check-in record for today. Logout hides
		// it.
		mUnsignImgView = (ImageView) v.findViewById(R.id.unsigned_point_img);
		
		myMsgLayout = (LinearLayout) v.findViewById(R.id.my_msg_layout);//消息
		myMsgNumber = (TextView) v.findViewById(R.id.my_msg_number);
		

		//积点
		myConsumePointLayout = (RelativeLayout)v.findViewById(R.id.my_consume_point_layout_v3);
		myParkPointLayout = (RelativeLayout)v.findViewById(R.id.my_park_point_layout_v2);
		myConsumeLogLayout = (RelativeLayout)v.findViewById(R.id.my_consume_log_layout_v2);
		giftExchangeLayout = (RelativeLayout)v.findViewById(R.id.giftexchange_layout_v3);
		myRightLayout = (RelativeLayout)v.findViewById(R.id.my_right_layout_v3);
		myPasswordLayout = (RelativeLayout)v.findViewById(R.id.my_password_layout_v3);
		
		// Labels for these rows come from the config items, so the layout text acts only as a
		// default.
		myPointRegisterLayout = (RelativeLayout) v.findViewById(R.id.my_point_register_layout_v3);//积点登记
		myPointQueryLayout = (RelativeLayout) v.findViewById(R.id.my_point_query_layout_v3);//积点查询
		my_vipcard_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_vipcard_layout_v2);//会员卡
		my_card_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_card_layout_v2);//商圈通
		feedback_layout_v3 = (RelativeLayout) v.findViewById(R.id.feedback_layout_v3);//意见反馈
		echelonKeepLayout = (RelativeLayout) v.findViewById(R.id.echelon_keep_v3);//梯次养护信息
		monthInfoLayout = (RelativeLayout) v.findViewById(R.id.month_info_layout_v3);//会员月权益信息
		unionUnitLayout = (RelativeLayout) v.findViewById(R.id.union_unit_layout_v3);//联合单位
		childrenPassportLayout = (RelativeLayout) v.findViewById(R.id.children_passport_layout_v3);//亲子护照
		
		improve_info_layout_v3 = (RelativeLayout) v.findViewById(R.id.improve_info_layout_v3);//完善资料

		//券包
		my_groupon_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_groupon_layout_v2);//团购
		myGrouponCountV2 = (TextView) v.findViewById(R.id.my_groupon_count_v2);
		my_promotion_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_promotion_layout_v2);//优惠券
		myPromotionCountV2 = (TextView) v.findViewById(R.id.my_promotion_count_v2);
		myActivityLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_activity_layout_v2);//活动
		myActivityCountV2 = (TextView) v.findViewById(R.id.my_activity_count_v2);
		myCashLayout = (RelativeLayout) v.findViewById(R.id.my_cash_layout_v2);//代金券
		mySignGiftLayout = (RelativeLayout) v.findViewById(R.id.my_sign_gift_ticket_layout_v3);//签到领券
		mySignGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_sign_gift_ticket_count_v2);
		my_sale_tickets_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_tickets_layout_v2);//销售物品订单
		mySaleTicketsCountV2 = (TextView) v.findViewById(R.id.my_sale_tickets_count_v2);
		myGiftTicketLayout = (RelativeLayout) v.findViewById(R.id.my_gift_ticket_layout_v3);//礼品券
		myGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_gift_ticket_count_v2);
		myGameTicketLayout = (RelativeLayout) v.findViewById(R.id.my_game_ticket_layout_v3);//游戏奖品券
		myGameTicketCountV2 = (TextView) v.findViewById(R.id.my_game_ticket_count_v2);
		myLotteryTicketLayout = (RelativeLayout) v.findViewById(R.id.my_lottery_ticket_layout_v3);//彩票
		myLuckDrawLayout = (RelativeLayout) v.findViewById(R.id.my_luck_draw_layout_v3);//抽奖
		myCoolTicketLayout = (RelativeLayout) v.findViewById(R.id.my_cool_ticket_layout_v3);//酷劵
		coolTicketCount = (TextView) v.findViewById(R.id.my_cool_ticket_count_v2);
		
		
		//订单
		myOrderLayout = (RelativeLayout) v.findViewById(R.id.my_order_layout);
		my_movie_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_movie_layout_v2);//电影订单
		myMovieCountV2 = (TextView) v.findViewById(R.id.my_movie_count_v2);
		my_sale_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_layout_v2);//销售订单
		mySaleCountV2 = (TextView) v.findViewById(R.id.my_sale_count_v2);
		my_grouppurchase_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_grouppurchase_layout_v2);//团购订单
		myGroupPurchaseCountV2 = (TextView) v.findViewById(R.id.my_grouppurchase_count_v2);
		myLsjLayout = (RelativeLayout) v.findViewById(R.id.my_lsj_layout_v2);//良食局订单
		my_park = (RelativeLayout) v.findViewById(R.id.my_park);
		my_park_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_layout_v2);//停车订单
		my_park_payment_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_payment_layout_v2);//停车缴费
		myParkPaymentCountV2 = (TextView) v.findViewById(R.id.my_park_payment_count_v2);
		
		
		// Find-car and bind rows in the park section. Only the bind row counts toward hiding the
		// my_park container.
		myParkFindCarLayout = (RelativeLayout) v.findViewById(R.id.my_park_find_car_layout_v2);
		myParkBindLayout = (RelativeLayout) v.findViewById(R.id.my_park_bind_layout_v2);
		
		// Container for the queue, booking and menu rows and the Cydyc rows. It is hidden after
		// the config loop when all of the listed rows are GONE.
		myFood = (RelativeLayout) v.findViewById(R.id.my_food);
		my_ticket_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_ticket_layout_v2);//排队订单
		myTicketCountV2 = (TextView) v.findViewById(R.id.my_ticket_count_v2);
		my_book_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_book_layout_v2);//预定订单
		myBookCountV2 = (TextView) v.findViewById(R.id.my_book_count_v2);
		my_menu_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_menu_layout_v2);//菜单订单
		myMenuCountV2 = (TextView) v.findViewById(R.id.my_menu_count_v2);
		
		
		// Each Cydyc row opens the same web activity with a different flag. getBottomCount fills
		// their badges from the ytsxx keys.
		myCydycTakeoutLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_takeout_layout_v2); //美食外卖订单
		myCydycTakeoutCountV2 = (TextView) v.findViewById(R.id.my_cydyc_takeout_count_v2); //美食外卖订单count
		myCydycMenuLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_menu_layout_v2); //美食菜单
		myCydycMenuCountV2 = (TextView) v.findViewById(R.id.my_cydyc_menu_count_v2); //美食菜单count
		myCydycBookLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_book_layout_v2); //美食预定
		myCydycBookCountV2 = (TextView) v.findViewById(R.id.my_cydyc_book_count_v2); //美食预定count
		myCydycQueueLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_queue_layout_v2);  //美食排队
		myCydycQueueCountV2 = (TextView) v.findViewById(R.id.my_cydyc_queue_count_v2); //美食排队count
		myCydycGroupLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_group_layout_v2); //美食团购
		myCydycGroupCountV2 = (TextView) v.findViewById(R.id.my_cydyc_group_count_v2);    //美食团购count
		myCydycEvaluationLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_evaluation_layout_v2); //美食待评价
		myCydycEvaluationCountV2 = (TextView) v.findViewById(R.id.my_cydyc_evaluation_count_v2); //美食待评价count
		
		myCydycPaymentLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_payment_layout_v2);  //美食待支付
		myCydycPaymentCountV2 = (TextView) v.findViewById(R.id.my_cydyc_payment_count_v2); //美食待支付count

		
		monthInfoLayout = (RelativeLayout) v.findViewById(R.id.month_info_layout_v3);

		//更多
		myMore = (RelativeLayout) v.findViewById(R.id.my_more_v2);

		/**
		 * 固定模块以外的功能展示
		 */
		String userConfigString = FileUtil.readAssets(mActivity, "UserConfig.json");
		JSONArray userConfig = null;
		try {
			JSONArray userConfigJsonArray = new JSONArray(userConfigString);
			// First search: the entry whose mid equals the runtime mid from Common.getMid. The
			// first match wins and the loop stops.
			if (userConfigJsonArray.length() > 0) {
				for(int i = 0; i < userConfigJsonArray.length(); i++) {
					if (userConfigJsonArray.optJSONObject(i).optString("mid").equals(Common.getMid(mActivity))) {
						userConfig = userConfigJsonArray.optJSONObject(i).optJSONArray("d");
						break;
					}
				}
				// Fallback to the entry for the build's R.string.mid when there is no runtime
				// match or the match has an empty d array. If neither is found, userConfig stays
				// null and every row keeps its layout default.
				if (userConfig == null || userConfig.length() == 0) {
					for(int i = 0; i < userConfigJsonArray.length(); i++) {
						if (userConfigJsonArray.optJSONObject(i).optString("mid").equals(mActivity.getResources().getString(R.string.mid))) {
							userConfig = userConfigJsonArray.optJSONObject(i).optJSONArray("d");
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (userConfig != null){
			for (int t = 0; t < userConfig.length(); t++) {
				// Each item gives item_num (which row), item_name (its label) and is (1 shows the
				// row). optInt returns 0 for a missing number, so an item with no item_num matches
				// no case, and a missing is hides the row. Example:
				// {"item_num":36,"item_name":"P","is":1} shows the park order row labelled P.
				int item = userConfig.optJSONObject(t).optInt("item_num");
				String itemNameString = userConfig.optJSONObject(t).optString("item_name");
				int is = userConfig.optJSONObject(t).optInt("is");

				Common.println("UserFragmentV5 =========== " + t + ", item: " + item
						+ ", itemNameString: " + itemNameString + ", is: " + is);
				controlUserItem(item, itemNameString, is, v);

			}
		}

		//模块隐藏后会带来一些显示问题,目前是将父布局隐藏
		if (my_movie_layout_v2.getVisibility() == View.GONE && my_sale_layout_v2.getVisibility() == View.GONE
				&& my_grouppurchase_layout_v2.getVisibility() == View.GONE && myLsjLayout.getVisibility() == View.GONE){
			// Runs after the config loop so it sees the visibility the items left behind. The
			// order container can only be hidden here, never shown again.
			myOrderLayout.setVisibility(View.GONE);
		}
		if (my_park_layout_v2.getVisibility() == View.GONE && my_park_payment_layout_v2.getVisibility() == View.GONE
				&& myParkBindLayout.getVisibility() == View.GONE){
			// The park container is hidden when the park order, park payment and bind rows are all
			// GONE. The find-car row plays no part in this test.
			my_park.setVisibility(View.GONE);
		}
		// vipRel and myTicketpackage are set both ways, so a section with any visible listed row
		// is shown even if the layout starts it hidden.
		if (myConsumePointLayout.getVisibility() == View.GONE && myParkPointLayout.getVisibility() == View.GONE
				&& myConsumeLogLayout.getVisibility() == View.GONE && giftExchangeLayout.getVisibility() == View.GONE
				&& myRightLayout.getVisibility() == View.GONE && myPasswordLayout.getVisibility() == View.GONE
				&& myPointRegisterLayout.getVisibility() == View.GONE && myPointQueryLayout.getVisibility() == View.GONE
				&& my_vipcard_layout_v2.getVisibility() == View.GONE && my_card_layout_v2.getVisibility() == View.GONE
				&& feedback_layout_v3.getVisibility() == View.GONE && myBookingOrder.getVisibility() == View.GONE
				&& echelonKeepLayout.getVisibility() == View.GONE && monthInfoLayout.getVisibility() == View.GONE
				&& unionUnitLayout.getVisibility() == View.GONE && childrenPassportLayout.getVisibility() == View.GONE){
			vipRel.setVisibility(View.GONE);
		}else {
			vipRel.setVisibility(View.VISIBLE);
		}
		// The coupon container looks only at these seven rows. The game, lottery, luck draw and
		// cool ticket rows do not affect it.
		if (my_groupon_layout_v2.getVisibility() == View.GONE && my_promotion_layout_v2.getVisibility() == View.GONE
				&& myActivityLayoutV2.getVisibility() == View.GONE && myCashLayout.getVisibility() == View.GONE
				&& mySignGiftLayout.getVisibility() == View.GONE &&  my_sale_tickets_layout_v2.getVisibility() == View.GONE
				&& myGiftTicketLayout.getVisibility() == View.GONE){
			myTicketpackage.setVisibility(View.GONE);
		}else {
			myTicketpackage.setVisibility(View.VISIBLE);
		}
		// Food container test. The Cydyc payment row is not part of it.
		if (my_ticket_layout_v2.getVisibility() == View.GONE && my_book_layout_v2.getVisibility() == View.GONE
				&& my_menu_layout_v2.getVisibility() == View.GONE && myCydycTakeoutLayoutV2.getVisibility() == View.GONE
				&& myCydycMenuLayoutV2.getVisibility() == View.GONE && myCydycBookLayoutV2.getVisibility() == View.GONE
				&& myCydycQueueLayoutV2.getVisibility() == View.GONE && myCydycGroupLayoutV2.getVisibility() == View.GONE
				&& myCydycEvaluationLayoutV2.getVisibility() == View.GONE){
			myFood.setVisibility(View.GONE);
		}
		// The appointment block follows the booking order row: it is hidden when that row was
		// hidden by config.
		if (myBookingOrder.getVisibility() == View.GONE){
			myAppointment.setVisibility(View.GONE);
		}


		// These header views are looked up after the config loop because controlUserItem never
		// touches them.
		myCardV2 = (TextView) v.findViewById(R.id.my_card_v2);//会员卡

		my_avatar_v2 = (ImageView) v.findViewById(R.id.my_avatar_v2);
		my_name_v2 = (TextView) v.findViewById(R.id.my_name_v2);
		my_avatar_layout_v2 = (LinearLayout) v.findViewById(R.id.my_avatar_layout_v2);
		myMoreSetting = (ImageView) v.findViewById(R.id.my_more_setting);
		exitLogin = (TextView) v.findViewById(R.id.exit_login);

		personalScrollView = (CustomerScrollView) v.findViewById(R.id.personalScrollView);
		
		myImgBg = (ImageView) v.findViewById(R.id.my_img_bg);
		moveView = v.findViewById(R.id.move_view);
		baseLine = v.findViewById(R.id.base_line);
		
		// Hands the scroll view the background image, moving view and base line it works with.
		personalScrollView.setImageView(myImgBg);
		personalScrollView.setMoveView(moveView);
		personalScrollView.setBaseLine(baseLine);


		coverImgUrl = CoverData.getCoverImgUrl(mActivity);
		// Only a non-empty saved cover replaces the layout's default background. onActivityResult
		// repeats the same read after the cover picker returns.
		if (coverImgUrl != null && !coverImgUrl.equals("")) {

			myImgBg.setImageBitmap(ImageUtil.readBitmap(mActivity, coverImgUrl));

		}


		// MainActivity.isTabMore is a static flag. When it is true, the settings icon in this
		// header is hidden.
		if (MainActivity.isTabMore)
			myMoreSetting.setVisibility(View.GONE);
		else
			myMoreSetting.setVisibility(View.VISIBLE);

		// Called last because openClick uses every row field, and an unassigned one would throw
		// there.
		openClick();
	}

	/**
	 * 显示或隐藏对应控件
	 * @param itemNum
	 * @param itemNameString
	 * @param is
	 */
	private void controlUserItem(int itemNum, String itemNameString, int is, View v) {
		// Every case follows one pattern. When is equals 1, the row's label TextView is looked up
		// in v, given the configured name, and the row is made VISIBLE; any other value makes the
		// row GONE. Numbers 1 to 51 map to fixed rows, and any other number falls through and
		// changes nothing. Example: item 36 with is 0 hides my_park_layout_v2.
		switch (itemNum) {
			case 1:
				if (is == 1) {
					TextView my_score_text = (TextView) v.findViewById(R.id.my_score_text);//积分
					my_score_text.setText(itemNameString);
					myScoreLayout.setVisibility(View.VISIBLE);
				} else {
					myScoreLayout.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (is == 1) {
					TextView my_follow_text = (TextView) v.findViewById(R.id.my_follow_text);//关注
					my_follow_text.setText(itemNameString);
					myFollowLayout.setVisibility(View.VISIBLE);
				} else {
					myFollowLayout.setVisibility(View.GONE);
				}
				break;
			case 3:
				if (is == 1) {
					// Item 3 renames the sign-in label, but getTodaySignStatus and logout later
					// overwrite this same TextView with fixed texts.
					mSignTextView.setText(itemNameString);
					mySignLayout.setVisibility(View.VISIBLE);
				} else {
					mySignLayout.setVisibility(View.GONE);
				}
				break;
			case 4:
				if (is == 1) {
					TextView my_msg_text = (TextView) v.findViewById(R.id.my_msg_text);
					my_msg_text.setText(itemNameString);
					myMsgLayout.setVisibility(View.VISIBLE);
				} else {
					myMsgLayout.setVisibility(View.GONE);
				}
				break;
			case 5:
				if (is == 1) {
					TextView my_consume_point_text = (TextView) v.findViewById(R.id.my_consume_point_text);
					my_consume_point_text.setText(itemNameString);
					myConsumePointLayout.setVisibility(View.VISIBLE);
				} else {
					myConsumePointLayout.setVisibility(View.GONE);
				}
				break;
			case 6:
				if (is == 1) {
					TextView my_park_point_text = (TextView) v.findViewById(R.id.my_park_point_text);
					my_park_point_text.setText(itemNameString);
					myParkPointLayout.setVisibility(View.VISIBLE);
				} else {
					myParkPointLayout.setVisibility(View.GONE);
				}
				break;
			case 7:
				if (is == 1) {
					TextView my_consume_point_query_text = (TextView) v.findViewById(R.id.my_consume_point_query_text);
					my_consume_point_query_text.setText(itemNameString);
					myConsumeLogLayout.setVisibility(View.VISIBLE);
				} else {
					myConsumeLogLayout.setVisibility(View.GONE);
				}
				break;
			case 8:
				if (is == 1) {
					TextView my_gift_exchange_text = (TextView) v.findViewById(R.id.my_gift_exchange_text);
					my_gift_exchange_text.setText(itemNameString);
					giftExchangeLayout.setVisibility(View.VISIBLE);
				} else {
					giftExchangeLayout.setVisibility(View.GONE);
				}
				break;
			case 9:
				if (is == 1) {
					TextView my_vip_rights_text = (TextView) v.findViewById(R.id.my_vip_rights_text);
					my_vip_rights_text.setText(itemNameString);
					myRightLayout.setVisibility(View.VISIBLE);
				} else {
					myRightLayout.setVisibility(View.GONE);
				}
				break;
			case 10:
				if (is == 1) {
					TextView my_payment_password_text = (TextView) v.findViewById(R.id.my_payment_password_text);
					my_payment_password_text.setText(itemNameString);
					myPasswordLayout.setVisibility(View.VISIBLE);
				} else {
					myPasswordLayout.setVisibility(View.GONE);
				}
				break;
			case 11:
				if (is == 1) {
					TextView my_point_register_text = (TextView) v.findViewById(R.id.my_point_register_text);
					my_point_register_text.setText(itemNameString);
					myPointRegisterLayout.setVisibility(View.VISIBLE);
				} else {
					myPointRegisterLayout.setVisibility(View.GONE);
				}
				break;
			case 12:
				if (is == 1) {
					TextView my_point_query_text = (TextView) v.findViewById(R.id.my_point_query_text);
					my_point_query_text.setText(itemNameString);
					myPointQueryLayout.setVisibility(View.VISIBLE);
				} else {
					myPointQueryLayout.setVisibility(View.GONE);
				}
				break;
			case 13:
				if (is == 1) {
					TextView my_mall_vipcard_text = (TextView) v.findViewById(R.id.my_mall_vipcard_text);
					my_mall_vipcard_text.setText(itemNameString);
					my_vipcard_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_vipcard_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 14:
				if (is == 1) {
					TextView my_shop_vipcard_text = (TextView) v.findViewById(R.id.my_shop_vipcard_text);
					my_shop_vipcard_text.setText(itemNameString);
					my_card_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_card_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 15:
				if (is == 1) {
					TextView my_feedback_text = (TextView) v.findViewById(R.id.my_feedback_text);
					my_feedback_text.setText(itemNameString);
					feedback_layout_v3.setVisibility(View.VISIBLE);
				} else {
					feedback_layout_v3.setVisibility(View.GONE);
				}
				break;
			case 16:
				if (is == 1) {
					TextView my_month_info_text = (TextView) v.findViewById(R.id.my_month_info_text);
					my_month_info_text.setText(itemNameString);
					monthInfoLayout.setVisibility(View.VISIBLE);
				} else {
					monthInfoLayout.setVisibility(View.GONE);
				}
				break;
			case 17:
				if (is == 1) {
					TextView my_union_unit_text = (TextView) v.findViewById(R.id.my_union_unit_text);
					my_union_unit_text.setText(itemNameString);
					unionUnitLayout.setVisibility(View.VISIBLE);
				} else {
					unionUnitLayout.setVisibility(View.GONE);
				}
				break;
			case 18:
				if (is == 1) {
					TextView my_echelon_keep_text = (TextView) v.findViewById(R.id.my_echelon_keep_text);
					my_echelon_keep_text.setText(itemNameString);
					echelonKeepLayout.setVisibility(View.VISIBLE);
				} else {
					echelonKeepLayout.setVisibility(View.GONE);
				}
				break;
			case 19:
				if (is == 1) {
					TextView my_children_passport_text = (TextView) v.findViewById(R.id.my_children_passport_text);
					my_children_passport_text.setText(itemNameString);
					childrenPassportLayout.setVisibility(View.VISIBLE);
				} else {
					childrenPassportLayout.setVisibility(View.GONE);
				}
				break;
			case 20:
				if (is == 1) {
					// Item 20 looks up its row again by the same id initViews already used, then
					// labels it.
					improve_info_layout_v3 = (RelativeLayout) v.findViewById(R.id.improve_info_layout_v3);
					TextView improve_info_v3 = (TextView) v.findViewById(R.id.improve_info_v3);
					improve_info_v3.setText(itemNameString);
					improve_info_layout_v3.setVisibility(View.VISIBLE);
				} else {
					improve_info_layout_v3.setVisibility(View.GONE);
				}
				break;
			case 21:
				if (is == 1) {
					TextView my_groupon_ticket_text = (TextView) v.findViewById(R.id.my_groupon_ticket_text);
					my_groupon_ticket_text.setText(itemNameString);
					my_groupon_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_groupon_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 22:
				if (is == 1) {
					TextView my_promotion_text = (TextView) v.findViewById(R.id.my_promotion_text);
					my_promotion_text.setText(itemNameString);
					my_promotion_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_promotion_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 23:
				if (is == 1) {
					TextView my_activity_text = (TextView) v.findViewById(R.id.my_activity_text);
					my_activity_text.setText(itemNameString);
					myActivityLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myActivityLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 24:
				if (is == 1) {
					TextView my_cash_ticket_text = (TextView) v.findViewById(R.id.my_cash_ticket_text);
					my_cash_ticket_text.setText(itemNameString);
					myCashLayout.setVisibility(View.VISIBLE);
				} else {
					myCashLayout.setVisibility(View.GONE);
				}
				break;
			case 25:
				if (is == 1) {
					TextView my_sign_gift_ticket_text = (TextView) v.findViewById(R.id.my_sign_gift_ticket_text);
					my_sign_gift_ticket_text.setText(itemNameString);
					mySignGiftLayout.setVisibility(View.VISIBLE);
				} else {
					mySignGiftLayout.setVisibility(View.GONE);
				}
				break;
			case 26:
				if (is == 1) {
					TextView my_sale_ticket_text = (TextView) v.findViewById(R.id.my_sale_ticket_text);
					my_sale_ticket_text.setText(itemNameString);
					my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_sale_tickets_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 27:
				if (is == 1) {
					TextView my_gift_ticket_text = (TextView) v.findViewById(R.id.my_gift_ticket_text);
					my_gift_ticket_text.setText(itemNameString);
					myGiftTicketLayout.setVisibility(View.VISIBLE);
				} else {
					myGiftTicketLayout.setVisibility(View.GONE);
				}
				break;
			case 28:
				if (is == 1) {
					TextView my_game_ticket_text = (TextView) v.findViewById(R.id.my_game_ticket_text);
					my_game_ticket_text.setText(itemNameString);
					myGameTicketLayout.setVisibility(View.VISIBLE);
				} else {
					myGameTicketLayout.setVisibility(View.GONE);
				}
				break;
			case 29:
				if (is == 1) {
					TextView my_lottery_ticket_text = (TextView) v.findViewById(R.id.my_lottery_ticket_text);
					my_lottery_ticket_text.setText(itemNameString);
					myLotteryTicketLayout.setVisibility(View.VISIBLE);
				} else {
					myLotteryTicketLayout.setVisibility(View.GONE);
				}
				break;
			case 30:
				if (is == 1) {
					TextView my_luck_draw_ticket_text = (TextView) v.findViewById(R.id.my_luck_draw_ticket_text);
					my_luck_draw_ticket_text.setText(itemNameString);
					myLuckDrawLayout.setVisibility(View.VISIBLE);
				} else {
					myLuckDrawLayout.setVisibility(View.GONE);
				}
				break;
			case 31:
				if (is == 1) {
					TextView my_cool_ticket_text = (TextView) v.findViewById(R.id.my_cool_ticket_text);
					my_cool_ticket_text.setText(itemNameString);
					myCoolTicketLayout.setVisibility(View.VISIBLE);
				} else {
					myCoolTicketLayout.setVisibility(View.GONE);
				}
				break;
			case 32:
				if (is == 1) {
					TextView my_movie_order_text = (TextView) v.findViewById(R.id.my_movie_order_text);
					my_movie_order_text.setText(itemNameString);
					my_movie_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_movie_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 33:
				if (is == 1) {
					TextView my_sale_order_text = (TextView) v.findViewById(R.id.my_sale_order_text);
					my_sale_order_text.setText(itemNameString);
					my_sale_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_sale_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 34:
				if (is == 1) {
					TextView my_groupon_order_text = (TextView) v.findViewById(R.id.my_groupon_order_text);
					my_groupon_order_text.setText(itemNameString);
					my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_grouppurchase_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 35:
				if (is == 1) {
					TextView my_lsj_order_text = (TextView) v.findViewById(R.id.my_lsj_order_text);
					my_lsj_order_text.setText(itemNameString);
					myLsjLayout.setVisibility(View.VISIBLE);
				} else {
					myLsjLayout.setVisibility(View.GONE);
				}
				break;
			case 36:
				if (is == 1) {
					TextView my_park_text = (TextView) v.findViewById(R.id.my_park_text);
					my_park_text.setText(itemNameString);
					my_park_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_park_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 37:
				if (is == 1) {
					TextView my_park_payment_text = (TextView) v.findViewById(R.id.my_park_payment_text);
					my_park_payment_text.setText(itemNameString);
					my_park_payment_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_park_payment_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 38:
				if (is == 1) {
					TextView my_park_find_car_text = (TextView) v.findViewById(R.id.my_park_find_car_text);
					my_park_find_car_text.setText(itemNameString);
					myParkFindCarLayout.setVisibility(View.VISIBLE);
				} else {
					myParkFindCarLayout.setVisibility(View.GONE);
				}
				break;
			case 39:
				if (is == 1) {
					TextView my_park_bind_text = (TextView) v.findViewById(R.id.my_park_bind_text);
					my_park_bind_text.setText(itemNameString);
					myParkBindLayout.setVisibility(View.VISIBLE);
				} else {
					myParkBindLayout.setVisibility(View.GONE);
				}
				break;
			case 40:
				if (is == 1) {
					TextView my_queue_text = (TextView) v.findViewById(R.id.my_queue_text);
					my_queue_text.setText(itemNameString);
					my_ticket_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_ticket_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 41:
				if (is == 1) {
					TextView my_book_text = (TextView) v.findViewById(R.id.my_book_text);
					my_book_text.setText(itemNameString);
					my_book_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_book_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 42:
				if (is == 1) {
					TextView my_menu_text = (TextView) v.findViewById(R.id.my_menu_text);
					my_menu_text.setText(itemNameString);
					my_menu_layout_v2.setVisibility(View.VISIBLE);
				} else {
					my_menu_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 43:
				if (is == 1) {
					TextView my_cydyc_takeaway_text = (TextView) v.findViewById(R.id.my_cydyc_takeaway_text);
					my_cydyc_takeaway_text.setText(itemNameString);
					myCydycTakeoutLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycTakeoutLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 44:
				if (is == 1) {
					TextView my_cydyc_menu_text = (TextView) v.findViewById(R.id.my_cydyc_menu_text);
					my_cydyc_menu_text.setText(itemNameString);
					myCydycMenuLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycMenuLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 45:
				if (is == 1) {
					TextView my_cydyc_book_text = (TextView) v.findViewById(R.id.my_cydyc_book_text);
					my_cydyc_book_text.setText(itemNameString);
					myCydycBookLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycBookLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 46:
				if (is == 1) {
					TextView my_cydyc_queue_text = (TextView) v.findViewById(R.id.my_cydyc_queue_text);
					my_cydyc_queue_text.setText(itemNameString);
					myCydycQueueLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycQueueLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 47:
				if (is == 1) {
					TextView my_cydyc_groupon_text = (TextView) v.findViewById(R.id.my_cydyc_groupon_text);
					my_cydyc_groupon_text.setText(itemNameString);
					myCydycGroupLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycGroupLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 48:
				if (is == 1) {
					TextView my_cydyc_evaluation_text = (TextView) v.findViewById(R.id.my_cydyc_evaluation_text);
					my_cydyc_evaluation_text.setText(itemNameString);
					myCydycEvaluationLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycEvaluationLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 49:
				if (is == 1) {
					TextView my_cydyc_payment_text = (TextView) v.findViewById(R.id.my_cydyc_payment_text);
					my_cydyc_payment_text.setText(itemNameString);
					myCydycPaymentLayoutV2.setVisibility(View.VISIBLE);
				} else {
					myCydycPaymentLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 50:
				if (is == 1) {
					TextView my_booking_order_text = (TextView) v.findViewById(R.id.my_booking_order_text);
					my_booking_order_text.setText(itemNameString);
					myBookingOrder.setVisibility(View.VISIBLE);
				} else {
					myBookingOrder.setVisibility(View.GONE);
				}
				break;
			case 51:
				if (is == 1) {
					TextView my_more_text_v2 = (TextView) v.findViewById(R.id.my_more_text_v2);
					my_more_text_v2.setText(itemNameString);
					// Item 51 controls the "more" row, which opens the same screen as the settings
					// icon but only for a logged-in user.
					myMore.setVisibility(View.VISIBLE);
				} else {
					myMore.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Points each listed row at onClick. A row added to the layout needs both a line here and a
	 * branch in onClick, or taps on it do nothing.
	 */
	public void openClick() {
		my_groupon_layout_v2.setOnClickListener(this);
		my_promotion_layout_v2.setOnClickListener(this);
		myActivityLayoutV2.setOnClickListener(this);
		my_card_layout_v2.setOnClickListener(this);
		my_grouppurchase_layout_v2.setOnClickListener(this);
		my_sale_tickets_layout_v2.setOnClickListener(this);
		my_sale_layout_v2.setOnClickListener(this);
		my_movie_layout_v2.setOnClickListener(this);
		my_ticket_layout_v2.setOnClickListener(this);
		my_book_layout_v2.setOnClickListener(this);
		my_menu_layout_v2.setOnClickListener(this);
		my_avatar_layout_v2.setOnClickListener(this);
		myMsgLayout.setOnClickListener(this);
		myFollowLayout.setOnClickListener(this);
		mySignLayout.setOnClickListener(this);
		myScoreLayout.setOnClickListener(this);
		myMoreSetting.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
		myPointRegisterLayout.setOnClickListener(this);
		myPointQueryLayout.setOnClickListener(this);
		myGiftTicketLayout.setOnClickListener(this);
		mySignGiftLayout.setOnClickListener(this);
		my_park_layout_v2.setOnClickListener(this);
		my_park_payment_layout_v2.setOnClickListener(this);
		feedback_layout_v3.setOnClickListener(this);
		my_vipcard_layout_v2.setOnClickListener(this);
		myImgBg.setOnClickListener(this);
		myGameTicketLayout.setOnClickListener(this);
		myCoolTicketLayout.setOnClickListener(this);
		myCydycTakeoutLayoutV2.setOnClickListener(this);
		myCydycMenuLayoutV2.setOnClickListener(this);
		myCydycBookLayoutV2.setOnClickListener(this);
		myCydycQueueLayoutV2.setOnClickListener(this);
		myCydycGroupLayoutV2.setOnClickListener(this);
		myCydycEvaluationLayoutV2.setOnClickListener(this);
		myCydycPaymentLayoutV2.setOnClickListener(this);
		myLotteryTicketLayout.setOnClickListener(this);
		myLsjLayout.setOnClickListener(this);
		myParkBindLayout.setOnClickListener(this);
		myCashLayout.setOnClickListener(this);
		myLuckDrawLayout.setOnClickListener(this);
		improve_info_layout_v3.setOnClickListener(this);
		myConsumePointLayout.setOnClickListener(this);
		myParkPointLayout.setOnClickListener(this);
		myConsumeLogLayout.setOnClickListener(this);
		giftExchangeLayout.setOnClickListener(this);
		myRightLayout.setOnClickListener(this);
		myPasswordLayout.setOnClickListener(this);

		echelonKeepLayout.setOnClickListener(this);
		monthInfoLayout.setOnClickListener(this);
		unionUnitLayout.setOnClickListener(this);
		childrenPassportLayout.setOnClickListener(this);
		myParkFindCarLayout.setOnClickListener(this);
		myBookingOrder.setOnClickListener(this);
		myMore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The settings icon and the avatar are checked first. Every other id is handled only in
		// the logged-in branch below.
		if (v.getId() == R.id.my_more_setting) {
			// 打开更多设置页面
			intent = new Intent(mActivity, MoreActivity.class);
			mActivity.startActivity(intent);
			
		} else if (v.getId() == R.id.my_avatar_layout_v2) {
			// The avatar opens the account screen only when logged in. A tap while logged out does
			// nothing.
			if (UserUtil.isLogin(mActivity)) {
			// 点击用户头像跳转页面
			intent = new Intent(mActivity, AccountActivity.class);
			// Started through the activity, so the result for request 1000 goes to the host
			// activity's onActivityResult, not to this fragment's.
			mActivity.startActivityForResult(intent, 1000); 
			}
			

		} else if (UserUtil.isLogin(mActivity)) {
			// Every remaining branch sits behind the login check above. A tap while logged out
			// ends here with no action and no prompt.
			if (v.getId() == R.id.feedback_layout_v3) {
				//意见反馈
				intent = new Intent(mActivity, MallQAActivity.class);
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.improve_info_layout_v3) {
				//完善资料
				Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardInfoModify, getClass().toString().replace("class ", ""));

				// Route in this order: mid "43" uses its own edit screen, then the old-login flag
				// chooses V2, and otherwise V3 opens with isFromMallVip set to true.
				if (Common.getMid(mActivity).equals("43")) {
					intent = new Intent(mActivity, ModifyXyhVipCardInfoActivity.class);
					mActivity.startActivity(intent);
				} else if (ReleaseConfig.isOldLogin(mActivity)) {
					intent = new Intent(mActivity, ModifyVipCardInfoActivityV2.class);
					mActivity.startActivity(intent);
				} else {
					intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
					intent.putExtra("isFromMallVip", true);
					mActivity.startActivity(intent);
				}
			} else if (v.getId() == R.id.echelon_keep_v3) {
				//梯次养护信息
				intent = new Intent(mActivity, NewWebViewActivity.class);
				// The page URL is the lapp base plus a fixed path. preActivity passes the host's
				// local class name to the web view.
				String url = Constant.APP_LAPP_URL + "custom/qdhx/keepechelon";
				intent.putExtra("url", url);
				intent.putExtra("preActivity", mActivity.getLocalClassName());
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.month_info_layout_v3) {
				//会员月权益信息
				intent = new Intent(mActivity, NewWebViewActivity.class);
				String url = Constant.APP_LAPP_URL + "custom/qdhx/monthrights";
				intent.putExtra("url", url);
				intent.putExtra("preActivity", mActivity.getLocalClassName());
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.union_unit_layout_v3) {
				//联合单位
				intent = new Intent(mActivity, NewWebViewActivity.class);
				String url = Constant.APP_LAPP_URL + "article/list";
				intent.putExtra("url", url);
				intent.putExtra("preActivity", mActivity.getLocalClassName());
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.children_passport_layout_v3) {
				//亲子护照
				intent = new Intent(mActivity, NewWebViewActivity.class);
				String url = Constant.APP_LAPP_URL + "custom/qdhx/childpassport";
				intent.putExtra("url", url);
				intent.putExtra("preActivity", mActivity.getLocalClassName());
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_park_find_car_layout_v2) {
                //找车
                StartActivityUtil startUtil = new StartActivityUtil(mActivity, "");
                // Find car is handed to StartActivityUtil.startPark, built with an empty second
                // argument.
                startUtil.startPark();
            } else if (v.getId() == R.id.my_booking_order) {
				//预约订单
				intent = new Intent(mActivity, NewWebViewActivity.class);
				// ThirdUrlUtil builds the booking order address for this activity, and it opens in
				// the shared web view.
				String url = ThirdUrlUtil.getHXbookingOrderUrl(mActivity);
				intent.putExtra("url", url);
				intent.putExtra("preActivity", mActivity.getLocalClassName());
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_groupon_layout_v2) {
				//团购券
				if (new MallConfigDB(mActivity).getMallConfig().isGrouponWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				}else if (ReleaseConfig.isOldGroupon(mActivity)) {
					intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);
				}else {
					intent = new Intent(mActivity, MyGrouponTicketsMainActivityV2.class);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_activity_layout_v2) {
				//活动
				if (new MallConfigDB(mActivity).getMallConfig().isActivitiesWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				}else if (ReleaseConfig.isOldActivity(mActivity)) {
					intent = new Intent(mActivity, MyPreferentialActivityV2.class);
				}else {
					intent = new Intent(mActivity, MyPreferentialActivityV3.class);
					// ct tells MyPreferentialActivityV3 which list to open: 1 here for activities,
					// 2 in the promotion branch below.
					intent.putExtra("ct", 1);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_promotion_layout_v2) {
				//优惠券
				if (new MallConfigDB(mActivity).getMallConfig().isPromotionWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else if(Common.checkMall(mActivity) == 15) {
					// Mall type 15 has its own promotion list. It is checked after the wait flag
					// and before the old/new switch.
					intent = new Intent(mActivity, WfjbhPreferentialListActivity.class);
				} else if (ReleaseConfig.isOldPreferential(mActivity)) {
					intent = new Intent(mActivity, MyPreferentialActivityV2.class);
				} else {
					intent = new Intent(mActivity, MyPreferentialActivityV3.class);
					intent.putExtra("ct", 2);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_card_layout_v2) {
				//商圈通
				if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else {
					// In the Shdyc app, the card row opens the member card package with type 1.
					// Other apps get MyVipCardsActivityV3.
					boolean isSHDYCAPP = ShdycUtil.isShdycByAppType(mActivity);
					if (isSHDYCAPP) {
						intent = new Intent(mActivity, MemberCardPackageActivity.class);
						intent.putExtra("type", 1);//商圈通
					} else {
						intent = new Intent(mActivity, MyVipCardsActivityV3.class);
					}

				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_grouppurchase_layout_v2) {
				//团购订单
				if (new MallConfigDB(mActivity).getMallConfig().isGrouponWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else if (ReleaseConfig.isOldGroupon(mActivity)) {
					intent = new Intent(mActivity, MyGrouponMainActivity.class);
				} else {
					intent = new Intent(mActivity, MyGrouponMainActivityV2.class);
				}

				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_sale_layout_v2) {
				//销售订单
				if (new MallConfigDB(mActivity).getMallConfig().isSaleWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else if (ReleaseConfig.isOldSale(mActivity)){
					intent = new Intent(mActivity, MySaleMainActivity.class);
				} else {
					intent = new Intent(mActivity, MySaleMainActivityV2.class);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_sale_tickets_layout_v2) {
				//销售物品订单
				if (new MallConfigDB(mActivity).getMallConfig().isSaleWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else if (ReleaseConfig.isOldSale(mActivity)) {
					intent = new Intent(mActivity, MySaleMainTicketsActivity.class);
				} else {
					intent = new Intent(mActivity, MySaleTicketsListActivity.class);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_movie_layout_v2) {
				//电影订单
				if (new MallConfigDB(mActivity).getMallConfig().isMovieWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else if (ReleaseConfig.isOldMovie(mActivity)) {
					intent = new Intent(mActivity, MyMovieOrderListActivity.class);
				} else {
					intent = new Intent(mActivity, MyMovieOrderListActivityV2.class);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_ticket_layout_v2) {
				//排队订单
				if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else {
					intent = new Intent(mActivity, MyFoodQueueListActivityV3.class);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_book_layout_v2) {
				//预定订单
				if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else {
					intent = new Intent(mActivity, MyFoodScheduledListActivityV2.class);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_menu_layout_v2) {
				//菜单订单
				if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else {
					intent = new Intent(mActivity, MyFoodMenuActivity.class);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_park_layout_v2) {
				//停车订单
				if (Common.getMid(mActivity).equals("103")) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
					mActivity.startActivity(intent);
				} else {
					if (new MallConfigDB(mActivity).getMallConfig().isParkingWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else if (ReleaseConfig.isOldPark(mActivity)) {
						intent = new Intent(mActivity, MyParkListActivityV2.class);
					} else {
						intent = new Intent(mActivity, MyParkListActivityV3.class);
					}
					mActivity.startActivity(intent);
				}

			} else if (v.getId() == R.id.my_park_payment_layout_v2) {
				//停车缴费
				if (new MallConfigDB(mActivity).getMallConfig().isParkingWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else if (ReleaseConfig.isOldPark(mActivity)) {
					intent = new Intent(mActivity, MyParkPaymentListActivity.class);
				} else {
					intent = new Intent(mActivity, MyParkPaymentListActivityV2.class);
				}
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_point_register_layout_v3) {
				//积点登记
				if (ReleaseConfig.isOldQrPoints(mActivity)) {
					if (UserUtil.isLogin(mActivity)) {
						intent = new Intent(mActivity, CaptureActivity.class);
						if (ReleaseConfig.isOpenPhotographPoints(mActivity)) {
							// isPoints is added only when photograph points are enabled, asking
							// the scanner to offer that mode.
							intent.putExtra("isPoints", true);
						}
						startActivityForResult(intent, CaptureActivity.RESULT_QR);
					}
				} else {
					intent = new Intent(mActivity, QrPointsActivity.class);
					mActivity.startActivity(intent);
				}
			} else if (v.getId() == R.id.my_gift_ticket_layout_v3) {
				//礼品券
				if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
				} else {
					intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);
				}
				
				
				// This is the fragment's own startActivity. It launches the same way as the
				// activity's, but needs the fragment to be attached.
				startActivity(intent);
			} else if (v.getId() == R.id.my_game_ticket_layout_v3) {
				//游戏奖品券
				intent = new Intent(mActivity, MallGamePrizeListActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.my_sign_gift_ticket_layout_v3) {
				//签到领券
				intent = new Intent(mActivity, MySignGiftListActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.my_msg_layout) {
				//消息
				if (UserUtil.isLogin(mActivity)) {
					intent = new Intent(mActivity, MessageActivity.class);
					startActivity(intent);
				}
			} else if (v.getId() == R.id.my_follow_layout) {
				//关注
				intent = new Intent(mActivity, MyFollowActivity.class);
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_sign_layout) {
				//签到
				if (new MallConfigDB(mActivity).getMallConfig().getCheckInType() == 1) {
					String url = Constant.APP_LAPP_URL + "user/checkinlist";
					// The mid, the user id and the mall type fill the three placeholders. Example:
					// mid "12", uid "u7" and mall type 3 give the base plus
					// "user/checkinlist?mid=12&m=u7&type=3".
					url = String.format(url + "?mid=%s&m=%s&type=%s",
							Common.getMid(mActivity), UserData.getUserUID(mActivity), Common.checkMall(mActivity));
					
					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);
				} else if (new MallConfigDB(mActivity).getMallConfig().getCheckInType() == 2) {
					SignUtil.clickSign(mActivity, new StartActivityUtil.SignSuccessLinstener() {
						
						@Override
						public void onSignSuccess() {
							// After a native sign-in succeeds, only the header counts reload. The
							// sign label itself changes on the next getTodaySignStatus call, for
							// example from onResume.
							getTopCount();
						}
					});
				}
			} else if (v.getId() == R.id.my_score_layout || v.getId() == R.id.my_point_query_layout_v3) {
				//积分
				boolean isWFJ = (new MallInfoDB(mActivity).getMallInfo().getGroupId() == 1);
				if (isWFJ) {
					intent = new Intent(mActivity, MallVipWfjPointsQureyListActivityV2.class);
					mActivity.startActivity(intent);
				} else if(ShxsjUtil.isShxsjByMid(mActivity)) {
					intent = new Intent(mActivity, MallVipXsjPointsQureyListMainActivity.class);
					mActivity.startActivity(intent);
				} else if (Common.checkMall(mActivity) == 97) {
					intent = new Intent(mActivity, NewWebViewActivity.class);
					String url = Constant.APP_LAPP_URL + "custom/qdhx/pointquery";
					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);
				} else {
					if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
					}

					startActivity(intent);
				}
				
			} else if (v.getId() == R.id.my_vipcard_layout_v2) {
				//会员卡
				if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
					intent = new Intent(mActivity, LookingForwardActivity.class);
					startActivity(intent);
				} else if(Common.checkMall(mActivity) == 15) {
					// 跳转会员卡包
					if (null != wfjCardPkgJson) {
						gotoWfjActivity();
					} else {
						// With nothing in memory, a string saved in preferences is parsed into
						// memory, but this tap never navigates. The finally block always starts a
						// fresh fetch and asks the user to wait, so the next tap finds data. If
						// parsing fails, wfjCardPkgJson stays null and the next tap comes back
						// here.
						SharedPreferences sharedPreferences = mActivity.getSharedPreferences(WFJ_CARD_PKG_DATA, Context.MODE_PRIVATE);
						String jsonStr = sharedPreferences.getString("data", null);
						if (null != jsonStr && !TextUtils.isEmpty(jsonStr)) {
							try {
								wfjCardPkgJson = new JSONObject(jsonStr);
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								getWfjVipCards();   // 更新数据
								Toast.makeText(mActivity, "正在获取您的示例百货卡包数据，请稍等", Toast.LENGTH_SHORT).show();
							}
						} else {
							getWfjVipCards();
							Toast.makeText(mActivity, "正在获取您的示例百货卡包数据，请稍等", Toast.LENGTH_SHORT).show();
						}
						Common.println("wfjCardPkgJson --> " + wfjCardPkgJson);
					}
				} else {
				//会员卡列表
				intent = new Intent(mActivity, MallVipCardMainActivity.class);
				startActivity(intent);
				}
			} else if (v.getId() == R.id.exit_login) {
				//退出登录操作
				UserData.exitLogin(mActivity);

				// After UserData.exitLogin, every header and badge that the logged-in state filled
				// is reset by hand. A new counter view has to be cleared here too, or its last
				// value stays visible.
				wfjUserInfoLin.setVisibility(View.GONE);
				wfjUserNameText.setVisibility(View.GONE);
				mUnsignImgView.setVisibility(View.GONE);
				
				mSignTextView.setText("签到");
				mySignNumber.setText("");
				myMsgNumber.setText("");
				myFollowNumber.setText("");

				myGrouponCountV2.setText("");
				mySaleTicketsCountV2.setText("");
				myGroupPurchaseCountV2.setText("");
				mySaleCountV2.setText("");
				myMovieCountV2.setText("");
				myTicketCountV2.setText("");
				myBookCountV2.setText("");
				myMenuCountV2.setText("");

				myPromotionCountV2.setText("");
				myActivityCountV2.setText("");

				myCardV2.setText("");
				myScoreNumber.setText("");
				myCydycTakeoutCountV2.setText("");
				myCydycMenuCountV2.setText("");
				myCydycBookCountV2.setText("");
				myCydycQueueCountV2.setText("");
				myCydycGroupCountV2.setText("");
				myCydycEvaluationCountV2.setText("");
				myCydycPaymentCountV2.setText("");
				coolTicketCount.setText("");

				// The card grade label stays hidden until getTopCount receives a non-empty grade
				// again.
				myCardV2.setVisibility(View.GONE);

				wfjUserInfoLin.setVisibility(View.GONE);
				wfjUserNameText.setVisibility(View.GONE);
				commonUserInfoLin.setVisibility(View.VISIBLE);
				
				// The host's package name plus local class name gives its full class name, which
				// is checked for MainActivity before the cast below.
				String className = mActivity.getPackageName() + "."
						+ mActivity.getLocalClassName();

				// Only a MainActivity host, and only when the mid is not "66", the app is not
				// Shdyc and the mall type is not 115, has its state and favorites reloaded.
				if (className.contains("com.garravio.brinotra.MainActivity") && !Common.getMid(mActivity).equals("66")
						&& !ShdycUtil.isShdycByAppType(mActivity) && Common.checkMall(mActivity) != 115) {
					MainActivity ma = (MainActivity) mActivity;
					ma.getMyState();
					ma.favoriteFragmentReload();

				}
				if (XtjUtil.isXtjByAppType(mActivity)) {
					// The Xtj branch casts without the class-name check, so it relies on this
					// fragment being hosted by MainActivity.
					MainActivity ma = (MainActivity) mActivity;
					ma.refreshHome();
				}

				
				Common.uploadBehavior(mActivity, UserActions.UserActionEnum.UserLoginOut,
						getClass().toString().replace("class ", ""));
				my_avatar_v2.setImageResource(R.drawable.bg_my_icon_v2);
				my_name_v2.setText("请登录");
				exitLogin.setVisibility(View.GONE);
				// initData and getTodaySignStatus send requests only if a token is still stored.
				// Each returns early when the token is null, empty or "null".
				initData();
				getTodaySignStatus();
				personalScrollView.scrollTo(0, 0);
				if (Common.checkMall(mActivity) == 15) {
					Common.println("========== set WFJ vip data NULL when logout");
					// Editor.putString with a null value removes the key, so after logout
					// getString("data", null) returns null and the next vip card tap fetches
					// again; the card package in memory goes too.
					wfjCardPkgJson = null;
					SharedPreferences.Editor editor = mActivity.getSharedPreferences(WFJ_CARD_PKG_DATA, Context.MODE_PRIVATE).edit();
					editor.putString("data", null);
					editor.commit();
				}
				
			} else if (v.getId() == R.id.my_img_bg) {
				//背景封面
				AssetManager assets = mActivity.getAssets();
				try {
					String[] filenames = assets.list("img");
					List<String> image_filenames = Arrays.asList(filenames);

					if (image_filenames.size() > 0) {
						if(Common.checkMall(mActivity) != 1){
							intent = new Intent(mActivity, UserCoverActivity.class);
							startActivityForResult(intent, UserCoverActivity.COVER);
						}
					}

				} catch (IOException e) {
					// A failure to list the assets is only logged, and no picker opens.
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.my_cydyc_takeout_layout_v2) {
				//美食外卖
				intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
				intent.putExtra("isTakeout", true);
				startActivity(intent);
			} else if (v.getId() == R.id.my_cydyc_menu_layout_v2) {
				//美食菜单
				intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
				intent.putExtra("isMenu", true);
				startActivity(intent);
			} else if (v.getId() == R.id.my_cydyc_book_layout_v2) {
				//美食预定
				intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
				intent.putExtra("isBook", true);
				startActivity(intent);
			} else if (v.getId() == R.id.my_cydyc_queue_layout_v2) {
				//美食排队
				intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
				intent.putExtra("isQueue", true);
				startActivity(intent);
			} else if (v.getId() == R.id.my_cydyc_group_layout_v2) {
				//美食团购
				intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
				intent.putExtra("isGroup", true);
				startActivity(intent);
			} else if (v.getId() == R.id.my_cydyc_evaluation_layout_v2) {
				//美食待评价
				intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
				intent.putExtra("isEvaluation", true);
				startActivity(intent);
			} else if (v.getId() == R.id.my_cydyc_payment_layout_v2) {
				//美食待支付
				intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
				intent.putExtra("isPayment", true);
				startActivity(intent);
			} else if (v.getId() == R.id.my_lottery_ticket_layout_v3) {
				//彩票
				getUrl();
			} else if (v.getId() == R.id.my_lsj_layout_v2) {
				//良食局订单
				String url;
				// Constant.getApi() picks the test address when true and the other address when
				// false. A fixed title is passed along with the URL.
				if (Constant.getApi()) {
					url = "http://test.lapp.example/mmall/order/list";
				} else {
					url = "http://lapp.example/mmall/order/list";
				}
				
				intent = new Intent(mActivity, NewWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "良食局订单");
				intent.putExtra("preActivity", mActivity.getLocalClassName());
				startActivity(intent);
			} else if (v.getId() == R.id.my_park_bind_layout_v2) {
				//绑定车牌
				intent = new Intent(mActivity, MyParkBindActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.my_cash_layout_v2) {
				//代金券列表
				intent = new Intent(mActivity, MyCashTicketsListActivity.class);
				startActivity(intent);
			} else if (v.getId() == R.id.my_luck_draw_layout_v3) {
				//抽奖列表
				  intent = new Intent(mActivity, MyRaffleTicketsListActivity.class);
				  startActivity(intent);
			} else if (v.getId() == R.id.my_consume_point_layout_v3) {
				//消费积分
				intent = new Intent(mActivity, MallVipConsumePointQueryActivity.class);
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_park_point_layout_v2) {
				//停车积点
				intent = new Intent(mActivity, MallVipCarPointQueryActivity.class);
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_consume_log_layout_v2) {
				//消费记录
				intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
				startActivity(intent);
			} else if (v.getId() == R.id.giftexchange_layout_v3) {
				//礼品兑换
				if(Common.checkMall(mActivity) == 65){
					String url = Constant.getWebViewUrlWithLapp() + "ThirdParty/WuYue/IntegralMall";
					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);
				}else{
					intent = new Intent(mActivity, MallVipPointsExchangeListActivityV2.class);
					mActivity.startActivity(intent);
				}
			} else if (v.getId() == R.id.my_right_layout_v3) {
				//会员权益
				String url = Constant.WEBVIEW_URL + "mall/vipcardspec?mid=" + Common.getMid(mActivity) + "&type=1";
				intent = new Intent(mActivity, NewWebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("preActivity", mActivity.getLocalClassName());
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_password_layout_v3) {
				//积点支付密码
				intent = new Intent(mActivity, MallVipPointPasswordActivity.class);
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_cool_ticket_layout_v3) {
				//酷劵列表
				intent = new Intent(mActivity, CoolTicketsListActivity.class);
				mActivity.startActivity(intent);
			} else if (v.getId() == R.id.my_more_v2) {
				//更多
				intent = new Intent(mActivity, MoreActivity.class);
				mActivity.startActivity(intent);
			}

		}
	}

	/**
	 * Fetches the lottery order page address and opens it in the web view, with a cancellable
	 * loading dialog shown during the request.
	 */
	private void getUrl() {
		dialog = new LoadingDialog();
		// The cancel click only dismisses the dialog. The request keeps running, and a success
		// that arrives later still opens the page.
		dialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.progressDialogDismiss();
			}
		});

		Map<String, String> map = new HashMap<String, String>();
		// Sent with an empty parameter map.
		WebAPI.getInstance(mActivity).requestPost(Constant.LOTTERY_ORDER_LIST, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.progressDialogDismiss();

				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only result code 1 opens the page. getJSONObject throws when "d" is missing,
					// and the catch then skips navigation. A missing olUrl gives an empty string,
					// and the page opens with it.
					if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {

						String url = jsonObject.getJSONObject("d").optString("olUrl");

						intent = new Intent(mActivity, NewWebViewActivity.class);
						intent.putExtra("preActivity", mActivity.getLocalClassName());
						intent.putExtra("title", "我的彩票");
						intent.putExtra("url", url);
						startActivity(intent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error only closes the dialog. No message is shown.
				dialog.progressDialogDismiss();
			}
		});

	}

	/**
	 * Loads the nickname and avatar for the header. It returns without a request when the token is
	 * null, empty or the literal "null".
	 */
	public void initData() {
		// 获取到用户信息并显示
		String strToken =  UserData.getUserToken(mActivity);
		if (strToken == null || "".equals(strToken) || "null".equals(strToken)) {
			return;
		}

		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_ALL, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							jsonObj = new JSONObject(response);
							int m = CheckCallback.checkHttpResult(mActivity,
									jsonObj);

							// Only result code 1 updates the views. Any other code leaves the
							// header as it was.
							if (m == 1) {
								commonUserInfoLin.setVisibility(View.VISIBLE);
								wfjUserInfoLin.setVisibility(View.GONE);
								wfjUserNameText.setVisibility(View.GONE);

								// getString throws when "nn" is missing. The catch then skips the
								// rest, so the avatar is not loaded either.
								my_name_v2.setText(jsonObj.getString("nn"));
								wfjUserNameText.setText(jsonObj.getString("nn"));

								strAvatar = jsonObj.getString("a");

								my_avatar_v2.setTag(strAvatar);
								// The download is skipped for an empty avatar or the literal
								// "null", and the current image stays.
								if (strAvatar != null && !"".equals(strAvatar)
										&& !"null".equals(strAvatar)) {
									// Requests a 75 by 75 image. A successful bitmap is given
									// rounded corners before it is shown.
									DownImage.getInstance(mActivity).singleDownloadImg(
											strAvatar, 75, 75,
											new ImageLoader.ImageListener() {

												@Override
												public void onErrorResponse(
														VolleyError error) {
												}

												@Override
												public void onResponse(
														ImageLoader.ImageContainer container,
														boolean isImmediate) {
													// Volley's ImageLoader can call onResponse with a
													// null bitmap before the download completes. This
													// check skips that call, and the later call with the
													// bitmap sets the image.
													if (container.getBitmap() != null) {
														Bitmap bitmap = container
																.getBitmap();
														bitmap = ImageUtil
																.getRoundedCornerBitmap(bitmap);
														my_avatar_v2.setImageBitmap(bitmap);
													}
												}
											});
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					// Errors are ignored, and the header keeps its current content.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * Asks for today's check-in records and sets the sign label and unsigned dot from how many
	 * there are.
	 */
	private void getTodaySignStatus() {
		String strToken =  UserData.getUserToken(mActivity);
		if (strToken == null || "".equals(strToken) || "null".equals(strToken)) {
			return;
		}

		String url = Constant.CHECKIN_RECORD_LIST;
		HashMap<String, String> params = new HashMap<>();
		// Requests the first page with a page size of 10. Only the total in "c" is read from it.
		params.put("pi", "0");
		params.put("ps", "10");
		Date day = Common.getCurDate();
		// Today is formatted as year-month-day with zero padding and used as both start and end,
		// so the range covers only the current day.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day);
		params.put("st", today);
		params.put("et", today);
		WebAPI.getInstance(mActivity).requestPost(url, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							jsonObj = new JSONObject(response);
							System.out.println("jdoe2015-signList: " + response);
							int m = CheckCallback.checkHttpResult(mActivity,
									jsonObj);

							if (m == 1) {
								// 根据今日签到记录条数判断是否已签到
								int c = jsonObj.optInt("c");
								if (c >= 1) {
									mSignTextView.setText("签到");
									mUnsignImgView.setVisibility(View.GONE);
								} else {
									mSignTextView.setText("今日未签到");
									mUnsignImgView.setVisibility(View.VISIBLE);
								}
								
								
							} else if (m == -1) {
								// Result code -1 resets to the neutral state. Any other non-1 code
								// leaves the label and dot unchanged.
								mSignTextView.setText("签到");
								mUnsignImgView.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}
	
	
	/**
	 * Fills the header counters and the member grade. It returns early only for a null or empty
	 * token, while initData also rejects the literal "null".
	 */
	public void getTopCount() {
		String userToken =  UserData.getUserToken(mActivity);
		if (userToken == null || "".equals(userToken)) {
			return;
		}

		Map<String, String> map = new HashMap<>();

		WebAPI.getInstance(mActivity).requestPost(Constant.GET_V3_COUNT, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Common.println(response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					// optInt gives 0 for a missing key, so each counter then shows "0"; unlike the
					// row badges, zeros are displayed.
					int unc = jsonObject.optInt("unc");
					int fc = jsonObject.optInt("fc");
					int cc = jsonObject.optInt("cc");
					int p = jsonObject.optInt("p");
					String g = jsonObject.optString("g");

					myMsgNumber.setText(unc + "");
					myFollowNumber.setText(fc + "");
					mySignNumber.setText(cc + "");
					myScoreNumber.setText(p + "");

					// The grade gets the member suffix appended unless it already contains it.
					// Example: "A" shows as "A会员", and "A会员" stays the same. An empty or missing
					// grade leaves the label as it was.
					if (g != null && !TextUtils.isEmpty(g)) {

						if (!g.contains("会员")) {
							myCardV2.setText(g + "会员");
						} else {
							myCardV2.setText(g);
						}

						myCardV2.setVisibility(View.VISIBLE);
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors change nothing, and the counters keep their last values.
				if (error.networkResponse != null) {
					
				}
			}
		});
	}
	
	/**
	 * Fills the row badges from one counts response. No result-code check is made before the keys
	 * are read.
	 */
	private void getBottomCount() {
		String userToken =  UserData.getUserToken(mActivity);
		if (userToken == null || "".equals(userToken)) {
			return;
		}

		Map<String, String> map = new HashMap<>();

		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MY_PAGE_ALL_COUNTS, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Common.println(response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					
					// Each key feeds one badge below. A count above 0 is shown as its number,
					// while 0 or a missing key clears the badge. Example: gcc 3 shows "3" on the
					// groupon row, and gcc 0 shows nothing.
					int gcc = jsonObject.optInt("gcc");
					int tc = jsonObject.optInt("tc");
					int pcc = jsonObject.optInt("pcc");
					int goc = jsonObject.optInt("goc");
					int poc = jsonObject.optInt("poc");
					int moc = jsonObject.optInt("moc");
					int loc = jsonObject.optInt("loc");
					int bc = jsonObject.optInt("bc");
					int odc = jsonObject.optInt("odc");
					int pc = jsonObject.optInt("pc");
					int ac = jsonObject.optInt("ac");
					int ytswm = jsonObject.optInt("ytswm");
					int ytsdc = jsonObject.optInt("ytsdc");
					int ytswz = jsonObject.optInt("ytswz");
					int ytspd = jsonObject.optInt("ytspd");
					int ytstg = jsonObject.optInt("ytstg");
					int ytspj = jsonObject.optInt("ytspj");
					int ytszf = jsonObject.optInt("ytszf");
					int adc = jsonObject.optInt("adc");

					myGrouponCountV2.setText(gcc > 0? gcc+"" : "");
					mySaleTicketsCountV2.setText(pcc > 0? pcc+"" : "");
					myGroupPurchaseCountV2.setText(goc > 0? goc+"" : "");
					mySaleCountV2.setText(poc > 0? poc+"" : "");
					myMovieCountV2.setText(moc > 0? moc+"" : "");
					myTicketCountV2.setText(loc > 0 ? loc+"" : "");
					myBookCountV2.setText(bc > 0 ? bc+"" : "");
					myMenuCountV2.setText(odc > 0 ? odc+"" : "");

					myPromotionCountV2.setText(pc > 0? pc+"" : "");
					myActivityCountV2.setText(ac > 0? ac+"" : "");

					myCydycTakeoutCountV2.setText(ytswm > 0? ytswm+"" : ""); //美食外卖
					myCydycMenuCountV2.setText(ytsdc > 0? ytsdc+"" : ""); //美食菜单
					myCydycBookCountV2.setText(ytswz > 0? ytswz+"" : ""); //美食预定
					myCydycQueueCountV2.setText(ytspd > 0? ytspd+"" : ""); //美食排队
					myCydycGroupCountV2.setText(ytstg > 0? ytstg+"" : ""); //美食团购
					myCydycEvaluationCountV2.setText(ytspj > 0? ytspj+"" : ""); //美食待评价
					myCydycPaymentCountV2.setText(ytszf > 0? ytszf+"" : ""); //美食待支付

					myGameTicketCountV2.setText(adc > 0? adc+"" : "");
					// "tc" feeds the cool ticket badge, and "adc" feeds the game ticket badge.
					coolTicketCount.setText(tc > 0? tc+"" : "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// An error logs the HTTP status only when a network response exists.
				if (error.networkResponse != null) {
					Common.println("error.networkResponse:" + error.networkResponse.statusCode);
				}
			}
		
		});
	}

	/**
	 * 根据配置确定是否显示相应UI
	 */
	private void getMenuInfo() {
		// 去停车模块
		if(Common.getMid(mActivity).equals("73"))
			my_park.setVisibility(View.GONE);
		// 去停车订单
		if(Common.getMid(mActivity).equals("72"))
			my_park_layout_v2.setVisibility(View.GONE);
		
		// Everything below needs MallConfigDB to return a config. With null, only the two
		// mid-based park hides above apply.
		MallConfig config = new MallConfigDB(mActivity).getMallConfig();
		
		if (config != null) {
			boolean isPointCheck = config.getPointCheck();
			// 会员卡
			boolean isEcard = config.getEcard();
			
			// checkInType comes from a second MallConfigDB lookup rather than from config.
			int checkInType =  new MallConfigDB(mActivity).getMallConfig().getCheckInType();
			// 团购/优惠
			boolean isGroupon = config.getGroupon();
			// 销售
			boolean isSale = config.getSale();
			// 点菜订单
			boolean isFood = config.getFood();
			// 电影订单
			boolean isMovie = config.getMovie();
			// 积点兑换
			boolean isPointExchange = config.getPointExchange();
			// 停车缴费
			boolean isParkPayment = config.getParkPayment();
			// 关注品牌
			boolean isAttentionShop = config.getAttentionShop();
			// 会员消息
			boolean isUserMessage = config.getUserMessage();
			// 会员积分
			boolean isMemberPoint = config.getMemberPoint();
			// 游戏奖品券
			boolean isGameTickets = config.isGameTickits();
			// 签到地址
			String checkinUrl = config.getCheckinUrl();
			// Copies the config's check-in URL into the field.
			checkInUrl = checkinUrl;
			
			
			// 积点登记
			if (isPointCheck) {
				myPointRegisterLayout.setVisibility(View.VISIBLE);
			} else {
				myPointRegisterLayout.setVisibility(View.GONE);
			}
			
			// 隐藏意见反馈
			if (Common.getMid(mActivity).equals("66")) {
				feedback_layout_v3.setVisibility(View.GONE);
			}
			
			//商圈通
			if (isEcard) {
				// With the e-card flag on, mid "53" and mall type 89 still hide the row.
				if(Common.getMid(mActivity).equals("53") || Common.checkMall(mActivity) == 89){
					my_card_layout_v2.setVisibility(View.GONE);
				}else{
					my_card_layout_v2.setVisibility(View.VISIBLE);
				}
			} else {
				my_card_layout_v2.setVisibility(View.GONE);
			}
			my_card_layout_v2.setVisibility(View.GONE);
			// The sign gift row is shown only for mid "42" or mall type 89, whatever the config
			// says.
			if (Common.getMid(mActivity).equals("42") || Common.checkMall(mActivity) == 89) {
				mySignGiftLayout.setVisibility(View.VISIBLE);// 签到领券
			}else {
				mySignGiftLayout.setVisibility(View.GONE);
			}
			//根据签到类型判断是否显示
			if (checkInType != 0) {
				mySignLayout.setVisibility(View.VISIBLE);// 签到图标
			} else {
				mySignLayout.setVisibility(View.GONE);
			}

			if (isAttentionShop) {
				// 关注品牌配置
				myFollowLayout.setVisibility(View.VISIBLE);
			} else {
				myFollowLayout.setVisibility(View.GONE);
			}
			
			if (isUserMessage) {
				// 消息
				myMsgLayout.setVisibility(View.VISIBLE);
			} else {
				myMsgLayout.setVisibility(View.GONE);
			}
			
			if (isMemberPoint) {
				// 会员积分
				myScoreLayout.setVisibility(View.VISIBLE);
			} else {
				myScoreLayout.setVisibility(View.GONE);
			}

			// 跟配置相关，团购优惠券订单是否显示
			if(Common.getMid(mActivity).equals("103")) {
				// 隐藏团购相关
				my_groupon_layout_v2.setVisibility(View.GONE);
			} else { // 普通商城
				// For mid "103", only the groupon ticket row is hidden and the group purchase
				// order row keeps its state. Elsewhere, isGroupon drives both rows together.
				if (isGroupon) {
					my_groupon_layout_v2.setVisibility(View.VISIBLE);//团购优惠券
					my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);//团购订单
				} else {
					my_groupon_layout_v2.setVisibility(View.GONE);
					my_grouppurchase_layout_v2.setVisibility(View.GONE);
				}
			}
			
			if (Common.getMid(mActivity).equals("103")) {
				my_sale_tickets_layout_v2.setVisibility(View.GONE);//产品兑换劵
			} else { // 普通商城
				// Same pattern for sales: mid "103" hides only the sale ticket row, and otherwise
				// isSale sets both sale rows.
				if (isSale) {//销售订单显示
					my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);//产品兑换劵
					my_sale_layout_v2.setVisibility(View.VISIBLE);//销售订单
				} else {
					my_sale_tickets_layout_v2.setVisibility(View.GONE);
					my_sale_layout_v2.setVisibility(View.GONE);
				}
			}
			
			
			
			if (isFood) {
				//美食订单
				myFood.setVisibility(View.VISIBLE);
			}else {
				myFood.setVisibility(View.GONE);
			}
			
			// A Cydyc mid hides the food container even when isFood is on, because this check runs
			// after it.
			if (CydycUtil.isCydycByMid(mActivity)) {
				myFood.setVisibility(View.GONE);
			}
			
			if (isMovie) {
				//电影订单
				my_movie_layout_v2.setVisibility(View.VISIBLE);
			}else {
				my_movie_layout_v2.setVisibility(View.GONE);
			}
			

			// 积点兑换订单是否显示
			if (isPointExchange) {
				myGiftTicketLayout.setVisibility(View.VISIBLE);// 礼品券
			} else {
				myGiftTicketLayout.setVisibility(View.GONE);
			}
			
			// The order container is shown when any of movie, sale or groupon is on, and hidden
			// only when all three are off.
			if (!isMovie && !isSale && !isGroupon) {
				//订单模块
				myOrderLayout.setVisibility(View.GONE);
			} else {
				myOrderLayout.setVisibility(View.VISIBLE);
			}
			
			if ( isParkPayment) {
				// 停车缴费模块
				my_park_payment_layout_v2.setVisibility(View.VISIBLE);// 停车缴费
			} else {
				my_park_payment_layout_v2.setVisibility(View.GONE);
			}
			
			if (isGameTickets) {
				myGameTicketLayout.setVisibility(View.VISIBLE);
			} else {
				myGameTicketLayout.setVisibility(View.GONE);
			}
		}

		
	}

	/**
	 * Runs on each resume, including the first display, so the sign state and both count sets
	 * refresh whenever the page comes back into view.
	 */
	@Override
	public void onResume() {
		super.onResume();
		System.out.println("jdoe2015- fragment onResume..............");
		getTodaySignStatus();
		getTopCount();
		getBottomCount();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The code branches on resultCode, not requestCode, so a launched screen selects the case
		// by the code it finishes with. RESET_FOLLOW_NUMBER takes no action here.
		if (resultCode == MyFollowActivity.RESET_FOLLOW_NUMBER) {
			
			
		} else if (resultCode == CaptureActivity.RESULT_QR) {
			// A RESULT_QR result must carry data, since getStringExtra is called on it directly.
			// The scanned string goes to MultiQRUtil with both other arguments null.
			String str = data.getStringExtra("str");
			
			
			MultiQRUtil mqu = new MultiQRUtil(mActivity);
			mqu.checkQR(str, null, null);
			
		} else if (resultCode == UserCoverActivity.COVER) {
			
			// After the cover picker returns, the saved cover is read again and shown if it is
			// non-empty.
			coverImgUrl = CoverData.getCoverImgUrl(mActivity);
			if (coverImgUrl != null && !coverImgUrl.equals("")) {
				
				myImgBg.setImageBitmap(ImageUtil.readBitmap(mActivity, coverImgUrl));

			}
			
		}
	}
	
	/**
	 * Fills the card type and the grow-up progress bar from the mall vip card response. Only
	 * result code 1 changes the views.
	 */
	private void getMyVipCard() {
		
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLVIPCARD, new HashMap(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					
					Common.println("UserFragmentV5 getMyVipCard == " + response);
					
					JSONObject jsonObject = new JSONObject(response);
					
					if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
						
						wfjGrowUpValueProgressLin.setVisibility(View.VISIBLE);
						wfjCurGrowUpValueText.setVisibility(View.VISIBLE);
						
						// The fields come from d.mc: "g" is the card type text, "gp" the current
						// value and "ng" the value the bar measures against.
						jsonObject = jsonObject.optJSONObject("d").optJSONObject("mc");
						

						wfjCardTypeText.setText(jsonObject.optString("g"));
						
						double gp = jsonObject.optDouble("gp");
						double ng = jsonObject.optDouble("ng");
						
						// The width is gp divided by ng times the bar's current width. Example: gp
						// 30, ng 120 and a 400-pixel bar give 100 pixels. getWidth is 0 before
						// layout, which gives 0, and optDouble returns NaN for a missing key,
						// which the int cast turns into 0.
						int width = (int) ((gp / ng) * wfjGrowUpValueProgressLin.getWidth());
						
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
						
						wfjGrowUpvalueProgressItem.setLayoutParams(params);
						
						// The raw gp string is inserted into an HTML font tag, and Html.fromHtml
						// renders it in the given colour.
						String cv = jsonObject.optString("gp");
						
						String text = "当前成长值<font color=\"#DF380F\">" + cv + "</font>";
						
						wfjCurGrowUpValueText.setText(Html.fromHtml(text));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		});
	
	}




	/**
	 * 获取会员卡包数据
	 */
	private void getWfjVipCards(){
		// Requests the card package for the stored phone number under parameter b. Any response
		// that parses is kept in memory and committed to preferences without a result-code check,
		// and gotoWfjActivity later judges it by its d array. commit writes synchronously.
		Map<String, String> map = new HashMap<>();
		//b：用户手机号
		map.put("b", UserData.getUserPhone(mActivity));
		
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_VIP_CARD, map , new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Common.println("================== UserFragmentV5 getWfjVipCards: " + response);
				
				try {
					wfjCardPkgJson = new JSONObject(response);

					SharedPreferences.Editor edt = mActivity.getSharedPreferences(WFJ_CARD_PKG_DATA, Context.MODE_PRIVATE).edit();
					edt.putString("data", wfjCardPkgJson.toString());
					edt.commit();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// An error is only logged. The memory copy and the saved copy stay as they were.
				if (null != error)
					Common.println("error: " + error.getMessage());

			}
		});

	}

	private void gotoWfjActivity(){
		// Needs wfjCardPkgJson to be non-null, which the vip card branch checks first. A missing
		// or empty d array shows a toast and starts a new fetch instead of navigating.
		if (null == wfjCardPkgJson.optJSONArray("d") || wfjCardPkgJson.optJSONArray("d").length() == 0) {
			Toast.makeText(mActivity, "获取您的会员数据失败，请稍后再试", Toast.LENGTH_SHORT).show();
			getWfjVipCards();
		} else {
			Common.println("card num: " + wfjCardPkgJson.optJSONArray("d").length());
			// More than one card opens the list screen with the whole JSON. Exactly one card opens
			// the card main screen with that card's fields.
			if (wfjCardPkgJson.optJSONArray("d").length() > 1) {
				Common.println("card num > 1  --> " + wfjCardPkgJson.optJSONArray("d").length());
				intent = new Intent(mActivity, WfjbhMyVipCardsListActivity.class);
				intent.putExtra("jsonStr", wfjCardPkgJson.toString());
			} else {
				Common.println("card num = 1  --> " + wfjCardPkgJson.optJSONArray("d").length());
				intent = new Intent(mActivity, MallVipCardMainActivity.class);
				// parseInt throws NumberFormatException if the mid is not numeric.
				int mid = Integer.parseInt(Common.getMid(mActivity));
				String cn = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("cn");
				String imgUrl = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("bgi");
				String wfj = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("s");
				String mkt = wfjCardPkgJson.optJSONArray("d").optJSONObject(0).optString("mkt");

				// The card's "s" value maps "Y" to 1 and "N" to 2; anything else stays -1. With
				// -1, only mid and wfjs are passed. Example: "Y" sends wfjs 1 together with cn,
				// imgUrl and mkt.
				int wfjs = -1;  //-1预处理
				if (wfj.equals("Y")) {
					wfjs = 1;
				} else if (wfj.equals("N")) {
					wfjs = 2;
				}

				intent.putExtra("mid", mid);
				intent.putExtra("wfjs", wfjs);
				if (wfjs != -1) {
					intent.putExtra("cn", cn);
					intent.putExtra("imgUrl", imgUrl);
					intent.putExtra("mkt", mkt);
				}
			}
			// Started through the fragment with whichever intent the branch above built.
			startActivity(intent);
		}
	}



}
