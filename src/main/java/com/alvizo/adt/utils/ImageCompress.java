/*
 * Offers two ways to shrink images. compressFromUri decodes a content Uri at a power-of-two sample
 * size so the longer side ends up at most about 1000 px. compressImage re-encodes a Bitmap as JPEG
 * at falling quality until it fits 200 KB or quality reaches 10. Both return null on null input.
 */
package com.alvizo.adt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class ImageCompress {

	// 压缩后的最大边长(像素)
	private static final int MAX_SIDE = 1000;
	// 质量压缩的目标大小(KB)
	private static final int MAX_KB = 200;

	/**
	 * 压缩参数
	 */
	public static class CompressOptions {
		public Uri uri;
	}

	/**
	 * 按尺寸压缩:读取uri指向的图片,按比例缩小到最大边不超过MAX_SIDE;读取失败返回null
	 */
	public Bitmap compressFromUri(Context context, CompressOptions options) {
		if (options == null || options.uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions. Each decode opens a fresh stream from the
			// Uri.
			opts.inJustDecodeBounds = true;
			decode(context, options.uri, opts);
			int side = Math.max(opts.outWidth, opts.outHeight);
			int sample = 1;
			// Example: a 4000 px side gives 4000, then 2000, then 1000, so sample is 4 and the
			// decoded side is 1000. A failed bounds read leaves the side at 0 and sample at 1.
			while (side / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return decode(context, options.uri, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts)
			throws Exception {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	/**
	 * 质量压缩:JPEG质量逐步降低,直到不超过MAX_KB
	 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Example: a 500 KB result at quality 100 is retried at 90, 80 and so on. Integer division
		// lets anything under 201 KB pass, and quality never goes below 10.
		while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
		// Decoding the JPEG bytes gives the compressed image; if that decode fails, the original
		// Bitmap is returned.
		return bitmap != null ? bitmap : image;
	}
}
