/*
 * Wraps a progress dialog and several alert dialogs behind one instance. Every progressDialogShow
 * overload ends in the three-argument one, which creates a new ProgressDialog and stores it in
 * progressDialog, so progressDialogDismiss and progressDialogClose reach only the latest one.
 * Button alerts report clicks through CallbackListener as 1 or 2; the edit alert keeps its dialog
 * in editDialog for editDialogDismiss and hands its input field to EditCallbackListener.
 */
package com.garravio.brinotra.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.MyEditText;

/**
 * 加载中的进度框与提示框
 */
public class LoadingDialog {

	private ProgressDialog progressDialog;
	private AlertDialog editDialog;

	public interface CallbackListener {
		/**
		 * @param type 1: 确定按钮, 2: 取消按钮
		 */
		void callback(int type);
	}

	public interface EditCallbackListener {
		/**
		 * @param button 1: 左边的按钮，2: 右边的按钮
		 */
		void EditCallback(int button, MyEditText editText);
	}

	public void progressDialogShow(Context context) {
		progressDialogShow(context, "加载中...");
	}

	public void progressDialogShow(Context context, String msg) {
		progressDialogShow(context, msg, null);
		// Runs after show, so the dialog already on screen becomes non-cancelable by back press or
		// outside touch.
		progressDialog.setCancelable(false);
	}

	public void progressDialogShowIsCancelable(Context context) {
		// Skips setCancelable, leaving the ProgressDialog default of cancelable, with no cancel
		// listener.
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
		// With a null listener, cancelling just closes the dialog.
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
				// onCancel is invoked with a null View, so it must not be null and must not rely
				// on its argument.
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
		// The null check covers a dismiss before any show; the isShowing check makes repeated
		// calls a no-op.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void alertDialog(Context context, String msg, String btn) {
		alertDialog(context, null, msg, btn);
	}

	public void alertDialog(Context context, String title, String msg, String btn) {
		// The button has a null listener, so tapping it only closes the dialog; a null title shows
		// none.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(btn, null).show();
	}

	/**
	 * 两个按钮的提示框：左边 type 1，右边 type 2
	 */
	public void alertDialog(Context context, String msg, String left, String right, final CallbackListener listener) {
		// left becomes the positive button and right the negative one; no title is set.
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
						// This is the only button, so the listener only ever receives 1.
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

	/**
	 * 带输入框的提示框，tip 为输入框上面的提示（null 时没有）；点击按钮后关闭
	 */
	public void alertEditDialogCallback(Context context, String title, String msg, String hint, String tip,
			String left, String right, boolean cancelable, boolean password, EditCallbackListener listener) {
		alertEditDialogCallback(context, title, msg, hint, tip, R.color.text_hint, left, right, cancelable, password,
				listener);
	}

	/**
	 * tipColorRes：提示的颜色（如错误时红色）
	 */
	public void alertEditDialogCallback(Context context, String title, String msg, String hint, String tip,
			int tipColorRes, String left, String right, boolean cancelable, boolean password,
			final EditCallbackListener listener) {
		// The optional tip sits above the input field in a vertical box, which becomes the
		// dialog's custom view under the message.
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		if (tip != null) {
			TextView tipText = new TextView(context);
			tipText.setText(tip);
			tipText.setTextColor(context.getResources().getColor(tipColorRes));
			box.addView(tipText);
		}
		final MyEditText edit = new MyEditText(context, null);
		edit.setHint(hint);
		if (password) {
			// Password mode masks the typed characters; otherwise the field keeps MyEditText's own
			// input type.
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		box.addView(edit);
		editDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(box)
				.setCancelable(cancelable).setNegativeButton(left, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Left is the negative button and reports 1; right is the positive button
						// and reports 2; both pass the field so the caller can read its text.
						listener.EditCallback(1, edit);
					}
				}).setPositiveButton(right, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.EditCallback(2, edit);
					}
				}).show();
	}

	/**
	 * Only the most recent edit dialog is reachable here.
	 */
	public void editDialogDismiss() {
		if (editDialog != null) {
			editDialog.dismiss();
		}
	}
}
