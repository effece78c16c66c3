package com.garravio.brinotra.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 加载中的进度框与提示框
 */
public class LoadingDialog {

	private ProgressDialog progressDialog;

	public interface CallbackListener {
		/**
		 * @param type 1: 确定按钮, 2: 取消按钮
		 */
		void callback(int type);
	}

	public void progressDialogShow(Context context) {
		progressDialogShow(context, "加载中...");
	}

	public void progressDialogShow(Context context, String msg) {
		progressDialogShow(context, msg, null);
		progressDialog.setCancelable(false);
	}

	public void progressDialogShowIsCancelable(Context context) {
		progressDialogShow(context, "加载中...", null);
	}

	public void progressDialogShowIsCancelable(Context context, View.OnClickListener onCancel) {
		progressDialogShowIsCancelable(context, "加载中...", onCancel);
	}

	/**
	 * 可以取消的进度框
	 */
	public void progressDialogShow(Context context, String msg, DialogInterface.OnCancelListener onCancel) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setOnCancelListener(onCancel);
		progressDialog.show();
	}

	/**
	 * 可以取消的进度框，取消时回调 onCancel
	 */
	public void progressDialogShowIsCancelable(Context context, String msg, final View.OnClickListener onCancel) {
		progressDialogShow(context, msg, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onCancel.onClick(null);
			}
		});
	}

	public void progressDialogClose() {
		progressDialogDismiss();
	}

	/**
	 * 可以在其他线程调用（Dialog 在它的线程关闭）
	 */
	public void progressDialogDismiss() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void alertDialog(Context context, String msg, String btn) {
		alertDialog(context, null, msg, btn);
	}

	public void alertDialog(Context context, String title, String msg, String btn) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(btn, null).show();
	}

	/**
	 * 两个按钮的提示框：左边 type 1，右边 type 2
	 */
	public void alertDialog(Context context, String msg, String left, String right, final CallbackListener listener) {
		alertDialogCallback(context, null, msg, left, right, listener);
	}

	/**
	 * 一个按钮的提示框，按钮为 type 1
	 */
	public void alertDialogCallback(Context context, String title, String msg, String ok, final CallbackListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(1);
					}
				}).show();
	}

	public void alertDialogCallback(Context context, String title, String msg, String ok, String cancel,
			final CallbackListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(1);
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(2);
					}
				}).show();
	}
}
