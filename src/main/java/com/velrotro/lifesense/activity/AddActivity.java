/*
 * Holds the wheel values for height, weight, waist and birthday as split integer parts, which
 * subclasses show and edit through the four abstract set methods. It also has helpers that put
 * values back to defaults, work out an age from the birthday, close open wheel dialogs, and crop
 * and decode a photo. The unit is set up in onCreate so that resetHeight and the step views can
 * read curHeightUnit. A crop started with cropImageUri writes over the same uri, and
 * decodeUriAsBitmap reads the result back from that uri.
 */
package com.velrotro.lifesense.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import java.io.InputStream;
import java.util.Calendar;

/**
 * 向导基类：注册(SignUpActivity)和添加成员(AddMemberActivity)共用的滚轮数值、范围修正、年龄和头像裁剪。
 */
public abstract class AddActivity extends BaseActivity {

	/** 身高：米/英尺部分和厘米/英寸部分 */
	protected int mInt = 1, cmInt = 60;
	/** 体重：整数部分和小数部分 */
	protected int kgInt = 60, gInt = 0;
	/** 腰围(cm)：百位和余数；腰围(inch)：整数和十分位 */
	protected int mIntWaist = 0, cmIntWaist = 80;
	protected int mIntWaistinch = 15, cmIntWaistinch = 8;
	/** 生日 */
	protected int yearInt = 1980, monthInt = 1, dayInt = 1;

	/** 英寸腰围的小数后缀，按十分位取 */
	public String[] waistItem = new String[] { ".0", ".1", ".2", ".3", ".4",
			".5", ".6", ".7", ".8", ".9" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 恢复现场时步骤在onResume之前绘制，单位须先就位
		initCurUnit();
	}

	protected abstract void setBirthday();

	protected abstract void setHeight();

	protected abstract void setWeight();

	protected abstract void setWaistline();

	/** 初始化weight，height 单位（各步骤的单位文字按它着色显示） */
	protected void initUnitColor() {
		initCurUnit();
	}

	/** 关闭打开着的滚轮对话框 */
	public void dissmissWheel() {
		// Only these two tags are checked, and a fragment found under a tag is dismissed only if
		// it is a DialogFragment.
		String[] tags = new String[] { "datePicker", "attrPicker" };
		for (String tag : tags) {
			Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
			if (f instanceof DialogFragment) {
				((DialogFragment) f).dismiss();
			}
		}
	}

	/** 身高超出范围(0.3~3 m 或 1~10 ft)时回到 1.60 m / 5 ft 2 */
	public void resetHeight(double tempHeight) {
		// A null unit counts as metric. Example: 0.25 m is below 0.3, so the wheels go back to 1 m
		// 60; in feet, 11 is above 10, so they go back to 5 ft 2.
		if (curHeightUnit == null || curHeightUnit.equals("m")) {
			if (tempHeight < 0.3 || tempHeight > 3.0) {
				mInt = 1;
				cmInt = 60;
			}
		} else {
			if (tempHeight < 1 || tempHeight > 10) {
				mInt = 5;
				cmInt = 2;
			}
		}
	}

	/** 英寸腰围超出 15.8~78.7 时回到下限 15.8 */
	public void resetWaistline() {
		// Sets both the cm pair and the inch pair at once, whatever their current values are.
		mIntWaist = mIntWaistinch = 15;
		cmIntWaist = cmIntWaistinch = 8;
	}

	/** 生日晚于今天时回到今天 */
	public void reSetDate() {
		Calendar cal = Calendar.getInstance();
		yearInt = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so adding 1 gives monthInt its 1 to 12 range.
		monthInt = cal.get(Calendar.MONTH) + 1;
		dayInt = cal.get(Calendar.DAY_OF_MONTH);
	}

	/** 按滚轮中的生日计算周岁 */
	public int getAge() {
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - yearInt;
		int month = now.get(Calendar.MONTH) + 1;
		// Takes off a year if this year's birthday has not come yet. Example: born 1980-06-15 and
		// today 2020-06-14 gives 40 first; the months are equal and 14 < 15, so the result is 39.
		if (month < monthInt || (month == monthInt && now.get(Calendar.DAY_OF_MONTH) < dayInt)) {
			age--;
		}
		return age;
	}

	/** 拍照后裁剪，结果写回同一个uri */
	protected void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Asks for a square 1:1 crop, scaled to outputX by outputY.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The cropped image is written back to the same uri and not returned in the result intent
		// (return-data is false), so the result handler has to read it from the uri, for example
		// with decodeUriAsBitmap.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	protected Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			// Any exception while opening or decoding returns null; decodeStream also gives null
			// for data it cannot decode.
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
}
