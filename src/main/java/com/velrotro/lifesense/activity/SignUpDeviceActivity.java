/*
 * Shows the device step after sign-up, with a home button and a finish button that both open the
 * main page.
 */
package com.velrotro.lifesense.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.stabxtom.thomson.R;

public class SignUpDeviceActivity extends BaseActivity{

	Button btnAddDevice, btnFinish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCenterView(R.layout.activity_device);
		setRightButton(View.INVISIBLE);
		// The home button opens the main page but, unlike the finish button, leaves this activity
		// on the back stack.
		setLeftButton(R.drawable.selector_btn_home, View.VISIBLE, homeListener);
		setTopText(R.string.title_device);
		
		initViews();
	}
	
	View.OnClickListener homeListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(SignUpDeviceActivity.this, MainPageActivity.class);
			startActivity(intent);
		}
	};
	
	private void initViews(){
		btnAddDevice = (Button) findViewById(R.id.btn_add_device);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		
		// Both buttons use this activity as listener, so their clicks reach onClick below.
		btnAddDevice.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The add-device button has no case here and only gets the handling of super.onClick.
		switch (v.getId()) {
		case R.id.btn_finish:
			Intent intent = new Intent();
			intent.setClass(SignUpDeviceActivity.this, MainPageActivity.class);
			startActivity(intent);
			this.finish();
			break;

			
		default:
			break;
		}
	}
}
