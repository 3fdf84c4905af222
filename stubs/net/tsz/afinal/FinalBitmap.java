// Stand-in for afinal's FinalBitmap image loader: shows a file path or an http(s) URL in an ImageView,
// with the configured loading and failure images. Files decode with BitmapFactory; URLs download with
// HttpURLConnection on a background thread into a disk cache under the given path (written in the
// configured compress format) and a memory cache.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
	private final File cacheDir;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	private int loadingRes, failRes;

	private FinalBitmap(Context context, String cachePath) {
		cacheDir = cachePath != null ? new File(cachePath) : new File(context.getCacheDir(), "afinal");
	}

	/**
	 * Each call makes a new loader with its own caches and threads, whereas afinal's create keeps
	 * one shared FinalBitmap and hands it back on later calls.
	 */
	public static FinalBitmap create(Context context, String diskCachePath) {
		return new FinalBitmap(context, diskCachePath);
	}

	public FinalBitmap configCompressFormat(Bitmap.CompressFormat format) {
		this.format = format;
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingRes = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failRes = resId;
		return this;
	}

	public void display(final ImageView view, final String uri) {
		final int fail = failRes;
		view.setTag(uri);
		Bitmap bm = uri == null ? null : memory.get(uri);
		if (bm != null) {
			view.setImageBitmap(bm);
			return;
		}
		if (uri == null || !uri.startsWith("http")) {
			bm = uri == null ? null : BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
			show(view, uri, bm, fail);
			return;
		}
		if (loadingRes != 0)
			view.setImageResource(loadingRes);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap b = load(uri);
				main.post(new Runnable() {
					public void run() {
						if (uri.equals(view.getTag()))
							show(view, uri, b, fail);
					}
				});
			}
		});
	}

	private void show(ImageView view, String uri, Bitmap bm, int fail) {
		if (bm != null) {
			memory.put(uri, bm);
			view.setImageBitmap(bm);
		} else if (fail != 0) {
			view.setImageResource(fail);
		}
	}

	private Bitmap load(String uri) {
		File f = new File(cacheDir, Integer.toHexString(uri.hashCode()));
		if (f.exists()) {
			Bitmap b = BitmapFactory.decodeFile(f.getPath());
			if (b != null)
				return b;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			if (b != null && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
				FileOutputStream out = new FileOutputStream(f);
				b.compress(format, 100, out);
				out.close();
			}
			return b;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	public void clearMemoryCache() {
		memory.evictAll();
	}

	public void clearCache() {
		memory.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	public void onDestroy() {
		executor.shutdownNow();
	}
}
