package com.velrotro.lifesense.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velrotro.lifesense.sdk.network.NConstants;
import com.velrotro.lifesense.sdk.network.model.ResponseObject;

import java.io.ByteArrayOutputStream;

public class Util {
	/** Unit words shown after values; setColorStringInTextView colours them. */
	public static final String[] Units = { "kg", "lb", "st", "cm", "inch", "ft", "in", "m" };

	/** Colours every occurrence of each word in the view's current text. */
	public static void setColorStringInTextView(TextView tv, int color, String... words) {
		String text = tv.getText().toString();
		SpannableString ss = new SpannableString(text);
		for (String w : words) {
			if (w == null || w.length() == 0)
				continue;
			int i = text.indexOf(w);
			while (i >= 0) {
				ss.setSpan(new ForegroundColorSpan(color), i, i + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				i = text.indexOf(w, i + w.length());
			}
		}
		tv.setText(ss);
	}

	/** The shared Universal Image Loader, set up with defaults on first use. */
	public static ImageLoader getImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited())
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		return loader;
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle)
			bmp.recycle();
		return out.toByteArray();
	}

	/**
	 * Keeps the per-type sync time stamps of an init download (values of the response's data map
	 * under NConstants' *_TS keys) for the logged-in user; "-1" marks a type as complete.
	 */
	public static void updateSyncTS(Context context, ResponseObject resp) {
		SharePreUtil sp = new SharePreUtil(context);
		String user = sp.getUserName();
		String ts;
		if ((ts = ts(resp, NConstants.KEY_WEIGHT_TS)) != null)
			sp.putWeightTs(user, ts);
		if ((ts = ts(resp, NConstants.KEY_BP_TS)) != null)
			sp.putBpTs(user, ts);
		if ((ts = ts(resp, NConstants.KEY_HEIGHT_TS)) != null)
			sp.putHeightTs(user, ts);
		if ((ts = ts(resp, NConstants.KEY_WALKING_TS)) != null)
			sp.putWalkTs(user, ts);
	}

	/** A3 init download: only weights are synced. */
	public static void updateSyncTSA3(Context context, ResponseObject resp) {
		SharePreUtil sp = new SharePreUtil(context);
		String ts = ts(resp, NConstants.KEY_WEIGHT_TS);
		if (ts != null)
			sp.putWeightTs(sp.getUserName(), ts);
	}

	private static String ts(ResponseObject resp, String key) {
		Object v = resp == null ? null : resp.getDataMap().get(key);
		return v == null ? null : String.valueOf(v);
	}
}
