package com.velrotro.lifesense.sdk.widget.zxing.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.stabxtom.thomson.R;
import com.velrotro.lifesense.sdk.widget.zxing.view.ViewfinderView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Base of the scan screens: shows the camera preview under a ViewfinderView and decodes frames
 * with zxing. Each frame (a camera preview frame, or a Bitmap or YUV frame given to decodeFrame)
 * is decoded while enableDecode is true; a hit turns decoding off and goes to handleDecode.
 * R.id.restart_preview sent to getHandler() turns it on again.
 */
public class CaptureBaseActivity extends Activity {

	protected boolean enableDecode = true;
	private ViewfinderView viewfinderView;
	private SurfaceView previewView;
	private Camera camera;
	private Camera.Size previewSize;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);

	private final Handler captureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.restart_preview) {
				enableDecode = true;
				drawViewfinder();
			}
		}
	};

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			openCamera(holder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			closeCamera();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zxing_capture);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		previewView.getHolder().addCallback(surfaceCallback);
		if (previewView.getHolder().getSurface() != null && previewView.getHolder().getSurface().isValid()) {
			openCamera(previewView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		previewView.getHolder().removeCallback(surfaceCallback);
		closeCamera();
	}

	/** Opens the back camera into the preview; without a camera the screen only takes given frames. */
	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			previewSize = camera.getParameters().getPreviewSize();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					if (previewSize != null) {
						decodeFrame(data, previewSize.width, previewSize.height);
					}
				}
			});
			camera.startPreview();
		} catch (Exception e) {
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Decodes a picture of a code; on success calls handleDecode and returns the result, else null. */
	public Result decodeFrame(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		return decode(new RGBLuminanceSource(width, height, pixels), frame);
	}

	/** Decodes a camera frame in YUV (NV21) layout, whose first width*height bytes are luminance. */
	public Result decodeFrame(byte[] yuv, int width, int height) {
		if (!enableDecode) {
			return null;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
		return decode(source, null);
	}

	private Result decode(LuminanceSource source, Bitmap barcode) {
		if (!enableDecode) {
			return null;
		}
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
		if (barcode == null && source instanceof PlanarYUVLuminanceSource) {
			PlanarYUVLuminanceSource yuv = (PlanarYUVLuminanceSource) source;
			barcode = Bitmap.createBitmap(yuv.renderThumbnail(), yuv.getThumbnailWidth(), yuv.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888);
		}
		handleDecode(result, barcode);
		return result;
	}

	/** Called with each decoded code; decoding stays off until restart_preview. */
	public void handleDecode(Result result, Bitmap barcode) {
		enableDecode = false;
		viewfinderView.drawResultBitmap(barcode);
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
}
