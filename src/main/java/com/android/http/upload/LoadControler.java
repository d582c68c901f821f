/*
 * Declares a single operation that cancels an ongoing load.
 */
package com.android.http.upload;

public interface LoadControler {

	public void cancel();
	
}
