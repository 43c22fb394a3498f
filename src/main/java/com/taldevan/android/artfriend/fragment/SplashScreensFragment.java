/*
 * Inflates the splash-screen layout as a fragment; it keeps no state, and its list item-click
 * handler has an empty body.
 */
package com.taldevan.android.artfriend.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.taldevan.android.artfriend.R;

public class SplashScreensFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Creates an instance with no arguments bundle.
     */
    public static SplashScreensFragment newInstance() {
        return new SplashScreensFragment();
    }

    public SplashScreensFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returned unattached because the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_splash_screens, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
