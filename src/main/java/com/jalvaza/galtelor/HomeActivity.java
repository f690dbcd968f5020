/*
 * Hosts every screen in frame_container and swaps screens by drawer entry title. onCreate wires
 * the Menu button to show or hide the drawer list, fills the drawer through drawerOption from the
 * stored User_Type, and puts the Login screen up on a fresh start. Picking an entry hides the
 * drawer and hands its title to displayView, which maps the title to a fragment. Logout is the
 * exception: it calls the service, and the UserHelper callbacks then clear the stored user, refill
 * the drawer and return to Login.
 */
package com.jalvaza.galtelor;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galtelor.R;
import com.jalvaza.adpaters.NavDrawerItem;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.ProgressBarClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import java.util.ArrayList;

/**
 * The start screen: a title bar with the Menu button, the drawer menu and frame_container, where
 * each screen of the app is shown.
 */
public class HomeActivity extends Activity implements IUserLoginListener {

	/** The title bar's text; each screen sets it. */
	public static TextView title;
	private ListView mDrawerList;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * The default shared preferences, which hold the logged-in user's fields; drawerOption and
	 * Logout read them, and a successful logout clears them.
	 */
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		title = (TextView) findViewById(R.id.title);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

		Button menuBtn = (Button) findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single button both opens and closes the list by flipping between VISIBLE and
				// GONE.
				mDrawerList.setVisibility(mDrawerList.getVisibility() == View.VISIBLE ? View.GONE
						: View.VISIBLE);
			}
		});
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerList.setVisibility(View.GONE);
				// Positions index navDrawerItems, so it must be the same list the adapter was
				// built from; drawerOption replaces both together.
				displayView(navDrawerItems.get(position).getTitle());
			}
		});

		drawerOption();
		// A restored activity already has its fragment in frame_container, so Login is only put
		// there on a fresh start.
		if (savedInstanceState == null) {
			displayView("Login");
		}
	}

	/**
	 * Fills the drawer with the member menu when the stored user is registered ("R"), else with
	 * the guest menu.
	 */
	public void drawerOption() {
		String[] navMenuTitles = getResources().getStringArray(
				"R".equals(preferences.getString("User_Type", "")) ? R.array.nav_drawer_items_member
						: R.array.nav_drawer_items);
		navDrawerItems = new ArrayList<NavDrawerItem>();
		for (String navMenuTitle : navMenuTitles) {
			navDrawerItems.add(new NavDrawerItem(navMenuTitle));
		}
		mDrawerList.setAdapter(new ArrayAdapter<NavDrawerItem>(this, R.layout.spinner_item,
				navDrawerItems));
	}

	private void displayView(String entry) {
		Fragment fragment;
		// Titles are matched exactly; any title not listed, "Login" included, falls to the default
		// and opens LoginActivity.
		switch (entry) {
		case "Home":
			fragment = new HomeFragment();
			break;
		case "Roofing Estimator":
			fragment = new RoofingEstimatorFragment();
			break;
		case "Request Quote":
			fragment = new QuoteRequestFragment();
			break;
		case "Latest Estimate":
			fragment = new LatestEstimate();
			break;
		case "Notifications":
			fragment = new NotificationView();
			break;
		case "Change Password":
			fragment = new ChangePasswordFragment();
			break;
		case "Logout":
			// Logout swaps no screen here; the progress dialog stays up until one of the listener
			// callbacks below dismisses it.
			ProgressBarClass.startLoading(this);
			new UserHelper(this, "Logout").Logout(preferences.getString("User_Id", ""));
			return;
		default:
			fragment = new LoginActivity();
			break;
		}
		// The title bar takes the entry's text, so it reads the same as the drawer entry that was
		// picked.
		title.setText(entry);
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
	}

	@Override
	public void onUserLoginSuccess(String results, String webServiceType) {
		ProgressBarClass.dismissLoading();
		// Removes each stored user field, so drawerOption below finds no User_Type and shows the
		// guest menu.
		preferences.edit().remove("User_Id").remove("User_Type").remove("FirstName")
				.remove("LastName").remove("EmailID").remove("Address").remove("Company")
				.remove("Contact").commit();
		drawerOption();
		displayView("Login");
	}

	@Override
	public void onUserLoginError(String errorMsg) {
		ProgressBarClass.dismissLoading();
		// On a failed logout the stored user is kept and the current screen stays.
		Alert_Dialog.showAlert(this, errorMsg, "Logout");
	}
}
