package com.velrotro.lifesense.sdk.widget.share;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.util.SConstants;
import com.weibo.sdk.android.Weibo;

/**
 * Weibo share screen that ShareFactory starts for result after authorising: shows the picture at
 * "sharePath" with the editable "default_content" text, posts both through Weibo on Share, and
 * finishes with RESULT_OK on success or RESULT_CANCELED otherwise.
 */
public class LifesenseWeiboDialogActivity extends Activity implements OnClickListener {

	private String picPath;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lifesenseweibodialogactivity);
		picPath = getIntent().getStringExtra("sharePath");
		etContent = (EditText) findViewById(R.id.stubs_share_text);
		etContent.setText(getIntent().getStringExtra("default_content"));
		if (!TextUtils.isEmpty(picPath)) {
			((ImageView) findViewById(R.id.stubs_share_image)).setImageBitmap(BitmapFactory.decodeFile(picPath));
		}
		findViewById(R.id.stubs_share_cancel).setOnClickListener(this);
		findViewById(R.id.stubs_share_send).setOnClickListener(this);
		setResult(RESULT_CANCELED);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.stubs_share_send) {
			Weibo weibo = Weibo.getInstance(SConstants.WEIBO_APP_KEY, SConstants.WEIBO_URL);
			if (weibo.share(etContent.getText().toString(), picPath)) {
				setResult(RESULT_OK);
			} else {
				Toast.makeText(this, R.string.stubs_share_failed, Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
