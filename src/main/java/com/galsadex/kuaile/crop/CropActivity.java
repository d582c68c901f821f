/*
 * Lets the user pick a photo from the gallery or take one with the camera, then crops it to a
 * square portrait. Both buttons start another app for a result, and onActivityResult resolves the
 * returned image into a Uri for crop. crop decodes a downsampled bitmap, cuts its centre to the
 * CropConfig aspect ratio, scales it to outputX by outputY and writes it to the config's file.
 * onImageCropped then reads that file back into MyApp.portrait and finishes with RESULT_OK. On
 * failure or cancel only a toast is shown and the screen stays open for another try.
 */
package com.galsadex.kuaile.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.crop.library.CropConfig;
import com.galsadex.kuaile.crop.library.CropInterface;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture from the album or the camera, crops its centre to the config's aspect (square),
 * scales it to outputX by outputY and writes it to the config's uri. The result is left in
 * MyApp.portrait and the screen closes with RESULT_OK; the caller uploads it.
 */
public class CropActivity extends Activity implements CropInterface {

	/**
	 * Request codes that tell onActivityResult which source the result came from.
	 */
	static final int REQUEST_ALBUM = 1;
	static final int REQUEST_CAMERA = 2;

	/**
	 * Created in onCreate and read by crop; it points at a file in the app's cache directory.
	 */
	CropConfig cropConfig;

	@Override
	protected void onStart() {
		super.onStart();
		// Reports this screen to Google Analytics each time it becomes visible.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set(Fields.SCREEN_NAME, "[Android]Edit Portrait");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		// A fixed file name, so each crop overwrites the previous portrait.
		cropConfig = new CropConfig(Uri.fromFile(new File(getCacheDir(), "portrait.jpg")));

		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		findViewById(R.id.album).setOnClickListener(albumListener);
		findViewById(R.id.camera).setOnClickListener(cameraListener);
	}

	View.OnClickListener albumListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_PICK on the external images store lets the user choose from the gallery; the
			// chosen image comes back as the result's data Uri.
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_ALBUM);
		}
	};

	View.OnClickListener cameraListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same fixed camera file as GetPictureItemListener, kept in MyApp.pictureFile.
			MyApp.pictureFile = new File(Environment.getExternalStorageDirectory(), "myCamera.jpg");
			// A failure to create the file is ignored here; the exists check below decides whether
			// the camera is launched.
			try {
				MyApp.pictureFile.createNewFile();
			} catch (Exception e) {
			}
			// If the file could not be created, the click does nothing at all.
			if (MyApp.pictureFile.exists()) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full picture to this file, so the result Intent carries no
				// data; the REQUEST_CAMERA branch reads from MyApp.pictureFile instead.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(MyApp.pictureFile));
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including the user backing out of the picker, counts as a
		// cancel.
		if (resultCode != RESULT_OK) {
			onImageCanceled();
			return;
		}
		Uri source = null;
		// A gallery result brings its image as the Intent data; a camera result relies on the file
		// set before launch. An OK result with any other request code leaves source null.
		if (requestCode == REQUEST_ALBUM && data != null) {
			source = data.getData();
		} else if (requestCode == REQUEST_CAMERA && MyApp.pictureFile != null) {
			source = Uri.fromFile(MyApp.pictureFile);
		}
		if (source == null) {
			onImageFailed("请选择可用图片");
			return;
		}
		crop(source);
	}

	/**
	 * Decodes the source sampled down near the output size, cuts the centre at the config's
	 * aspect, scales it to the output size and writes it to cropConfig.uri.
	 */
	private void crop(Uri source) {
		try {
			// The first pass only reads the image size without allocating pixels, so the sample
			// size can be chosen before the real decode.
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(source);
			BitmapFactory.decodeStream(in, null, bounds);
			in.close();
			// Doubles sample while a further halving still leaves both sides at least the output
			// size. A 4000 by 3000 photo with 300 by 300 output goes 1, 2, 4, 8 and stops, because
			// 4000/16 = 250 < 300. That decodes about 500 by 375. An image smaller than the output
			// keeps sample 1 and is scaled up later.
			int sample = 1;
			while (bounds.outWidth / (sample * 2) >= cropConfig.outputX
					&& bounds.outHeight / (sample * 2) >= cropConfig.outputY) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(source);
			// Decoding again needs a fresh stream, because the bounds pass used up the first one.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// decodeStream returns null when the data is not a decodable image.
			if (bitmap == null) {
				onImageFailed("请选择可用图片");
				return;
			}
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int cw = w;
			int ch = h;
			// Cuts the largest centred region with the aspectX:aspectY ratio. For 500 by 375 at
			// 1:1, 500*1 > 375*1, so cw = 375 and ch stays 375. The cut then starts at x =
			// (500-375)/2 = 62, y = 0. A taller image trims height instead.
			if (w * cropConfig.aspectY > h * cropConfig.aspectX) {
				cw = h * cropConfig.aspectX / cropConfig.aspectY;
			} else {
				ch = w * cropConfig.aspectY / cropConfig.aspectX;
			}
			Bitmap cut = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
			// Filtered scaling to exactly outputX by outputY, which enlarges the cut when it is
			// smaller than the output.
			Bitmap out = Bitmap.createScaledBitmap(cut, cropConfig.outputX, cropConfig.outputY, true);
			// Writes straight to the path behind the file Uri built in onCreate.
			FileOutputStream fos = new FileOutputStream(new File(cropConfig.uri.getPath()));
			// Compresses at quality 90 in the config's format, JPEG by default.
			out.compress(cropConfig.outputFormat, 90, fos);
			fos.close();
			// Only reached when every step above succeeded; any IOException goes to the catch and
			// shows the failure toast instead.
			onImageCropped(cropConfig.uri);
		} catch (IOException e) {
			e.printStackTrace();
			onImageFailed("图片处理失败，请重新选择");
		}
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public CropConfig getCropConfig() {
		return cropConfig;
	}

	@Override
	public void onImageCropped(Uri uri) {
		// Reads back the file just written, so MyApp.portrait holds the compressed result and not
		// the in-memory bitmap.
		Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
		if (bitmap == null) {
			onImageFailed("图片处理失败，请重新选择");
			return;
		}
		// The caller gets only RESULT_OK; the picture itself is handed over through this static
		// field.
		MyApp.portrait = bitmap;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onImageFailed(String message) {
		// Only shows the message; the screen stays open so the user can pick again.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onImageCanceled() {
		Toast.makeText(this, "未选择图片", Toast.LENGTH_SHORT).show();
	}

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
