/*
 * Mutable crop settings: output Uri, aspect ratio, output size in pixels, two flags and the
 * compression format. The defaults give a square 300 by 300 JPEG. The no-argument constructor
 * leaves uri null.
 */
package com.galsadex.kuaile.crop.library;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 裁剪参数：输出文件、裁剪比例和输出大小。
 */
public class CropConfig {

	// 裁剪结果保存的位置
	public Uri uri;
	// 裁剪框的宽高比
	public int aspectX = 1;
	public int aspectY = 1;
	// 输出图片的宽高（像素）
	public int outputX = 300;
	public int outputY = 300;
	public boolean scale = true;
	// 结果写入uri，不放在Intent里返回
	public boolean returnData = false;
	public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

	public CropConfig() {
	}

	public CropConfig(Uri uri) {
		this.uri = uri;
	}
}
