/*
 * Locates the app's folder on external storage and picks the server base address for the current
 * BaseUrlContents mode and language.
 */
package com.velrotro.lifesense.sdk.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class FileUtil {
	public static final String PATH = Environment
			.getExternalStorageDirectory() + "/lifesense";

	/**
	 * Creates the single-level PATH directory as a side effect and ignores whether mkdir succeeds.
	 * It then checks name as a path of its own, not one relative to PATH.
	 */
	public static boolean isFileExist(String name) {
		File fileDir = new File(PATH);
		if (!fileDir.exists()) {
			fileDir.mkdir();
		}

		File file = new File(name);
		boolean isExisted = false;
		isExisted = file.exists();
		return isExisted;
	}

	public static String getDownloadPath() {
		String urlType = "";
		// For example, TEST with isChn false returns getUrlTestEn(), and so does DEVELOPMENT with
		// isChn false. For PRODUCTION, API level 16 and above use the regular address and older
		// versions the Nossl one.
		switch (BaseUrlContents.mode) {
		case DEVELOPMENT:
			if (BaseUrlContents.isChn) {
				urlType = BaseUrlContents.getUrlDevelopment();
			} else {
				urlType = BaseUrlContents.getUrlTestEn();
			}
			break;
		case TEST:
			if (BaseUrlContents.isChn) {
				urlType = BaseUrlContents.getUrlTestCn();
			} else {
				urlType = BaseUrlContents.getUrlTestEn();
			}
			break;
		case PRODUCTION:
			if (BaseUrlContents.isChn) {
				if (Build.VERSION.SDK_INT >= 16) {
					urlType = BaseUrlContents.getUrlProductionCn();
				} else {
					urlType = BaseUrlContents.getUrlProductioncnNossl();
				}

			} else {
				if (Build.VERSION.SDK_INT >= 16) {
					urlType = BaseUrlContents.getUrlProductionEn();
				} else {
					urlType = BaseUrlContents.getUrlProductionenNossl();
				}
			}
			break;
		}

		return urlType;
	}
}
