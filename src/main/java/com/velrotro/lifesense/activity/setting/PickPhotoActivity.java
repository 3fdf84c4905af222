/*
 * Edits one member's head picture. The member is looked up from the "setting_memberId" extra. A
 * camera shot is written to temp.jpg and then sent to a 200×200 crop; a gallery pick asks the
 * picker to crop. onActivityResult takes the result as a URI or an inline "data" bitmap and passes
 * it to setAvatar, which thumbnails, saves and shows it. Delete resets the member to
 * "Default_Image". Changes stay in memory and in saved image files until savePic writes the member
 * to the database and returns to UserSettingActivity.
 */
package com.velrotro.lifesense.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.stabxtom.thomson.R;
import com.velrotro.lifesense.activity.BaseActivity;
import com.velrotro.lifesense.sdk.database.dao.LMemberInfoDao;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;
import com.velrotro.lifesense.sdk.util.DialogUtil;
import com.velrotro.lifesense.sdk.util.HeadIconUtil;
import com.velrotro.lifesense.sdk.util.PxUtil;
import com.velrotro.lifesense.sdk.util.RLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 *添加头像的界面，可拍照或选取照片，预览后保存
 */
public class PickPhotoActivity extends BaseActivity {
	// 本地相册选取,拍照，裁切小图
	private static final int ACTIVITY_PICKLOCAL = 0;
	/**
	 * Request codes; the camera result leads to a crop request under CROP_SMALL_PICTURE.
	 */
	private static final int ACTIVITY_PICKCAMERA = 1;
	private static final int CROP_SMALL_PICTURE = 4;
	/**
	 * Points at temp.jpg on external storage; the camera writes there and the crop reads from
	 * there. setAvatar also needs it non-null.
	 */
	private Uri imageUri;
	// /选取照片的动态布局
	ImageView ivPhoto;
	ImageView ivCamera;
	ImageView ivGallary;
	ImageView ivDelete;
	TextView tv1;
	private List<Button> btnsList;
	Button btn2;
	Button btn1;
	ImageView iv1;
	Bitmap bp;

