// Stand-in for the Google Maps Android API v2 GoogleMap: a renderer that draws no map. Its view (in
// SupportMapFragment) lists the markers added to it as their icons; a marker's info window comes
// from the InfoWindowAdapter, is drawn over the list, and a click on it calls the
// OnInfoWindowClickListener. Once its screen is finishing, the map is as good as destroyed and
// draws no more info windows.
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface InfoWindowAdapter {
        /** The whole window, or null for the default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default contents (title and snippet). */
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final FrameLayout view;
    private final Fragment host;
    private final LinearLayout pins;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private int markerCount;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(FrameLayout view, Fragment host) {
        this.view = view;
        this.host = host;
        pins = new LinearLayout(view.getContext());
        pins.setOrientation(LinearLayout.VERTICAL);
        view.addView(pins);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker("m" + markerCount++, options, pins, this::showInfoWindow, this::hideInfoWindow);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void animateCamera(CameraUpdate update) {
    }

    private void showInfoWindow(final Marker marker) {
        if (host.getActivity() == null || host.getActivity().isFinishing()) {
            return;
        }
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            // Shown bare here, with no frame, where the Maps API puts the getInfoContents view
            // inside its default window frame.
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView contents = new TextView(view.getContext());
            contents.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = contents;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        // Added as a live view, so any buttons inside it take their own clicks; the Maps API draws
        // the window as a still image, so only the click on the whole window reaches a listener.
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        infoWindowMarker = marker;
        infoWindow = window;
    }

    private void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindowMarker = null;
            infoWindow = null;
        }
    }
}
