// Stand-in for Google Maps' SupportMapFragment: a support-v4 Fragment with a blank view that owns one GoogleMap;
// a tap on the view is a click on the map at that point.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && getMap() != null) {
                    getMap().click(event.getX(), event.getY(), v.getWidth(), v.getHeight());
                }
                return true;
            }
        });
        return view;
    }

    public GoogleMap getMap() {
        if (googleMap == null && getActivity() != null) {
            googleMap = new GoogleMap(getActivity());
        }
        return googleMap;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoogleMap map = getMap();
                // With no attached activity this callback is dropped for good, while the Maps
                // library calls it once the map is ready.
                if (map != null) {
                    callback.onMapReady(map);
                }
            }
        });
    }
}
