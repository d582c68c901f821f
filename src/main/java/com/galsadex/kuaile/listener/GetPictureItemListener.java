/*
 * Lets a signed-in user add photos from a list item tap: a dialog offers the album or the camera,
 * and the chosen screen is started for a result on the given activity. Request code 1 marks an
 * album pick and 2 a camera shot, so that activity's result handler must tell them apart by these
 * codes. For the camera, the output file is kept in MyApp.pictureFile so the handler can read it.
 */
package com.galsadex.kuaile.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.galsadex.kuaile.R;
import com.galsadex.kuaile.pictures.AlbumActivity;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.File;

public class GetPictureItemListener implements AdapterView.OnItemClickListener {

	Activity activity;
	Context context;

	public GetPictureItemListener(Context context,Activity activity) {
		this.context = context;
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// With userId 0 the tap does nothing; no login screen is opened here.
		if (MyApp.userId != 0) {
			new AlertDialog.Builder(context)
					.setItems(R.array.pickPic,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										Intent intent1 = new Intent(context,
												AlbumActivity.class);
										Bundle bundle = new Bundle();
										intent1.putExtras(bundle);
										// The album screen gets an empty bundle plus a size extra
										// of 3.
										intent1.putExtra("size", 3);
										activity.startActivityForResult(intent1, 1);
										break;
									case 1:
										// The camera always writes to this fixed name in the
										// external storage root, so every capture reuses the same
										// path.
										MyApp.pictureFile = new File(
												Environment.getExternalStorageDirectory(),
												"myCamera.jpg");
										// A failure to create the file is swallowed. The exists
										// check below then decides, so without the file the camera
										// never starts and the tap has no effect.
										try {
											MyApp.pictureFile.createNewFile();
										} catch (Exception e) {
										}
										if (MyApp.pictureFile.exists()) {
											Intent intent = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
													.fromFile(MyApp.pictureFile));
											activity.startActivityForResult(
													intent, 2);
										}
										break;
									default:
										break;
									}
								}
							}).create().show();
		}
	}
}
