package com.evvozo.a8rent.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvozo.a8rent.R;

/**
 * Shows the unit's position. No map service is served, so the coordinates are shown as text.
 */
public class MapFragment extends Fragment {

    TextView mPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mPosition = view.findViewById(R.id.map_position);
        return view;
    }

    public void sendData(String lat, String lng) {
        mPosition.setText(lat + ", " + lng);
    }
}
