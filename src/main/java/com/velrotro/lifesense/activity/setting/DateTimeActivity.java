/*
 * Shows a date-time settings screen whose from field starts with today's date in year-month-day
 * form. initUI binds the from and to fields and creates the Calendar. onCreate calls showCurDate
 * after super.onCreate, so both must already be set by then.
 */
package com.velrotro.lifesense.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;

import java.util.Calendar;

public class DateTimeActivity extends BaseActivity {
	private TextView fromWheel_TV,toWheel_TV;
	private TextView from_TV,to_TV;
	private String[] monthStrings = new String[]{"January ","February","March","April","May",
			"June","July","August","September","October","November","December"};
	private Calendar calendar;
	
	private PopupWindow popup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		showCurDate();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setCenterView(R.layout.date_time_layout);
		
		setTopText(R.string.text_data_time);
		setRightButton(View.GONE);
		
		fromWheel_TV = (TextView) findViewById(R.id.fromWheel_TV);
		toWheel_TV = (TextView) findViewById(R.id.toWheel_TV);
		fromWheel_TV.setOnClickListener(this);
		toWheel_TV.setOnClickListener(this);
		
		calendar = Calendar.getInstance();
	}

	@Override
	protected void initListener() {
		super.initListener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == fromWheel_TV) {
			
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}
	
	void showCurDate()
    {
		int year = calendar.get(Calendar.YEAR);	
		int month = calendar.get(Calendar.MONTH); // 月份 0-11
		int day = calendar.get(Calendar.DAY_OF_MONTH); // 本月当前日期 

		// Calendar months run 0-11, so March gives 2. month+1 adds to 3 before the string join,
		// and formatPreZero turns "3" into "03", giving a form like year-03-07.
		fromWheel_TV.setText(year + "-" + formatPreZero(month+1 + "") + "-" + formatPreZero(day + ""));
    }
	
	public String formatPreZero(String src)
	{
		String str = "";
		// Pads only one-character input with a leading zero; "12" and an empty string come back
		// unchanged.
		if (src.length() == 1) 
		{
			str = "0";
		}
		return str + src;
	}
}
