/*
 * Overrides ImageView's resource and URI setters so both load through Picasso into this view;
 * setImageBitmap and setImageDrawable keep ImageView's own behaviour.
 */
package com.lorvalix.android.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * An ImageView whose resource and URI setters hand loading to Picasso, like PicassoImageButton.
 */
public class PicassoImageView extends ImageView {
	public PicassoImageView(Context context) {
		super(context);
	}

	public PicassoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicassoImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageResource(int resId) {
		// Picasso loads off the main thread and sets the image later, and a newer load into this
		// view replaces a pending one.
		Picasso.with(getContext()).load(resId).into(this);
	}

	@Override
	public void setImageURI(Uri uri) {
		Picasso.with(getContext()).load(uri).into(this);
	}
}
