/*
 * Shows the signed-in family's username and leads to the password and account editing screens.
 * initData loads the family record through LFamilyInfoDao, using the family id from SharePreUtil.
 * initUI binds the views and makes the two rows clickable, with the activity as their listener.
 * onResume reloads the record before writing its username, a password-row click passes the
 * record's password and family id to ModifyPasswordActivity1, and back navigation reopens
 * SettingActivity.
 */
package com.velrotro.lifesense.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.database.dao.LFamilyInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LFamilyInfo;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;

import java.util.List;

public class AmountActivity extends BaseActivity {
	private TextView email_TV,modify_password_TV;
	LinearLayout lyModifyPsw,lyModifyAcc;
	DialogUtil dialogUtil;
	List<Button>list;
	TextView modify_account_TV;
	LFamilyInfoDao familyInfoDao;
	LFamilyInfo familyInfo;
	String tempAccount ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so that a username changed in ModifyAccountActivity, which
		// writes through the same DAO, shows on return. familyInfoDao is set only in initData, so
		// initData must have run before this.
		familyInfo = familyInfoDao.findLLFamilyInfoById(new SharePreUtil(this).getFamilyId());
		email_TV.setText(familyInfo.getUsername());
	};

	@Override
	protected void initUI() {
		super.initUI();
		setCenterView(R.layout.amount_layout);
		
		setTopText(R.string.title_amount);
		setRightButton(View.GONE);
		setLeftButton(R.drawable.selector_back, View.VISIBLE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		email_TV = (TextView) findViewById(R.id.email_TV);
		modify_password_TV = (TextView) findViewById(R.id.modify_password_TV);
		modify_account_TV = (TextView) findViewById(R.id.tv_modify_account);
		lyModifyPsw = (LinearLayout) findViewById(R.id.ly_modify_psw);
		lyModifyAcc = (LinearLayout) findViewById(R.id.ly_modify_acc);
		// Both rows share this activity as their listener, so onClick tells them apart by view
		// identity.
		lyModifyPsw.setOnClickListener(this);
		lyModifyAcc.setOnClickListener(this);
		dialogUtil = DialogUtil.instance();
		
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == lyModifyPsw){
			Intent intent = new Intent(this,ModifyPasswordActivity1.class);
			intent.putExtra("psw", familyInfo.getPassword());
			intent.putExtra("id", familyInfo.getFamilyId());
			startActivity(intent);
			
		}else if(v==lyModifyAcc){
			Intent intent = new Intent(this,ModifyAccountActivity.class);
			startActivity(intent);
			
		}
	}

	@Override
	protected void initData() {
		super.initData();
		//创建基页的一些对象
		SharePreUtil share = new SharePreUtil(this);
		familyInfoDao = LFamilyInfoDao.getInstance();
		familyInfo  =familyInfoDao.findLLFamilyInfoById(share.getFamilyId());
	}
	
	@Override
	public void onBackPressed() {
		// Finishes and starts SettingActivity explicitly instead of calling super, so back lands
		// on the settings screen.
		Intent intent = new Intent();
		intent.setClass(this,SettingActivity.class);
		finish();
		startActivity(intent);
	}
}
