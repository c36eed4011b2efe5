// Stand-in for the Google Maps Android API v2 SupportMapFragment: a support-v4 Fragment whose view
// holds the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view, this);
        return view;
    }

    /** Null until the fragment's view is made. */
    public GoogleMap getMap() {
        return map;
    }
}
