/*
 * Lists the user's latest estimates, showing at most four until the user asks for more.
 * onCreateView binds the adapter to the empty displayNotificationDataArray, starts the loader and
 * sends a request tagged "notification". onUserLoginSuccess parses the JSON array into
 * notificationDataArray and copies either the first four rows or all of them into the displayed
 * list. A "See More" footer, added only when there are more than four rows, copies in the rest.
 */
package com.jalvaza.galtelor;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galtelor.R;
import com.jalvaza.adpaters.NotificationListAdapter;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.LatestEstimatorClass;
import com.jalvaza.classes.ProgressBarClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationView extends Fragment implements IUserLoginListener {

	ExpandableListView notificationListView;
	NotificationListAdapter listAdapter;
	String userId, studentId, teacherId;
	ArrayList<LatestEstimatorClass> notificationDataArray;
	/**
	 * Given to the adapter, so rows are shown by changing this list and calling
	 * notifyDataSetChanged rather than binding a new adapter.
	 */
	ArrayList<LatestEstimatorClass> displayNotificationDataArray = new ArrayList<LatestEstimatorClass>();
	private TextView noDataTextView;
	/**
	 * Request tag; onUserLoginSuccess ignores answers that carry any other tag.
	 */
	final String notification = "notification";

	/**
	 * Rows shown before "See More": with 6 rows the list shows 4 plus the button; with exactly 4
	 * it shows all 4 and no button.
	 */
	static final int displayNotification = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.notification_view, container,
				false);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		userId = preferences.getString("User_Id", "");
		teacherId = preferences.getString("TeachId", "");
		studentId = preferences.getString("StudId", "");

		notificationListView = (ExpandableListView) rootView
				.findViewById(R.id.notificationListView);

		noDataTextView = (TextView) rootView.findViewById(R.id.noDataTextView);

		listAdapter = new NotificationListAdapter(getActivity(),
				displayNotificationDataArray);
		// Bound before the request is sent, so the callback only has to fill the list.
		notificationListView.setAdapter(listAdapter);

		ProgressBarClass.startLoading(getActivity());
		UserHelper helper = new UserHelper(this, notification);
		helper.LatestEstimator(userId);

		notificationListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					// Position of the last expanded group, -1 until a group has been expanded; it
					// lives in the listener so it persists between calls.
					int expandPos = -1;

					@Override
					public void onGroupExpand(int groupPosition) {
						// keep only one group expanded at a time
						if (expandPos != -1 && groupPosition != expandPos) {
							// For example, expanding group 1 and then group 3 collapses group 1,
							// and expandPos becomes 3.
							notificationListView.collapseGroup(expandPos);
						}
						expandPos = groupPosition;
					}
				});

		return rootView;
	}

	

	@Override
	public void onUserLoginError(String errorMsg) {
		ProgressBarClass.dismissLoading();
		Alert_Dialog.showAlert(getActivity(), errorMsg, "Network Error");
	}

	@Override
	public void onUserLoginSuccess(String response, String Type) {
		// Dismissed for every answer, whatever its tag.
		ProgressBarClass.dismissLoading();

		if (Type.equals(notification)) {
			// A fresh list for each answer; the parsed rows live here, and the displayed list
			// receives copies of its references.
			notificationDataArray = new ArrayList<LatestEstimatorClass>();
			try {
				JSONArray jsonArray = new JSONArray(response);
				JSONObject jsonObj = new JSONObject();

				for (int i = 0; i < jsonArray.length(); i++) {
					LatestEstimatorClass obj = new LatestEstimatorClass();
					jsonObj = jsonArray.getJSONObject(i);
					obj.setRFName(jsonObj.getString("RFName"));
					obj.setRFQuantity(jsonObj.getString("RFQuantity"));
					obj.setThickDesc(jsonObj.getString("ThickDesc"));
					obj.setUCQuanti(jsonObj.getString("UCQuanti"));
					obj.setPFDesc(jsonObj.getString("PFDesc"));
					obj.setGuttQuanti(jsonObj.getString("GuttQuanti"));
					obj.setEstimatedDate(jsonObj.getString("EstimatedDate"));
					obj.setTotPrice(jsonObj.getString("TotPrice"));
					notificationDataArray.add(obj);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Parsing stops at the first bad element, but the rows read before it are still
				// displayed below.
				onUserLoginError(e.getMessage());
			}

			// show only the first few entries until "See More" is tapped
			if (notificationDataArray.size() > displayNotification) {

				for (int i = 0; i < displayNotification; i++) {
					displayNotificationDataArray.add(notificationDataArray
							.get(i));
				}
				listAdapter.notifyDataSetChanged();
				Button btnLoadMore = new Button(getActivity());
				btnLoadMore.setText("See More");
				notificationListView.addFooterView(btnLoadMore);
				btnLoadMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View btn) {
						// Cleared first because the first four rows are already present; with 6
						// rows, appending all of them without clearing would show 10.
						displayNotificationDataArray.clear();
						displayNotificationDataArray
								.addAll(notificationDataArray);
						listAdapter.notifyDataSetChanged();
						// The button hides itself because every row is now shown.
						btn.setVisibility(View.GONE);
					}
				});
			} else {
				displayNotificationDataArray.addAll(notificationDataArray);
				listAdapter.notifyDataSetChanged();
			}

			// The empty-state text depends on the parsed count, not the displayed one; it is shown
			// only when no rows were parsed.
			if (notificationDataArray.size() > 0) {
				noDataTextView.setVisibility(View.GONE);

			} else {
				noDataTextView.setVisibility(View.VISIBLE);
			}

		}

	}

}
