/*
 * Builds the home screen's list from the optional "location" argument. Each LatestEstimatorClass
 * becomes one row, with its name and its description on two lines. With no arguments the list is
 * empty.
 */
package com.jalvaza.galtelor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galtelor.R;
import com.jalvaza.classes.LatestEstimatorClass;

import java.util.ArrayList;

/**
 * Home screen: the locations handed over in the "location" argument, one a row.
 */
public class HomeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, container, false);
		HomeActivity.title.setText("Home");

		ArrayList<String> locationRows = new ArrayList<String>();
		if (getArguments() != null) {
			// Arguments that are present must hold "location", because the loop below reads the
			// list without a null check.
			ArrayList<LatestEstimatorClass> locations = getArguments()
					.getParcelableArrayList("location");
			for (LatestEstimatorClass location : locations) {
				// For example, a location named Head Office with description 12 Harbour Road gives
				// the row "Head Office\n12 Harbour Road".
				locationRows.add(location.getLocName() + "\n" + location.getLocDesc());
			}
		}
		ListView locationListView = (ListView) rootView.findViewById(R.id.locationListView);
		locationListView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_item,
				locationRows));
		return rootView;
	}
}
