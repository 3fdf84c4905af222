package com.velrotro.lifesense.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velrotro.lifesense.sdk.R;
import com.velrotro.lifesense.sdk.database.vo.LMemberInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Member head pictures. "Default_Image" in facePicture means no own photo: the default icon then
 * follows sex and age (under 15, 15 to 59, 60 and over). A saved photo is a PNG in the app's files
 * dir; facePictureUrl holds it as a file:// uri, which DataSource uploads.
 */
public class HeadIconUtil {
	public static final String DEFAULT_IMAGE = "Default_Image";

	public static int getDefaultRes(LMemberInfo member) {
		int age = member.getAge();
		if (member.getSex() == 1) {
			return age < 15 ? R.drawable.lifesense_register_newuser_photo_young_male
					: age < 60 ? R.drawable.lifesense_register_newuser_photo_male : R.drawable.lifesense_register_newuser_photo_old_male;
		}
		return age < 15 ? R.drawable.lifesense_register_newuser_photo_young_female
				: age < 60 ? R.drawable.lifesense_register_newuser_photo_female : R.drawable.lifesense_register_newuser_photo_old_female;
	}

	public static void loadHeadImage(Context context, ImageView iv, LMemberInfo member) {
		if (member == null)
			return;
		int def = getDefaultRes(member);
		String url = member.getFacePictureUrl();
		if (DEFAULT_IMAGE.equals(member.getFacePicture()) || TextUtils.isEmpty(url) || "null".equals(url)) {
			iv.setImageResource(def);
			return;
		}
		if (!url.startsWith("file://") && !url.startsWith("http"))
			url = FileUtil.getDownloadPath() + url;
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(def).showImageOnFail(def)
				.showImageForEmptyUri(def).cacheInMemory(true).build();
		Util.getImageLoader(context).displayImage(url, iv, options);
	}

	/** Stores the photo and points the member at it; on failure the member keeps its picture. */
	public static void saveImage(Context context, Bitmap bitmap, LMemberInfo member) {
		if (bitmap == null)
			return;
		File dir = new File(context.getFilesDir(), "head");
		dir.mkdirs();
		String name = "head_" + UUIDGenerator.getUUID() + ".png";
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				throw new IOException("compress returned false");
			member.setFacePicture(name);
			member.setFacePictureUrl("file://" + file.getAbsolutePath());
		} catch (IOException e) {
			RLog.e("HeadIconUtil", "save head image failed: " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
