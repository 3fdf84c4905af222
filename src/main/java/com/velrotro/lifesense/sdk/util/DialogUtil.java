/*
 * Shows the app's modal dialogs and keeps them in two static slots: dialog for plain Dialogs and
 * alertDialog for AlertDialogs. This lets one call to dismissDialog close whatever is open. Most
 * show methods call dismissDialog first, then inflate a layout, build the dialog and show it. The
 * two-button and privacy dialogs also store their buttons in the static list, which getLeftBtn and
 * getRightBtn read at index 0 and 1. Failures while showing are mostly caught and printed rather
 * than thrown.
 */
package com.velrotro.lifesense.sdk.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrotro.lifesense.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {
	/**
	 * Last plain Dialog shown. dismissDialog does not clear it, so getDialog and getIsShowing keep
	 * referring to it after it closes.
	 */
	private static Dialog dialog;
	/**
	 * Last AlertDialog built. dismissDialog cancels it but keeps the reference.
	 */
	private static AlertDialog alertDialog;
	public static DialogUtil showDialog;
	public static int LEFTBUTTON = 0;
	public static int RIGHTBUTTON = 1;
	/**
	 * Buttons of the latest two-button or privacy dialog. Each such call replaces the list, and
	 * once set it holds exactly two entries, at LEFTBUTTON (0) and RIGHTBUTTON (1).
	 */
	private static ArrayList<Button> list;

	public static DialogUtil instance() {
		if (showDialog == null) {
			showDialog = new DialogUtil();
		}
		return showDialog;
	}

	/**
	 * The animation starts after show, even if show threw. The image's background must be an
	 * AnimationDrawable, or the cast fails.
	 */
	public void showDialogPairingBlue(Context ctx) {
		dismissDialog();
		LayoutInflater layoutInflater = LayoutInflater.from(ctx);
		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(
				R.layout.dialog_pairing_blue, null);
		ImageView iv = (ImageView) linearLayout
				.findViewById(R.id.iv_blue_pairing);
		dialog = new Dialog(ctx, R.style.testdialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(linearLayout);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AnimationDrawable aniDrawable = (AnimationDrawable) iv.getBackground();
		aniDrawable.start();

	}

	@SuppressLint("NewApi")
	public Button showDialogSingleBtn(Context context, int content_words,
			int btnText) {
		dismissDialog();
		View view = LinearLayout.inflate(context, R.layout.dialog_text_layout,
				null);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(content_words);

		// The Builder constructor that takes a theme exists only from API level 11, so older
		// versions use the default-themed builder. The other overloads use the themed constructor
		// without this check.
		if (Build.VERSION.SDK_INT <= 10) {
			alertDialog = new AlertDialog.Builder(context).setView(view)
					.setPositiveButton(btnText, null).show();
		} else {
			alertDialog = new AlertDialog.Builder(context,
					R.style.customDialogTheme).setView(view)
					.setPositiveButton(btnText, null).show();
		}

		// getButton only finds the button once show has created the dialog, so it is read
		// afterwards. The button was given a null listener and is returned so the caller can set
		// its own click handling.
		return alertDialog.getButton(Dialog.BUTTON_POSITIVE);
	}

	/** 显示一个textview的对话框 */
	@SuppressLint("NewApi")
	public Button showDialogSingleBtn(Context context, String content_words,
			int btnText) {
		dismissDialog();
		View view = LinearLayout.inflate(context, R.layout.dialog_text_layout,
				null);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(content_words);

		alertDialog = new AlertDialog.Builder(context,
				R.style.customDialogTheme).setView(view)
				.setPositiveButton(btnText, null).show();

		return alertDialog.getButton(Dialog.BUTTON_POSITIVE);
	}

	// 2个textview
	@SuppressLint("NewApi")
	public Button showDialogSingleBtn2Tv(Context context, int content_words1,
			int content_words2, int btnText) {
		dismissDialog();
		View view = LinearLayout.inflate(context,
				R.layout.dialog_text2tv_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(content_words1);
		TextView textView2 = (TextView) view.findViewById(R.id.textView2);
		textView2.setText(content_words2);

		alertDialog = new AlertDialog.Builder(context,
				R.style.customDialogTheme).setView(view)
				.setPositiveButton(btnText, null).show();

		return alertDialog.getButton(Dialog.BUTTON_POSITIVE);
	}

	/** 显示一个textview的对话框 */
	@SuppressLint("NewApi")
	public Button showTitleDialogSingleBtn(Context context, int title_text,
			int content_words, int btnText) {
		dismissDialog();
		View view = LinearLayout.inflate(context, R.layout.dialog_text_layout,
				null);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(content_words);

		alertDialog = new AlertDialog.Builder(context,
				R.style.customDialogTheme).setView(view)
				.setTitle(title_text).setPositiveButton(btnText, null)
				.show();

		return alertDialog.getButton(Dialog.BUTTON_POSITIVE);
	}

	/**
	 * 基本显示一个textview的对话框
	 */
	@SuppressLint("NewApi")
	public static List<Button> showDialogTwoBtn(Context context,
			String content_words, int leftbtnText, int rightbtnText) {
		// Like the int overload, this one calls dismissDialog first before it replaces the
		// alertDialog reference.
		dismissDialog();
		try {
			View view = LinearLayout.inflate(context,
					R.layout.dialog_text_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			textView.setText(content_words);

			// leftbtnText labels the negative button and rightbtnText the positive one. The list
			// stores the negative button first, so getLeftBtn returns the button labelled
			// leftbtnText.
			alertDialog = new AlertDialog.Builder(context,
					R.style.customDialogTheme).setView(view)
					.setPositiveButton(rightbtnText, null)
					.setNegativeButton(leftbtnText, null).show();
			list = new ArrayList<Button>();
			list.clear();
			list.add(alertDialog.getButton(Dialog.BUTTON_NEGATIVE));
			list.add(alertDialog.getButton(Dialog.BUTTON_POSITIVE));
		} catch (Exception e) {

			e.printStackTrace();
			// After a failure the list still holds two buttons, so getLeftBtn and getRightBtn
			// return detached buttons instead of null.
			list = unshownButtons(context);
		}
		return list;
	}

	@SuppressLint("NewApi")
	public static List<Button> showDialogTwoBtn(Context context,
			int content_words, int leftbtnText, int rightbtnText) {
		dismissDialog();
		try {
			View view = LinearLayout.inflate(context,
					R.layout.dialog_text_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.textView1);
			textView.setText(content_words);

			alertDialog = new AlertDialog.Builder(context,
					R.style.customDialogTheme).setView(view)
					.setPositiveButton(rightbtnText, null)
					.setNegativeButton(leftbtnText, null).show();

			list = new ArrayList<Button>();
			list.clear();
			list.add(alertDialog.getButton(Dialog.BUTTON_NEGATIVE));
			list.add(alertDialog.getButton(Dialog.BUTTON_POSITIVE));
		} catch (Exception e) {
			e.printStackTrace();
			list = unshownButtons(context);
		}

		return list;
	}

	/**
	 * 获取隐私对话框
	 * **/
	public static List<Button> showPrivateDialog(Context context, String url) {
		dismissDialog();
		try {
			View view = LinearLayout.inflate(context,
					R.layout.dialog_private_layout, null);
			WebView webView = (WebView) view.findViewById(R.id.webview);
			// Overview mode zooms the loaded page out so its width fits the WebView.
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.loadUrl(url);
			dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(view);
			dialog.show();
			list = new ArrayList<Button>();
			list.clear();
			// These buttons come from the inflated layout, not from dialog buttons. agree is at
			// index 0 and disagree at index 1, so getLeftBtn returns agree.
			list.add((Button) view.findViewById(R.id.agree));
			list.add((Button) view.findViewById(R.id.disagree));
		} catch (Exception e) {
			e.printStackTrace();
			list = unshownButtons(context);
		}
		return list;
	}

	// The caller still wires its listeners, to buttons that no dialog shows.
	private static ArrayList<Button> unshownButtons(Context context) {
		ArrayList<Button> buttons = new ArrayList<Button>();
		buttons.add(new Button(context));
		buttons.add(new Button(context));
		return buttons;
	}

	public void showLoadingDialog(Context context) {
		dismissDialog();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(
				R.layout.loadingdialog, null);
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoadingDialog(Context context, int content) {
		dismissDialog();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(
				R.layout.loadingdialog, null);
		TextView tvContent = (TextView) layout.findViewById(R.id.tv_loading);
		// Only this overload sets and shows the message view; the overload without text leaves it
		// as the layout defines it.
		tvContent.setText(content);
		tvContent.setVisibility(View.VISIBLE);
		dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows whatever the plain dialog slot holds again, never alertDialog. If nothing is stored,
	 * the NullPointerException is caught and printed like any other failure.
	 */
	public void showDialog() {
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The plain dialog is dismissed only while it is showing, but the AlertDialog is cancelled
	 * without that check. Neither reference is set to null.
	 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (alertDialog != null) {
			try {
				alertDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Returns null until a two-button or privacy dialog has been requested; after that it returns
	 * the entry at index 0.
	 */
	public static Button getLeftBtn() {
		Button button = null;
		if (list == null || list.size() == 0) {
			return null;
		}
		button = list.get(LEFTBUTTON);
		return button;
	}

	public static Button getRightBtn() {
		Button button = null;
		if (list == null || list.size() == 0) {
			return null;
		}
		button = list.get(RIGHTBUTTON);
		return button;
	}

	/**
	 * Reports only the plain dialog slot; an open AlertDialog is not counted.
	 */
	public static boolean getIsShowing() {
		boolean isShowing = false;
		if (dialog != null) {
			isShowing = dialog.isShowing();
		}
		return isShowing;
	}
	
	/**
	 * 显示选择单选框对话框
	 * @param context
	 * @param title
	 * @param str	数据源
	 * @param cancle 取消按钮文字
	 * @param chooseSingleListener 监听
	 * @param which 默认选中第几个
	 */
	public void showChooseSingleDialog(Context context,String title,String[] str,String cancle,DialogInterface.OnClickListener chooseSingleListener,int which){
		  // This dialog is stored in neither slot, and the current dialog is not dismissed first,
		  // so dismissDialog cannot close it. which is the initially checked index, and -1 checks
		  // none.
		  new AlertDialog.Builder(context)
           .setTitle(title)
           .setSingleChoiceItems(str, which,
                   chooseSingleListener)
             .setNegativeButton(cancle, null)
           .show();
	}
}
