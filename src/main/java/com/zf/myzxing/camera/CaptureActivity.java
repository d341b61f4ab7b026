/*
 * Scans a QR code from the camera preview and returns its text in the result extra with RESULT_OK.
 * The camera is opened in onResume after the runtime permission check and released in onPause. The
 * preview starts only once both the camera and the surface exist, whichever arrives last. Each
 * preview frame is decoded on the thread that opened the camera, and the first successful decode
 * closes the camera and finishes the activity.
 */
package com.zf.myzxing.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.braritor.main.guilin.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码：相机预览帧交给 zxing 的 QRCodeReader 解码，
 * 解出的文字以 "result" 返回（RESULT_OK），由 BarCodeActivity.onActivityResult 读取。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		findViewById(R.id.cancel).setOnClickListener(this);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// From API 23 the camera permission is asked for at run time. The answer arrives in
		// onRequestPermissionsResult, which either opens the camera or leaves.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		} else {
			openCamera();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty grantResults, as when the request is interrupted, is treated as a denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			Toast.makeText(this, "请允许使用相机以扫描二维码", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void openCamera() {
		// This guard is needed because both onResume and the permission callback can reach this
		// point.
		if (camera != null) {
			return;
		}
		try {
			// Camera.open returns null when there is no back-facing camera and throws when the
			// camera is in use or unavailable; both cases end the screen.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.w("CaptureActivity", "camera unavailable", e);
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		// If the surface is not ready yet, surfaceCreated starts the preview instead.
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.w("CaptureActivity", "preview failed", e);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void closeCamera() {
		if (camera != null) {
			// The frame callback is removed before stopping and releasing, so no frame arrives for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Frames already queued when closeCamera ran are dropped by this null check.
		if (camera == null || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// Preview frames use the default NV21 layout, whose first width × height bytes are the
		// luminance plane this source reads. The whole frame is scanned, without mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Closing before finish stops further frames from producing a second result.
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 此帧中没有二维码，等待下一帧
		} finally {
			// The reader is reset after every attempt, so state from one frame does not carry over
			// to the next.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// The next openCamera then waits for surfaceCreated before starting the preview.
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		// Finishing without setResult returns RESULT_CANCELED to the caller.
		finish();
	}
}
