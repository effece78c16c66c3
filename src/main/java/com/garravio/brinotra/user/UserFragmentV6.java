/*
 * Builds and runs the user tab. One inflated layout has its rows shown, hidden and relabelled from
 * the UserConfig.json asset, is filled from several WebAPI POST requests, and sends every tap to a
 * single click handler that opens many screens. onCreateView runs initViews, which finds every
 * view, applies the asset items, collapses empty sections and attaches listeners. It then runs
 * initData and registers loginReceiver, which onDestroyView unregisters. initData loads the
 * profile and, on success, getMyVipCard loads the member card, while onResume refreshes the top
 * and bottom counters. A login broadcast or the logout button re-runs initData, and the card face
 * and QR toggle share the isShowCard, cardBitmap and cardNumber fields.
 */
package com.garravio.brinotra.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.config.UserConfig;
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
import com.garravio.brinotra.qr.QRCode;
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
import com.garravio.brinotra.user.vipcard.MyVipCardsActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.SignUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.app.ShxsjUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipCardQRActivity;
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
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取我的Tab的数据
 */
public class UserFragmentV6 extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, assigned at the start of initViews. Every request, database read, dialog and
	 * screen launch in this class uses it, so initViews must run before any of them.
	 */
	private Activity mActivity;

	/**
	 * Shared by all click branches and response callbacks. Each of them assigns a new Intent just
	 * before starting a screen, so extras from an earlier tap never carry over.
	 */
	private Intent intent;

	/**
	 * Last parsed profile response from initData. It is assigned before the status check, so it
	 * also holds responses whose status is not success.
	 */
	private JSONObject jsonObj;

	/**
	 * Avatar address from the profile's "a" field, also stored as the avatar view's tag. A null
	 * value, an empty string or the literal string "null" skips the download.
	 */
	private String strAvatar; // 个人头像图片路

	private Header header;

	// 消息
	private LinearLayout myMsgLayout;
	/**
	 * Unread message count from getTopCount's "unc" field; logout resets it to a dash.
	 */
	private TextView myMsgNumber;

	// 关注
	private LinearLayout myFollowLayout;
	/**
	 * Follow count from getTopCount's "fc" field; logout resets it to a dash.
	 */
	private TextView myFollowNumber;

	// 签到
	private String checkInUrl = "";
	private LinearLayout mySignLayout;
	/**
	 * Check-in count from getTopCount's "cc" field. A successful native check-in refreshes it
	 * through getTopCount.
	 */
	private TextView mySignNumber;

	// 积分
	private LinearLayout myScoreLayout;
	/**
	 * Point count from getTopCount's "p" field. Tapping its box opens the same point query screens
	 * as the point-query row.
	 */
	private TextView myScoreNumber;

	// 头像 昵称
	private ImageView my_avatar_v2;
	private TextView my_name_v2;
	/**
	 * Grade label written by both getTopCount and getMyVipCard; the response that arrives last
	 * decides its text and visibility. Logout clears and hides it.
	 */
	private TextView myCardV2;

	// 更多
	private RelativeLayout myMore;

	// 我的卡包
	private RelativeLayout my_card_layout_v2;
	private RelativeLayout my_vipcard_layout_v2;

	private RelativeLayout myTicketpackage;
	
	// 我的优惠券
	private RelativeLayout my_groupon_layout_v2;
	private TextView myGrouponCountV2;
	
	// 我的活动
	private RelativeLayout my_promotion_layout_v2;
	private TextView myPromotionCountV2;

	// 我的礼品
	private RelativeLayout my_activity_layout_v2;
	private TextView myActivityCountV2;
	
	// 我的门票
	private RelativeLayout my_sale_tickets_layout_v2;
	private TextView mySaleTicketsCountV2;
	
	// 奖池
	private RelativeLayout myGiftTicketLayout;
	private TextView myGiftTicketCountV2;
	
	// 勤到券
	private RelativeLayout mySignGiftLayout;
	private TextView mySignGiftTicketCountV2;

	// 我的订购
	private RelativeLayout myOrderLayout;

	private RelativeLayout my_grouppurchase_layout_v2;
	private TextView myGroupPurchaseCountV2;

	private RelativeLayout my_sale_layout_v2;
	private TextView mySaleCountV2;

	private RelativeLayout my_movie_layout_v2;
	private TextView myMovieCountV2;

	// 我的停车
	private RelativeLayout my_park;
	private RelativeLayout my_park_layout_v2;
	private TextView myParkCountV2;

	private RelativeLayout my_park_payment_layout_v2;
	private TextView myParkPaymentCountV2;
	
	// 我的订餐
	private RelativeLayout myFood;
	private RelativeLayout my_ticket_layout_v2;
	private TextView myTicketCountV2;

	private RelativeLayout my_book_layout_v2;
	private TextView myBookCountV2;

	private RelativeLayout my_menu_layout_v2;
	private TextView myMenuCountV2;

	// 我的预约
	private RelativeLayout myAppointment;
	private RelativeLayout myCydycTakeoutLayoutV2;// 我的预约-餐饮-外卖
	private TextView myCydycTakeoutCountV2;
	private RelativeLayout myCydycMenuLayoutV2;// 我的预约-餐饮-点菜
	private TextView myCydycMenuCountV2;
	private RelativeLayout myCydycBookLayoutV2;// 我的预约-餐饮-订座
	private TextView myCydycBookCountV2;
	private RelativeLayout myCydycQueueLayoutV2;// 我的预约-餐饮-排队
	private TextView myCydycQueueCountV2;
	private RelativeLayout myCydycGroupLayoutV2;// 我的预约-餐饮-团购
	private TextView myCydycGroupCountV2;
	private RelativeLayout myCydycEvaluationLayoutV2;// 我的预约-餐饮-评价
	private TextView myCydycEvaluationCountV2;
	private RelativeLayout myCydycPaymentLayoutV2;// 我的预约-餐饮-未支付
	private TextView myCydycPaymentCountV2;
	
	private LinearLayout my_avatar_layout_v2;

	// 二维码
	private ImageView qrImg;
	/**
	 * Shows the fixed card-number prefix followed by "cn" from getMyVipCard. It is hidden when
	 * there is no card and after logout.
	 */
	private TextView myCardNumber;

	// 退出登录
	private TextView exitLogin;

	// 卡样式 新增
	private FrameLayout vipcardCon;
	/**
	 * Rounded card background built by downCardBGImage; null until a download succeeds.
	 * displayCardOrQR puts it back when switching from the QR state to the card face.
	 */
	private BitmapDrawable cardBitmap;
	private TextView myCardScore;
	/**
	 * Overlay with the mall name and a VIP mark. It is shown for a colour background and hidden
	 * again when the card also has a background image.
	 */
	private LinearLayout card_style_lin;
	private TextView card_mall_name_text;
	private TextView card_mall_vip;
	private LinearLayout my_card_v2_layout;
	/**
	 * True while the card face is shown and false while the QR code is. getMyVipCard and logout
	 * both reset it to true, so the toggle always starts from the card face.
	 */
	private boolean isShowCard = true;
	/**
	 * Toggle icon over the card. Its drawable swaps between show and close states, and tapping it
	 * opens MallVipCardQRActivity through onClick.
	 */
	private ImageView qrImgShow;
	/**
	 * Card number from the "cn" field, passed to MallVipCardQRActivity. It stays an empty string
	 * until a card response has arrived.
	 */
	private String cardNumber = "";
	private TextView myCardScoreText;

	private ScrollView personalScrollView;

	private RelativeLayout myPointRegisterLayout;

	private RelativeLayout myPointQueryLayout;
	// 积分特权
	private RelativeLayout vipRel;

	private RelativeLayout myParkBindLayout;

	private RelativeLayout myCashLayout;

	private RelativeLayout myParkPointLayout;

	private RelativeLayout myConsumePointLayout;

	private RelativeLayout myConsumeLogLayout;

	private RelativeLayout giftExchangeLayout;

	private RelativeLayout myRightLayout;

	private RelativeLayout myPasswordLayout;

	private RelativeLayout myLotteryTicketLayout;

	private RelativeLayout myLsjLayout;

	private RelativeLayout myGameTicketLayout;
	/**
	 * Game reward ticket badge, filled from the bottom counts' "adc" field.
	 */
	private TextView myGameTicketCountV2;

	private LinearLayout myHorizontalLin;

	private RelativeLayout myCoolTicketLayout;

	private RelativeLayout feedback_layout_v3;

	private RelativeLayout improve_info_layout_v3;
	
	private RelativeLayout myLuckDrawLayout;

	private RelativeLayout myParkFindCarLayout;

	/**
	 * The only row of the appointment section; initViews hides that section whenever this row is
	 * GONE.
	 */
	private RelativeLayout myBookingOrder;

	private RelativeLayout echelonKeepLayout;

	private RelativeLayout monthInfoLayout;

	private RelativeLayout unionUnitLayout;

	private RelativeLayout childrenPassportLayout;

	/**
	 * Loading dialog for the lottery order request. getUrl creates a new one on each call, and
	 * both request callbacks dismiss it.
	 */
	private LoadingDialog dialog;

	public UserFragmentV6() {
	}

	/** 登录成功后显示登录后的页面 */
	private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		// Any broadcast delivered to this receiver is treated as a completed login. The logout
		// button reappears and the profile and card are loaded again. Which broadcasts arrive is
		// decided by Receiver.registerBoradcastReceiver.
		@Override
		public void onReceive(Context context, Intent intent) {
			// exitLogin belongs to the current view. The receiver is registered only while that
			// view exists, so the reference is valid when a broadcast arrives.
			exitLogin.setVisibility(View.VISIBLE);
			initData();
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made in onCreateView. Each new view registers again, so a
		// broadcast that arrives after the view is destroyed never writes to views of a discarded
		// layout.
		new Receiver().unRegisterBoradcastReceiver(mActivity, loginReceiver);
	}

	/**
	 * Defers to the superclass only; all setup happens in onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order below matters. initViews must run first because it sets mActivity and
		// exitLogin, which the token check and initData use. The receiver is registered last, so a
		// login broadcast can only arrive once all view fields exist.
		View v = inflater.inflate(R.layout.my_v6, container, false);
		initViews(v);

		String userToken = UserData.getUserToken(getActivity());
		Common.buryPrintln("onCreateView");
		// With no saved token the logout button is hidden; otherwise it keeps the visibility from
		// the layout. initData below makes its own token check and sends nothing in that case.
		if (TextUtils.isEmpty(userToken)) {
			Common.buryPrintln("userToken == null");
			exitLogin.setVisibility(View.GONE);
		}

		initData();
		new Receiver().registerBoradcastReceiver(mActivity, loginReceiver);

		return v;
	}

	// 适配积分
	private void buildBox() {
		// Chooses the box backgrounds from UserConfig's follow and sign flags rather than from
		// view visibility. With both flags on, the sign box gets the right-edge drawable;
		// otherwise the score box gets the middle drawable.
		if (UserConfig.isShowFollow(mActivity) && UserConfig.isShowSign(mActivity)) {
			mySignLayout.setBackgroundResource(R.drawable.ic_my_box_right);
		} else {
			myScoreLayout.setBackgroundResource(R.drawable.ic_my_box_middle);
		}
	}

	/**
	 * Must run before any other method here, because it sets mActivity and every view field that
	 * onClick, the request callbacks and logout write to. Row visibility is settled in three
	 * steps: find the views, apply the UserConfig.json items through controlUserItem, then hide
	 * section containers whose rows all ended up GONE.
	 */
	public void initViews(View v) {
		mActivity = getActivity();
		//得到rel的视图对象
		vipRel = (RelativeLayout) v.findViewById(R.id.vip_rel);
		//不设置点击监听
		vipRel.setOnClickListener(null);
		//得到卡样式的视图
		card_style_lin = (LinearLayout) v.findViewById(R.id.card_style_lin);
		//得到mall名字的视图
		card_mall_name_text =  (TextView) v.findViewById(R.id.card_mall_name_text);
		//得到vip视图
		card_mall_vip =  (TextView) v.findViewById(R.id.card_mall_vip);
		
		// The ticket-package container gets a null listener, like vipRel, so a tap on the
		// container itself starts no action. Its visibility is decided later from its child rows.
		myTicketpackage = (RelativeLayout) v.findViewById(R.id.myticketpackage);
		myTicketpackage.setOnClickListener(null);
		//获得我的精彩票根
		myCoolTicketLayout =  (RelativeLayout) v.findViewById(R.id.my_cool_ticket_layout_v3);

		// Strip holding the score, follow, sign and message boxes. initViews hides it when
		// controlUserItem has hidden all four.
		myHorizontalLin = (LinearLayout) v.findViewById(R.id.my_horizontal_lin);
		myScoreLayout = (LinearLayout) v.findViewById(R.id.my_score_layout);
		myScoreNumber = (TextView) v.findViewById(R.id.my_score_number);
		myFollowLayout = (LinearLayout) v.findViewById(R.id.my_follow_layout);
		myFollowNumber = (TextView) v.findViewById(R.id.my_follow_number);
		mySignLayout = (LinearLayout) v.findViewById(R.id.my_sign_layout);
		mySignNumber = (TextView) v.findViewById(R.id.my_sign_number);
		myMsgLayout = (LinearLayout) v.findViewById(R.id.my_msg_layout);
		myMsgNumber = (TextView) v.findViewById(R.id.my_msg_number);
		
		// 特权
		myConsumePointLayout = (RelativeLayout) v.findViewById(R.id.my_consume_point_layout_v3);
		myParkPointLayout = (RelativeLayout) v.findViewById(R.id.my_park_point_layout_v2);
		myConsumeLogLayout = (RelativeLayout) v.findViewById(R.id.my_consume_log_layout_v2);
		giftExchangeLayout = (RelativeLayout) v.findViewById(R.id.giftexchange_layout_v3);
		myRightLayout = (RelativeLayout) v.findViewById(R.id.my_right_layout_v3);
		myPasswordLayout = (RelativeLayout) v.findViewById(R.id.my_password_layout_v3);
		myPointRegisterLayout = (RelativeLayout) v.findViewById(R.id.my_point_register_layout_v3);
		myPointQueryLayout = (RelativeLayout) v.findViewById(R.id.my_point_query_layout_v3);

		my_vipcard_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_vipcard_layout_v2);
		my_card_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_card_layout_v2);

		feedback_layout_v3 = (RelativeLayout) v.findViewById(R.id.feedback_layout_v3);
		myAppointment = (RelativeLayout) v.findViewById(R.id.my_appointment);
		myBookingOrder = (RelativeLayout) v.findViewById(R.id.my_booking_order);
		echelonKeepLayout = (RelativeLayout) v.findViewById(R.id.echelon_keep_v3);
		monthInfoLayout = (RelativeLayout) v.findViewById(R.id.month_info_layout_v3);
		unionUnitLayout = (RelativeLayout) v.findViewById(R.id.union_unit_layout_v3);
		childrenPassportLayout = (RelativeLayout) v.findViewById(R.id.children_passport_layout_v3);
		improve_info_layout_v3 = (RelativeLayout) v.findViewById(R.id.improve_info_layout_v3);

		my_groupon_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_groupon_layout_v2);
		myGrouponCountV2 = (TextView) v.findViewById(R.id.my_groupon_count_v2);
		my_promotion_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_promotion_layout_v2);
		myPromotionCountV2 = (TextView) v.findViewById(R.id.my_promotion_count_v2);
		my_activity_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_activity_layout_v2);
		myActivityCountV2 = (TextView) v.findViewById(R.id.my_activity_count_v2);
		myCashLayout = (RelativeLayout) v.findViewById(R.id.my_cash_layout_v2);
		mySignGiftLayout = (RelativeLayout) v.findViewById(R.id.my_sign_gift_ticket_layout_v3);
		mySignGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_sign_gift_ticket_count_v2);

		my_sale_tickets_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_tickets_layout_v2);
		mySaleTicketsCountV2 = (TextView) v.findViewById(R.id.my_sale_tickets_count_v2);

		myGiftTicketLayout = (RelativeLayout) v.findViewById(R.id.my_gift_ticket_layout_v3);
		myGiftTicketCountV2 = (TextView) v.findViewById(R.id.my_gift_ticket_count_v2);
		myGameTicketLayout = (RelativeLayout) v.findViewById(R.id.my_game_ticket_layout_v3);
		myGameTicketCountV2 = (TextView) v.findViewById(R.id.my_game_ticket_count_v2);
		myLotteryTicketLayout = (RelativeLayout) v.findViewById(R.id.my_lottery_ticket_layout_v3);
		myLuckDrawLayout = (RelativeLayout) v.findViewById(R.id.my_luck_draw_layout_v3);

		myOrderLayout = (RelativeLayout) v.findViewById(R.id.my_order_layout);
		my_movie_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_movie_layout_v2);
		myMovieCountV2 = (TextView) v.findViewById(R.id.my_movie_count_v2);
		my_sale_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_sale_layout_v2);
		mySaleCountV2 = (TextView) v.findViewById(R.id.my_sale_count_v2);
		my_grouppurchase_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_grouppurchase_layout_v2);
		myGroupPurchaseCountV2 = (TextView) v.findViewById(R.id.my_grouppurchase_count_v2);
		myLsjLayout = (RelativeLayout) v.findViewById(R.id.my_lsj_layout_v2);

		my_park = (RelativeLayout) v.findViewById(R.id.my_park);
		my_park_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_layout_v2);
		my_park_payment_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_park_payment_layout_v2);
		myParkPaymentCountV2 = (TextView) v.findViewById(R.id.my_park_payment_count_v2);
		myParkFindCarLayout = (RelativeLayout) v.findViewById(R.id.my_park_find_car_layout_v2);
		myParkBindLayout = (RelativeLayout) v.findViewById(R.id.my_park_bind_layout_v2);

		myFood = (RelativeLayout) v.findViewById(R.id.my_food);
		my_ticket_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_ticket_layout_v2);
		myTicketCountV2 = (TextView) v.findViewById(R.id.my_ticket_count_v2);

		my_book_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_book_layout_v2);
		myBookCountV2 = (TextView) v.findViewById(R.id.my_book_count_v2);
		my_menu_layout_v2 = (RelativeLayout) v.findViewById(R.id.my_menu_layout_v2);
		myMenuCountV2 = (TextView) v.findViewById(R.id.my_menu_count_v2);

		myCydycTakeoutLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_takeout_layout_v2);
		myCydycTakeoutCountV2 = (TextView) v.findViewById(R.id.my_cydyc_takeout_count_v2);
		myCydycMenuLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_menu_layout_v2);
		myCydycMenuCountV2 = (TextView) v.findViewById(R.id.my_cydyc_menu_count_v2);
		myCydycBookLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_book_layout_v2);
		myCydycBookCountV2 = (TextView) v.findViewById(R.id.my_cydyc_book_count_v2);
		myCydycQueueLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_queue_layout_v2);
		myCydycQueueCountV2 = (TextView) v.findViewById(R.id.my_cydyc_queue_count_v2);
		myCydycGroupLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_group_layout_v2);
		myCydycGroupCountV2 = (TextView) v.findViewById(R.id.my_cydyc_group_count_v2);
		myCydycEvaluationLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_evaluation_layout_v2);
		myCydycEvaluationCountV2 = (TextView) v.findViewById(R.id.my_cydyc_evaluation_count_v2);
		myCydycPaymentLayoutV2 = (RelativeLayout) v.findViewById(R.id.my_cydyc_payment_layout_v2);
		myCydycPaymentCountV2 = (TextView) v.findViewById(R.id.my_cydyc_payment_count_v2);

		monthInfoLayout = (RelativeLayout) v.findViewById(R.id.month_info_layout_v3);
		myMore = (RelativeLayout) v.findViewById(R.id.my_more_v2);

		// 读取assets中的用户页配置，先按当前mid查找，找不到时使用默认mid
		String userConfigString = FileUtil.readAssets(mActivity, "UserConfig.json");
		// Stays null when the asset has an entry for neither the current mid nor the build's
		// default mid, or when parsing fails. In that case every row keeps the visibility set in
		// the layout file.
		JSONArray userConfig = null;
		try {
			JSONArray userConfigJsonArray = new JSONArray(userConfigString);
			// Example: if Common.getMid returns a mid with no entry, the first loop ends with
			// userConfig null. The second loop then takes the entry whose mid equals R.string.mid.
			// An entry for the current mid whose "d" array is missing or empty also falls through
			// to the default entry.
			if (userConfigJsonArray.length() > 0) {
				for (int i = 0; i < userConfigJsonArray.length(); i++) {
					if (userConfigJsonArray.optJSONObject(i).optString("mid").equals(Common.getMid(mActivity))) {
						userConfig = userConfigJsonArray.optJSONObject(i).optJSONArray("d");
						break;
					}
				}
				if (userConfig == null || userConfig.length() == 0) {
					for (int j = 0; j < userConfigJsonArray.length(); j++) {
						if (userConfigJsonArray.optJSONObject(j).optString("mid")
								.equals(mActivity.getResources().getString(R.string.mid))) {
							userConfig = userConfigJsonArray.optJSONObject(j).optJSONArray("d");
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed asset only logs the stack trace. View setup continues with userConfig
			// still null.
			e.printStackTrace();
		}
		if (userConfig != null) {
			for (int t = 0; t < userConfig.length(); t++) {
				// optInt and optString return 0 and an empty string for absent keys. An item
				// without item_num therefore reaches controlUserItem's default case and changes
				// nothing, and an item without "is" hides its row.
				int item = userConfig.optJSONObject(t).optInt("item_num");
				String itemNameString = userConfig.optJSONObject(t).optString("item_name");
				int is = userConfig.optJSONObject(t).optInt("is");
				Common.println("UserFragmentV5 =========== " + t + ", item: " + item + ", itemNameString: "
						+ itemNameString + ", is: " + is);
				// controlUserItem shows and relabels the row when is equals 1, and hides it for
				// any other value. When two items target the same row, the later one in the array
				// wins.
				controlUserItem(item, itemNameString, is, v);
			}
		}

		// 子条目全部隐藏时隐藏所在的区域
		if (myScoreLayout.getVisibility() == View.GONE && myFollowLayout.getVisibility() == View.GONE
				&& mySignLayout.getVisibility() == View.GONE && myMsgLayout.getVisibility() == View.GONE) {
			// The strip is hidden only when all four boxes are GONE. Each check compares against
			// GONE, so an INVISIBLE box still keeps the strip shown.
			myHorizontalLin.setVisibility(View.GONE);
		} else {
			myHorizontalLin.setVisibility(View.VISIBLE);
		}
		// These section checks must come after the item loop, because the loop is what sets child
		// rows to GONE. The parking, food and appointment sections are only ever hidden here,
		// never forced visible, so otherwise they keep the visibility from the layout.
		if (my_park_layout_v2.getVisibility() == View.GONE && my_park_payment_layout_v2.getVisibility() == View.GONE
				&& myParkBindLayout.getVisibility() == View.GONE) {
			my_park.setVisibility(View.GONE);
		}
		// The privilege section stays visible when at least one of these sixteen rows is not GONE.
		if (myConsumePointLayout.getVisibility() == View.GONE && myParkPointLayout.getVisibility() == View.GONE
				&& myConsumeLogLayout.getVisibility() == View.GONE && giftExchangeLayout.getVisibility() == View.GONE
				&& myRightLayout.getVisibility() == View.GONE && myPasswordLayout.getVisibility() == View.GONE
				&& myPointRegisterLayout.getVisibility() == View.GONE && myPointQueryLayout.getVisibility() == View.GONE
				&& my_vipcard_layout_v2.getVisibility() == View.GONE && my_card_layout_v2.getVisibility() == View.GONE
				&& feedback_layout_v3.getVisibility() == View.GONE && myBookingOrder.getVisibility() == View.GONE
				&& echelonKeepLayout.getVisibility() == View.GONE && monthInfoLayout.getVisibility() == View.GONE
				&& unionUnitLayout.getVisibility() == View.GONE && childrenPassportLayout.getVisibility() == View.GONE) {
			vipRel.setVisibility(View.GONE);
		} else {
			vipRel.setVisibility(View.VISIBLE);
		}
		// Seven ticket rows decide the ticket package: its header appears only if at least one of
		// them survived the configuration.
		if (my_groupon_layout_v2.getVisibility() == View.GONE && my_promotion_layout_v2.getVisibility() == View.GONE
				&& my_activity_layout_v2.getVisibility() == View.GONE && myCashLayout.getVisibility() == View.GONE
				&& mySignGiftLayout.getVisibility() == View.GONE && my_sale_tickets_layout_v2.getVisibility() == View.GONE
				&& myGiftTicketLayout.getVisibility() == View.GONE) {
			myTicketpackage.setVisibility(View.GONE);
		} else {
			myTicketpackage.setVisibility(View.VISIBLE);
		}
		// The order section follows its movie, sale, group-purchase and lsj rows.
		if (my_movie_layout_v2.getVisibility() == View.GONE && my_sale_layout_v2.getVisibility() == View.GONE
				&& my_grouppurchase_layout_v2.getVisibility() == View.GONE && myLsjLayout.getVisibility() == View.GONE) {
			myOrderLayout.setVisibility(View.GONE);
		} else {
			myOrderLayout.setVisibility(View.VISIBLE);
		}
		if (my_park_layout_v2.getVisibility() == View.GONE && my_park_payment_layout_v2.getVisibility() == View.GONE
				&& myParkBindLayout.getVisibility() == View.GONE) {
			my_park.setVisibility(View.GONE);
		}
		// The food section covers the three standard food rows and the seven Cydyc catering rows.
		if (my_ticket_layout_v2.getVisibility() == View.GONE && my_book_layout_v2.getVisibility() == View.GONE
				&& my_menu_layout_v2.getVisibility() == View.GONE && myCydycTakeoutLayoutV2.getVisibility() == View.GONE
				&& myCydycMenuLayoutV2.getVisibility() == View.GONE && myCydycBookLayoutV2.getVisibility() == View.GONE
				&& myCydycQueueLayoutV2.getVisibility() == View.GONE && myCydycGroupLayoutV2.getVisibility() == View.GONE
				&& myCydycEvaluationLayoutV2.getVisibility() == View.GONE && myCydycPaymentLayoutV2.getVisibility() == View.GONE) {
			myFood.setVisibility(View.GONE);
		}
		// The appointment section has a single row, so its visibility follows myBookingOrder
		// directly.
		if (myBookingOrder.getVisibility() == View.GONE) {
			myAppointment.setVisibility(View.GONE);
		}

		// These header views are looked up after the section logic, which never reads them.
		// openClick and buildBox below need them assigned.
		myCardV2 = (TextView) v.findViewById(R.id.my_card_v2);
		my_avatar_v2 = (ImageView) v.findViewById(R.id.my_avatar_v2);
		my_name_v2 = (TextView) v.findViewById(R.id.my_name_v2);
		my_card_v2_layout = (LinearLayout) v.findViewById(R.id.my_card_v2_layout);
		my_avatar_layout_v2 = (LinearLayout) v.findViewById(R.id.my_avatar_layout_v2);

		myCardScore = (TextView) v.findViewById(R.id.my_card_score);
		myCardScoreText =  (TextView) v.findViewById(R.id.my_card_score_text);
		myCardNumber = (TextView) v.findViewById(R.id.my_card_number);
		exitLogin = (TextView) v.findViewById(R.id.exit_login);
		personalScrollView = (ScrollView) v.findViewById(R.id.personalScrollView);

		//获得vipcard的视图，然后根据这个视图得到xml上对应的值
		vipcardCon = (FrameLayout) v.findViewById(R.id.vipcard_con);
		qrImgShow = (ImageView) v.findViewById(R.id.qr_img_show);
		qrImg = (ImageView) v.findViewById(R.id.qr_img);

		header = (Header) v.findViewById(R.id.header);
		// This tab shows no back control: the header's left side is hidden and the title is fixed.
		header.setLeftVisibility(View.GONE);
		header.setHeaderText("我的");

		// Listeners are attached only after every field is assigned, since openClick dereferences
		// each one.
		openClick();
		buildBox();
	}

	public void openClick() {

		// Registers this fragment as the listener for each row it names, so every such tap lands
		// in onClick, which branches on the view id. A row hidden by configuration keeps its
		// listener but cannot be tapped while GONE.
		my_groupon_layout_v2.setOnClickListener(this);
		my_promotion_layout_v2.setOnClickListener(this);
		my_activity_layout_v2.setOnClickListener(this);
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
		exitLogin.setOnClickListener(this);
		myPointRegisterLayout.setOnClickListener(this);
		myPointQueryLayout.setOnClickListener(this);
		myGiftTicketLayout.setOnClickListener(this);
		mySignGiftLayout.setOnClickListener(this);
		my_park_layout_v2.setOnClickListener(this);
		my_park_payment_layout_v2.setOnClickListener(this);

			feedback_layout_v3.setOnClickListener(this);
			improve_info_layout_v3.setOnClickListener(this);
		my_vipcard_layout_v2.setOnClickListener(this);
		myGameTicketLayout.setOnClickListener(this);
		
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
		
		myConsumePointLayout.setOnClickListener(this);
		myParkPointLayout.setOnClickListener(this);
		myConsumeLogLayout.setOnClickListener(this);
		giftExchangeLayout.setOnClickListener(this);
		myRightLayout.setOnClickListener(this);
		myPasswordLayout.setOnClickListener(this);
		
		qrImgShow.setOnClickListener(this);

		myCoolTicketLayout.setOnClickListener(this);
		myMore.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// The more row is checked before any login test, so a guest can open it.
		if (v.getId() == R.id.my_more_v2) { // 更多
			intent = new Intent(mActivity, MoreActivity.class);
			mActivity.startActivity(intent);
		} else if (v.getId() == R.id.my_avatar_layout_v2) { // 头像
			// Started through the host activity with request code 1000. The result therefore goes
			// to the activity's onActivityResult, not to this fragment's.
			if (UserUtil.isLogin(mActivity)) {
				intent = new Intent(mActivity, AccountActivity.class);
				mActivity.startActivityForResult(intent, 1000);
			}

		} else {
			// Every remaining id is handled only when UserUtil.isLogin is true; for a guest these
			// taps do nothing. Most feature branches follow one pattern: when the matching
			// MallConfig wait flag is set, LookingForwardActivity opens instead. Otherwise a
			// ReleaseConfig old-or-new flag picks between two screens.
			if (UserUtil.isLogin(mActivity)) {
				if (v.getId() == R.id.feedback_layout_v3) {
					intent = new Intent(mActivity, MallQAActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.improve_info_layout_v3) {
					// The behaviour upload happens before the screen is chosen, with the class
					// name stripped of its "class " prefix as the page label. A mid of "43" gets
					// its own edit screen; all other mids follow the old-login flag.
					Common.uploadBehavior(mActivity, UserActions.UserActionEnum.MallCardInfoModify, getClass().toString().replace("class ",""));
					if(Common.getMid(mActivity).equals("43")){
						intent = new Intent(mActivity, ModifyXyhVipCardInfoActivity.class);
						mActivity.startActivity(intent);
					}else{
						if(ReleaseConfig.isOldLogin(mActivity)){ // 老的接口 登录方式
							intent = new Intent(mActivity, ModifyVipCardInfoActivityV2.class);
							mActivity.startActivity(intent);
						}else{ // 新的接口 登录方式
							intent = new Intent(mActivity, ModifyVipCardInfoActivityV3.class);
							// Only the new-login edit screen receives the isFromMallVip flag.
							intent.putExtra("isFromMallVip", true);
							mActivity.startActivity(intent);
						}
					}
				
				} else if (v.getId() == R.id.my_groupon_layout_v2) { // 我的优惠券

					// Each tap builds a new MallConfigDB and reads the stored config again, so a
					// change to that config takes effect on the next tap.
					if (new MallConfigDB(mActivity).getMallConfig().isGrouponWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldGroupon(mActivity)) {
							intent = new Intent(mActivity, MyGrouponTicketsMainActivity.class);
						} else {
							intent = new Intent(mActivity, MyGrouponTicketsMainActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_promotion_layout_v2) {// 我的活动
					
					if (new MallConfigDB(mActivity).getMallConfig().isPromotionWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldPreferential(mActivity)) {
							intent = new Intent(mActivity, MyPreferentialActivityV2.class);
						} else {
							intent = new Intent(mActivity, MyPreferentialActivityV3.class);
							//ct=2是优惠 （1是活动）
							intent.putExtra("ct", 2);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_activity_layout_v2) {// 我的礼品
					
					if (new MallConfigDB(mActivity).getMallConfig().isActivitiesWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity, MyPreferentialActivityV3.class);
						//ct=2是优惠 （1是活动）
						intent.putExtra("ct", 1);
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_card_layout_v2) { // 我的会员卡

					if(new MallConfigDB(mActivity).getMallConfig().isVipWait()){
						intent = new Intent(mActivity,LookingForwardActivity.class);
					} else {
						// The app-type check sends one app type to the card package screen with
						// type 1. Every other app type gets the vip card list.
						boolean isSHDYCAPP = ShdycUtil.isShdycByAppType(mActivity);
						if (isSHDYCAPP) {
							intent = new Intent(mActivity, MemberCardPackageActivity.class);
							intent.putExtra("type", 1);
						} else {
							intent = new Intent(mActivity, MyVipCardsActivityV3.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_grouppurchase_layout_v2) { // 我的团购

					// The group-purchase row shares isGrouponWait and the old-groupon switch with
					// the coupon row, but opens order screens instead of ticket screens.
					if (new MallConfigDB(mActivity).getMallConfig().isGrouponWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldGroupon(mActivity)) {
							intent = new Intent(mActivity, MyGrouponMainActivity.class);
						} else {
							intent = new Intent(mActivity, MyGrouponMainActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_sale_layout_v2) { // 我的折扣

					if (new MallConfigDB(mActivity).getMallConfig().isSaleWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldSale(mActivity)) {
							intent = new Intent(mActivity, MySaleMainActivity.class);
						} else {
							intent = new Intent(mActivity, MySaleMainActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_sale_tickets_layout_v2) { // 我的门票
					
					// Tickets share the sale wait flag and the old-sale switch with the discount
					// row.
					if (new MallConfigDB(mActivity).getMallConfig().isSaleWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldSale(mActivity)) {
							intent = new Intent(mActivity, MySaleMainTicketsActivity.class);
						} else {
							intent = new Intent(mActivity, MySaleTicketsListActivity.class);
						}
					}
					mActivity.startActivity(intent);
					
				} else if (v.getId() == R.id.my_movie_layout_v2) { // 我的电影订单
					if (new MallConfigDB(mActivity).getMallConfig().isMovieWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldMovie(mActivity)) {
							intent = new Intent(mActivity, MyMovieOrderListActivity.class);
						} else {
							intent = new Intent(mActivity, MyMovieOrderListActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_ticket_layout_v2) { // 我的排队

					// The three food rows share isFoodWait and have no old-or-new switch.
					if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity, MyFoodQueueListActivityV3.class);
					}
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_book_layout_v2) { // 我的订座

					if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity, MyFoodScheduledListActivityV2.class);
					}
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_menu_layout_v2) { // 我的点菜

					if (new MallConfigDB(mActivity).getMallConfig().isFoodWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity, MyFoodMenuActivity.class);
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_park_layout_v2) { // 我的车证

					// A mid of "103" always gets the placeholder screen for this row, without
					// consulting the parking wait flag.
					if (Common.getMid(mActivity).equals("103")) {

						intent = new Intent(mActivity, LookingForwardActivity.class);
						mActivity.startActivity(intent);

					} else {

						if (new MallConfigDB(mActivity).getMallConfig().isParkingWait()) {
							intent = new Intent(mActivity, LookingForwardActivity.class);
						} else {
							if (ReleaseConfig.isOldPark(mActivity)) {
								intent = new Intent(mActivity, MyParkListActivityV2.class);
							} else {
								intent = new Intent(mActivity, MyParkListActivityV3.class);
							}
						}
						mActivity.startActivity(intent);
					}

				} else if (v.getId() == R.id.my_park_payment_layout_v2) { // 我的停车缴费

					if (new MallConfigDB(mActivity).getMallConfig().isParkingWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						if (ReleaseConfig.isOldPark(mActivity)) {
							intent = new Intent(mActivity, MyParkPaymentListActivity.class);
						} else {
							intent = new Intent(mActivity, MyParkPaymentListActivityV2.class);
						}
					}
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_point_register_layout_v3) {

					// The old flow scans with CaptureActivity through the fragment's own
					// startActivityForResult, so the result comes back to this fragment's
					// onActivityResult. The new flow starts QrPointsActivity without requesting a
					// result.
					if (ReleaseConfig.isOldQrPoints(mActivity)) {
						intent = new Intent(mActivity, CaptureActivity.class);
						startActivityForResult(intent, CaptureActivity.RESULT_QR);
					} else {
						intent = new Intent(mActivity, QrPointsActivity.class);
						mActivity.startActivity(intent);
					}

				} else if (v.getId() == R.id.my_gift_ticket_layout_v3) {

					if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else {
						intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);
					}
					// These rows use the fragment's startActivity, while others use mActivity;
					// both open the screen from the same host.
					startActivity(intent);

				} else if (v.getId() == R.id.my_game_ticket_layout_v3) {

					intent = new Intent(mActivity, MallGamePrizeListActivity.class);
					startActivity(intent);

				} else if (v.getId() == R.id.my_sign_gift_ticket_layout_v3) {

					intent = new Intent(mActivity, MySignGiftListActivity.class);
					startActivity(intent);

				} 
				
				else if (v.getId() == R.id.my_msg_layout) {
					if (UserUtil.isLogin(mActivity)) {
						intent = new Intent(mActivity, MessageActivity.class); // 我的消息
						startActivity(intent);
					}

				} else if (v.getId() == R.id.my_follow_layout) {

					intent = new Intent(mActivity, MyFollowActivity.class); // 我的关注
					mActivity.startActivity(intent);

				} else if (v.getId() == R.id.my_sign_layout) {

					//我的签到

					if (new MallConfigDB(mActivity).getMallConfig().getCheckInType() == 1) {
						// Check-in type 1 opens a web list built from APP_LAPP_URL. Its query
						// string carries the mall id, the user's UID and the checkMall value as
						// mid, m and type.
						String url = Constant.APP_LAPP_URL + "user/checkinlist";
						url = String.format(url + "?mid=%s&m=%s&type=%s", Common.getMid(mActivity), UserData.getUserUID(mActivity), Common.checkMall(mActivity));
						intent = new Intent(mActivity,NewWebViewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("preActivity", mActivity.getLocalClassName());
						mActivity.startActivity(intent);
					} else if (new MallConfigDB(mActivity).getMallConfig().getCheckInType() == 2) {
						// Check-in type 2 signs in natively. On success getTopCount reloads the
						// counters so the sign count shows the new value. Any other check-in type
						// does nothing on tap.
						SignUtil.clickSign(mActivity, new StartActivityUtil.SignSuccessLinstener() {
							@Override
							public void onSignSuccess() {
								getTopCount();
							}
						});
					}

				} else if (v.getId() == R.id.my_score_layout || v.getId() == R.id.my_point_query_layout_v3) {

			// 按商场集团选择积分查询页面
			if (new MallInfoDB(mActivity).getMallInfo().getGroupId() == 1) {
						// Point query is reached from both the score box and the point-query row.
						// Group id 1 goes to one list, otherwise the ShxsjUtil mid check picks
						// another, and only the remaining malls consult isVipWait.
						intent = new Intent(mActivity, MallVipWfjPointsQureyListActivityV2.class);
				mActivity.startActivity(intent);
			} else if(ShxsjUtil.isShxsjByMid(mActivity)){
					intent = new Intent(mActivity, MallVipXsjPointsQureyListMainActivity.class);
					mActivity.startActivity(intent);
				}else {
						if (new MallConfigDB(mActivity).getMallConfig().isVipWait()) {
							intent = new Intent(mActivity, LookingForwardActivity.class);
						} else {
							intent = new Intent(mActivity, MallVipPointsQureyListActivityV2.class);
				}
						startActivity(intent);
			}

				} else if (v.getId() == R.id.my_vipcard_layout_v2) {
					// The wait flag is checked first, so a mall that is waiting never reaches the
					// checkMall value 15 branch.
					if(new MallConfigDB(mActivity).getMallConfig().isVipWait()){
						intent = new Intent(mActivity, LookingForwardActivity.class);
					} else if (Common.checkMall(mActivity) == 15) {
						intent = new Intent(mActivity, WfjbhMyVipCardsListActivity.class);
					} else {
						intent = new Intent(mActivity, MallVipCardMainActivity.class);
					}
					startActivity(intent);

				} else if (v.getId() == R.id.exit_login) {
					// Clears the stored login, then resets counters and card views directly, so
					// the guest state shows without waiting for any request. Top boxes get a dash
					// and list badges get empty text.
					UserData.exitLogin(mActivity);

					// 消息
					myMsgNumber.setText("-");
					// 关注
					myFollowNumber.setText("-");
					// 签到
					mySignNumber.setText("-");
					// 优惠券
					myGrouponCountV2.setText("");
					mySaleTicketsCountV2.setText("");
					myGroupPurchaseCountV2.setText("");
					mySaleCountV2.setText("");
					myMovieCountV2.setText("");
					// 我的订餐
					myTicketCountV2.setText("");
					myBookCountV2.setText("");
					myMenuCountV2.setText("");
					myPromotionCountV2.setText("");
					myActivityCountV2.setText("");
					myCardV2.setText("");
					myCardNumber.setText("");
					// 我的积分
					myScoreNumber.setText("-");
					
					myCydycTakeoutCountV2.setText("");
					myCydycMenuCountV2.setText("");
					myCydycBookCountV2.setText("");
					myCydycQueueCountV2.setText("");
					myCydycGroupCountV2.setText("");
					myCydycEvaluationCountV2.setText("");
					myCydycPaymentCountV2.setText("");

					// The card box and number are hidden at once; getMyVipCard shows them again
					// after the next successful profile load.
					myCardV2.setVisibility(View.GONE);
					vipcardCon.setVisibility(View.GONE);
					myCardNumber.setVisibility(View.GONE);

					// These casts assume the host is MainActivity; any other host would throw
					// ClassCastException. The state refresh is skipped for mid "66" and for the
					// app type ShdycUtil recognises. The home refresh runs only for the app type
					// XtjUtil recognises.
					if (!Common.getMid(mActivity).equals("66")
							&& !ShdycUtil.isShdycByAppType(mActivity)) {
						MainActivity ma = (MainActivity) mActivity;
						ma.getMyState();
					}
					if(XtjUtil.isXtjByAppType(mActivity)){
						MainActivity ma = (MainActivity) mActivity;
						ma.refreshHome();
					}
					// 改变点击二维码之后的状态
					vipcardCon.setBackgroundResource(R.drawable.corners_bg_v2);
					// Resetting the flag together with the icon and background keeps the toggle in
					// step with what the card box shows.
					isShowCard = true;
					//设置显示二维码按钮的背景
			qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_show);
					//上传用户操作行为
					Common.uploadBehavior(mActivity, UserActions.UserActionEnum.UserLoginOut, getClass().toString().replace("class ", ""));
					// Avatar and name return to their placeholders. If exitLogin has cleared the
					// token, initData then finds none and sends no request.
					my_avatar_v2.setImageResource(R.drawable.bg_my_icon_v3);
					my_name_v2.setText("请登录");
					exitLogin.setVisibility(View.GONE);
					initData();
			// Scrolls back to the top so the guest header is in view.
			personalScrollView.scrollTo(0, 0);  
				} else if (v.getId() == R.id.my_cydyc_takeout_layout_v2) {
					// The seven catering rows all open CydycFoodWebViewActivity. The only
					// difference between them is which boolean extra is set to true.
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isTakeout", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_menu_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isMenu", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_book_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isBook", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_queue_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isQueue", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_group_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isGroup", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_evaluation_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isEvaluation", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cydyc_payment_layout_v2) {
					intent = new Intent(mActivity, CydycFoodWebViewActivity.class);
					intent.putExtra("isPayment", true);
					startActivity(intent);
				} else if (v.getId() == R.id.my_lottery_ticket_layout_v3) {
					// The lottery page opens only after getUrl's request returns a URL, so nothing
					// appears on this tap until the response arrives.
					getUrl();
				} else if (v.getId() == R.id.my_lsj_layout_v2) {
					// The order-list address switches between a test host and a production host on
					// Constant.getApi(). The title extra is a fixed label.
					String url = "";
					if (Constant.getApi()) {
						url = "http://test.lapp.shop.example/mmall/order/list";
					} else {
						url = "http://lapp.shop.example/mmall/order/list";
					}
					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "良食局订单");
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					startActivity(intent);
				} else if (v.getId() == R.id.my_park_bind_layout_v2) {
					intent = new Intent(mActivity,MyParkBindActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.my_cash_layout_v2) {
					intent = new Intent(mActivity,MyCashTicketsListActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.my_luck_draw_layout_v3) {
					intent = new Intent(mActivity,MyRaffleTicketsListActivity.class);
					startActivity(intent);
				} else if (v.getId() == R.id.my_consume_point_layout_v3) {
					intent = new Intent(mActivity, MallVipConsumePointQueryActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_park_point_layout_v2) {
					intent = new Intent(mActivity, MallVipCarPointQueryActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.my_consume_log_layout_v2) {
					intent = new Intent(mActivity, MallVipConsumeQueryActivityV2.class);
					startActivity(intent);
				} else if (v.getId() == R.id.giftexchange_layout_v3) {
					// 指定商场使用网页版积分商城
					if(Common.checkMall(mActivity) == 65){
						// Only checkMall value 65 uses the web points mall built on
						// Constant.getWebViewUrlWithLapp(). Every other mall gets the native
						// exchange list.
						String url = Constant.getWebViewUrlWithLapp()+"ThirdParty/PartnerMall/IntegralMall";
					
					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);
					}else{
						intent = new Intent(mActivity, MallVipPointsExchangeListActivityV2.class);
						mActivity.startActivity(intent);
					}
				} else if (v.getId() == R.id.my_right_layout_v3) {
					
					String url = "";
					// The card-rights page address takes the current mid and type=1 as query
					// parameters.
					url = "http://m.shop.example/mall/vipcardspec?mid=" + Common.getMid(mActivity)+ "&type=1";
					if (Constant.getApi()) {
						url = "http://m.shop.example/mall/vipcardspec?mid=" + Common.getMid(mActivity)+ "&type=1";
					}
					Common.println("url:" + url); 
					intent = new Intent(mActivity, NewWebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("preActivity", mActivity.getLocalClassName());
					mActivity.startActivity(intent);
					
				} else if (v.getId() == R.id.my_password_layout_v3) {
					intent = new Intent(mActivity, MallVipPointPasswordActivity.class);
					mActivity.startActivity(intent);
				} else if (v.getId() == R.id.qr_img_show) {
					
					// cardNumber is an empty string until getMyVipCard has loaded a card. The QR
					// screen receives whatever value the field holds at the time of the tap.
					intent = new Intent(mActivity, MallVipCardQRActivity.class);
					intent.putExtra("cardNumber", cardNumber);
					mActivity.startActivity(intent);
					
				}else if (v.getId() == R.id.my_cool_ticket_layout_v3) {  // 精彩票
					
					intent = new Intent(mActivity, CoolTicketsListActivity.class);
					mActivity.startActivity(intent);
					
				}else if (v.getId() == R.id.my_more_v2) {
					intent = new Intent(mActivity, MoreActivity.class);
					mActivity.startActivity(intent);
				}

			}
		}
	}

	/**
	 * 获取彩票订单链接
	 */
	private void getUrl() {

		// Shows a cancelable loading dialog, posts an empty parameter map to LOTTERY_ORDER_LIST,
		// and opens the returned olUrl in NewWebViewActivity under a fixed title. The cancel
		// listener only closes the dialog; the request keeps running and can still open the page
		// when it returns.
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(mActivity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
			}
		});

		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.LOTTERY_ORDER_LIST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing, so a parse failure or a non-success
				// status never leaves it on screen.
				dialog.progressDialogDismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// checkHttpResult returning 1 means success; any other value opens nothing. A
					// missing "d" object makes getJSONObject throw, and the catch only logs it.
					if (CheckCallback.checkHttpResult(mActivity, jsonObject) == 1) {
						String url = jsonObject.getJSONObject("d").optString("olUrl");
						intent = new Intent(mActivity, NewWebViewActivity.class);
						intent.putExtra("preActivity",mActivity.getLocalClassName());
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
				// A network error only closes the dialog; no message is shown from this class.
				dialog.progressDialogDismiss();
			}
		});

	}

	/**
	 * 获取用户信息
	 */
	public void initData() {
		String strToken = UserData.getUserToken(mActivity);
		// The request is sent only when a token is present and is not the literal string "null".
		// Both onCreateView and logout rely on this guard to skip the request for a guest.
		if (strToken != null && !"".equals(strToken) && !"null".equals(strToken)) {
			
			Map<String, String> map = new HashMap<String, String>();
			WebAPI.getInstance(mActivity).requestPost(Constant.USER_INFO_ALL, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String res) {
					Common.println("UserFragmentV6 ================ User info: " + res);
					try {
						// Stored in jsonObj before the status check, so the field always holds the
						// latest parsed reply.
						jsonObj = new JSONObject(res);
						int error = CheckCallback.checkHttpResult(mActivity, jsonObj);
						if (error == 1) {
							// The card request starts before the nickname and avatar are read. It
							// is therefore already sent even if a later getString throws.
							getMyVipCard();

							// getString throws when "nn" or "a" is absent. The catch then skips
							// the avatar download, leaving the previous name or avatar on screen.
							my_name_v2.setText(jsonObj.getString("nn")); // 昵称
							strAvatar = jsonObj.getString("a"); // 头像
							// The tag is set before the emptiness test, so the view carries the
							// address even when no download follows.
							my_avatar_v2.setTag(strAvatar);
							if (strAvatar != null && !"".equals(strAvatar) && !"null".equals(strAvatar)) {
														
								/** 下载头像 **/
								DownImage.getInstance(mActivity).singleDownloadImg(strAvatar, 75, 75, new ImageLoader.ImageListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
									@Override
									public void onResponse(ImageLoader.ImageContainer container, boolean isCached) {
										// Volley's ImageLoader can call onResponse with a null
										// bitmap before the image has loaded. Only a non-null
										// bitmap is applied, so the placeholder stays until the
										// real image arrives.
										if (container.getBitmap() != null) {
											Bitmap bitmap = container.getBitmap();
											// 圆角头像
											bitmap = ImageUtil.getRoundedCornerBitmap(bitmap);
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
				// Network failures are ignored, leaving the previous name and avatar in place.
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}
	}

	/**
	 * 获取顶部的消息、关注、签到、积分数量
	 */
	public void getTopCount() {
		String userToken = UserData.getUserToken(mActivity);
		// The request is skipped when the token is null or empty. getTopCount runs from onResume
		// and after a successful native check-in.
		if (userToken == null || "".equals(userToken)) {
			return;
		} else {
			Map<String, String> map = new HashMap<String, String>();
			WebAPI.getInstance(mActivity).requestPost(Constant.GET_V3_COUNT, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Common.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);

						// optInt gives 0 for a missing count, but getString("g") throws when the
						// grade is absent. It runs before any setText, so in that case none of the
						// four counters is updated.
						int unc = jsonObject.optInt("unc");
						int fc = jsonObject.optInt("fc");
						int cc = jsonObject.optInt("cc");
						int p = jsonObject.optInt("p");
						String g = jsonObject.getString("g");
						
						// Counts are shown as plain integers, so 0 appears as "0"; the bottom
						// badges instead blank out zeros.
						myMsgNumber.setText(unc + "");
						myFollowNumber.setText(fc + "");
						mySignNumber.setText(cc + "");
						myScoreNumber.setText(p + "");
						
						// The suffix 会员 is added unless the grade already contains it. For
						// example, a grade "Gold" shows as "Gold会员", while "Gold会员" is kept as is.
						// The card score label repeats the point count p.
						if (!g.contains("会员")) {
							myCardV2.setText(g + "会员");
						} else {
							myCardV2.setText(g);
						}
						myCardV2.setVisibility(View.VISIBLE);
						myCardScore.setText(p + "");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error.networkResponse != null) {
					}
				}
			});
		}

	}

	/**
	 * 获取我的页面底部数据，底部的统计数量
	 */
	private void getBottomCount() {
		// Uses the same token guard as getTopCount, posts to GET_MY_PAGE_ALL_COUNTS, and writes
		// eighteen list badges from the reply.
		String userToken = UserData.getUserToken(mActivity);
		if (userToken == null || "".equals(userToken)) {
			return;
		} else {
			Map<String, String> map = new HashMap<String, String>();
			WebAPI.getInstance(mActivity).requestPost(Constant.GET_MY_PAGE_ALL_COUNTS, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Common.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);

						// 优惠券
						int gcc = jsonObject.optInt("gcc");

						// 门票
						int pcc = jsonObject.optInt("pcc");

						// 团购
						int goc = jsonObject.optInt("goc");

						// 低折扣
						int poc = jsonObject.optInt("poc");

						// 电影
						int moc = jsonObject.optInt("moc");

						// 排队，订座，点菜
						int loc = jsonObject.optInt("loc");
						int bc = jsonObject.optInt("bc");
						int odc = jsonObject.optInt("odc");

						int pc = jsonObject.optInt("pc");// 活动
						int ac = jsonObject.optInt("ac");// 礼品

						// 餐饮预约
						int ytswm = jsonObject.optInt("ytswm");
						int ytsdc = jsonObject.optInt("ytsdc");
						int ytswz = jsonObject.optInt("ytswz");
						int ytspd = jsonObject.optInt("ytspd");
						int ytstg = jsonObject.optInt("ytstg");
						int ytspj = jsonObject.optInt("ytspj");
						int ytszf = jsonObject.optInt("ytszf");
						
						//游戏奖励券
						int adc = jsonObject.optInt("adc");

						// A badge shows a count only when it is positive. For example, gcc of 3
						// shows "3", while 0, a negative value or a missing key (which optInt
						// reads as 0) gives an empty badge.
						myGrouponCountV2.setText(gcc > 0 ? gcc + "" : "");// 优惠券
						mySaleTicketsCountV2.setText(pcc > 0 ? pcc + "" : "");// 门票
						myGroupPurchaseCountV2.setText(goc > 0 ? goc + "" : "");
						mySaleCountV2.setText(poc > 0 ? poc + "" : "");
						myMovieCountV2.setText(moc > 0 ? moc + "" : "");
						myTicketCountV2.setText(loc > 0 ? loc + "" : "");
						myBookCountV2.setText(bc > 0 ? bc + "" : "");
						myMenuCountV2.setText(odc > 0 ? odc + "" : "");
						myPromotionCountV2.setText(pc > 0 ? pc + "" : "");// 活动
						myActivityCountV2.setText(ac > 0 ? ac + "" : "");// 礼品
						myCydycTakeoutCountV2.setText(ytswm > 0 ? ytswm + "" : "");
						myCydycMenuCountV2.setText(ytsdc > 0 ? ytsdc + "" : "");
						myCydycBookCountV2.setText(ytswz > 0 ? ytswz + "" : "");
						myCydycQueueCountV2.setText(ytspd > 0 ? ytspd + "" : "");
						myCydycGroupCountV2.setText(ytstg > 0 ? ytstg + "" : "");
						myCydycEvaluationCountV2.setText(ytspj > 0 ? ytspj + "" : "");
						myCydycPaymentCountV2.setText(ytszf > 0 ? ytszf + "" : "");
						myGameTicketCountV2.setText(adc > 0 ? adc + "" : "");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Errors only log the HTTP status when a response exists; every badge keeps
					// its last value.
					if (error.networkResponse != null) {
						Common.println("error.networkResponse:" + error.networkResponse.statusCode);
					}
				}
			});
		}
	}

	/**
	 * 显示菜单信息
	 */
	private void getMenuInfo() {

		// Sets row visibility from the stored MallConfig flags plus several mid and checkMall
		// special cases. For the rows it touches, whichever of this method and controlUserItem
		// runs later decides the result. With no stored config, only the two mid checks at the top
		// apply.
		if (Common.getMid(mActivity).equals("73")) {
			my_park.setVisibility(View.GONE);
		}
		if (Common.getMid(mActivity).equals("72")) {
			my_park_layout_v2.setVisibility(View.GONE);
		}

		MallConfig config = new MallConfigDB(mActivity).getMallConfig();

		if (config != null) {

			boolean isPointCheck = config.getPointCheck();
			boolean isEcard = config.getEcard();

			int checkInType = new MallConfigDB(mActivity).getMallConfig().getCheckInType();

			boolean isGroupon = config.getGroupon();
			boolean isSale = config.getSale();
			boolean isFood = config.getFood();
			boolean isMovie = config.getMovie();
			boolean isPointExchange = config.getPointExchange();
			boolean isParkPayment = config.getParkPayment();
			boolean isAttentionShop = config.getAttentionShop();
			boolean isUserMessage = config.getUserMessage();
			boolean isMemberPoint = config.getMemberPoint();

			boolean isGameTickets = config.isGameTickits();

			checkInUrl = config.getCheckinUrl();

			if (isPointCheck) {
				// 积分注册
				// -------------------特权---------------------
				myPointRegisterLayout.setVisibility(View.VISIBLE);
			} else {
				myPointRegisterLayout.setVisibility(View.GONE);
			}
			if (Common.getMid(mActivity).equals("66")) {
				feedback_layout_v3.setVisibility(View.GONE);
			}
		
			// 我的会员卡
			if (isEcard) {
				
				// Mid "53" or checkMall value 89 hides the shop card row even when the e-card flag
				// is on.
				if (Common.getMid(mActivity).equals("53")
						|| Common.checkMall(mActivity) == 89) {
					my_card_layout_v2.setVisibility(View.GONE);
				} else {
					my_card_layout_v2.setVisibility(View.VISIBLE);
				}
			} else {
				my_card_layout_v2.setVisibility(View.GONE);
			}
			
			my_card_layout_v2.setVisibility(View.GONE);
			
			// 勤到券开关
			if(Common.getMid(mActivity).equals("42") || Common.checkMall(mActivity) == 89){
				// The check-in gift row depends on mid "42" or checkMall value 89, not on any
				// MallConfig flag.
				mySignGiftLayout.setVisibility(View.VISIBLE);
			}else{
				mySignGiftLayout.setVisibility(View.GONE);
			}
			
			// 签到开关
			if (checkInType != 0) {
				// Only check-in type 0 hides the sign box; any non-zero type shows it. Types 1 and
				// 2 match the two tap behaviours in onClick.
				mySignLayout.setVisibility(View.VISIBLE);
			} else {
				mySignLayout.setVisibility(View.GONE);
			}
			
			// 关注开关
			if (isAttentionShop) {
				myFollowLayout.setVisibility(View.VISIBLE);
			} else {
				myFollowLayout.setVisibility(View.GONE);
			}
			
			// 消息开关
			if (isUserMessage) {
				myMsgLayout.setVisibility(View.VISIBLE);
			} else {
				myMsgLayout.setVisibility(View.GONE);
			}

			// 积分开关
			if (isMemberPoint) {
				myScoreLayout.setVisibility(View.VISIBLE);
			} else {
				myScoreLayout.setVisibility(View.GONE);
			}

			// 团购
			if (Common.getMid(mActivity).equals("103")) {
				// For mid "103" only the coupon row is hidden, and the group-purchase row keeps
				// its earlier visibility. The sale block below splits the same way between the
				// ticket row and the discount row.
				my_groupon_layout_v2.setVisibility(View.GONE);
			} else if (isGroupon) {
				my_groupon_layout_v2.setVisibility(View.VISIBLE);
				my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_groupon_layout_v2.setVisibility(View.GONE);
				my_grouppurchase_layout_v2.setVisibility(View.GONE);
			}

			// 我的折扣
			if (Common.getMid(mActivity).equals("103")) {
				my_sale_tickets_layout_v2.setVisibility(View.GONE);
			} else if (isSale) {
				my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
				my_sale_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_sale_tickets_layout_v2.setVisibility(View.GONE);
				my_sale_layout_v2.setVisibility(View.GONE);
			}

			// 我的订餐
			if (isFood) {
				myFood.setVisibility(View.VISIBLE);
			} else {
				myFood.setVisibility(View.GONE);
			}

			// This runs after the food flag, so the Cydyc mid check hides the food section even
			// when isFood is true.
			if (CydycUtil.isCydycByMid(mActivity)) {
				myFood.setVisibility(View.GONE);
			}

			// 我的电影 
			if (isMovie) {
				my_movie_layout_v2.setVisibility(View.VISIBLE);
			} else {
				my_movie_layout_v2.setVisibility(View.GONE);
			}

			// 我的奖励
			if (isPointExchange) {
				myGiftTicketLayout.setVisibility(View.VISIBLE);
			} else {
				myGiftTicketLayout.setVisibility(View.GONE);
			}
			
			// 订单提醒
			if (isMovie || isSale || isGroupon) {
				// The order section follows the movie, sale and groupon flags, independent of the
				// lsj row inside it.
				myOrderLayout.setVisibility(View.VISIBLE);
			}else{
				myOrderLayout.setVisibility(View.GONE);
			}
			
			// 停车缴费
			if (isParkPayment) {
				my_park_payment_layout_v2.setVisibility(View.VISIBLE);
			}else{
				my_park_payment_layout_v2.setVisibility(View.GONE);
			}
			
			// 游戏券
			if(isGameTickets){  
				myGameTicketLayout.setVisibility(View.VISIBLE);
			}else{
				myGameTicketLayout.setVisibility(View.GONE);
			}
			
		}
	}

	// 刷新顶部和底部数量
	@Override
	public void onResume() {
		// Counters refresh on every resume, so returning from any screen opened by onClick shows
		// updated numbers. Both calls send nothing when there is no token.
		super.onResume();
		getTopCount();
		getBottomCount();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scan results are recognised by the result code CaptureActivity.RESULT_QR, not by the
		// request code passed to startActivityForResult. Only that case hands the "str" extra to
		// MultiQRUtil.checkQR.
		if (resultCode != MyFollowActivity.RESET_FOLLOW_NUMBER && resultCode == CaptureActivity.RESULT_QR) {
			String str = data.getStringExtra("str");
			// A new MultiQRUtil bound to the host activity receives the scanned text, with null
			// for its other two arguments.
			MultiQRUtil mqu = new MultiQRUtil(mActivity);
			mqu.checkQR(str, null, null);
		}
	}
	
	/**
	 * 获取会员卡信息
	 */
	public void getMyVipCard() {
	
		// Called from initData after a successful profile load; it posts an empty parameter map.
		// On success it reads the mall name "mn" and the card object "mc" under "d". An empty card
		// object hides the card, while a non-empty one shows number, grade and points, sizes the
		// card box, and applies colour, image and QR.
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALLVIPCARD, new HashMap<String, String>(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Common.println("UserFragmentV6 ============ Vipcard data: " + response);
					JSONObject jsonObject = new JSONObject(response);
					int m = CheckCallback.checkHttpResult(mActivity, jsonObject);
					
					if (m == 1) {
						
						String mallName = jsonObject.optJSONObject("d").optString("mn");
						jsonObject = jsonObject.optJSONObject("d").optJSONObject("mc");
						
						// The toggle is reset before the card is rebuilt, so each reload shows the
						// card face first.
						isShowCard = true;
						// The check compares text: only an object that serialises exactly to "{}"
						// counts as having no card.
						if (!jsonObject.toString().equals("{}")) {
							vipcardCon.setVisibility(View.VISIBLE);
							myCardNumber.setVisibility(View.VISIBLE);
							my_card_v2_layout.setVisibility(View.VISIBLE);
							
							// optString never returns null, so the emptiness test is what decides.
							// This response and getTopCount's can arrive in either order, and the
							// later one sets the label.
							if(jsonObject.optString("g")!=null&&!TextUtils.isEmpty(jsonObject.optString("g"))){
								myCardV2.setText(jsonObject.optString("g"));
							}else{
								myCardV2.setVisibility(View.GONE);
							}

							// Points come as text from "p" and overwrite what getTopCount wrote
							// from its own p field.
							myCardScore.setText(jsonObject.optString("p"));
							
								qrImg.setVisibility(View.GONE);
							// getString("cn") throws when the number is missing, and the catch
							// then skips sizing, background and QR for this response.
							myCardNumber.setText("会员卡号：" + jsonObject.getString("cn"));
							cardNumber = jsonObject.optString("cn");
							qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_show);
							
							// Card width is the screen width minus 32dp of margin, and the height
							// is 60% of that. For example, a 1080px screen where 32dp is 96px
							// gives w = 984 and h = (int) 590.4 = 590.
							int w = Common.getWidth(mActivity) - Common.dip2px(mActivity, 32);
							int h = (int) (w * 0.6);

							// The layout params are cast to LinearLayout.LayoutParams, so
							// vipcardCon must sit directly inside a LinearLayout.
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vipcardCon.getLayoutParams();
							lp.width = w;
							lp.height = h;
							vipcardCon.setLayoutParams(lp);
							
							// getString("bgc") and getString("bgi") throw when absent, so both
							// keys must be present for the image and QR steps to run.
							if (!TextUtils.isEmpty(jsonObject.getString("bgc"))) {
							
								Common.setSelectedVipCardBgV2(mActivity, jsonObject.getString("bgc"),vipcardCon);
								card_style_lin.setVisibility(View.VISIBLE);
								card_mall_name_text.setText(mallName);
								card_mall_vip.setText(Html.fromHtml("<i>VIP</i>"));
							
							}

							// When an image is also given, its download replaces the colour
							// background asynchronously, and the mall-name overlay shown above is
							// hidden again.
							if (!TextUtils.isEmpty(jsonObject.getString("bgi"))) {
								
									downCardBGImage(jsonObject.getString("bgi"));
								card_style_lin.setVisibility(View.GONE);
								
							}
							
							// The QR bitmap is square, with side h minus 5dp. With h = 590 and 5dp
							// = 15px it is 575 by 575. A literal "null" string produces no QR, and
							// qrImg stays hidden until displayCardOrQR shows it.
							String qrc = jsonObject.optString("qrc");
							if (!TextUtils.isEmpty(qrc) && !("null".equals(qrc))) {
								qrImg.setImageBitmap(new QRCode().create2DCode(qrc, h- Common.dip2px(mActivity, 5), h- Common.dip2px(mActivity, 5)));
							}
						} else {
							vipcardCon.setVisibility(View.GONE);
							myCardNumber.setVisibility(View.GONE);
						}
					} else {
						// Any status other than 1 hides the card box and the number.
						vipcardCon.setVisibility(View.GONE);
						myCardNumber.setVisibility(View.GONE);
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
	
	/*****************会员卡控制********************/
	
	/**
	 * 点击二维码显示卡
	 */
	private void displayCardOrQR() {
		// Flips between two states of the same container. The QR state swaps the icon, puts a
		// plain rounded background behind the box and shows qrImg. The card state restores the
		// icon, puts back cardBitmap and hides qrImg. If no image was ever downloaded,
		// setBackground(null) clears the background.
		if (isShowCard) {
			isShowCard = false;
			qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_close);
			vipcardCon.setBackgroundResource(R.drawable.corners_bg_no_content_v2);
			qrImg.setVisibility(View.VISIBLE);
		} else {
			isShowCard = true;
			qrImgShow.setImageResource(R.drawable.ic_my_vipcard_qr_show);
			vipcardCon.setBackground(cardBitmap);
			qrImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 下载背景图
	 * 
	 * @param uri 背景图地址
	 */
	public void downCardBGImage(String uri) {
		// Downloads at the same size as the card box in getMyVipCard, for example 984 by 590, so
		// the image fills it. The corners are rounded with a 30dp radius, and the result is kept
		// in cardBitmap before it is set as the background.
		int widthpx = Common.getWidth(mActivity) - Common.dip2px(mActivity, 32);
		int heightpx = (int) (widthpx * 0.6);

		DownImage.getInstance(mActivity).singleDownloadImg(uri, widthpx, heightpx, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged; any colour background set earlier stays.
				Common.println("error === " + error.getMessage());
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer container, boolean isCached) {
				// Volley may report first with a null bitmap, so only a loaded bitmap replaces the
				// background.
				if (container.getBitmap() != null) {
					cardBitmap = new BitmapDrawable(ImageUtil.getCornerBitmap(container.getBitmap(), Common.dip2px(mActivity, 30)));
					vipcardCon.setBackground(cardBitmap);
				}

			}
		});
	}
	
	
	// 根据配置显示或隐藏条目，并设置条目名称
	private void controlUserItem(int item, String itemNameString,int is, View v) {
		// Maps a configuration item number to one row. Items 1 to 4 are the top boxes and only
		// toggle visibility; items 5 to 51 also replace the row's label with item_name. is equal
		// to 1 shows the row and any other value hides it; numbers outside 1 to 51 change nothing.
		// Label TextViews have no fields, so each is looked up in v when needed.
		switch (item) {
			case 1:
				if (is == 1) {
					myScoreLayout.setVisibility(View.VISIBLE);
				}else{
					myScoreLayout.setVisibility(View.GONE);
				}
				break;
			case 2:
				if (is == 1) {
					myFollowLayout.setVisibility(View.VISIBLE);
				}else{
					myFollowLayout.setVisibility(View.GONE);
				}
				break;
			case 3:
				if (is == 1) {
					mySignLayout.setVisibility(View.VISIBLE);
				}else{
					mySignLayout.setVisibility(View.GONE);
				}
				break;
			case 4:
				if (is == 1) {
					myMsgLayout.setVisibility(View.VISIBLE);
				}else{
					myMsgLayout.setVisibility(View.GONE);
				}
				break;
			case 5:
				if (is == 1) {
					TextView my_consume_point_text = (TextView)v.findViewById(R.id.my_consume_point_text);
					my_consume_point_text.setText(itemNameString);
					myConsumePointLayout.setVisibility(View.VISIBLE);
				}else{
					myConsumePointLayout.setVisibility(View.GONE);
				}
				break;
			case 6:
				if (is == 1) {
					TextView my_park_point_text = (TextView)v.findViewById(R.id.my_park_point_text);
					my_park_point_text.setText(itemNameString);
					myParkPointLayout.setVisibility(View.VISIBLE);
				}else{
					myParkPointLayout.setVisibility(View.GONE);
				}
				break;
			case 7:
				if (is == 1) {
					TextView my_consume_point_query_text = (TextView)v.findViewById(R.id.my_consume_point_query_text);
					my_consume_point_query_text.setText(itemNameString);
					myConsumeLogLayout.setVisibility(View.VISIBLE);
				}else{
					myConsumeLogLayout.setVisibility(View.GONE);
				}
				break;
			case 8:
				if (is == 1) {
					TextView my_gift_exchange_text = (TextView)v.findViewById(R.id.my_gift_exchange_text);
					my_gift_exchange_text.setText(itemNameString);
					giftExchangeLayout.setVisibility(View.VISIBLE);
				}else{
					giftExchangeLayout.setVisibility(View.GONE);
				}
				break;
			case 9:
				if (is == 1) {
					TextView my_vip_rights_text = (TextView)v.findViewById(R.id.my_vip_rights_text);
					my_vip_rights_text.setText(itemNameString);
					myRightLayout.setVisibility(View.VISIBLE);
				}else{
					myRightLayout.setVisibility(View.GONE);
				}
				break;
			case 10:
				if (is == 1) {
					TextView my_payment_password_text = (TextView)v.findViewById(R.id.my_payment_password_text);
					my_payment_password_text.setText(itemNameString);
					myPasswordLayout.setVisibility(View.VISIBLE);
				}else{
					myPasswordLayout.setVisibility(View.GONE);
				}
				break;
			case 11:
				if (is == 1) {
					TextView my_point_register_text = (TextView)v.findViewById(R.id.my_point_register_text);
					my_point_register_text.setText(itemNameString);
					myPointRegisterLayout.setVisibility(View.VISIBLE);
				}else{
					myPointRegisterLayout.setVisibility(View.GONE);
				}
				break;
			case 12:
				if (is == 1) {
					TextView my_point_query_text = (TextView)v.findViewById(R.id.my_point_query_text);
					my_point_query_text.setText(itemNameString);
					myPointQueryLayout.setVisibility(View.VISIBLE);
				}else{
					myPointQueryLayout.setVisibility(View.GONE);
				}
				break;
			case 13:
				if (is == 1) {
					TextView my_mall_vipcard_text = (TextView)v.findViewById(R.id.my_mall_vipcard_text);
					my_mall_vipcard_text.setText(itemNameString);
					my_vipcard_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_vipcard_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 14:
				if (is == 1) {
					TextView my_shop_vipcard_text = (TextView)v.findViewById(R.id.my_shop_vipcard_text);
					my_shop_vipcard_text.setText(itemNameString);
					my_card_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_card_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 15:
				if (is == 1) {
					TextView my_feedback_text = (TextView)v.findViewById(R.id.my_feedback_text);
					my_feedback_text.setText(itemNameString);
					feedback_layout_v3.setVisibility(View.VISIBLE);
				}else{
					feedback_layout_v3.setVisibility(View.GONE);
				}
				break;
			case 16:
				if (is == 1) {
					TextView my_month_info_text = (TextView)v.findViewById(R.id.my_month_info_text);
					my_month_info_text.setText(itemNameString);
					monthInfoLayout.setVisibility(View.VISIBLE);
				}else{
					monthInfoLayout.setVisibility(View.GONE);
				}
				break;
			case 17:
				if (is == 1) {
					TextView my_union_unit_text = (TextView)v.findViewById(R.id.my_union_unit_text);
					my_union_unit_text.setText(itemNameString);
					unionUnitLayout.setVisibility(View.VISIBLE);
				}else{
					unionUnitLayout.setVisibility(View.GONE);
				}
				break;
			case 18:
				if (is == 1) {
					TextView my_echelon_keep_text = (TextView)v.findViewById(R.id.my_echelon_keep_text);
					my_echelon_keep_text.setText(itemNameString);
					echelonKeepLayout.setVisibility(View.VISIBLE);
				}else{
					echelonKeepLayout.setVisibility(View.GONE);
				}
				break;
			case 19:
				if (is == 1) {
					TextView my_children_passport_text = (TextView)v.findViewById(R.id.my_children_passport_text);
					my_children_passport_text.setText(itemNameString);
					childrenPassportLayout.setVisibility(View.VISIBLE);
				}else{
					childrenPassportLayout.setVisibility(View.GONE);
				}
				break;
			case 20:
				if (is == 1) {
					// This case looks up its container in v again before showing it; the hide path
					// uses the field that initViews assigned from the same id.
					improve_info_layout_v3 = (RelativeLayout)v.findViewById(R.id.improve_info_layout_v3);
					TextView improve_info_v3 = (TextView)v.findViewById(R.id.improve_info_v3);
					improve_info_v3.setText(itemNameString);
					improve_info_layout_v3.setVisibility(View.VISIBLE);
				}else{
					improve_info_layout_v3.setVisibility(View.GONE);
				}
				break;
			case 21:
				if (is == 1) {
					TextView my_groupon_ticket_text = (TextView)v.findViewById(R.id.my_groupon_ticket_text);
					my_groupon_ticket_text.setText(itemNameString);
					my_groupon_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_groupon_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 22:
				if (is == 1) {
					TextView my_promotion_text = (TextView)v.findViewById(R.id.my_promotion_text);
					my_promotion_text.setText(itemNameString);
					my_promotion_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_promotion_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 23:
				if (is == 1) {
					TextView my_activity_text = (TextView)v.findViewById(R.id.my_activity_text);
					my_activity_text.setText(itemNameString);
					my_activity_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_activity_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 24:
				if (is == 1) {
					TextView my_cash_ticket_text = (TextView)v.findViewById(R.id.my_cash_ticket_text);
					my_cash_ticket_text.setText(itemNameString);
					myCashLayout.setVisibility(View.VISIBLE);
				}else{
					myCashLayout.setVisibility(View.GONE);
				}
				break;
			case 25:
				if (is == 1) {
					TextView my_sign_gift_ticket_text = (TextView)v.findViewById(R.id.my_sign_gift_ticket_text);
					my_sign_gift_ticket_text.setText(itemNameString);
					mySignGiftLayout.setVisibility(View.VISIBLE);
				}else{
					mySignGiftLayout.setVisibility(View.GONE);
				}
				break;
			case 26:
				if (is == 1) {
					TextView my_sale_ticket_text = (TextView)v.findViewById(R.id.my_sale_ticket_text);
					my_sale_ticket_text.setText(itemNameString);
					my_sale_tickets_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_sale_tickets_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 27:
				if (is == 1) {
					TextView my_gift_ticket_text = (TextView)v.findViewById(R.id.my_gift_ticket_text);
					my_gift_ticket_text.setText(itemNameString);
					myGiftTicketLayout.setVisibility(View.VISIBLE);
				}else{
					myGiftTicketLayout.setVisibility(View.GONE);
				}
				break;
			case 28:
				if (is == 1) {
					TextView my_game_ticket_text = (TextView)v.findViewById(R.id.my_game_ticket_text);
					my_game_ticket_text.setText(itemNameString);
					myGameTicketLayout.setVisibility(View.VISIBLE);
				}else{
					myGameTicketLayout.setVisibility(View.GONE);
				}
				break;
			case 29:
				if (is == 1) {
					TextView my_lottery_ticket_text = (TextView)v.findViewById(R.id.my_lottery_ticket_text);
					my_lottery_ticket_text.setText(itemNameString);
					myLotteryTicketLayout.setVisibility(View.VISIBLE);
				}else{
					myLotteryTicketLayout.setVisibility(View.GONE);
				}
				break;
			case 30:
				if (is == 1) {
					TextView my_luck_draw_ticket_text = (TextView)v.findViewById(R.id.my_luck_draw_ticket_text);
					my_luck_draw_ticket_text.setText(itemNameString);
					myLuckDrawLayout.setVisibility(View.VISIBLE);
				}else{
					myLuckDrawLayout.setVisibility(View.GONE);
				}
				break;
			case 31:
				if (is == 1) {
					TextView my_cool_ticket_text = (TextView)v.findViewById(R.id.my_cool_ticket_text);
					my_cool_ticket_text.setText(itemNameString);
					myCoolTicketLayout.setVisibility(View.VISIBLE);
				}else{
					myCoolTicketLayout.setVisibility(View.GONE);
				}
				break;
			case 32:
				if (is == 1) {
					TextView my_movie_order_text = (TextView)v.findViewById(R.id.my_movie_order_text);
					my_movie_order_text.setText(itemNameString);
					my_movie_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_movie_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 33:
				if (is == 1) {
					TextView my_sale_order_text = (TextView)v.findViewById(R.id.my_sale_order_text);
					my_sale_order_text.setText(itemNameString);
					my_sale_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_sale_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 34:
				if (is == 1) {
					TextView my_groupon_order_text = (TextView)v.findViewById(R.id.my_groupon_order_text);
					my_groupon_order_text.setText(itemNameString);
					my_grouppurchase_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_grouppurchase_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 35:
				if (is == 1) {
					TextView my_lsj_order_text = (TextView)v.findViewById(R.id.my_lsj_order_text);
					my_lsj_order_text.setText(itemNameString);
					myLsjLayout.setVisibility(View.VISIBLE);
				}else{
					myLsjLayout.setVisibility(View.GONE);
				}
				break;
			case 36:
				if (is == 1) {
					TextView my_park_text = (TextView)v.findViewById(R.id.my_park_text);
					my_park_text.setText(itemNameString);
					my_park_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_park_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 37:
				if (is == 1) {
					TextView my_park_payment_text = (TextView)v.findViewById(R.id.my_park_payment_text);
					my_park_payment_text.setText(itemNameString);
					my_park_payment_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_park_payment_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 38:
				if (is == 1) {
					TextView my_park_find_car_text = (TextView)v.findViewById(R.id.my_park_find_car_text);
					my_park_find_car_text.setText(itemNameString);
					myParkFindCarLayout.setVisibility(View.VISIBLE);
				}else{
					myParkFindCarLayout.setVisibility(View.GONE);
				}
				break;
			case 39:
				if (is == 1) {
					TextView my_park_bind_text = (TextView)v.findViewById(R.id.my_park_bind_text);
					my_park_bind_text.setText(itemNameString);
					myParkBindLayout.setVisibility(View.VISIBLE);
				}else{
					myParkBindLayout.setVisibility(View.GONE);
				}
				break;
			case 40:
				if (is == 1) {
					TextView my_queue_text = (TextView)v.findViewById(R.id.my_queue_text);
					my_queue_text.setText(itemNameString);
					my_ticket_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_ticket_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 41:
				if (is == 1) {
					TextView my_book_text = (TextView)v.findViewById(R.id.my_book_text);
					my_book_text.setText(itemNameString);
					my_book_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_book_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 42:
				if (is == 1) {
					TextView my_menu_text = (TextView)v.findViewById(R.id.my_menu_text);
					my_menu_text.setText(itemNameString);
					my_menu_layout_v2.setVisibility(View.VISIBLE);
				}else{
					my_menu_layout_v2.setVisibility(View.GONE);
				}
				break;
			case 43:
				if (is == 1) {
					TextView my_cydyc_takeaway_text = (TextView)v.findViewById(R.id.my_cydyc_takeaway_text);
					my_cydyc_takeaway_text.setText(itemNameString);
					myCydycTakeoutLayoutV2.setVisibility(View.VISIBLE);
				}else{
					myCydycTakeoutLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 44:
				if (is == 1) {
					TextView my_cydyc_menu_text = (TextView)v.findViewById(R.id.my_cydyc_menu_text);
					my_cydyc_menu_text.setText(itemNameString);
					myCydycMenuLayoutV2.setVisibility(View.VISIBLE);
				}else{
					myCydycMenuLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 45:
				if (is == 1) {
					TextView my_cydyc_book_text = (TextView)v.findViewById(R.id.my_cydyc_book_text);
					my_cydyc_book_text.setText(itemNameString);
					myCydycBookLayoutV2.setVisibility(View.VISIBLE);
				}else{
					myCydycBookLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 46:
				if (is == 1) {
					TextView my_cydyc_queue_text = (TextView)v.findViewById(R.id.my_cydyc_queue_text);
					my_cydyc_queue_text.setText(itemNameString);
					myCydycQueueLayoutV2.setVisibility(View.VISIBLE);
				}else{
					myCydycQueueLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 47:
				if (is == 1) {
					TextView my_cydyc_groupon_text = (TextView)v.findViewById(R.id.my_cydyc_groupon_text);
					my_cydyc_groupon_text.setText(itemNameString);
					myCydycGroupLayoutV2.setVisibility(View.VISIBLE);
				}else{
					myCydycGroupLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 48:
				if (is == 1) {
					TextView my_cydyc_evaluation_text = (TextView)v.findViewById(R.id.my_cydyc_evaluation_text);
					my_cydyc_evaluation_text.setText(itemNameString);
					myCydycEvaluationLayoutV2.setVisibility(View.VISIBLE);
				}else{
					myCydycEvaluationLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 49:
				if (is == 1) {
					TextView my_cydyc_payment_text = (TextView)v.findViewById(R.id.my_cydyc_payment_text);
					my_cydyc_payment_text.setText(itemNameString);
					myCydycPaymentLayoutV2.setVisibility(View.VISIBLE);
				}else{
					myCydycPaymentLayoutV2.setVisibility(View.GONE);
				}
				break;
			case 50:
				if (is == 1) {
					TextView my_booking_order_text = (TextView)v.findViewById(R.id.my_booking_order_text);
					my_booking_order_text.setText(itemNameString);
					myBookingOrder.setVisibility(View.VISIBLE);
				}else{
					myBookingOrder.setVisibility(View.GONE);
				}
				break;
			case 51:
				if (is == 1) {
					TextView my_more_text_v2 = (TextView)v.findViewById(R.id.my_more_text_v2);
					my_more_text_v2.setText(itemNameString);
					myMore.setVisibility(View.VISIBLE);
				}else{
					myMore.setVisibility(View.GONE);
				}
				break;
			
			default:
				break;
		}
		
	}
	
}
