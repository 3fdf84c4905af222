/*
 * Shows the current member's cached screenshots as rows the user can select, and shares the
 * selected rows joined into one tall image. onCreate reads the member from preferences. getHowShow
 * then orders that member's item keys and adds a ShareItemView for each visible key that has a
 * bitmap in ImageCacheUtil; tapping a row toggles its selection. clickShare stitches the selected
 * bitmaps through getShareBitmap and passes the result to ShareFactory's popup. Share results come
 * back through onActivityResult, and onDestroy removes every ordered key's bitmap from the cache.
 */
package com.velrotro.lifesense.activity.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.activity.MainPageActivity;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.ImageCacheUtil;
import com.velrotro.lifesense.sdk.util.SharePreUtil;
import com.velrotro.lifesense.sdk.widget.share.ShareFactory;
import com.velrotro.lifesense.utils.ItemInfoUtil;
import com.velrotro.lifesense.view.ShareItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享主界面
 */
@SuppressLint("ShowToast")
public class ShareMainActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharePreUtil sp = new SharePreUtil(this);
		// curMemberId must be set here before getHowShow runs, because getHowShow looks the member
		// up by this id to decide which items are shown.
		curMemberId = sp.getMemberId(sp.getFamilyId()); // 当前登录用户ID
		rootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_share_main1, null);
		setCenterView(R.layout.activity_share_main1);
		setTopTextSize(1, 18.0F);
		setTopText(R.string.share_choose_content1);
		setRightButton(View.INVISIBLE);
		getHowShow();
		shareFactory = ShareFactory.getInstance(this, WHAT_SUCCESS);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 按成员的显示设置和排序，生成可供分享的条目视图
	private void getHowShow() {
		// viewList存放LinearLayout中对应相关显示View、清空先前的
		viewList.clear();
		lyContent = (LinearLayout) findViewById(R.id.ly_content);
		lMemberInfo = LMemberInfoDao.getInstance().findLMemInfoById(curMemberId);
		mItenInfoUtil = ItemInfoUtil.getInstance(getApplicationContext());
		HashMap<String, Boolean> hm = mItenInfoUtil.getShowMap(lMemberInfo);
		resultList = new ArrayList<String>();
		List<String> generalList = mItenInfoUtil.getGeneralOrder(lMemberInfo);
		List<String> kitList = mItenInfoUtil.getKitOrder(lMemberInfo);
		// 小孩
		if (lMemberInfo.getAge() < 18) {
			// A member under 18 gets kit items before general ones. For example, with general [A,
			// B] and kit [K], a 12-year-old gets [K, A, B] and an adult gets [A, B, K].
			resultList.addAll(kitList);
			resultList.addAll(generalList);
		} else {
			resultList.addAll(generalList);
			resultList.addAll(kitList);
		}
		// Only keys flagged true in the show map get a row. resultList still holds every ordered
		// key, and clearBitmap later uses it to empty the cache.
		for (String key : resultList) {
			if (hm.get(key)) {
				initShowViews(key);
			}
		}
	}

	// 为缓存中存在截图的条目添加可选中的视图到lyContent
	private void initShowViews(String key) {
		// 查询Bitmap缓存是否存在
		Bitmap bp = ImageCacheUtil.get(key);
		// An item with no cached screenshot is skipped, so there can be fewer rows than visible
		// keys.
		if(bp == null){
			return;
		}
		final ShareItemView itemView = new ShareItemView(getBaseContext(), bp);
		// viewList keeps the rows in display order, and that order becomes the top-to-bottom order
		// of the stitched share image.
		viewList.add(itemView);
		lyContent.addView(itemView);
		// 点击切换条目的选中状态
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemView.setSelected(!itemView.isSelected());
			};
		});
	}

	Dialog weiboDialog;
	private final int REQUEST_MAIL = 2;
	private final int REQUEST_WEIBO = 1;
	List<String> resultList;
	Dialog mdialog;
	RelativeLayout rootView;
	LinearLayout lyContent;
	private LMemberInfo lMemberInfo;
	List<ShareItemView> viewList = new ArrayList<ShareItemView>();
	private ItemInfoUtil mItenInfoUtil;
	public static final int WHAT_SUCCESS = 0;
	public static final int WHAT_FAIL = 1;
	String curMemberId = "";

	@SuppressLint("ShowToast")
	public void clickShare(View view) {
		// The loading dialog is shown first; the Runnable then builds the stitched bitmap, opens
		// the share popup with it, and dismisses the dialog.
		mDialogUtil.showLoadingDialog(ShareMainActivity.this);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				shareFactory.showPop(getShareListBitmaps());
				//关闭呼吸对话框	
				DialogUtil.dismissDialog();
			}
		});
	}

	private Bitmap getShareListBitmaps() {
		List<Bitmap> bList = new ArrayList<Bitmap>();
		bList.clear();
		// Selected rows are collected in viewList order. If none are selected the list is empty,
		// getShareBitmap returns null, and showPop receives that null.
		for (ShareItemView iv : viewList) {
			if (iv.isSelected()) {
				bList.add(iv.getBitmap());
			}
		}
		Bitmap bitmap = getShareBitmap(bList);
		return bitmap;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen closes any open share popup.
		shareFactory.dissPop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewList.clear();
		shareFactory.clearCache();
		// 关闭分享界面后、从缓存中删除之前截出来的图
		clearBitmap();
	}

	private void clearBitmap() {

		// Every key in resultList is removed, including keys never shown because they were hidden
		// or had no screenshot.
		for (String key : resultList) {
			ImageCacheUtil.remove(key);
		}
	}

	// 将选中的截图纵向拼接成一张图
	private Bitmap getShareBitmap(List<Bitmap> bitmap) {
		Bitmap bit = null;
		if (bitmap != null && bitmap.size() > 0) {
			Bitmap bitmap0 = bitmap.get(0);
			if (bitmap0 != null) {
				// The first bitmap sets the size: the local width holds its height and height
				// holds its width. The canvas is as wide as the first image, and each slot is as
				// tall as it. Three selected 720x400 images give a 720x1200 result, drawn at y =
				// 0, 400 and 800.
				int width = bitmap0.getHeight();
				int height = bitmap0.getWidth();
				bit = Bitmap.createBitmap(height, bitmap.size() * width, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bit);
				for (int j = 0; j < bitmap.size(); j++) {
					Bitmap myBitmap2 = bitmap.get(j);
					// A null entry leaves its slot transparent instead of moving the later images
					// up.
					if (myBitmap2 != null) {
						canvas.drawBitmap(myBitmap2, 0, width * j, new Paint());
					}
				}
			}
		}
		return bit;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Weibo and mail results are told apart by request code; any other request code is
		// ignored.
		if (requestCode == REQUEST_WEIBO) {
			switch (resultCode) {
			// Weibo success shows a toast and returns to the main page.
			case RESULT_OK:
				makeToast(R.string.share_success);
				shareFactory.dissPop();
				Intent intetn1 = new Intent();
				DialogUtil.dismissDialog();
				intetn1.setClass(this, MainPageActivity.class);
				startActivity(intetn1);
				break;
			// Weibo cancel: only the popup is closed.
			case RESULT_CANCELED:
				shareFactory.dissPop();
				break;
			default:
				break;
			}
		} else if (requestCode == REQUEST_MAIL) {
			switch (resultCode) {
			// A successful mail share closes the popup and the loading dialog and returns to the
			// main page, without the toast the Weibo path shows.
			case RESULT_OK:
				shareFactory.dissPop();
				Intent intetn = new Intent();
				DialogUtil.dismissDialog();
				intetn.setClass(this, MainPageActivity.class);
				startActivity(intetn);
			default:
				break;
			}
		}
	}

	boolean child;
	Button btnCancle, btnEmail, btnWechat, btnWeibo, btnNext, btnFacebook, btnTwitter;
	ShareFactory shareFactory;
	LinearLayout mPopLayout;
	PopupWindow mPopupWindow;
	String picPath = null;
}
