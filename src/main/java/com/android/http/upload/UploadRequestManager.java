/*
 * Posts a RequestMap as multipart/form-data through the single Volley queue held by a singleton.
 * post wraps the caller's RequestListener in a LoadListener and creates an UploadLoadControler,
 * which serves as the request's error listener. It then creates a MultipartRequest that hands
 * successful bytes to that same controller, binds the two, signals onRequest and enqueues. The
 * body is built on the first getBody call and cached, so the file streams are read only once.
 */
package com.android.http.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

/**
 * Sends a RequestMap as a multipart/form-data POST through a Volley RequestQueue. Callbacks come
 * on the main thread (Volley's delivery); onRequest comes at once, on the caller's thread.
 */
public class UploadRequestManager {

	public interface RequestListener {
		void onRequest();

		void onSuccess(String response, String url, int actionId);

		void onError(String errorMsg, String url, int actionId);
	}

	private static final UploadRequestManager INSTANCE = new UploadRequestManager();

	/**
	 * This stays null until init has run, and post uses it without a check.
	 */
	private RequestQueue mRequestQueue;

	public static UploadRequestManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Must run once (MyApp.onCreate) before any post.
	 */
	public void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public LoadControler post(String url, RequestMap data, final RequestListener requestListener, int actionId) {
		LoadListener loadListener = new LoadListener() {
			@Override
			public void onStart() {
				requestListener.onRequest();
			}

			@Override
			public void onSuccess(byte[] responseData, String url, int actionId) {
				try {
					// The bytes are decoded as UTF-8 whatever charset the server declares.
					requestListener.onSuccess(new String(responseData, "UTF-8"), url, actionId);
				} catch (UnsupportedEncodingException e) {
					requestListener.onError(e.toString(), url, actionId);
				}
			}

			@Override
			public void onError(String error, String url, int actionId) {
				requestListener.onError(error, url, actionId);
			}
		};
		// The controller must exist before the request, which takes it as its error listener;
		// bindRequest then links the two the other way.
		UploadLoadControler loadControler = new UploadLoadControler(loadListener, actionId);
		MultipartRequest request = new MultipartRequest(url, data, loadControler);
		loadControler.bindRequest(request);
		// onStart runs synchronously here, before the request is queued, so onRequest always comes
		// before onSuccess or onError.
		loadListener.onStart();
		mRequestQueue.add(request);
		return loadControler;
	}

	/**
	 * Hands the request's outcome to a LoadListener with the request's url and the action id.
	 */
	static class UploadLoadControler extends AbsLoadControler implements Response.ErrorListener {

		private final LoadListener mLoadListener;
		private final int mActionId;

		UploadLoadControler(LoadListener loadListener, int actionId) {
			mLoadListener = loadListener;
			mActionId = actionId;
		}

		/**
		 * Called from deliverResponse with the raw response body, together with the id that was
		 * given to post.
		 */
		void onResponse(byte[] data) {
			mLoadListener.onSuccess(data, getOriginUrl(), mActionId);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The error's string form becomes the message text.
			mLoadListener.onError(String.valueOf(error), getOriginUrl(), mActionId);
		}
	}

	/**
	 * POST whose body is the RequestMap as multipart/form-data: one part per text field
	 * (name = key), one part per file (name = key, filename = the given file name).
	 */
	static class MultipartRequest extends com.android.volley.upload.Request<byte[]> {

		private final RequestMap mRequestMap;
		private final UploadLoadControler mLoadControler;
		/**
		 * The boundary is made distinct for each request from the current time.
		 */
		private final String mBoundary = "----KuaileFormBoundary" + System.currentTimeMillis();
		private byte[] mBody;

		MultipartRequest(String url, RequestMap requestMap, UploadLoadControler loadControler) {
			super(Method.POST, url, loadControler);
			mRequestMap = requestMap;
			mLoadControler = loadControler;
			// Responses are not cached, and the retry policy below allows 20 seconds per attempt
			// with zero retries.
			setShouldCache(false);
			// Uploads are not repeated after a timeout.
			setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
		}

		@Override
		public String getBodyContentType() {
			return "multipart/form-data; boundary=" + mBoundary;
		}

		@Override
		public byte[] getBody() {
			// The body is built once and kept, because building it consumes and closes the file
			// streams, and a second build would find them spent.
			if (mBody == null) {
				try {
					mBody = buildBody();
				} catch (IOException e) {
					// Volley's getBody may throw only AuthFailureError, so a read failure is
					// rethrown as an unchecked exception.
					throw new RuntimeException(e);
				}
			}
			return mBody;
		}

		private byte[] buildBody() throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Text parts come first, each made of a boundary line, a Content-Disposition with the
			// key, a UTF-8 text/plain type, a blank line, then the value.
			for (Map.Entry<String, String> entry : mRequestMap.textParts.entrySet()) {
				write(out, "--" + mBoundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
						+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
						+ entry.getValue() + "\r\n");
			}
			for (Map.Entry<String, InputStream> entry : mRequestMap.fileParts.entrySet()) {
				String fileName = mRequestMap.fileNames.get(entry.getKey());
				// The type is guessed from the file name's extension, and application/octet-stream
				// is sent when none is found.
				String type = URLConnection.guessContentTypeFromName(fileName);
				write(out, "--" + mBoundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + fileName + "\"\r\n"
						+ "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n");
				InputStream in = entry.getValue();
				byte[] buffer = new byte[8192];
				int n;
				// Each stream is copied in 8 KB chunks into memory, so the whole upload is held in
				// one byte array.
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				in.close();
				// A CRLF ends the part's data before the next boundary line.
				write(out, "\r\n");
			}
			// The boundary with a trailing -- closes the multipart body.
			write(out, "--" + mBoundary + "--\r\n");
			return out.toByteArray();
		}

		private static void write(ByteArrayOutputStream out, String text) throws IOException {
			// Headers, names and values are all encoded as UTF-8.
			out.write(text.getBytes("UTF-8"));
		}

		@Override
		protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
			// The bytes are passed on unparsed, with no cache entry because caching is off.
			return Response.success(response.data, null);
		}

		@Override
		protected void deliverResponse(byte[] response) {
			// Runs on Volley's delivery thread and passes the bytes to the controller's
			// onResponse.
			mLoadControler.onResponse(response);
		}
	}
}
