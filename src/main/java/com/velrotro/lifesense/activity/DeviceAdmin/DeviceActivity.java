/*
 * Shows the confirmation after a device was added, naming its type from the type extra, and offers
 * to add another device or to finish. onResume rebuilds the message each time, and either button
 * opens the next screen and closes this one.
 */
package com.velrotro.lifesense.activity.DeviceAdmin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.setting.SettingActivity;
import com.velrotro.lifesense.sdk.util.RLog;

import java.util.Locale;

/**
 * 添加设备绑定成功提示页面
 */
public class DeviceActivity extends BaseActivity {
	Button btnContinute, btnFinish;
	TextView tvAddSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCenterView(R.layout.activity_add_device_success);

		findViews();
		setTopText(R.string.add__device_finish);
		setRightButton(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUI();
	}

	private void updateUI() {

		// The type extra is numeric text (1 weight, 2 body fat, 4 activity, 8 blood pressure); an
		// unknown code leaves the type name empty, and a missing or non-numeric extra throws.
		int type = Integer.parseInt(getIntent().getStringExtra("type"));
		String deviceType = "";
		switch (type) {
		case 1: // 体重
			deviceType = getString(R.string.str_device_weight);
			break;
		case 2: // 体脂
			deviceType = getString(R.string.str_device_fat);
			break;
		case 4: // 活动量
			deviceType = getString(R.string.str_device_activity);
			break;
		case 8: // 血压
			deviceType = getString(R.string.str_device_blood);
			break;
		default:
			break;
		}
        RLog.w("device-type","before:"+deviceType);
        
		// The success prefix and the type name are joined with a single space.
		deviceType = getString(R.string.add_success_tip) + " " + deviceType;
        RLog.w("device-type","after:"+deviceType);
		String lan = Locale.getDefault().getLanguage();
		
		// A French locale replaces the whole message with a fixed sentence for the blood
		// pressure monitor.
		if ("fr".equals(lan) && type == 8) {
			deviceType = "Bravo, vous avez r\u00e9ussi \u00e0 connecter votre tensiom\u00e8tre \u00e0 l'application Thomson Healthcare.";
		}
		tvAddSuccess.setText(deviceType);
	}

	private void findViews() {
		tvAddSuccess = (TextView) findViewById(R.id.tv_add_success);
		btnContinute = (Button) findViewById(R.id.btn_add_more);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnContinute.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Add more opens device selection and finish opens Settings; either way this screen is
		// then closed.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_add_more:// 继续添加
			intent.setClass(this, SelectDeviceActivity.class);
			break;
		case R.id.btn_finish:// 完成
			intent.setClass(this, SettingActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
		finish();
	}

	
}
