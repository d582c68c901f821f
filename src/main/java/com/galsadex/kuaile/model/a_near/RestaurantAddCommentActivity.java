/*
 * Lets the user rate a restaurant, write a comment and attach pictures, then hands all of it to
 * RestaurantCommentUploadPicUtil for upload. The restaurant id and name arrive as intent extras.
 * Rating and text listeners keep haveStar and haveContent current, and the send button turns red
 * only when both are true. Picked pictures come back through onActivityResult, where each file is
 * decoded at a reduced size to fit 720x1280 and kept in three parallel lists whose bitmaps fill
 * the preview grid. Once a picture is kept, clicking the share area flips toggleEnable together
 * with the toggle view's enabled state, and the send handler passes that flag on.
 */
package com.galsadex.kuaile.model.a_near;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.http.upload.LoadControler;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.listener.GetPictureItemListener;
import com.galsadex.kuaile.listener.GetPictureListener;
import com.galsadex.kuaile.util.BitmapDrawableByteInputStream;
import com.galsadex.kuaile.util.MyGridView;
import com.galsadex.kuaile.util.RestaurantCommentUploadPicUtil;
import com.galsadex.kuaile.volley.app.MyApp;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RestaurantAddCommentActivity extends Activity {
	Context context;
	Button send;
	long id;
	TextView restaurantName;

	RatingBar ratingBar;
	EditText comment;
	LinearLayout share;
	String name;
	/**
	 * Mirrors the toggle view's enabled state: shareListener and onActivityResult always change
	 * both together, and the value at send time goes to the upload helper.
	 */
	boolean toggleEnable = true;
	ImageView addImageButton;
	static URL url;

	/**
	 * Set by the rating and text listeners; both true means a nonzero rating and non-empty text,
	 * which is what turns the send button red.
	 */
	boolean haveStar, haveContent;
	ImageView toggle;
	MyGridView picPreviewGrid;
	/**
	 * list, iss and bitmaps are cleared and appended together, so index i in each refers to the
	 * same picture; only bitmaps is handed to the preview adapter and the upload helper.
	 */
	ArrayList<String> list = new ArrayList<String>();
	ArrayList<InputStream> iss = new ArrayList<InputStream>();
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	LoadControler loadControler;

	/**
	 * Attached to the share area only after at least one picture has been kept; each click inverts
	 * toggleEnable and the toggle's enabled state.
	 */
	OnClickListener shareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (toggleEnable) {
				toggle.setEnabled(false);
				toggleEnable = false;
			} else {
				toggle.setEnabled(true);
				toggleEnable = true;
			}

		}
	};
	OnClickListener sendListener = new OnClickListener() {

		public void onClick(View v) {

			float score = ratingBar.getRating();
			// The text check runs first, so a short comment is reported even when no star is set;
			// five characters are required here, while one character is enough to set haveContent.
			if (comment.getText().toString().length() < 5) {
				Toast.makeText(context, MyApp.more_then_five, Toast.LENGTH_SHORT)
						.show();
			} else if (score <= 0) {
				Toast.makeText(context, MyApp.star_score,
						Toast.LENGTH_SHORT).show();
			} else {
				String uploadSinglePicUrl = MyApp.IPPath+"restaurant/comment/upload?key=YOUR_API_KEY";
				String commentUrl = MyApp.IPPath+"restaurant/comment/uploadCompleted?key=YOUR_API_KEY";
				// The upload helper gets the bitmaps, both endpoint URLs, the comment and rating
				// views, the share flag and this activity, and does the rest of the work.
				new RestaurantCommentUploadPicUtil(context,bitmaps,
						uploadSinglePicUrl,commentUrl,haveStar,haveContent,comment,id,ratingBar,toggleEnable,RestaurantAddCommentActivity.this)
						.uploadPictures();
			}
		}
	};
	OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();

		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		// Reports a screen view named "[Android]Add Comment" each time the activity becomes
		// visible.
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set("&cd", "[Android]Add Comment");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurant_add_comment);
		context = this;
		try {
			url = new URL(MyApp.IPPath+"restaurant/comment/add?key=YOUR_API_KEY");
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
		send = (Button) findViewById(R.id.send);
		restaurantName = (TextView) findViewById(R.id.restaurantName);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		comment = (EditText) findViewById(R.id.comment);
		share = (LinearLayout) findViewById(R.id.share);
		addImageButton = (ImageView) findViewById(R.id.addImage);
		toggle = (ImageView) findViewById(R.id.toggle);
		picPreviewGrid = (MyGridView) findViewById(R.id.picPreview);


		// Falls back to -1 when the caller supplies no restaurantId.
		id = getIntent().getLongExtra("restaurantId", -1);
		name = getIntent().getStringExtra("restaurantName");
		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		send.setOnClickListener(sendListener);

		restaurantName = (TextView) findViewById(R.id.restaurantName);
		restaurantName.setText(name);
		// Send turns red only when a rating and text are both present; dropping to zero stars
		// turns it gray at once, whatever the text.
		ratingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						float score = ratingBar.getRating();
						if (score > 0) {
							haveStar = true;
							if (haveContent) {
								send.setTextColor(Color.RED);
							}
						} else {
							haveStar = false;
							send.setTextColor(Color.GRAY);
						}
					}
				});
		comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any non-empty text counts here, even text shorter than the five characters
				// sendListener demands.
				if (s.length() > 0) {
					haveContent = true;
					if (haveStar) {
						send.setTextColor(Color.RED);
					}
				} else {
					haveContent = false;
					send.setTextColor(Color.GRAY);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		LinearLayout toggleArea = (LinearLayout) findViewById(R.id.share);
		// The share area has no click listener until a picture is kept in onActivityResult.
		toggleArea.setClickable(false);
		picPreviewGrid.setOnItemClickListener(new GetPictureItemListener(
				context, this));

		addImageButton.setOnClickListener(new GetPictureListener(context, this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK leave the current pictures untouched.
		if (resultCode == RESULT_OK) {

			// Request 1 returns a list of file paths under "dataList"; each pick replaces all
			// earlier pictures rather than adding to them.
			if (requestCode == 1) {

				bitmaps.clear();
				list.clear();
				iss.clear();

				Bundle bundle = data.getExtras();

				@SuppressWarnings("unchecked")
				ArrayList<String> tDataList = (ArrayList<String>) bundle
						.getSerializable("dataList");
				// A missing list reads as the just-cleared one, so size is 0 and the toast shows.
				ArrayList<String> paths = tDataList != null ? tDataList : list;
				// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
				// allocates no pixels, so the size is known before the real decode.
				BitmapFactory.Options optionsNoUse = new BitmapFactory.Options();
				optionsNoUse.inJustDecodeBounds = true;
				int size = paths.size();
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						String path = paths.get(i);
						BitmapFactory.decodeFile(path, optionsNoUse);

						// smallest sample size that fits the image within 720x1280
						double sampleSize = 0;
						double width = optionsNoUse.outWidth;
						double height = optionsNoUse.outHeight;
						double w, h;
						// The divisor grows by one until both sides fit; for a 3000x4000 image it
						// tries 1, 2, 3 and 4 (750 is still wider than 720) and stops at 5, giving
						// 600x800.
						do {
							sampleSize++;
							w = width / sampleSize;
							h = height / sampleSize;
						} while (w > 720 || h > 1280);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = (int) sampleSize;
						Bitmap bitmap = BitmapFactory.decodeFile(path, options);
						if (bitmap == null) { // not a picture: skipped
							continue;
						}

						bitmaps.add(bitmap);
						// Each kept bitmap is also turned into an InputStream through the shared
						// BitmapDrawableByteInputStream instance and stored at the same index.
						iss.add(BitmapDrawableByteInputStream.getInstance()
								.Bitmap2InputStream(bitmap));
						list.add(path);

					}
				}
				// Adding pictures always disables the share toggle, which turns sharing on, and gives
				// focus to the share area.
				if (bitmaps.size() > 0) {
					picPreviewGrid.setAdapter(new Near8_Pic_Preview_Adapter(
							context, bitmaps));
					share.setOnClickListener(shareListener);
					share.requestFocus();
					toggleEnable = false;
					toggle.setEnabled(false);
				} else {
					Toast.makeText(context, "请选择可用图片", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == 2) {

				// Request 2 reads one picture from the file at MyApp.pictureFile, sizes it with
				// the same loop as request 1, and also replaces all earlier pictures.
				bitmaps.clear();
				list.clear();
				iss.clear();

				BitmapFactory.Options optionsNoUse = new BitmapFactory.Options();
				optionsNoUse.inJustDecodeBounds = true;

				String path = MyApp.pictureFile.getAbsolutePath();

				BitmapFactory.decodeFile(path, optionsNoUse);

				// smallest sample size that fits the image within 720x1280
				double sampleSize = 0;
				double width = optionsNoUse.outWidth;
				double height = optionsNoUse.outHeight;
				double w, h;
				do {
					sampleSize++;
					w = width / sampleSize;
					h = height / sampleSize;
				} while (w > 720 || h > 1280);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = (int) sampleSize;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);

				if (bitmap != null) { // not a picture: skipped
					bitmaps.add(bitmap);
					iss.add(BitmapDrawableByteInputStream.getInstance()
							.Bitmap2InputStream(bitmap));
					list.add(path);
				}

				// Same outcome as request 1: a new adapter over bitmaps, the share listener
				// attached and the toggle disabled, or a message when nothing decoded.
				if (bitmaps.size() > 0) {
					picPreviewGrid.setAdapter(new Near8_Pic_Preview_Adapter(
							context, bitmaps));
					share.setOnClickListener(shareListener);
					share.requestFocus();
					toggleEnable = false;
					toggle.setEnabled(false);
				} else {
					Toast.makeText(context, "请选择可用图片", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Runs for every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the picked bitmaps in the preview grid; it holds the activity's own bitmaps list, so
	 * clearing that list also empties this adapter's data.
	 */
	private class Near8_Pic_Preview_Adapter extends BaseAdapter {
		Context context;
		ArrayList<Bitmap> list;

		public Near8_Pic_Preview_Adapter(Context context,
				ArrayList<Bitmap> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return list == null ? -1 : position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a view is inflated only when convertView is null, and its ImageView
			// is cached in the tag so later calls skip findViewById.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.near8_preview_item, null);

				holder.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Bitmap bitmap = list.get(position);
			holder.image.setImageBitmap(bitmap);
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
		}
	}

}
