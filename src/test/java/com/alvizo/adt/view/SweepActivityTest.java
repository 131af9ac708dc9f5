/*
 * Feeds a generated QR code into the scan screen's camera preview and checks where each decoded
 * text leads. A cargo code opens the cargo detail with its id and type as extras. A merchant code
 * opens the service selection screen with the merchant id. Any other text shows an invalid-code
 * toast.
 */
package com.alvizo.adt.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.hardware.Camera;

import com.alvizo.adt.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.melleren.zxingscanner.ScannerView;

public class SweepActivityTest extends FreightTest {

	/** 打开扫一扫，让相机预览出一帧印着 code 的二维码（YUV：亮度平面在前） */
	private SweepActivity scan(String code) throws Exception {
		SweepActivity sweep = Robolectric.buildActivity(SweepActivity.class).setup().get();
		// The camera is a private field of the scanner view, so it is read by reflection to set
		// the preview size and fire the preview callback.
		Field f = ScannerView.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(sweep.findViewById(R.id.sweep_iv));
		Camera.Parameters p = camera.getParameters();
		// The frame built below assumes this 320 by 240 size; a different preview size would
		// misread the buffer.
		p.setPreviewSize(320, 240);
		camera.setParameters(p);
		BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		// Luma takes 320 × 240 = 76800 bytes, and chroma takes half that again, giving 115200
		// bytes in all.
		byte[] yuv = new byte[320 * 240 * 3 / 2];
		// Filling with 255 gives a white background, with the luma plane first as the scan
		// helper's comment states.
		Arrays.fill(yuv, (byte) 255);
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 200; x++) {
				// Dark modules go into the luma plane, offset by 60 and 20 to centre the 200-pixel
				// code: (320 − 200) / 2 = 60 and (240 − 200) / 2 = 20. Module (0,0) lands at index
				// 20 × 320 + 60 = 6460.
				if (m.get(x, y)) yuv[(y + 20) * 320 + x + 60] = 0;
			}
		}
		shadowOf(camera).invokePreviewCallback(yuv);
		return sweep;
	}

	@Test
	public void aCargoCodeOpensTheCargo() throws Exception {
		login(DRIVER);
		final SweepActivity sweep = scan("cargoId:101,type:1");
		waitFor(() -> sweep.isFinishing());
		Intent next = started(sweep);
		assertEquals(SupplyOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("101", next.getStringExtra("cargoId"));
		assertEquals("1", next.getStringExtra("type"));
	}

	@Test
	public void aMerchantCodeOpensItsServicesAndAnythingElseIsInvalid() throws Exception {
		login(DRIVER);
		final SweepActivity sweep = scan("merchantId:7");
		// The wait peeks without consuming, so that started() below still reads the same intent.
		waitFor(() -> shadowOf(sweep).peekNextStartedActivity() != null
				&& SelectServiceActivity.class.getName().equals(shadowOf(sweep).peekNextStartedActivity().getComponent().getClassName()));
		assertEquals("7", started(sweep).getStringExtra("merchantId"));

		// Builds a separate scan screen, so this check does not depend on the first one's state.
		scan("hello");
		waitFor(() -> "无效的二维码".equals(ShadowToast.getTextOfLatestToast()));
	}
}
