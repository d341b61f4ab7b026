/*
 * Drives the scan path under Robolectric. The key screen's scan button records an intent for
 * CaptureActivity, which is then built after camera permission is granted. Made-up NV21 frames are
 * pushed through the shadow camera's preview callback, first a blank one and then one holding a QR
 * code. Once the code is decoded, the capture screen releases the camera and finishes with
 * RESULT_OK and the text. Feeding that result back to BarCodeActivity makes it check the text with
 * the licence server, just like a typed key.
 */
package com.zf.myzxing.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.braritor.main.guilin.R;
import com.braritor.testing.TestSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	/** A preview frame (NV21) of the given size: white, with the QR code of text in the middle, or blank. */
	private static byte[] frame(Camera.Size size, String text) throws Exception {
		// NV21 holds a full-size Y plane plus an interleaved VU plane of half that size. For
		// example, 640x480 gives 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		// 128 in every chroma byte means no colour.
		Arrays.fill(nv21, (byte) 128);
		// The luma plane is filled with 235, white in video range.
		Arrays.fill(nv21, 0, size.width * size.height, (byte) 235);
		if (text != null) {
			// QRCodeWriter scales the code, with its quiet zone, into a 300x300 matrix.
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			// This centres the code. The preview must be at least 300 pixels each way, or left and
			// top turn negative.
			int left = (size.width - 300) / 2;
			int top = (size.height - 300) / 2;
			for (int y = 0; y < 300; y++) {
				for (int x = 0; x < 300; x++) {
					if (qr.get(x, y)) {
						// Dark modules get luma 16, black in video range, and the chroma stays
						// neutral.
						nv21[(top + y) * size.width + left + x] = 16;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void scannedQrComesBackAsResultAndIsCheckedAsKey() throws Exception {
		TestSupport.server();
		BarCodeActivity barcode = Robolectric.buildActivity(BarCodeActivity.class, new Intent()
				.putExtra("from", "child").putExtra("LocationId", 62).putExtra("name", "七星景区")).setup().get();
		// The scan button starts the capture screen for a result; Robolectric only records it.
		barcode.findViewById(R.id.btn_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(barcode).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		// Granted before the capture screen is built from the recorded intent.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		// The private camera field is read by reflection so frames can be fed through
		// Robolectric's shadow camera.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// Frames are built at the preview size the activity set, so the decoder reads them with
		// the right width and height.
		Camera.Size size = camera.getParameters().getPreviewSize();

		// A blank frame decodes to nothing, so the screen keeps scanning.
		shadowOf(camera).invokePreviewCallback(frame(size, null));
		assertFalse(capture.isFinishing());

		shadowOf(camera).invokePreviewCallback(frame(size, "QX-2024-0612"));
		assertTrue(capture.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals("QX-2024-0612", result.getStringExtra("result"));

		// Hands the scan result back to the key screen the way the system would.
		shadowOf(barcode).receiveResult(scan.intent, Activity.RESULT_OK, result);
		assertEquals("Key“QX-2024-0612”无效，请到景区购买导航Key", BarCodeActivityTest.refusal());
		assertTrue(barcode.getSharedPreferences("Key_info", 0).getAll().isEmpty());
	}
}
