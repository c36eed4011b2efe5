/*
 * Builds a custom Google Maps info window for a venue pin: the venue number, name, street address,
 * and up to three top-team avatars. Avatars load through a process-wide Universal Image Loader
 * that the constructor configures. Maps draws an info window once as a static image, so each
 * finished avatar load calls getInfoContents, which hides and re-shows the window to redraw it.
 * Re-showing calls getInfoWindow again. While it runs, the buildingWindow flag stops cached
 * avatars, which complete during the build, from asking for another redraw and looping.
 */
package com.lorvalix.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalix.android.R;
import com.lorvalix.android.models.VenueCache;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Renders the info window of a venue pin, including the avatars of the venue's top teams.
 */
public class VenuePinInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * True while getInfoWindow builds a window. An avatar that completes meanwhile, from the
     * cache, is already part of that window, so it asks for no redraw.
     */
    private boolean buildingWindow = false;

    
     /**
      * initImageLoader must run before getInstance is used, because displayImage needs an
      * initialized loader; the configuration applies to the shared singleton for the whole
      * process.
      */
     public VenuePinInfoWindowAdapter(Context context) {
         this.context = context;
         initImageLoader();
         imageLoader = ImageLoader.getInstance();

         // While loading, and when the URI is empty, the invisible placeholder is shown. RGB_565
         // stores each pixel in 2 bytes with no alpha, which halves memory compared with
         // ARGB_8888.
         options = new DisplayImageOptions.Builder()
                 .showImageOnLoading(R.drawable.invisible_icon)
                 .cacheInMemory(true)
                 .showImageForEmptyUri(R.drawable.invisible_icon)
                 .cacheOnDisc(true)
                 .bitmapConfig(Bitmap.Config.RGB_565)
                 .build();
     }

     
     /**
      * Re-shows the marker's info window if it is currently shown, so that it is redrawn.
      * Always returns null, so the default contents are used.
      */
     @Override
     public View getInfoContents(Marker marker) {
         if (marker != null && !buildingWindow
                 && marker.isInfoWindowShown()) {
             marker.hideInfoWindow();
             marker.showInfoWindow();
         }
         return null;
     }


     /**
      * Builds the entire info window for the venue behind the marker. Each loaded team avatar
      * triggers a redraw of the window.
      */
     @Override
     public View getInfoWindow(final Marker marker) {
             // The marker is matched to its venue through VenueCache; the rest of the method reads
             // every field from that venue.
             VenueSearchDetail venue = VenueCache.findVenueFromMarker(marker);
             // The flag is set before any displayImage call, so cache hits that complete
             // synchronously during this build do not re-show the window.
             buildingWindow = true;
             // The marker snippet holds the venue's list number; for example, snippet "3" is shown
             // as "3.".
             String venueNumber = marker.getSnippet();
             String venueName = venue.getName();
             String venueStreetAddress = venue.getLocation().getFormattedStreetAddressWithBackslashN();

             
             LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

             // It is inflated with no parent because the map renders the view itself rather than
             // attaching it to a layout.
             View view = inflater.inflate(R.layout.venue_pin_info_window, null); 

             if (view != null) {
            	 // Set the venue number.
                 TextView venuePinNumber = (TextView)view.findViewById(R.id.venue_pin_number);
                 venuePinNumber.setText(venueNumber + ".");
                 venuePinNumber.setTextColor(Color.BLACK);

                 // Set the venue name.
                 TextView venuePinName = (TextView)view.findViewById(R.id.venue_pin_name);
                 venuePinName.setText(venueName);
                 venuePinName.setTextColor(Color.BLACK);

                 // Set the venue's street address.
                 TextView venuePinStreetAddress = (TextView)view.findViewById(R.id.venue_pin_street_address);
                 venuePinStreetAddress.setText(venueStreetAddress);
                 venuePinStreetAddress.setTextColor(Color.BLACK);

                 // Avatar slots become visible only when the venue has at least one team ranking;
                 // slots 1 to 3 take ranking entries 0 to 2 in list order.
                 if (venue.getTeamRankings() != null && !venue.getTeamRankings().isEmpty()) {
                	 ImageView topTeam1 = (ImageView)view.findViewById(R.id.map_top_team_1);
                	 topTeam1.setVisibility(android.view.View.VISIBLE);
                	 
                	 String firstAvatarUrl = venue.getTeamRankings().get(0).getAvatar();
                	 // An avatar URL that is null, empty, or the literal text "null" in any letter
                	 // case gets the invisible placeholder instead of a load.
                	 if (firstAvatarUrl != null && !firstAvatarUrl.equalsIgnoreCase("null") && !firstAvatarUrl.equalsIgnoreCase("")) {
	                     imageLoader.displayImage(firstAvatarUrl, topTeam1, options, new SimpleImageLoadingListener() {
	                         @Override
	                         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                             super.onLoadingComplete(imageUri, view, loadedImage);
	                             // Passes the captured marker so that the window showing this
	                             // venue is redrawn with the new bitmap.
	                             getInfoContents(marker);
	                         }
	                     });
                	 } else {
                		 topTeam1.setImageResource(R.drawable.invisible_icon);
                	 }
                	 
                	 // The second slot is filled only when there are at least 2 rankings; with
                	 // exactly 1, slots 2 and 3 keep their layout defaults.
                	 if (venue.getTeamRankings().size() >= 2) {
	                	 ImageView topTeam2 = (ImageView)view.findViewById(R.id.map_top_team_2);
	                	 topTeam2.setVisibility(android.view.View.VISIBLE);
	                	 
	                	 String secondAvatarUrl = venue.getTeamRankings().get(1).getAvatar();
	                	 if (secondAvatarUrl != null && !secondAvatarUrl.equalsIgnoreCase("null") && !secondAvatarUrl.equalsIgnoreCase("")) {
		                     imageLoader.displayImage(secondAvatarUrl, topTeam2, options, new SimpleImageLoadingListener() {
		                         @Override
		                         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		                             super.onLoadingComplete(imageUri, view, loadedImage);
		                             getInfoContents(marker);
		                         }
		                     });
	                	 } else {
	                		 topTeam2.setImageResource(R.drawable.invisible_icon);
	                	 }
                	 }
	                 
                	 // The third slot needs at least 3 rankings; any entries after the third are
                	 // not shown.
                	 if (venue.getTeamRankings().size() >= 3) {
	                	 ImageView topTeam3 = (ImageView)view.findViewById(R.id.map_top_team_3);
	                	 topTeam3.setVisibility(android.view.View.VISIBLE);
		                 
	                	 String thirdAvatarUrl = venue.getTeamRankings().get(2).getAvatar();
	                	 if (thirdAvatarUrl != null && !thirdAvatarUrl.equalsIgnoreCase("null") && !thirdAvatarUrl.equalsIgnoreCase("")) {
		                     imageLoader.displayImage(thirdAvatarUrl, topTeam3, options, new SimpleImageLoadingListener() {
		                         @Override
		                         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		                             super.onLoadingComplete(imageUri, view, loadedImage);
		                             getInfoContents(marker);
		                         }
		                     });
	                	 } else {
	                		 topTeam3.setImageResource(R.drawable.invisible_icon);
	                	 }
                	 }
                 }
             }
             // The flag is cleared only after every load has been started, so loads that finish
             // later over the network do trigger a redraw.
             buildingWindow = false;
             
             // Returns null if inflation returned null.
             return view;
     }


     /**
      * Sets up the shared loader: 5 download threads at priority NORM_PRIORITY - 2, which is 3.
      * The FIFO memory cache is limited to 1097152 bytes, a little over 1 MiB.
      */
     private void initImageLoader() {
    	 int memoryCacheSizeInBytes = 2 * 1024 * 1024;
    	 int bitmapLimitSizeInBytes = 1097152;
    	 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
    			 .threadPoolSize(5)
    			 .threadPriority(Thread.NORM_PRIORITY - 2)
    			 .memoryCacheSize(memoryCacheSizeInBytes)
    			 .memoryCache(new FIFOLimitedMemoryCache(bitmapLimitSizeInBytes))
    			 .denyCacheImageMultipleSizesInMemory()
    			 //DON'T CACHE THE RESIZED BITMAPS
    			 .discCacheFileNameGenerator(new Md5FileNameGenerator())
    			 .tasksProcessingOrder(QueueProcessingType.LIFO)
    			 //LOAD MOST RECENTLY REQUESTED PICTURES FIRST
    			 .build();
    	 // This initializes the process-wide singleton, so every ImageLoader.getInstance() user in
    	 // the app gets this configuration.
    	 ImageLoader.getInstance().init(config);
     }
 }
