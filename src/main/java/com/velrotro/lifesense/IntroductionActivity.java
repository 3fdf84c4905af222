/*
 * Steps through three fixed intro texts with one button: each tap moves forward one page, and on
 * the last page the button reads OK and closes the activity.
 */
package com.velrotro.lifesense;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;

/**
 * 首次运行的简短介绍，看完(或返回)后回到其下的登录方式选择界面。
 */
public class IntroductionActivity extends BaseActivity {
	/**
	 * The order here is the page order; page indexes this array and stays within 0 to PAGES.length
	 * - 1.
	 */
	private static final int[] PAGES = { R.string.intro_text_1, R.string.intro_text_2, R.string.intro_text_3 };
	private int page = 0;
	private TextView tvText;
	private Button btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopVisable(View.GONE);
		setCenterView(R.layout.activity_introduction);
		tvText = (TextView) findViewById(R.id.intro_text);
		btnNext = (Button) findViewById(R.id.intro_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last index the tap finishes the activity instead of incrementing, so page
				// never runs past the array.
				if (page == PAGES.length - 1) {
					finish();
				} else {
					page++;
					showPage();
				}
			}
		});
		showPage();
	}

	private void showPage() {
		tvText.setText(PAGES[page]);
		btnNext.setText(page == PAGES.length - 1 ? R.string.ok : R.string.intro_next);
	}
}
