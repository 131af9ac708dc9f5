package com.melleren.zxingscanner;

import android.graphics.Bitmap;

/**
 * 扫描结果回调
 */
public interface OnDecodeCompletionListener {

	/**
	 * 解码成功
	 * 
	 * @param barcodeFormat 条码格式,如QR_CODE
	 * @param barcode 条码内容
	 * @param bitmap 扫描到的图像
	 */
	public void onDecodeCompletion(String barcodeFormat, String barcode,
			Bitmap bitmap);
}
