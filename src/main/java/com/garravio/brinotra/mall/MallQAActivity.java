/*
 * A paged feedback list of questions and answers, where the user can send a text question or a
 * picture. Pages come from GET_MALL_QA and fill mData. Each pull-to-refresh raises pageIndex and
 * inserts the new page at the front of mData. Text goes through postComment. Pictures come from
 * the camera or gallery and are written to one fixed file under getPath(). postPicture then
 * decodes, rotates and uploads that file on a background thread before posting its URL. A
 * successful post is shown by appending a locally built row through creatCommentData rather than
 * reloading the list.
 */
package com.garravio.brinotra.mall;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.comment.CommentActivityV2;
import com.garravio.brinotra.data.CameraData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *	商场问答（商场曾经提出的问题，和自己反馈也问题）
 *
 */
public class MallQAActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Inner list of the pull-to-refresh view, taken from it in setupViews.
	 */
	public ListView listView;
	/**
	 * Rows the adapter shows: each fetched page is inserted at the front, and the user's own posts
	 * are appended at the end.
	 */
	public List<JSONObject> mData;

	/**
	 * pageIndex is the 1-based page requested next: it goes up before each pull and back down when
	 * that request fails. pageSize is rows per request. count is the total from the reply key "c",
	 * raised by one for each local post.
	 */
	public int pageIndex = 1, pageSize = 5, count;
	/**
	 * Read from the reply keys "mp" and "up", passed to the adapter and copied into every locally
	 * built row.
	 */
	public String mall_url;
	public String my_url;

	private EditText mEdit;
	private ImageView mQaPictureMenu;
	private View mQaCameraView, mPictureChooseView, mQaPictureChooseMenu;
	private PullToRefreshListView mPullRefreshView;
	/**
	 * noMoreData is set from the length of the last page; isMenuVisible follows the picture menu
	 * toggle.
	 */
	private boolean noMoreData = false, isMenuVisible = false;
	public MallQAAdapter mAdapter;
	public LoadingView mLoadingView;
	/**
	 * Path of the file postPicture decodes and uploads; onActivityResult sets it before each
	 * upload.
	 */
	private String imgPostUrl = "";
	/**
	 * Read only in a log line.
	 */
	private boolean isOnce = false;
	/**
	 * The camera and the gallery share this one file name, so each new picture replaces the
	 * previous one on disk.
	 */
	private String imgName = "upload.jpg";
	public LinearLayout btnGoBack;
	public TextView txtTitle;

	private LoadingDialog dialog;
	/**
	 * Request codes that onActivityResult switches on.
	 */
	private static final int request_code_camera = 1001;
	private static final int request_code_gallery = 1002;
	private static final int request_code_final = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_qa);

		// setupViews must run first, because setClickListener and getList use the views it looks
		// up.
		setupViews();
		setClickListener();
		// With pageIndex 1 and isShowLoading true, getList only turns on the loading view before
		// sending. mData is touched only from its response listener, while setAdpater creates
		// mData on the next line.
		getList(true);
		setAdpater();
	}

	public void setupViews() {
		mEdit = (EditText) findViewById(R.id.qa_edit);
		mQaPictureMenu = (ImageView) findViewById(R.id.qa_picture_choose_menu);
		mQaCameraView = findViewById(R.id.qa_take_photo);
		mPictureChooseView = findViewById(R.id.qa_picture_choose);
		mQaPictureChooseMenu = findViewById(R.id.qa_picture_menu_list);
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		// Tapping the failure view retries the first request with the loading view shown.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getList(true);
			}
		});
		// ---初始化界面相关
		btnGoBack = (LinearLayout) findViewById(R.id.new_back);
		btnGoBack.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.text);
		txtTitle.setText(getResources().getString(R.string.feedback));
		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.qa_pulllistview);
		listView = mPullRefreshView.getRefreshableView();
		mPullRefreshView.setPullLabel("下拉加载更多");
		mPullRefreshView.setReleaseLabel("松开加载更多");
		// While noMoreData is true, a pull only ends the refresh animation, so no request is sent
		// for pages past the end.
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Common.println("noMoreData:" + noMoreData);
				if (noMoreData) {
					mPullRefreshView.onRefreshComplete();
				} else {
					pageIndex++;
					getList(false);
				}
			}
		});
	}

	private void setAdpater() {
		// Each call starts a new empty list, but the adapter is built only the first time.
		mData = new ArrayList<JSONObject>();
		if (mAdapter == null)
			mAdapter = new MallQAAdapter(this, R.layout.mall_qa_item, mData,
					listView);
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	private void setClickListener() {
		mQaPictureMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the state and swaps both the menu visibility and the icon to
				// match.
				isMenuVisible = !isMenuVisible;
				if (isMenuVisible) {
					mQaPictureChooseMenu.setVisibility(View.VISIBLE);
					mQaPictureMenu
							.setImageResource(R.drawable.ic_qa_hide_pic_choose);
				} else {
					mQaPictureChooseMenu.setVisibility(View.GONE);
					mQaPictureMenu
							.setImageResource(R.drawable.ic_qa_show_pic_choose);
				}
			}
		});
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME "Go" action sends the question; returning true consumes it, and
				// other actions fall back to default handling.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					postComment();
					return true;
				}
				return false;
			}
		});
		mQaCameraView.setOnClickListener(this);
		mPictureChooseView.setOnClickListener(this);
	}

	public void getList(final boolean isShowLoading) {
		// First-page rule: with isShowLoading the loading view is shown; without it the old rows
		// are cleared so the reload does not duplicate them.
		if (pageIndex == 1) {
			if (isShowLoading) {
				mLoadingView.setShowLoading(true);

			} else {
				mData.clear();
			}

		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("pi", "" + pageIndex);
		map.put("ps", "" + pageSize);

		WebAPI.getInstance(this).requestPost(Constant.GET_MALL_QA, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The loading view is hidden on any reply, before the result is checked.
						mLoadingView.setVisibility(View.GONE);
						try {
							JSONObject jObj = new JSONObject(response);
							int m = CheckCallback
									.checkHttpResult(MallQAActivity.this, jObj);
							if (m == 1) {
								count = jObj.optInt("c");
								mall_url = jObj.optString("mp");
								my_url = jObj.optString("up");
								Common.println("==================== count: "
										+ count);
								JSONArray listData = jObj.getJSONArray("d");
								if (listData.length() > 0) {

									// Inserting each item at index 0 reverses the page and places
									// it above existing rows. For example, [A,B,C] gives C,B,A; a
									// later page [D,E] then gives E,D,C,B,A.
									for (int i = 0; i < listData.length(); i++) {
										mData.add(0, listData.getJSONObject(i));
									}
									mAdapter.setInfo(count, mall_url, my_url);
									mAdapter.notifyDataSetChanged();
								}

								// A short page ends paging. With pageSize 5, a reply of 5 items
								// allows another pull, while 3 or 0 items set noMoreData.
								if (listData.length() >= pageSize
										&& listData.length() != 0) {
									noMoreData = false;
								} else {
									noMoreData = true;
								}
								mPullRefreshView.onRefreshComplete();
							} else {
								mLoadingView.setShowLoading(false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:" + error.getMessage());
						if (isShowLoading) {
							mLoadingView.setShowLoading(false);
						}
						mPullRefreshView.onRefreshComplete();
						// the page that failed is asked for again on the next pull
						if (pageIndex > 1) {
							pageIndex--;
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// The soft keyboard is closed before any button is handled.
		SystemInfoUtil.closeBoard(this);
		if (v.getId() == R.id.new_back) {
			// The stored image URL and code are cleared before leaving, here and in onKeyDown and
			// after a picture post.
			CameraData.setImgUrl1(this, "");
			CameraData.setCode(this, "");
			finish();
		} else if (v.getId() == R.id.qa_take_photo) {
			openCamera();
		} else if (v.getId() == R.id.qa_picture_choose) {
			openLibrary();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key does the same cleanup and finish, then still passes the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CameraData.setImgUrl1(this, "");
			CameraData.setCode(this, "");
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	public void postComment() {
		final String strComment = mEdit.getText().toString();
		// 没有写问题时不提交
		if (TextUtils.isEmpty(strComment)) {
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("c", strComment);

		WebAPI.getInstance(this).requestPost(Constant.POST_MALL_QA, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The field is cleared on any reply before the result is checked; after a
						// network error the text stays.
						mEdit.setText("");
						try {
							JSONObject jObj = new JSONObject(response);
							int m = CheckCallback
									.checkHttpResult(MallQAActivity.this, jObj);
							if (m == 1) {
								Toast.makeText(MallQAActivity.this,
										"提交成功，我们会尽快回复您的问题。",
										Toast.LENGTH_LONG).show();
								// The question is shown by appending a local row rather than
								// reloading the page.
								creatCommentData(strComment, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("error:" + error.getMessage());
					}
				});

	}

	// 填充数据到展示列表中
	private void creatCommentData(String strComment, JSONArray imgJsonArray) {
		// A row is built with the keys a, plist, at, mt, mp and up from local values instead of a
		// server reply. Empty text becomes "", and a null image array becomes an empty array.
		JSONObject jsonObject = new JSONObject();
		try {
			if (!TextUtils.isEmpty(strComment)) {
				jsonObject.put("a", strComment);
			} else {
				jsonObject.put("a", "");
			}
			if (imgJsonArray != null) {
				jsonObject.put("plist", imgJsonArray);
			} else
				jsonObject.put("plist", new JSONArray());
			jsonObject.put("at", Common.getToday());
			jsonObject.put("mt", 1);
			jsonObject.put("mp", mall_url);
			jsonObject.put("up", my_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mData != null) {
			mData.add(jsonObject);
		}
		// Always-scroll transcript mode makes the list move to the bottom, where the new row was
		// appended.
		if (listView != null)
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		if (mAdapter != null) {
			// The prefix increment raises the stored total before passing it, for example 12
			// becomes 13.
			mAdapter.setInfo(++count, mall_url, my_url);
			mAdapter.notifyDataSetChanged();
		}

	}

	// -----------------------------------图片选择-------------------------------------
	public void openCamera() {
		// The folder is created when missing, so the camera app has a place to write.
		File hdfile = new File(getPath());
		if (!hdfile.exists()) {
			hdfile.mkdirs();
		} else {
			// the folder stays for the new photo; only the earlier photo goes
			new File(hdfile, imgName).delete();
		}
		// EXTRA_OUTPUT makes the camera app write the photo to the fixed file, which
		// onActivityResult later points imgPostUrl at.
		Intent getImageByCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(getPath(), imgName)));
		// If no activity can be started, the exception is only logged and nothing else happens.
		try {
			startActivityForResult(getImageByCamera, request_code_camera);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openLibrary() {
		// The pick is limited to images from external media storage.
		Intent getImageBylibrary = new Intent(Intent.ACTION_PICK, null);
		getImageBylibrary.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		try {
			startActivityForResult(getImageBylibrary, request_code_gallery);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getPath() {
		String headPath;
		// The folder is "/Brinotra/mallqa" under external storage when it is mounted, otherwise
		// under the data directory.
		if (externalMemoryAvailable()) {
			headPath = Environment.getExternalStorageDirectory()
					+ "/Brinotra/mallqa";
		} else {
			headPath = Environment.getDataDirectory() + "/Brinotra/mallqa";
		}
		return headPath;
	}

	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void postPicture() {
		// Decoding, rotating and uploading run off the main thread; toasts from here go through
		// runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				final JSONArray jArr = new JSONArray();
				try {

					Common.println("imgPostUrl:" + imgPostUrl);

					// The image is decoded with bounds 640 by 640. The rotation is read from
					// getPath()/imgName, the same path both callers put in imgPostUrl.
					Bitmap bitmap = ImageUtil.createBitmapFromPath(imgPostUrl,
							640, 640);
					int rotate = getBitmapDegree(getPath() + "/" + imgName);
					if (rotate > 0)
						bitmap = CommentActivityV2.rotateBitmapByDegree(bitmap,
								rotate);
					// The returned string is the uploaded image URL; an empty result is turned
					// into an exception, so the post is skipped.
					String strImg = WebAPI.getInstance(MallQAActivity.this)
							.uploadBitmap(imgPostUrl, "mc", bitmap, 90);

					Common.println("dev01-upload_file-w: "
							+ bitmap.getWidth() + "--" + bitmap.getHeight()
							+ "----" + strImg);
					if (TextUtils.isEmpty(strImg)) {
						throw new IOException("upload failed");
					}
					// A one-element array with Url, Width and Height is sent as "p" to the same
					// endpoint as text questions.
					JSONObject jObj = new JSONObject();
					jObj.put("Url", strImg);
					jObj.put("Width", bitmap.getWidth());
					jObj.put("Height", bitmap.getHeight());
					// A picture that cannot be decoded or uploaded throws above: nothing is posted.
					jArr.put(jObj);
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "上传失败。", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("p", jArr.toString());

				WebAPI.getInstance(getApplicationContext()).requestPost(
						Constant.POST_MALL_QA, params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								// The success toast shows before the reply is checked.
								Toast.makeText(getApplicationContext(), "上传成功。",
										Toast.LENGTH_SHORT).show();
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									int m = CheckCallback.checkHttpResult(
											MallQAActivity.this, jsonObject);
									if (m == 1) {
										CameraData.setImgUrl1(
												MallQAActivity.this, "");
										CameraData.setCode(MallQAActivity.this,
												"");
										// The row uses the "plist" array from the server reply,
										// not the local jArr.
										creatCommentData(
												"",
												jsonObject
														.optJSONArray("plist"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								Toast.makeText(getApplicationContext(),
										"上传失败。", Toast.LENGTH_SHORT).show();
							}
						});
				super.run();
			}
		}.start();

	}

	public int getBitmapDegree(String path) {
		// Default 0 means no rotation. ORIENTATION_ROTATE_90 gives 90, 180 gives 180 and 270 gives
		// 270. Normal, mirrored or missing orientation gives 0, and so does an unreadable file
		// after the IOException is logged; postPicture rotates only when the result is above 0.
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("MallQAActivity:onActivityResult");
		switch (requestCode) {

		case request_code_camera:

			// The path is set even for a cancelled capture, but an upload starts only when the
			// result is not cancelled.
			imgPostUrl = getPath() + "/" + imgName;

			Common.println("MallQAActivity:" + isOnce + "resultCode:"
					+ resultCode + ":imgPostUrl:" + imgPostUrl);
			// a cancelled capture leaves no new photo to upload
			if (resultCode != RESULT_CANCELED) {
				postPicture();
			}

			break;
		case request_code_gallery:
			// RESULT_CANCELED means the pick was cancelled, so there is no data Uri to read.
			if (resultCode != RESULT_CANCELED) {
				Common.println("dev01 - camera: " + data.getData().toString());

				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();

				Bitmap bmp = null;
				try {
					// The picked content is read through the content resolver; if it cannot be
					// opened, the error is logged and bmp stays null.
					bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				// The folder and the target file are created if missing before the stream opens.
				File dir = new File(getPath());
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File hdfile = new File(getPath() + "/" + imgName);
				if (!hdfile.exists()) {
					try {
						hdfile.createNewFile();
						Common.println("createNewFile");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// If the file cannot be opened for writing, a failure toast is shown and no upload
				// starts.
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(getPath() + "/" + imgName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "上传失败。", Toast.LENGTH_SHORT).show();
					return;
				}

				// The picked image is re-encoded as JPEG at quality 100 over the camera file, so
				// postPicture reads its rotation from this new file and not from the picked
				// original.
				if (bmp != null)
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The picked image now stands in the same file as a camera shot
				imgPostUrl = getPath() + "/" + imgName;
				postPicture();

			}
		// The gallery case has no break, so it falls into default, which only breaks.
		default:
			break;
		}

	}

}
