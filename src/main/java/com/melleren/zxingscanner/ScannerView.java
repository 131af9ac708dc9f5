/*
 * Shows a camera preview and decodes barcodes from it with ZXing on a background thread. onResume
 * opens the camera and a decode HandlerThread, then asks for a single preview frame.
 * previewCallback passes that frame to DecodeHandler, which posts success or failure back to the
 * main-thread handler. A failure asks for the next frame at once; a success reports to the
 * listener and asks again after a pause. onPause releases the camera and stops the thread, and
 * surfaceCreated handles a surface that appears after the camera is already open.
 */
package com.melleren.zxingscanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描器:显示相机预览,在解码线程中用ZXing识别预览帧,识别成功后回调OnDecodeCompletionListener
 */
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback {

	private static final String TAG = "ScannerView";
	// 识别成功后再次扫描的间隔(毫秒)
	private static final long RESTART_DELAY = 1500;

	private SurfaceHolder surfaceHolder;
	/**
	 * The surface and the camera can become ready in either order, and the preview can only be
	 * attached once the surface exists.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	private OnDecodeCompletionListener listener;

	private HandlerThread decodeThread;
	private Handler decodeHandler;

	/**
	 * 主线程消息:识别结果和重新取帧
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.decode_succeeded:
				Result result = (Result) msg.obj;
				if (listener != null) {
					listener.onDecodeCompletion(result.getBarcodeFormat()
							.toString(), result.getText(), (Bitmap) msg.getData()
							.getParcelable("bitmap"));
				}
				// The 1500 ms pause keeps a code that is still in view from being reported again
				// straight away.
				sendEmptyMessageDelayed(Constant.restart_preview, RESTART_DELAY);
				break;
			case Constant.decode_failed:
			case Constant.restart_preview:
				requestPreviewFrame();
				break;
			}
		}
	};

	// 预览帧交给解码线程
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			// Frames that arrive after onPause cleared decodeHandler are dropped.
			if (decodeHandler == null || data == null) {
				return;
			}
			Camera.Size size = cam.getParameters().getPreviewSize();
			// Width and height travel in arg1 and arg2 and the raw bytes in obj, which is how
			// DecodeHandler reads them.
			decodeHandler.obtainMessage(Constant.decode, size.width,
					size.height, data).sendToTarget();
		}
	};

	public ScannerView(Context context) {
		this(context, null);
	}

	public ScannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView surfaceView = new SurfaceView(context);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	public void setOnDecodeListener(OnDecodeCompletionListener listener) {
		this.listener = listener;
	}

	/**
	 * 打开相机开始扫描,在Activity的onResume中调用
	 */
	public void onResume() {
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper());
		try {
			camera = Camera.open();
			// This rotates only the on-screen preview by 90 degrees; the frame bytes given to
			// previewCallback are not rotated.
			camera.setDisplayOrientation(90);
			if (hasSurface) {
				camera.setPreviewDisplay(surfaceHolder);
			}
			camera.startPreview();
			requestPreviewFrame();
		} catch (Exception e) {
			Log.e(TAG, "打开相机失败", e);
			// On failure the camera stays null, so requestPreviewFrame and onPause skip it; the
			// decode thread keeps running until onPause.
			camera = null;
		}
	}

	/**
	 * 关闭相机停止扫描,在Activity的onPause中调用
	 */
	public void onPause() {
		// Removes any pending delayed restart so it cannot ask a released camera for a frame.
		handler.removeCallbacksAndMessages(null);
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (decodeHandler != null) {
			// quit is queued behind any decode already waiting, so the thread finishes that work
			// before its looper stops.
			decodeHandler.sendEmptyMessage(Constant.quit);
			decodeHandler = null;
			decodeThread = null;
		}
	}

	// 请求下一帧预览
	private void requestPreviewFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
				requestPreviewFrame();
			} catch (Exception e) {
				Log.e(TAG, "相机预览失败", e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 解码线程:识别预览帧,结果发回主线程
	 */
	private class DecodeHandler extends Handler {

		private MultiFormatReader reader = new MultiFormatReader();

		DecodeHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.decode:
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				break;
			case Constant.quit:
				getLooper().quit();
				break;
			}
		}

		private void decode(byte[] data, int width, int height) {
			Result result = null;
			PlanarYUVLuminanceSource source = null;
			try {
				source = new PlanarYUVLuminanceSource(data, width, height, 0,
						0, width, height, false);
				result = reader.decodeWithState(new BinaryBitmap(
						new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// 本帧没有识别到条码
			} catch (RuntimeException e) {
				Log.e(TAG, "解码失败", e);
			} finally {
				// reset runs in finally so the state kept by decodeWithState does not carry over
				// to the next frame.
				reader.reset();
			}
			if (result != null) {
				Message message = handler.obtainMessage(
						Constant.decode_succeeded, result);
				Bundle bundle = new Bundle();
				// The attached image is a reduced thumbnail rendered from the luminance source,
				// not the full frame.
				bundle.putParcelable("bitmap", Bitmap.createBitmap(
						source.renderThumbnail(), source.getThumbnailWidth(),
						source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
				message.setData(bundle);
				message.sendToTarget();
			} else {
				handler.sendEmptyMessage(Constant.decode_failed);
			}
		}
	}
}
