/*
 * Shows a one-button message naming a device type picked from the typeCode extra, and closes when
 * the button is tapped.
 */
package com.velrotro.lifesense.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.utils.SDKInitUtil;

public class DeviceDialogActivity extends Activity {
	TextView tvContent;
	Button btn;
	String deviceType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitUtil.init();
		// The single-button dialog layout serves as this whole screen.
		setContentView(R.layout.dialog_singlebtn);
		tvContent = (TextView) findViewById(R.id.two_dialog_text);
		btn = (Button) findViewById(R.id.single_dialog_btn);
		// A missing extra reads as 0, which, like any unlisted code, leaves deviceType empty, so
		// the message is the title and content strings joined with no device name between them.
		int type = getIntent().getIntExtra("typeCode", 0);
		// Device type codes: 1 weight, 2 fat, 4 activity, 8 blood pressure
		switch (type) {
		case 1:
			deviceType = getString(R.string.str_device_weight);
			break;
		case 8:
			deviceType = getString(R.string.str_device_blood);
			break;
		case 2:
			deviceType = getString(R.string.str_device_fat);
			break;

		case 4:

			deviceType = getString(R.string.str_device_activity);
			break;

		default:
			break;
		}

		String content = getString(R.string.dialog_device_title) + deviceType
				+ getString(R.string.dialog_device_content);
		tvContent.setText(content);
		btn.setText(R.string.dialog_ok);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
