/*
 * Records the user's parking spot from an optional photo, a text description and the device
 * location, then posts it to the server. Tapping the photo button launches the camera, which
 * writes to a fixed file under external storage, and onActivityResult shows a downsampled preview
 * of it. Tapping the view with id new_share, for a logged-in user, runs baiduLocation. Its
 * callback starts uploadImg on a worker thread, whose UPLOAD_IMAGE message leads getResult to call
 * postParkInfo. The fields x, y, strImageFullName and strImg carry data between these steps.
 */
package com.garravio.brinotra.park;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.handler.HandlerActivity;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.user.park.MyParkListActivityV3;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照记录车位
 */
public class ParkSaveCarOutdoorActivity extends HandlerActivity implements
		View.OnClickListener {

	private Header mHeader;

	/**
	 * Message code the upload thread puts in msg.what; getResult acts on no other value.
	 */
	public final int UPLOAD_IMAGE = 1;

	/**
	 * Parking-lot id from the launching intent; -1 means the extra was absent, and baiduLocation
	 * stops on any negative value.
	 */
	private int pid = -1;
	private int type = 1;

	/**
	 * Every capture is pointed at this same file name inside the createSavePath folder.
	 */
	private String strImageName = "parkImg.jpg";
	private String strImageFullName;
	private final int TAKEPHOTO = 2;
	private ImageButton park_takephoto_v2;
	private EditText park_txtdesc_v2;
	/**
	 * Read from the "pt" extra with -1 as default and sent unchanged as the "pt" form field.
	 */
	private int pt;

	LoadingDialog baiduDialog;
	/**
	 * These stay empty when the location callback gets null, so postParkInfo then sends empty lng
	 * and lat.
	 */
	private String x = "", y = "";

	private Intent intent;
	private AlertDialog.Builder builder;
	private AlertDialog choosePic;
	private LoadingDialog dialog;
	private LoadingDialog uploadImgdDialog;

	@Override
	public void getResult(Message msg) {
		// Takes the server's image string from the message bundle and continues with postParkInfo,
		// which sends it as "p" only if it is non-empty.
		switch (msg.what) {
		case UPLOAD_IMAGE:
			uploadImgdDialog.progressDialogDismiss();
			strImg = msg.getData().getString("str");
			postParkInfo();
			break;
		}

	}

	String strImg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_save_car_outdoor);
		 pid = getIntent().getIntExtra("pid", -1);
		pt = getIntent().getIntExtra("pt", -1);
		initView();
		setOnClickListener();
	}

	private void initView() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("记住我的车位");
		mHeader.setRightText("保存");
		park_txtdesc_v2 = (EditText) findViewById(R.id.park_txtdesc_v2);
		park_takephoto_v2 = (ImageButton) findViewById(R.id.park_takephoto_v2);
		builder = new AlertDialog.Builder(this);
		choosePic = builder.create();
		
		// This one dialog is reused by every postParkInfo call, which shows it and then dismisses
		// it in both response listeners.
		dialog = new LoadingDialog();
		park_takephoto_v2.setOnClickListener(this);
		intent = getIntent();
		type = intent.getIntExtra("type", 1);
	}

	/** 设置点击事件 */
	private void setOnClickListener() {
		mHeader.setRightClickListener(this);
		mHeader.setLeftClickListener(this);
	}

	/** 单击事件 */
	@Override
	public void onClick(final View v) {
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.new_share) {

			if (UserUtil.isLogin(ParkSaveCarOutdoorActivity.this)) {
				baiduLocation();
			}
		} else if (v.getId() == R.id.park_takephoto_v2) {
			String path = createSavePath();
			// An empty path is createSavePath's signal that external storage is not mounted.
			if ("".equals(path)) {
				Toast.makeText(this, "请插入存储卡", Toast.LENGTH_LONG).show();
				choosePic.cancel();
			} else {
				File f = new File(path, strImageName);
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the camera app saves the full-size image to this file,
				// and onActivityResult reads it back from the same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(intent, TAKEPHOTO);
			}
		} else if (v.getId() == R.id.new_back) {
			finish();
		}
	}

	private void baiduLocation() {
		// A negative pid stops with a toast, and an empty description puts an error on the text
		// field. The location request starts only when both checks pass.
		if (pid < 0) {
			Toast.makeText(ParkSaveCarOutdoorActivity.this, "车场数据错误",
					Toast.LENGTH_LONG).show();
		} else {
			final String strDes = park_txtdesc_v2.getText().toString();
			if (TextUtils.isEmpty(strDes)) {
				park_txtdesc_v2.setError("请输入位置信息");
			} else {
				baiduDialog = new LoadingDialog();
				baiduDialog.progressDialogShow(this, "定位中...");
				BaiduLocationAPI.getInstance(this).requestLocationInfo(
						new BaiduLocationAPI.SuccessLocationListenner() {

							@Override
							public void onReceiveLocation(
									final BDLocation location) {
								// Location updates are stopped as soon as a result arrives.
								baiduDialog.progressDialogDismiss();
								BaiduLocationAPI.getInstance(
										ParkSaveCarOutdoorActivity.this)
										.stop();
								if (location != null) {
									x = location.getLongitude() + "";
									y = location.getLatitude() + "";
								}
								// The upload starts whether or not a location was obtained.
								uploadImg();
							}
						});

			}
		}
	}

	/** 上传图片 */
	private void uploadImg() {
		uploadImgdDialog = new LoadingDialog();
		uploadImgdDialog.progressDialogShow(this, "上传图片中");
		// The upload runs off the UI thread and reports back only through a Message sent to
		// handler. uploadFile gets strImageFullName, which onActivityResult sets.
		new Thread(new Runnable() {
			@Override
			public void run() {
				strImg = WebAPI.getInstance(
						ParkSaveCarOutdoorActivity.this).uploadFile(
						strImageFullName, "mc");
				Common.println("strImg:" + strImg);

				Message msg = new Message();
				msg.what = UPLOAD_IMAGE;

				Bundle bundle = new Bundle();
				bundle.putString("str", strImg);

				msg.setData(bundle);

				handler.sendMessage(msg);
			}
		}).start();
	}

	public void postParkInfo() {
		dialog.progressDialogShow(this, "正在提交记录信息...");
		// Form fields for PARKLOG_ADD. "iv" and "gct" are fixed at "2" and "0".
		Map<String, String> map = new HashMap<String, String>();
		map.put("lng", x);
		map.put("lat", y);
		map.put("pt", pt + "");
		map.put("iv", "2");
		map.put("gct", "0");
		
		map.put("desc", park_txtdesc_v2.getText().toString());
		if (!TextUtils.isEmpty(strImg)) {
			map.put("p", strImg);
		}
		map.put("pid", pid + "");
		Common.uploadBehavior(getApplicationContext(),
				UserActions.UserActionEnum.ParkRememberCarByPhotoBtn,
				getLocalClassName());
		WebAPI.getInstance(this).requestPost(Constant.PARKLOG_ADD, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Common.println(arg0);
						dialog.progressDialogDismiss();
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// Only a checkHttpResult value of 1 opens the parking list, sets
							// result code 200 and closes this screen. Any other value, or a
							// JSONException, leaves the user here with the dialog dismissed.
							if (CheckCallback.checkHttpResult(
									ParkSaveCarOutdoorActivity.this,
									jsonObject) == 1) {
								Intent intent = new Intent(
										ParkSaveCarOutdoorActivity.this,
										MyParkListActivityV3.class);
								startActivity(intent);
								setResult(200);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.progressDialogDismiss();
					}
				});
	}

	/** 回调函数 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case TAKEPHOTO:
			// strImageFullName is set only after a capture succeeds.
			if (resultCode == RESULT_OK) {
				strImageFullName = createSavePath() + "/" + strImageName;
				// With inSampleSize 2, a 4000x3000 photo decodes as 2000x1500, a quarter of the
				// pixels.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2; // 宽高缩小为原来的1/2
				Bitmap b = BitmapFactory
						.decodeFile(strImageFullName, options);
				park_takephoto_v2.setImageBitmap(b);
			}
			break;
		}
	}

	/**
	 * Returns an empty string when external storage is not mounted, and callers take that as "no
	 * storage card". Otherwise the Brinotra/img folder is created if absent.
	 */
	private String createSavePath() {
		boolean sdCanUse = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		String sdPath = "";
		if (sdCanUse) {
			File sd = Environment.getExternalStorageDirectory();
			// The path has no trailing slash, so onActivityResult inserts "/" before the file
			// name.
			sdPath = sd.getPath() + "/Brinotra/img";
			File file = new File(sdPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			sdPath = "";
		}
		return sdPath;
	}
}