	// /////////////////////////
	/**
	 * 是否为默认头像
	 */
	public static boolean isDefault = true;
	/**
	 * 数据
	 */
	String photopathString;
	LMemberInfoDao lMemberInfoDao;
	LMemberInfo lMemberInfo;
	DialogUtil dialogUtil;
	/**
	 * Set by delete or by a new picture; onBackPressed then asks before leaving.
	 */
	boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 成员数据
		 */
		initDaoData();
		dialogUtil = DialogUtil.instance();
		/**
		 * 计算图片的高宽 等于 90dp
		 */
		ViewGroup.LayoutParams layoutParams = ivPhoto.getLayoutParams();
		layoutParams.height = PxUtil.dip2px(getApplicationContext(), 90.0F);
		layoutParams.width = PxUtil.dip2px(getApplicationContext(), 90.0F);
		ivPhoto.setLayoutParams(layoutParams);
		/**
		 * 成员头像
		 */
		HeadIconUtil.loadHeadImage(this, ivPhoto, lMemberInfo);
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/temp.jpg");
		imageUri = Uri.fromFile(file);
	}

	public void initDaoData() {
		Intent intent = getIntent();
		String pid = intent.getStringExtra("setting_memberId");
		// When the extra is missing or empty, the DAO and member stay null, yet onResume and save
		// use the member, so callers must pass a valid id.
		if (pid != null && !pid.equals("")) {
			lMemberInfoDao = LMemberInfoDao.getInstance();
			lMemberInfo = lMemberInfoDao.findLMemInfoById(pid);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setCenterView(R.layout.activity_signup4);
		findViews();
		setRightButton(R.drawable.selector_save, View.VISIBLE, saveListener);
		setLeftButton(R.drawable.lifesense_button_back, View.VISIBLE,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		setTopText(R.string.head_icon);
	}

	/**
	 * RIGHT_BUTTON保存监听器
	 */
	View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			savePic();

		}
	};

	private void findViews() {
		tv1 = (TextView) findViewById(R.id.tv_create1);
		iv1 = (ImageView) findViewById(R.id.iv_step);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		ivCamera = (ImageView) findViewById(R.id.iv_camera);
		ivGallary = (ImageView) findViewById(R.id.iv_gallary);
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		btn1 = (Button) findViewById(R.id.btn_previous);
		btn2 = (Button) findViewById(R.id.btn_confirm);
		// The shared sign-up layout is reused; its step text, step image and both wizard buttons
		// are hidden.
		tv1.setVisibility(View.INVISIBLE);
		iv1.setVisibility(View.INVISIBLE);
		btn1.setVisibility(View.INVISIBLE);
		btn2.setVisibility(View.INVISIBLE);
		ivCamera.setOnClickListener(this);
		ivGallary.setOnClickListener(this);
		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ivPhoto.setImageDrawable(null);
				ivPhoto.setImageBitmap(null);
				ivDelete.setVisibility(View.GONE);
				/**
				 * 恢复默认头像
				 * */
				lMemberInfo.setFacePicture("Default_Image");
				lMemberInfo.setFacePictureUrl("");
				isChange = true;
				int resId = HeadIconUtil.getDefaultRes(lMemberInfo);
				ivPhoto.setBackgroundResource(resId);
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_camera:// //拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径，并返回
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, ACTIVITY_PICKCAMERA);
			break;
		case R.id.iv_gallary: // ///相册
			Intent i = new Intent();
			i.setAction(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			// Asks the picker for a square 200×200 JPEG crop returned inline. A picker may return
			// a URI instead, which onActivityResult also handles.
			i.putExtra("crop", "true");
			i.putExtra("aspectX", 2);
			i.putExtra("aspectY", 2);
			i.putExtra("outputX", 200);// 输出是X方向的像素
			i.putExtra("outputY", 200);
			i.putExtra("scale", true);
			i.putExtra("return-data", true);
			i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			i.putExtra("noFaceDetection", true); // no face detection
			startActivityForResult(i, ACTIVITY_PICKLOCAL);
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照裁剪指定Uri图片
	 * 
	 * @param uri
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	public void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Square crop of the given URI; "return-data" asks for the bitmap in the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Returns null when the URI can't be opened.
	 */
	public Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 更新删除图标
	 */
	@Override
	protected void onResume() {
		super.onResume();

		updatDeleteIcon();
	}

	public void updatDeleteIcon() {
		// The delete icon shows only for a member with a picture other than the default marker.
		if (!lMemberInfo.getFacePicture().equals(
				"Default_Image")) {
			ivDelete.setVisibility(View.VISIBLE);
		} else {
			ivDelete.setVisibility(View.GONE);
		}
	}

	/**
	 * 重写返回键监听事件
	 */

	@Override
	public void onBackPressed() {
		if (isChange) {
			showExitDialog();
		} else {
			Intent intent = new Intent(PickPhotoActivity.this,
					UserSettingActivity.class);
			intent.putExtra("memberId", lMemberInfo.getMemberId());
			startActivity(intent);
			this.finish();
		}
	}

	public void showExitDialog() {
		// While any dialog is showing, a second back press does nothing.
		if (!DialogUtil.getIsShowing()) {
			btnsList = DialogUtil.showDialogTwoBtn(PickPhotoActivity.this,
					R.string.head_exit_tips, R.string.cancel, R.string.yes);

			/**
			 * 放弃
			 */
			btnsList.get(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog();
					Intent intent = new Intent(PickPhotoActivity.this,
							UserSettingActivity.class);
					intent.putExtra("memberId", lMemberInfo.getMemberId());
					startActivity(intent);
					PickPhotoActivity.this.finish();

				}
			});

			/**
			 * 保存到数据并发送数据
			 */
			btnsList.get(1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.dismissDialog();
					savePic();

				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == Activity.RESULT_OK) {// 结果码正确
			switch (requestCode) {
			case ACTIVITY_PICKLOCAL:// 本地选取
				// A returned URI is preferred over the inline bitmap; with neither, nothing
				// changes.
				if (data.getData() != null) {
					setAvatar(getBitmap(data.getData()));
				} else {
					if (data.getParcelableExtra("data") != null) {
						setAvatar((Bitmap) data.getParcelableExtra("data"));
					}
				}
				break;

			case ACTIVITY_PICKCAMERA:// 拍照
				// 第二个参数是要求的宽，后面是高
				cropImageUri(imageUri, 200, 200, CROP_SMALL_PICTURE);
				break;
			case CROP_SMALL_PICTURE:// 拍照截取结果
				if (data.getData() != null) {
					setAvatar(getBitmap(data.getData()));
				} else {
					if (data.getParcelableExtra("data") != null) {
						setAvatar((Bitmap) data.getParcelableExtra("data"));
					}
				}
				break;
			}
		}
	}

	/**
	 * Returns null on any read failure, which setAvatar then ignores.
	 */
	private Bitmap getBitmap(Uri imageUri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					imageUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 显示头像在布局中
	 * 
	 * @param bitmap
	 */
	private void setAvatar(Bitmap bitmap) {
		if (imageUri != null && bitmap != null) {
			// also set image to imageview
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
			ivPhoto.setImageDrawable(null);
			ivPhoto.setImageBitmap(bitmap);
			ivPhoto.setBackgroundDrawable(null);
			isDefault = false;
			// save image
			HeadIconUtil.saveImage(getApplicationContext(), bitmap, lMemberInfo);
			// 重新加载头像
			HeadIconUtil.loadHeadImage(this, ivPhoto, lMemberInfo);
			isChange = true;
		}
	}

	/**
	 * 保存图片
	 */
	public void savePic() {
		RLog
				.i("getFacePicture", "保存后的路径:"
						+ lMemberInfo.getFacePicture());
		// Marks the member for sync and stamps the update time as a millisecond string before
		// writing it. The screen then always returns to UserSettingActivity with the member id.
		lMemberInfo.setPendingSync(1);
		lMemberInfo.setUpdateTime(System.currentTimeMillis() + "");
		lMemberInfoDao.update(lMemberInfo);
		Intent intent = new Intent();
		intent.putExtra("memberId", lMemberInfo.getMemberId());
		intent.setClass(PickPhotoActivity.this, UserSettingActivity.class);
		startActivity(intent);
		this.finish();
	}
}
