/*
 * Builds 45-pixel circular marker bitmaps for venues and puts them on a Google Map. addMarker
 * takes the avatar URI of the venue's first team ranking and resolves it to a bitmap in the
 * onRequest step of an asynchronous request. It uses the logo-based default marker when that step
 * fails, then adds the marker and records it in VenueCache. All bitmaps come from one static pool
 * keyed by URI or by the default key. getMarker and loadMapMarker fill the pool lazily, and
 * releaseMarkerPool recycles and empties it.
 */
package com.lorvalix.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.lorvalix.android.R;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.android.task.FanaticAsyncRequest;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MarkerUtil {
	
	/**
	 * Pool key for the logo marker; blank URIs are mapped to this key as well.
	 */
	private static final String DEFAULT_MARKER = "default_marker";
	
	/**
	 * Width and height in pixels of every generated marker; any source image is scaled into this
	 * square.
	 */
	private static final int MARKER_SIZE = 45;

	/**
	 * Shared by every call and holds bitmaps until releaseMarkerPool runs; keys are image URIs
	 * plus DEFAULT_MARKER.
	 */
	private static Map<String, Bitmap> mapMarkerPool = new HashMap<String, Bitmap>();
	
	/**
	 * After this, the next getMarker rebuilds the default marker, and bitmaps handed out before
	 * must not be drawn again because they are recycled.
	 */
	public static void releaseMarkerPool() {
		
		for (Map.Entry<String, Bitmap> entry : mapMarkerPool.entrySet()) {
			// Skips null entries and bitmaps already recycled elsewhere.
			if (entry.getValue() != null && !entry.getValue().isRecycled()) {
				entry.getValue().recycle();
			}
		}
		
		mapMarkerPool.clear();
	}
	
	/**
	 * Resolution order is blank URI to default key, then seed the default, then a pool hit, then a
	 * download. For example, a null URI becomes "default_marker" and hits the entry seeded just
	 * before.
	 */
	private static Bitmap getMarker(String imageUri, Context context) throws IOException {
		
		if (StringUtils.isBlank(imageUri)) {
			imageUri = DEFAULT_MARKER;
		}
		
		// Verify that the default marker has been initialized
		if (!mapMarkerPool.containsKey(DEFAULT_MARKER)) {
			// Seeding first ensures that a blank URI, now mapped to the default key, is always
			// found in the pool.
			mapMarkerPool.put(DEFAULT_MARKER, getDefaultMarker(context));
		}
		
		// Check for an existing copy of the marker
		if (mapMarkerPool.containsKey(imageUri)) {
			// A pool hit returns the same Bitmap instance to every caller and skips the network.
			return mapMarkerPool.get(imageUri);
		}
		
		// Convert the marker image provided into a bitmap
		return loadMapMarker(imageUri, context);
		
	}
	
	/**
	 * Downloads the image and clips it into a red-backed circle with a faint grey rim, then pools
	 * it. Throws IOException on a malformed URL, a failed connection or bytes that are no image.
	 */
	private static Bitmap loadMapMarker(String imageUri, Context context) throws IOException {
		
		URL url=new URL(imageUri);
		InputStream is=url.openConnection().getInputStream();

		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			// Closing in finally releases the stream even when decoding throws.
			is.close();
		}
		// decodeStream returns null for undecodable bytes, so the caller gets the same IOException
		// as for a failed download.
		if (bitmap == null) {
			throw new IOException("Not an image: " + imageUri);
		}
		Bitmap roundedBitmap = Bitmap.createBitmap(MARKER_SIZE, MARKER_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundedBitmap);
		int color = context.getResources().getColor(R.color.fanatic_red);
		Paint paint = new Paint();
	    Rect rect = new Rect(0, 0, roundedBitmap.getWidth(), roundedBitmap.getHeight());
		paint.setAntiAlias(true);
		// Starts fully transparent so the corners outside the circle stay see-through.
		canvas.drawARGB(0, 0, 0, 0);
		
		paint.setColor(color);
		// Integer division gives centre (22, 22) and radius 22 for the 45-pixel square; this red
		// disc is the mask for the next draw.
		canvas.drawCircle(roundedBitmap.getWidth() / 2, roundedBitmap.getHeight() / 2, roundedBitmap.getWidth() / 2, paint);

		// SRC_IN keeps image pixels only where the disc is already drawn, clipping the picture to
		// the circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    // The whole source is stretched to 45x45 without keeping its aspect ratio, so a 90x60
	    // image is squeezed to a square.
	    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
	    
	    // Add border
		float strokeWidth = 1.5f;
	    Paint grayPaint = new Paint();
	    grayPaint.setAntiAlias(true);
	    grayPaint.setStyle(Paint.Style.STROKE);
	    grayPaint.setStrokeWidth(strokeWidth);
	    
	    grayPaint.setColor(context.getResources().getColor(R.color.fanatic_grey));
	    // Set after setColor, which would otherwise reset alpha; 40 of 255 gives a faint rim.
	    grayPaint.setAlpha(40); 
	    // Radius 22 - 1.5 = 20.5 keeps the 1.5-wide stroke, centred on the path, inside the disc.
	    canvas.drawCircle(roundedBitmap.getWidth() / 2, roundedBitmap.getHeight() / 2, (roundedBitmap.getWidth() / 2) - strokeWidth, grayPaint);
	    
	    // Store copy of ImageBitmap for later use
	    mapMarkerPool.put(imageUri, roundedBitmap);
		
		return roundedBitmap;
	}
	
	/**
	 * Returns the pooled default if present; otherwise it draws a new one without pooling it,
	 * which getMarker does after calling this.
	 */
	private static Bitmap getDefaultMarker(Context context) {
		
		Bitmap roundedBitmap;
		
		// Check for a copy of the DEFAULT_MARKER
		if (mapMarkerPool.containsKey(DEFAULT_MARKER)) {
			roundedBitmap = mapMarkerPool.get(DEFAULT_MARKER);
		} else {
			// DEFAULT_MARKER has not been created yet in the mapMarkerPool
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_small);
			roundedBitmap = Bitmap.createBitmap(MARKER_SIZE, MARKER_SIZE, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(roundedBitmap);
			int color = context.getResources().getColor(R.color.fanatic_red);
			Paint paint = new Paint();
			int padding = 6;
		    // Padding 6 gives the rect (6, 6, 39, 39), a 33-pixel square, so a red ring shows
		    // around the logo.
		    Rect rect = new Rect(padding, padding, roundedBitmap.getWidth() - padding, roundedBitmap.getHeight() - padding);
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			
			paint.setColor(color);
			canvas.drawCircle(roundedBitmap.getWidth() / 2, roundedBitmap.getHeight() / 2, roundedBitmap.getWidth() / 2, paint);
			
			// Add border
			float strokeWidth = 1.5f;
		    Paint grayPaint = new Paint();
		    grayPaint.setAntiAlias(true);
		    grayPaint.setStyle(Paint.Style.STROKE);
		    grayPaint.setStrokeWidth(strokeWidth);
		    
		    grayPaint.setColor(context.getResources().getColor(R.color.fanatic_grey));
		    grayPaint.setAlpha(40); 
		    canvas.drawCircle(roundedBitmap.getWidth() / 2, roundedBitmap.getHeight() / 2, (roundedBitmap.getWidth() / 2) - strokeWidth, grayPaint);
			
		    // Drawn last with the opaque red paint and no transfer mode, so the logo sits over the
		    // disc and rim at full opacity.
		    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
		    
		}
		
		return roundedBitmap;
	}
	
	/**
	 * venueNumber becomes the marker's snippet text; the marker itself is only added in onSuccess.
	 */
	public static void addMarker(final int venueNumber, final VenueSearchDetail venueSearchDetail, final GoogleMap mGoogleMap, final Activity activity) {
		
		// Resolved before the request starts; null when the venue has no rankings, which getMarker
		// maps to the default marker.
		final String uri = getTopRankingUri(venueSearchDetail);
		new FanaticAsyncRequest(activity, false) {
			private Bitmap markerImage;
			
			@Override
			public void onRequest() throws Exception {
				super.onRequest();
				// Download and decode errors leave onRequest as exceptions.
				markerImage = getMarker(uri, activity);
			}
			
			@Override
			public void onFailure(Exception e) {
				super.onFailure(e);
				// Substitutes the default marker and calls onSuccess directly so the venue still
				// gets a marker.
				markerImage = getDefaultMarker(activity);
				onSuccess();
			}
			
			@Override
			public void onSuccess() {
				super.onSuccess();
				// The snippet is the number as text; venue 3 gives "3".
				MarkerOptions markerOptions = new MarkerOptions()
						.position(new LatLng(
									venueSearchDetail.getLocation().getLat(),
									venueSearchDetail.getLocation().getLon()))
						.title(venueSearchDetail.getName())
						.snippet("" + venueNumber)
						.icon(BitmapDescriptorFactory.fromBitmap(markerImage));
											
				Marker marker = mGoogleMap.addMarker(markerOptions);
				// Links the new marker to its venue detail in the cache.
				VenueCache.updateMarkerMap(marker, venueSearchDetail);
			}
		}.execute();
		
	}
	
	/**
	 * Returns the first ranking's avatar, or null when the detail or its rankings list is null or
	 * empty.
	 */
	public static String getTopRankingUri(VenueSearchDetail venueSearchDetail) {
		String uri = null;
		if (venueSearchDetail != null && venueSearchDetail.getTeamRankings() != null && !venueSearchDetail.getTeamRankings().isEmpty()) {
			uri = venueSearchDetail.getTeamRankings().get(0).getAvatar();
		}
		
		return uri;
	}
	
}
