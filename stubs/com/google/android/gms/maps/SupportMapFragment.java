// Stand-in for the Google Maps SDK (play-services-maps), whose map Google Play services draw:
// it keeps what the app gives it and draws nothing. See README.md.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a plain area where the map would be, and hands its GoogleMap to the callbacks once its
 * view has been laid out, as the real map is ready only after it has a size.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap googleMap = new GoogleMap();
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<>();
    private boolean ready;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xA5, 0xD6, 0xA7));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ready = true;
                for (OnMapReadyCallback callback : waitingCallbacks) {
                    callback.onMapReady(googleMap);
                }
                waitingCallbacks.clear();
            }
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            callback.onMapReady(googleMap);
        } else {
            waitingCallbacks.add(callback);
        }
    }
}
