/*
 * Keeps the request from bindRequest so that cancel can stop it; cancel does nothing before
 * binding, but getOriginUrl needs a bound request.
 */
package com.android.http.upload;

import com.android.volley.upload.Request;

class AbsLoadControler implements LoadControler {

	protected Request<?> mRequest;
	public void bindRequest(Request<?> request) {
		mRequest = request;
	}
	
	@Override
	public void cancel() {
		if(mRequest != null) {
			mRequest.cancel();
		}
	}
	
	protected String getOriginUrl() {
		return mRequest.getOriginUrl();
	}
}
