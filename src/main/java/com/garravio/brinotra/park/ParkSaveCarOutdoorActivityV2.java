/*
 * Records the user's parking spot from a description, an optional photo and the device location,
 * then posts it to the server. A text watcher turns the header's right action on only once the
 * description has at least two characters. On a tap of the view with id new_share by a logged-in
 * user, baiduLocation checks pid and the description, then requests a location. Its callback
 * either uploads the captured photo on a worker thread first, ending in getResult, or calls
 * postParkInfo directly. The isSelectImg flag, set only by a successful capture, chooses between
 * these two paths.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
public class ParkSaveCarOutdoorActivityV2 extends HandlerActivity implements
		View.OnClickListener, TextWatcher {

	private Header mHeader;

	/**
	 * Value the upload thread sets in msg.what, matched by the single case in getResult.
	 */
	public final int UPLOAD_IMAGE = 1;

	/**
	 * Taken from the "pid" extra; the default -1 makes baiduLocation show an error toast instead
	 * of saving.
	 */
	private int pid = -1;
	/**
	 * Read from the "carPark" extra, defaulting to 1, and posted as the "pt" field.
	 */
	private int carPark = 1;

	private String strImageName = "parkImg.jpg";
	private String strImageFullName;
	private final int TAKEPHOTO = 2;
	private ImageButton park_takephoto_v2;
	private EditText park_txtdesc_v2;

	LoadingDialog baiduDialog;
	/**
	 * Filled as strings by the location callback only when it gets a non-null location; otherwise
	 * they post as empty strings.
	 */
	private String x = "", y = "";

	private AlertDialog.Builder builder;
	private AlertDialog choosePic;
	private LoadingDialog dialog;
	private LoadingDialog uploadImgdDialog;

	@Override
	public void getResult(Message msg) {
		switch (msg.what) {
		case UPLOAD_IMAGE:
			uploadImgdDialog.progressDialogDismiss();
			// The image string arrives in the message bundle, and postParkInfo sends it as "p"
			// only when non-empty.
			strImg = msg.getData().getString("str");
			postParkInfo();
			break;
		}

	}

	String strImg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_save_car_outdoor_v2);
		pid = getIntent().getIntExtra("pid", -1);
		carPark = getIntent().getIntExtra("carPark", 1);
		initView();
		setOnClickListener();
	}

	private void initView() {
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText("记住我的车位");
		mHeader.setRightText("保存");
		// Starts in the same colour that onTextChanged uses for the disabled state.
		mHeader.setRightTextColor(getResources().getColor(R.color.text_333333));
		park_txtdesc_v2 = (EditText) findViewById(R.id.park_txtdesc_v2);
		park_takephoto_v2 = (ImageButton) findViewById(R.id.park_takephoto_v2);
		builder = new AlertDialog.Builder(this);
		choosePic = builder.create();

		park_takephoto_v2.setOnClickListener(this);
	}

	/** 设置点击事件 */
	private void setOnClickListener() {
		mHeader.setRightClickListener(this);
		mHeader.setLeftClickListener(this);
		// Registers this activity as the watcher, so every edit re-runs onTextChanged and updates
		// the save action.
		park_txtdesc_v2.addTextChangedListener(this);
	}

	/** 单击事件 */
	@Override
	public void onClick(final View v) {
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.new_share) {
			if (UserUtil.isLogin(ParkSaveCarOutdoorActivityV2.this)) {
				baiduLocation();
			}
		} else if (v.getId() == R.id.park_takephoto_v2) {
			String path = createSavePath();
			// createSavePath returns an empty string when external storage is not mounted.
			if ("".equals(path)) {
				Toast.makeText(this, "请插入存储卡", Toast.LENGTH_LONG).show();
				choosePic.cancel();
			} else {
				File f = new File(path, strImageName);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to this file, and onActivityResult decodes it
				// from the same path.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				startActivityForResult(intent, TAKEPHOTO);
			}
		} else if (v.getId() == R.id.new_back) {
			finish();
		}
	}

	private void baiduLocation() {
		// The pid check runs first and the description check second. A location request starts
		// only when both pass.
		if (pid < 0) {
			Toast.makeText(ParkSaveCarOutdoorActivityV2.this, "车场数据错误",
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
							public void onReceiveLocation(BDLocation location) {
								// Dismisses the dialog and stops location updates before using the
								// result.
								baiduDialog.progressDialogDismiss();
								BaiduLocationAPI.getInstance(
										ParkSaveCarOutdoorActivityV2.this)
										.stop();
								if (location != null) {
									x = location.getLongitude() + "";
									y = location.getLatitude() + "";
								}
								// Without a successful capture there is no file to upload, so the
								// record is posted directly and strImg keeps its last value.
								if (isSelectImg) {
									uploadImg();
								} else {
									postParkInfo();
								}
							}
						});
			}
		}
	}

	/** 上传图片 */
	private void uploadImg() {
		uploadImgdDialog = new LoadingDialog();
		uploadImgdDialog.progressDialogShow(ParkSaveCarOutdoorActivityV2.this,
				"上传图片中");
		// uploadFile runs off the UI thread; the result goes back through handler as an
		// UPLOAD_IMAGE message instead of touching views here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				strImg = WebAPI.getInstance(ParkSaveCarOutdoorActivityV2.this)
						.uploadFile(strImageFullName, "mc");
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
		// A new dialog is made on each call, and the listeners below dismiss that instance.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(ParkSaveCarOutdoorActivityV2.this, "正在提交记录信息...");
		Map<String, String> map = new HashMap<String, String>();
		map.put("lng", x);
		map.put("lat", y);
		map.put("pt", carPark + "");
		map.put("iv", "2");
		map.put("gct", "0");
		map.put("desc", park_txtdesc_v2.getText().toString());
		// The description text is sent twice, as both "desc" and "pno".
		map.put("pno", park_txtdesc_v2.getText().toString());
		if (!TextUtils.isEmpty(strImg)) {
			map.put("p", strImg);
		}
		map.put("pid", pid + "");
		Common.uploadBehavior(ParkSaveCarOutdoorActivityV2.this.getApplicationContext(),
				UserActions.UserActionEnum.ParkRememberCarByPhotoBtn,
				ParkSaveCarOutdoorActivityV2.this.getLocalClassName());
		WebAPI.getInstance(ParkSaveCarOutdoorActivityV2.this).requestPost(
				Constant.PARKLOG_ADD, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Common.println(arg0);
						dialog.progressDialogDismiss();
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							// Only a checkHttpResult value of 1 opens MyParkListActivityV3, sets
							// result code 200 and finishes. Any other value, or a JSONException,
							// leaves the user on this screen.
							if (CheckCallback.checkHttpResult(
									ParkSaveCarOutdoorActivityV2.this,
									jsonObject) == 1) {
								Intent intent = new Intent(
										ParkSaveCarOutdoorActivityV2.this,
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
						// A failed request only closes the dialog, so the user can press save
						// again.
						dialog.progressDialogDismiss();
					}
				}
				);
	}

	/** 回调函数 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case TAKEPHOTO:
			if (resultCode == RESULT_OK) {
				// Setting this flag makes the next save upload strImageFullName before posting.
				// Nothing in this class clears it.
				isSelectImg = true;
				// Rebuilt from the same folder and name that onClick passed as EXTRA_OUTPUT.
				strImageFullName = createSavePath() + "/" + strImageName;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 3; // 宽高缩小为原来的1/3
				Bitmap b = BitmapFactory
						.decodeFile(strImageFullName, options);
				park_takephoto_v2.setImageBitmap(b);
			}
			break;
		}
	}

	/**
	 * False until a capture returns RESULT_OK, and it chooses between the upload and direct-post
	 * paths in the location callback.
	 */
	private boolean isSelectImg = false;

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
			// No trailing slash is added, so onActivityResult inserts "/" before the file name.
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

	/**
	 * Only onTextChanged does work; this method and beforeTextChanged are empty to satisfy
	 * TextWatcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Common.println("count:" + count);
		// The save action is on only for two or more characters. For example, "A" keeps it off and
		// grey, while "A3" turns it on and red.
		if (TextUtils.isEmpty(s)) {
			mHeader.setRightEnabled(false);
			mHeader.setRightTextColor(getResources().getColor(
					R.color.text_333333));
		} else {
			if (s.length() >= 2) {
				mHeader.setRightEnabled(true);
				mHeader.setRightTextColor(getResources().getColor(
						R.color.red_text));
			} else {
				mHeader.setRightEnabled(false);
				mHeader.setRightTextColor(getResources().getColor(
						R.color.text_333333));
			}
		}
	}
}
