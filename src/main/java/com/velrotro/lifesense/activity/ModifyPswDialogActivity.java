/*
 * Shows a dialog-styled screen about the password change, whose single confirm button opens
 * LoginActivity with the MODIFY_PSW extra set to true.
 */
package com.velrotro.lifesense.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.control.MyApplication;

public class ModifyPswDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Set before super.onCreate; any Error or Exception it throws is only printed, and
			// creation goes on.
			this.setFinishOnTouchOutside(false);
		} catch (Error e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
		MyApplication application = (MyApplication) getApplication();
		setContentView(R.layout.dialog_singlebtn);

		tvContent = (TextView) findViewById(R.id.two_dialog_text);
		btn = (Button) findViewById(R.id.single_dialog_btn);

		tvContent.setText(R.string.psw_modify);

		btn.setText(R.string.confirm);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.putExtra("MODIFY_PSW", true);
				intent.setClass(ModifyPswDialogActivity.this, LoginActivity.class);
				startActivity(intent);

			}
		});

	}

	Button btn;
	TextView tvContent;

}
