/*
 * Shows the current member's waistline and lets it be changed with a picker, in cm or inches
 * depending on the height unit. A pick writes both units onto the member, marks it pending sync,
 * updates it locally, sends it with saveMember and refreshes the label.
 */
package com.velrotro.lifesense.activity.datadetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.util.UnitConverUtil;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerDialog.AttrType;
import com.velrotro.lifesense.sdk.widget.pickers.AttrPickerFragment;

/**
 * 当前成员的腰围：应用只把腰围保存在成员上（cm 和 inch），这里显示并可修改，修改后本地待同步并用 saveMember 发送。
 */
public class WaistLineActivity extends BaseActivity {
	LMemberInfo memberInfo;
	TextView tvWaistline;
	boolean isCm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCurUnit();
		// Centimetres are used only when the height unit is exactly "m"; any other unit shows
		// inches.
		isCm = "m".equals(curHeightUnit);
		setCenterView(R.layout.activity_waist_line);
		setTopText(R.string.waistline_title);
		setLeftButton(R.drawable.selector_back);
		setRightButton(View.GONE);
		SharePreUtil sp = new SharePreUtil(this);
		memberInfo = LMemberInfoDao.getInstance().findLMemInfoById(sp.getMemberId(sp.getFamilyId()));
		tvWaistline = (TextView) findViewById(R.id.tv_waistline);
		showWaist();
		findViewById(R.id.rl_waistline).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AttrPickerFragment picker = new AttrPickerFragment();
				if (isCm) {
					int cm = (int) memberInfo.getWaist();
					// The picker takes a hundreds part and a remainder, so 85 cm starts at 0 and
					// 85, and 112 cm starts at 1 and 12.
					picker.init(AttrType.WaistlineMeter, onAttrSet, cm / 100, cm % 100);
				} else {
					int tenths = (int) (memberInfo.getWaist_inch() * 10);
					// Inches are handled in tenths. 33.5 becomes 335, so the picker starts at 33
					// and 5; any digits past the first decimal are dropped.
					picker.init(AttrType.WaistlineINCH, onAttrSet, tenths / 10, tenths % 10);
				}
				picker.show(getSupportFragmentManager(), "attrPicker");
			}
		});
	}

	private void showWaist() {
		// The unset check reads the cm value even in inch mode. A member with no cm waist shows as
		// unset whatever its inch value is.
		if (memberInfo.getWaist() <= 0) {
			tvWaistline.setText(R.string.waistline_unset);
		} else if (isCm) {
			tvWaistline.setText((int) memberInfo.getWaist() + " cm");
		} else {
			tvWaistline.setText(String.format("%.1f inch", memberInfo.getWaist_inch()));
		}
	}

	private AttrPickerDialog.OnAttrSetListener onAttrSet = new AttrPickerDialog.OnAttrSetListener() {
		@Override
		public void onAttrSet(AttrType type, int integer, int decimal, String unit1, String unit2) {
			if (type == AttrType.WaistlineMeter) {
				// This reverses the split made when the picker opened: 0 and 85 give 85 cm, and 1
				// and 12 give 112 cm.
				double cm = integer * 100 + decimal;
				memberInfo.setWaist(cm);
				memberInfo.setWaist_inch(UnitConverUtil.cm2in(cm));
			} else {
				// The decimal wheel is in tenths, so 33 and 5 give 33.5 inches.
				double inch = integer + decimal / 10.0;
				memberInfo.setWaist_inch(inch);
				memberInfo.setWaist(UnitConverUtil.in2cm(inch));
			}
			// The member is marked pending sync before it is saved locally and sent, so the local
			// record shows the change even if the send does not complete.
			memberInfo.setPendingSync(1);
			LMemberInfoDao.getInstance().update(memberInfo);
			networkService.saveMember(memberInfo, false);
			showWaist();
		}
	};
}
