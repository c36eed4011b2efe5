/*
 * An ImageButton whose image setters for resource ids and Uris hand the load to Picasso. Picasso
 * decodes the image asynchronously and puts it into this button, instead of the button setting the
 * drawable directly.
 */
package com.lorvalix.android.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.squareup.picasso.Picasso;

public class PicassoImageButton extends ImageButton {
	public PicassoImageButton(Context context) {
		super(context);
	}

	public PicassoImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PicassoImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageResource(int resId) {
		// The drawable can appear after this call returns, because Picasso may finish the load
		// later.
		Picasso.with(getContext()).load(resId).into(this);
	}

	@Override
	public void setImageURI(Uri uri) {
		Picasso.with(getContext()).load(uri).into(this);
	}
}
