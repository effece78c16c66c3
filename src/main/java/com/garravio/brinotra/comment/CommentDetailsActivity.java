/*
 * Shows one comment that arrives as a parcelable CommentInfo in the starting intent, and lets the
 * user open the shop or write a comment of their own. onCreate checks the comment id, setupViews
 * fills the fixed views from the parcel, then getCommentDetails posts the id and adds the returned
 * photos and avatar when the reply arrives. The intent's movie_tag decides whether the comment
 * belongs to a shop or a film, which changes the shop link's visibility and the extras sent to
 * CommentActivityV2. Mall config flags can hide the score and the comment text.
 */
package com.garravio.brinotra.comment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
@TargetApi(9)
public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key under which callers put the CommentInfo parcel.
	 */
	public static final String PAR_KEY = "com.garravio.brinotra.CommentInfo";

	private static final String TAG = "CommentDetailsActivity";

	private Header mHeader;

	private CommentInfo mCommentInfo;

	private TextView mShopHomeText;

	private NetworkImageView mUserIconImg;
	private TextView mUserNameText;
	private TextView mPublishTimeText;
	private TextView mScoreText;

	private TextView mCommentsText;

	private TextView mAddCommentText;

	private Context mContext;
	private String[] mUrls;
	private LinearLayout mImgContainerLayout;
	private View mLoadingView;

	private View mShopHomeLayout;

	/**
	 * Stays -1 when the intent has no movie_tag; only the value 2 is checked, and it selects the
	 * film-comment paths.
	 */
	private int mMovieTag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.comments_details);
		mMovieTag = getIntent().getIntExtra("movie_tag", -1);// 用于判断是商家评论还是影片评论

		mContext = getApplicationContext();
		mCommentInfo = getIntent().getParcelableExtra(PAR_KEY);

		
		Common.println("xionghy-commentInfo: " + mCommentInfo.toString());

		// Without a comment id there is nothing to request, so the screen closes before setupViews
		// and the network call run.
		if (mCommentInfo.getCommentId() == null || mCommentInfo.getCommentId().isEmpty()) {
			Toast.makeText(mContext, "评论数据出错。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setupViews();
		getCommentDetails();
	}

	private void setupViews() {
		mHeader = (Header) findViewById(R.id.comments_details_header);
		mHeader.setHeaderText(mCommentInfo.getShopName());
		mHeader.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentDetailsActivity.this.finish();
			}

		});
		mShopHomeText = (TextView) findViewById(R.id.comments_details_check_shop);

		mUserIconImg = (NetworkImageView) findViewById(R.id.comments_details_icon);
		mUserNameText = (TextView) findViewById(R.id.comments_details_name);
		mUserNameText.setText(mCommentInfo.getAuthor());
		mPublishTimeText = (TextView) findViewById(R.id.comments_details_time);
		mPublishTimeText.setText(mCommentInfo.getTime());
		mScoreText = (TextView) findViewById(R.id.comments_details_score);
		
		// The mid check comes first; when it matches, the score stays hidden whatever its value.
		if(Common.getMid(this).equals("72")){
			mScoreText.setVisibility(View.GONE);
		}else{
			// Scores of "-1", "0" or "0.0" count as no score and are hidden; other values are
			// formatted by Common.getScore with the red text color and the two size arguments.
			if (mCommentInfo.getScore().equals("-1") || mCommentInfo.getScore().equals("0") || mCommentInfo.getScore().equals("0.0")) {
				mScoreText.setVisibility(View.GONE);
			} else {

				mScoreText.setText(Common.getScore(mCommentInfo.getScore(), getResources().getColor(R.color.red_text), 15, 11));
			}
		}
		mCommentsText = (TextView) findViewById(R.id.comments_details_msg);
		mCommentsText.setText(mCommentInfo.getCommentMsg());
		mAddCommentText = (TextView) findViewById(R.id.comments_details_comment);

		mImgContainerLayout = (LinearLayout) findViewById(R.id.comments_details_img_container);

		mLoadingView = findViewById(R.id.comments_details_loadingpage);

		mShopHomeLayout = findViewById(R.id.comments_details_goto_layout);

		if (mMovieTag == 2) {
			mShopHomeLayout.setVisibility(View.GONE);
		}

		mShopHomeText.setOnClickListener(this);
		mAddCommentText.setOnClickListener(this);

		// These config checks run after the branches above, so a disabled flag hides the score
		// even when one was set.
		if (!new MallConfigDB(mContext).getMallConfig().isShowShopScore()) {
			mScoreText.setVisibility(View.GONE);
		}

		if (!new MallConfigDB(mContext).getMallConfig().isShowShopComment()) {
			mCommentsText.setVisibility(View.GONE);
			mAddCommentText.setText("我也来评分");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comments_details_check_shop) {
			Intent intent = new Intent(this, ShopDetailsActivityV5.class);
			Common.println("xionghy-CommentDetail-goto-shop-id: " + mCommentInfo.getShopId());
			// The shop id is text; Integer.valueOf throws NumberFormatException if it is not a
			// whole number.
			intent.putExtra("sid", Integer.valueOf(mCommentInfo.getShopId()));
			startActivity(intent);
		} else if (id == R.id.comments_details_comment) {
			Intent intent = new Intent(this, CommentActivityV2.class);
			// For a film comment the same id field is sent as "fid" with tag 2; otherwise it goes
			// as "sid" with tag 1.
			if (mMovieTag == 2) {
				intent.putExtra("fid", Integer.valueOf(mCommentInfo.getShopId()));
				intent.putExtra("tag", 2);// 2为影片评论
			} else {
				intent.putExtra("sid", Integer.valueOf(mCommentInfo.getShopId()));
				intent.putExtra("tag", 1);// 1为商家评论
			}
			intent.putExtra("shopName", mCommentInfo.getShopName());
			startActivity(intent);
		}
	}

	private void getCommentDetails() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cid", mCommentInfo.getCommentId());
		Common.println("mCommentInfo==" + mCommentInfo.getCommentId());
		WebAPI.getInstance(getApplicationContext()).requestPost(Constant.GET_COMMENTLIST_DETAILS, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				// The loading view is hidden in both the success and error callbacks, so it goes
				// away after any reply.
				mLoadingView.setVisibility(View.GONE);
				Common.println("xionghy-getCommentDetails: " + result);
				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.optInt("m") == 1) {
						JSONObject obj = jsonObj.getJSONObject("d");
						String str = obj.optString("p");
						// The p field holds comma-separated photo URLs; for "a.jpg,,b.jpg" split
						// gives three pieces, the empty middle one is skipped, and two image views
						// are added.
						if (str != null && !str.isEmpty()) {
							mUrls = str.split(",");
							for (int i = 0; i < mUrls.length; i++) {
								Common.println("xionghy-getCommentDetails-url[" + i + "]: " + mUrls[i]);
								if (mUrls[i].isEmpty()) {
									continue;
								}

								addNetworkImageView(mUrls[i]);
							}
						}

						String avatar = obj.optString("avatar");
						if (avatar != null && !avatar.isEmpty()) {
							loadImage(mUserIconImg, avatar);
						}

					} else {
						// A reply whose m field is not 1 counts as failure and closes the screen.
						Toast.makeText(mContext, "获取评论详情出错。", Toast.LENGTH_SHORT).show();
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingView.setVisibility(View.GONE);
				Common.println("xionghy-getCommentDetails-response: " + error.toString());
			}

		});
	}

	private void addNetworkImageView(String url) {
		if (!mCommentInfo.isHaveImg()) { // 没有图片直接返回，不为其分配空间
			return;
		}
		int screenWidth = Common.getWidth(this);

		NetworkImageView imgView = new NetworkImageView(mContext);

		// Each photo is sized from the screen width: on a 1080-pixel-wide screen that is 864 by
		// 756 pixels, with layout weight 1.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (screenWidth * 0.8), (int) (screenWidth * 0.7), 1);
		// The placeholder shows until the download replaces it.
		imgView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_empty_photo));
		imgView.setLayoutParams(params);

		loadImage(imgView, url);

		mImgContainerLayout.addView(imgView);
	}

	private void loadImage(NetworkImageView imageView, String url) {
		// The loader comes from a fresh DownImage, while the download goes through the shared
		// instance.
		ImageLoader imageLoader = new DownImage(mContext).getImageLoader();
		DownImage.getInstance(mContext).batchDownloadImg(imageLoader, imageView, url);
	}

}
