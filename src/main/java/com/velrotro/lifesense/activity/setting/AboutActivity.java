/*
 * Shows the app's version name in a formatted about string, with the add button hidden. If the
 * package lookup fails or the version name is null, the string is filled with an empty version
 * instead.
 */
package com.velrotro.lifesense.activity.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;

/**
 * 关于：应用名称和版本号。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.activity_about);
		setTopText(R.string.about_title);
		setLeftButton(R.drawable.selector_back);
		setRightButton(View.GONE);
		// version starts empty, so the failure path still passes a non-null value to getString.
		String version = "";
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// A null versionName is replaced with an empty string, so the text never shows "null".
			version = name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version));
	}
}
