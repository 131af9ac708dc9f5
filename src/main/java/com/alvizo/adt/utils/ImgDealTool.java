/*
 * Builds Universal Image Loader display options that cache in memory and on disk, honour EXIF
 * orientation and decode as RGB_565.
 */
package com.alvizo.adt.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片处理工具
 */
public class ImgDealTool {

	/**
	 * 网络图片的显示配置:内存和磁盘缓存
	 */
	public static DisplayImageOptions getInterNetImg() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
