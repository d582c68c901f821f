/*
 * onDraw reuses one off-screen bitmap, whose shader is held in the paint. It rebuilds both only
 * when the view's size changes.
 */
package com.galsadex.kuaile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView drawn as a circle (round avatars). The image is first drawn as usual
 * into an off-screen bitmap, then painted through a circle of the view's smaller side.
 */
public class CircleNetworkImageView extends NetworkImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;
	private Canvas bufferCanvas;

	public CircleNetworkImageView(Context context) {
		super(context);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// With no image, or before the view has a size, the view draws normally and the buffer is
		// not used.
		if (getDrawable() == null || width == 0 || height == 0) {
			super.onDraw(canvas);
			return;
		}
		// The shader is bound to the buffer, so the two are rebuilt together; reusing them keeps
		// allocations out of each frame.
		if (buffer == null || buffer.getWidth() != width
				|| buffer.getHeight() != height) {
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
		}
		// Clears the previous frame so transparent parts of a new image do not show the old one.
		buffer.eraseColor(Color.TRANSPARENT);
		super.onDraw(bufferCanvas);
		// The circle is centred and its radius is half the smaller side. Example: a 200x120 view
		// draws radius 60 at (100, 60).
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f,
				paint);
	}
}
