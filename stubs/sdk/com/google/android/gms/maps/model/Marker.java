// Stand-in for the Google Maps Android API v2 Marker: a marker on the stand-in GoogleMap, shown as
// its icon (described by its title) in the map's view; a click on it shows its info window.
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.function.Consumer;

public final class Marker {
    private final String id;
    private final MarkerOptions options;
    private final Consumer<Marker> showInfoWindow;
    private final Consumer<Marker> hideInfoWindow;
    private boolean infoWindowShown;

    /**
     * Made by GoogleMap.addMarker: the icon goes into pins, and the info window is drawn and
     * removed by the two given actions of the map.
     */
    public Marker(String id, MarkerOptions options, ViewGroup pins,
                  Consumer<Marker> showInfoWindow, Consumer<Marker> hideInfoWindow) {
        this.id = id;
        this.options = options;
        this.showInfoWindow = showInfoWindow;
        this.hideInfoWindow = hideInfoWindow;
        ImageView pin = new ImageView(pins.getContext());
        // With no icon the pin stays blank, where the Maps API shows its default marker image.
        if (options.icon != null) {
            pin.setImageBitmap(options.icon.bitmap);
        }
        pin.setContentDescription(options.title);
        // Only opens the info window; the Maps API's default click also centres the camera on the
        // marker.
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoWindow();
            }
        });
        pins.addView(pin);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** The window counts as shown only once it is drawn, so the adapter is not re-entered meanwhile. */
    public void showInfoWindow() {
        showInfoWindow.accept(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        hideInfoWindow.accept(this);
        infoWindowShown = false;
    }
}
