/*
 * Shows the signed-in user's estimates in an expandable list. When the view is created it reads
 * the stored user id, asks UserHelper for the estimates under the tag "LatestEstimate", and
 * returns at once. The answer arrives later through onUserLoginSuccess, which turns the JSON array
 * into LatestEstimatorClass rows and binds a new NotificationListAdapter. Request and parse errors
 * reach onUserLoginError, which shows an alert.
 */
package com.jalvaza.galtelor;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galtelor.R;
import com.jalvaza.adpaters.NotificationListAdapter;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.LatestEstimatorClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestEstimate extends Fragment implements IUserLoginListener {
	Boolean state;
	ExpandableListView lvExp;
	NotificationListAdapter listAdapter;
	public ArrayList<LatestEstimatorClass> estimatorArray = new ArrayList<LatestEstimatorClass>();
	private UserHelper mUserHelper;
	String User_Id;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.latest_estimator, container,
				false);
		state = isOnline();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		// An empty string is the fallback when no login has stored a "User_Id", and that empty id
		// is still sent with the request.
		User_Id = preferences.getString("User_Id", "");
		lvExp = (ExpandableListView) rootView.findViewById(R.id.lvExp);
		mUserHelper = new UserHelper(this, "LatestEstimate");
		// The request is sent before the list has an adapter; lvExp must already be assigned,
		// because the success callback sets its adapter.
		mUserHelper.LatestEstimator(User_Id);
		lvExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				Log.e("onGroupClick:", "worked");
				// Expands the tapped group; returning false also lets the list run its default
				// click handling.
				parent.expandGroup(groupPosition);

				return false;
			}
		});

		return rootView;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline; otherwise a network that is still connecting counts
		// as online.
		return cm.getActiveNetworkInfo() == null ? false : cm
				.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	@Override
	public void onUserLoginError(String errorMsg) {
		Alert_Dialog.showAlert(getActivity(), errorMsg, "Logout");
		Log.e("errorMsg : ", errorMsg);
	}

	@Override
	public void onUserLoginSuccess(String response, String Type) {
		System.out.println(response);

		try {
			// Each element must be an object with all eight keys; getString throws on a missing
			// key, which ends the loop and keeps the rows already parsed.
			JSONArray arr = new JSONArray(response);
			for (int i = 0; i < arr.length(); i++) {
				LatestEstimatorClass obj = new LatestEstimatorClass();
				JSONObject jsonObj = arr.getJSONObject(i);
				obj.setRFName(jsonObj.getString("RFName"));
				obj.setRFQuantity(jsonObj.getString("RFQuantity"));
				obj.setThickDesc(jsonObj.getString("ThickDesc"));
				obj.setUCQuanti(jsonObj.getString("UCQuanti"));
				obj.setPFDesc(jsonObj.getString("PFDesc"));
				obj.setGuttQuanti(jsonObj.getString("GuttQuanti"));
				obj.setEstimatedDate(jsonObj.getString("EstimatedDate"));
				obj.setTotPrice(jsonObj.getString("TotPrice"));
				estimatorArray.add(obj);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The method goes on after the alert, so the list still shows the rows parsed before
			// the failure.
			onUserLoginError(e.getMessage());
		}
		// The adapter is built over estimatorArray, which this method appends to and does not
		// clear.
		listAdapter = new NotificationListAdapter(getActivity(),
				estimatorArray);
		lvExp.setAdapter(listAdapter);

	}

}
