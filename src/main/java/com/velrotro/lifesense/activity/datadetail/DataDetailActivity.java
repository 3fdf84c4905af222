/*
 * Base screen for the data detail pages that sets up the top bar. The left button calls back() and
 * the right button calls add(). Subclasses override both hooks and call super first, so any open
 * dialog is dismissed before they navigate.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.view.View;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.util.DialogUtil;

/**
 * 数据详情页基类：顶部左键为返回(back)，右键为添加数据(add)，子类重写这两个钩子。
 */
public class DataDetailActivity extends BaseActivity {

	@Override
	protected void initUI() {
		super.initUI();
		setLeftButton(R.drawable.selector_back, View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		setRightButton(R.drawable.topbar_drawable_button_add, View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				add();
			}
		});
	}

	/** 顶部返回：收起键盘和对话框，子类决定去向 */
	public void back() {
		DialogUtil.dismissDialog();
		// getCurrentFocus() is null when no view holds focus, so the keyboard is hidden only when
		// a focused view exists to take it from.
		if (getCurrentFocus() != null) {
			hideSystemKeyBoard(this, getCurrentFocus());
		}
	}

	/** 顶部添加：收起对话框，子类打开添加界面 */
	public void add() {
		DialogUtil.dismissDialog();
	}
}
