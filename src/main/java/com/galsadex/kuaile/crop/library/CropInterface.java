/*
 * Callbacks for a crop flow: it supplies the host activity and crop settings, then reports a
 * cropped image Uri, a failure message or a cancel.
 */
package com.galsadex.kuaile.crop.library;

import android.app.Activity;
import android.net.Uri;

public interface CropInterface {

    public Activity getContext();

    public CropConfig getCropConfig();

    public void onImageCropped(Uri uri);

    public void onImageFailed(String message);

    public void onImageCanceled();

}
