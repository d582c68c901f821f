/*
 * Builds a picture grid from MediaStore image paths that are loaded once in onCreate. The ticked
 * paths are kept in dataList in tap order. A tap toggles a path in or out of dataList, capped at
 * size, then redraws the grid and the count label. Thumbnails are decoded on demand while the grid
 * binds cells, and are kept in a memory-bounded LruCache keyed by path.
 */
package com.galsadex.kuaile.pictures;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.galsadex.kuaile.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Multi-picture picker. Lists the pictures on the device, lets the user tick at most the "size"
 * extra of them and returns RESULT_OK with "dataList", an ArrayList<String> of absolute paths.
 */
public class AlbumActivity extends Activity {
	Context context;
	/**
	 * Upper limit of ticked pictures, taken from the "size" extra, or 3 when the extra is absent.
	 */
	int size;
	TextView send;
	/**
	 * Grid order: adapter positions and click positions both index this list.
	 */
	ArrayList<String> allPaths = new ArrayList<String>();
	/**
	 * Ticked paths; contains and remove compare strings by value, so the same path cannot be
	 * ticked twice.
	 */
	ArrayList<String> dataList = new ArrayList<String>();
	AlbumAdapter adapter;
	LruCache<String, Bitmap> thumbs;

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker easyTracker = EasyTracker.getInstance(context);
		easyTracker.set(Fields.SCREEN_NAME, "[Android]Album");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		context = this;
		size = getIntent().getIntExtra("size", 3);

		// The cache budget is one eighth of the heap limit in bytes, and sizeOf counts each
		// bitmap's bytes, so eviction follows that budget. Example: a 64 MB heap gives 8,388,608
		// bytes, about 209 thumbnails of 100x100 ARGB pixels (40,000 bytes each).
		thumbs = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};

		findViewById(R.id.back1).setOnClickListener(backListener);
		findViewById(R.id.back2).setOnClickListener(backListener);
		send = (TextView) findViewById(R.id.send);
		send.setOnClickListener(sendListener);

		// Loaded before the adapter is set, so the first count is final; the grid shows albumEmpty
		// when nothing was found.
		loadPictures();
		GridView gridView = (GridView) findViewById(R.id.albumGrid);
		gridView.setEmptyView(findViewById(R.id.albumEmpty));
		adapter = new AlbumAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemListener);
		showCount();
	}

	/**
	 * Newest pictures first; entries whose file is gone are left out.
	 */
	private void loadPictures() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves allPaths empty, so the grid shows its empty view.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows whose file no longer exists on disk are skipped.
			if (path != null && new File(path).exists()) {
				allPaths.add(path);
			}
		}
		cursor.close();
	}

	private void showCount() {
		send.setText("\u5b8c\u6210(" + dataList.size() + "/" + size + ")");
	}

	/**
	 * A small sampled copy of the picture for the grid, kept in the cache.
	 */
	private Bitmap getThumb(String path) {
		Bitmap bitmap = thumbs.get(path);
		if (bitmap == null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			int sample = 1;
			// Doubles the sample while both halved sides stay at least 200 pixels. Example: for
			// 1600x1200, sample 2 gives 800x600 and sample 4 gives 400x300; sample 8 would give
			// 200x150, and 150 is below 200, so the result is 4.
			while (bounds.outWidth / (sample * 2) >= 200
					&& bounds.outHeight / (sample * 2) >= 200) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
			// A failed decode is not cached, so the next bind tries again, and the cell shows no
			// image meanwhile.
			if (bitmap != null) {
				thumbs.put(path, bitmap);
			}
		}
		return bitmap;
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String path = allPaths.get(position);
			// A ticked path can always be unticked, even at the limit; a new path is refused with
			// a toast once dataList holds size entries.
			if (dataList.contains(path)) {
				dataList.remove(path);
			} else if (dataList.size() >= size) {
				Toast.makeText(context, "\u6700\u591a\u53ea\u80fd\u9009\u62e9" + size + "\u5f20\u56fe\u7247", Toast.LENGTH_SHORT).show();
			} else {
				dataList.add(path);
			}
			// Redraws all cells so the check marks follow dataList.
			adapter.notifyDataSetChanged();
			showCount();
		}
	};

	View.OnClickListener sendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (dataList.size() == 0) {
				Toast.makeText(context, "\u8bf7\u9009\u62e9\u56fe\u7247", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// ArrayList is Serializable, so the caller reads the paths back with
				// getSerializableExtra("dataList").
				bundle.putSerializable("dataList", dataList);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return allPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, and both image and check are set on every bind, so a
			// reused cell never keeps another picture's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.album_grid_item, parent, false);
			}
			String path = allPaths.get(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.albumImage);
			ImageView check = (ImageView) convertView.findViewById(R.id.albumCheck);
			// On a cache miss the file is decoded here, on the main thread.
			image.setImageBitmap(getThumb(path));
			// Ticked pictures show a red mark, the others a pale one.
			check.setBackgroundColor(dataList.contains(path) ? 0xFFE84C3D : 0x80FFFFFF);
			return convertView;
		}
	}
}
