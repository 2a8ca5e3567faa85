/*
 * Shows the fragment's "Header" argument as HomeActivity's title during view creation. Hosting
 * outside HomeActivity or adding it without arguments makes the cast or lookup throw.
 */
package hccb.srtek.com.hccb_smartgrc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Updates a store's location. Its content belongs to the larger program; here it shows its
 * "Header" argument as HomeActivity's title.
 */
public class UpdateLocation_Fragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HomeActivity) getActivity()).mHeaderTV.setText(getArguments().getString("Header"));
        return null;
    }
}
