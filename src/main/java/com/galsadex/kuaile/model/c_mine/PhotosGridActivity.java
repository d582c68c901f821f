/*
 * Shows the current member's photo wall as a grid. onCreate wires the close button and builds
 * myPhotoUrlPath; Initial then fetches the photo list once and hands it to MyPhotoGridAdapter. A
 * progress dialog covers the request and is dismissed on both success and failure.
 */
package com.galsadex.kuaile.model.c_mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.galsadex.kuaile.R;
import com.galsadex.kuaile.adapter.MyPhotoGridAdapter;
import com.galsadex.kuaile.bean.MyphotoBeanV1;
import com.galsadex.kuaile.util.MyGridView;
import com.galsadex.kuaile.volley.app.MyApp;
import com.galsadex.kuaile.volley.http.GsonRequest;
import com.galsadex.kuaile.volley.http.RequestManager;

import java.util.ArrayList;

public class PhotosGridActivity extends Activity {
	//照片墙Grid
	MyGridView photoGrid;
	Context context;
	String myPhotoUrlPath;
	TextView photoCount,close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photos_grid);
		context = this;
		photoCount=(TextView) findViewById(R.id.photoCount);
		close=(TextView) findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotosGridActivity.this.finish();
			}
		});
		photoGrid=(MyGridView) findViewById(R.id.photoGrid);
		// The query carries only the key and MyApp.userId, with no page parameters, so the whole
		// list comes back in one response.
		myPhotoUrlPath = MyApp.IPPath + "member/image/list?key=YOUR_API_KEY&memberId="+MyApp.userId;
		Initial();
	}
	
	//照片墙
		private void Initial() {
			// The dialog is cancellable, so the user can close it before the response arrives;
			// both callbacks still call dismiss.
			final ProgressDialog progressDialog = ProgressDialog.show(context, null,
					MyApp.in_hand);
			progressDialog.setCancelable(true);
			Listener<MyphotoBeanV1> listener = new Listener<MyphotoBeanV1>() {
				@Override
				public void onResponse(MyphotoBeanV1 response) {
					ArrayList<String> list=response.getDataList();
					// The grid gets an adapter only when the response list has entries; for a null
					// or empty list it keeps whatever adapter it had, none on first load.
					if(list!=null&&list.size()>0){
						MyPhotoGridAdapter adapter=new MyPhotoGridAdapter(context, list);
						photoGrid.setAdapter(adapter);
					}
					if (progressDialog != null)
						progressDialog.dismiss();
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (progressDialog != null)
						progressDialog.dismiss();
					// A failed request shows the shared MyApp.error_hand message and leaves the
					// grid unchanged.
					Toast.makeText(context, MyApp.error_hand,
							Toast.LENGTH_SHORT).show();
				}
			};
			GsonRequest<MyphotoBeanV1> gsonRequest = new GsonRequest<MyphotoBeanV1>(myPhotoUrlPath, 
					MyphotoBeanV1.class, listener, errorListener);
			RequestManager.addRequest(gsonRequest, context);
		}

}
