/*
 * Login screen: it checks the email and password and, when online, sends three UserHelper requests
 * tagged "home", "Locations" and "Login". All three answer through onUserLoginSuccess, which
 * branches on the tag. The Locations answer fills locationList. The Login answer either shows the
 * server's failure status or stores the profile in default SharedPreferences and replaces the
 * frame with HomeFragment, passing it the locations. The forgot-password and register links swap
 * in their own fragments.
 */
package com.jalvaza.galtelor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtelor.R;
import com.jalvaza.adpaters.NavDrawerItem;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.LatestEstimatorClass;
import com.jalvaza.classes.ProgressBarClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Fragment implements IUserLoginListener {

	EditText usernameEditText, passwordEditText;
	String password;
	Button loginBtn, registerBtn;
	TextView forgotpassTxt;
	private TypedArray navMenuIcons;
	private String[] navMenuTitles;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * Profile fields copied from a successful Login answer before they are written to preferences.
	 */
	String UserID, UserType, FirstName, LastName, EmailID, Address, Company,
			Contact;
	ProgressBar pbar;
	Boolean state;
	SharedPreferences preferences;
	ArrayList<LatestEstimatorClass> locationArray;
	private UserHelper mUserHelper;
	/**
	 * Filled by the "Locations" answer and handed to HomeFragment through locationArray once login
	 * succeeds.
	 */
	ArrayList<LatestEstimatorClass> locationList = new ArrayList<LatestEstimatorClass>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.login_activity, container,
				false);

		// Only a first reading; the login click checks connectivity again just before sending.
		state = isOnline();
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		forgotpassTxt = (TextView) rootView
				.findViewById(R.id.forgotPasswordText);
		usernameEditText = (EditText) rootView
				.findViewById(R.id.usernameEditText);
		passwordEditText = (EditText) rootView
				.findViewById(R.id.passwordEditText);
		// Reads the field once, when the view is inflated; the click handler reads both fields
		// again on every tap.
		password = passwordEditText.getText().toString();
		System.out.println(password.trim().length());

		forgotpassTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HomeActivity.title is a static view, so the host activity must have set it
				// before this runs.
				HomeActivity.title.setText("Forgot Password");
				Fragment fragment = new ForgotPassFragment();
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();
			}
		});
		loginBtn = (Button) rootView.findViewById(R.id.loginBtn);

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// When both fields are filled, the format checks run; otherwise the else-if chain
				// picks the message: both empty, then username empty, else only the password is
				// empty.
				if (!usernameEditText.getText().toString().equals("")
						&& !passwordEditText.getText().toString().equals("")) {
					if (isEmailValid(usernameEditText.getText().toString())) {
						if (isValidPassword(passwordEditText.getText()
								.toString())) {
							state = isOnline();
							if (state) {

								// One loader covers all three requests; only the Login answer or
								// an error dismisses it.
								ProgressBarClass.startLoading(getActivity());
								// Each request gets its own UserHelper with its own tag so the
								// shared callback can tell the answers apart; mUserHelper ends up
								// holding the Login helper.
								mUserHelper = new UserHelper(LoginActivity.this,
										"home");
								mUserHelper.RoofingDetails();
								mUserHelper = new UserHelper(LoginActivity.this,
										"Locations");
								mUserHelper.GetLocations();
								mUserHelper = new UserHelper(LoginActivity.this,
										"Login");
								mUserHelper.Login(usernameEditText.getText()
										.toString(), passwordEditText.getText()
										.toString());
								// The typed email is saved as soon as the Login request is sent,
								// whatever the answer turns out to be.
								SharedPreferences.Editor e = preferences.edit();
								e.putString("Email", usernameEditText
										.getText().toString().trim());
								e.commit();

								
							} else if (!state) {
								Alert_Dialog
										.showAlert(getActivity(),
												"Check Internet Connection",
												"Network Error!");
							}

						} else {
							Alert_Dialog
									.showAlert(
											getActivity(),
											"Password must have at least 5 characters and less than 20.",
											"Password");

						}
					} else {
						Alert_Dialog.showAlert(getActivity(),
								"Invalid email format", "Email Error!");

					}

				} else if (usernameEditText.getText().toString().equals("")
						&& passwordEditText.getText().toString().equals("")) {
					Alert_Dialog.showAlert(getActivity(),
							"Please provide your User Name and Password",
							"Login");
				} else if (usernameEditText.getText().toString().equals("")) {
					Alert_Dialog.showAlert(getActivity(),
							"Please provide your User Name", "Login");
				}
				else{
				Alert_Dialog.showAlert(getActivity(),
						"Please provide your Password", "Login");
				
				}

			}
		});
		registerBtn = (Button) rootView.findViewById(R.id.RegisterBtn);

		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.title.setText("Registration");
				Fragment fragment = new RegistrationFragment();
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.frame_container, fragment).commit();

			}
		});
		return rootView;
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() == null ? false : cm
				.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	Context context = getActivity();

	/**
	 * Rejects a whole inserted chunk if any of its characters is not a letter or digit. Returning
	 * "" inserts nothing and returning null keeps the input, so typing "ab1" passes and pasting
	 * "ab-1" inserts nothing.
	 */
	InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}

	};

	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	private boolean isValidPassword(String pass) {
		// Accepts lengths 5 to 19: "abcd" (4) fails, "abcde" (5) passes, a 20-character password
		// fails, and null fails.
		if (pass != null && pass.length() > 4 && pass.length() < 20) {
			return true;
		}
		return false;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onUserLoginError(String errorMsg) {
		ProgressBarClass.dismissLoading();
		// The user sees a fixed message; the helper's errorMsg goes only to the log.
		Alert_Dialog.showAlert(getActivity(),
				"Unable to connect please check after sometimes",
				"Network Error!");
		Log.e("errorMsg : ", errorMsg);

	}

	@Override
	public void onUserLoginSuccess(String response, String Type) {
		// The home details and the locations come before the Login answer, which ends the loading
		if (Type.equals("Login")) {
			ProgressBarClass.dismissLoading();
		}
		
		System.out.println("onUserLoginSuccess Response : " + response);
		try {
			if (Type.equals("Locations")) {
				// Cleared first so a repeated answer replaces the list instead of adding to it.
				locationList.clear();
				JSONArray locations = new JSONArray(response);
				for (int i = 0; i < locations.length(); i++) {
					LatestEstimatorClass location = new LatestEstimatorClass();
					location.setLocName(locations.getJSONObject(i).getString("LocName"));
					location.setLocDesc(locations.getJSONObject(i).getString("LocDesc"));
					locationList.add(location);
				}
				// Returns early so the Locations and home answers never reach the Login-status
				// parsing below.
				return;
			}
			if (Type.equals("home")) {
				return;
			}
			// From here the response is the Login answer, a JSON object whose "Status" decides the
			// outcome.
			JSONObject jsonObj = new JSONObject(response);
			String Status = jsonObj.getString("Status");
			System.out.println("Status" + Status);

			// Each of these three status texts is shown as an alert and keeps the user on this
			// screen; any other status is treated as success.
			if (Status.equals("UserName does not exist")) {

				Alert_Dialog.showAlert(getActivity(),
						jsonObj.getString("Status"), "Forgot Password");
			} else if (Status.equals("Invalid Username or Password.")) {
				Alert_Dialog.showAlert(getActivity(),
						jsonObj.getString("Status"), "Forgot Password");

			} else if (Status
					.equals("You are Guest User.You can't use same credentials for Login.")) {
				Alert_Dialog.showAlert(getActivity(),
						jsonObj.getString("Status"), "Forgot Password");

			} else {

			// A successful answer must carry all eight profile keys; a missing key throws, the
			// error is printed, and nothing is stored or navigated.
			UserID = jsonObj.getString("UserID");
			UserType = jsonObj.getString("UserType");
			FirstName = jsonObj.getString("FirstName");
			LastName = jsonObj.getString("LastName");
			EmailID = jsonObj.getString("EmailID");
			Address = jsonObj.getString("Address");
			Company = jsonObj.getString("Company");
			Contact = jsonObj.getString("Contact");

			SharedPreferences.Editor e1 = preferences.edit();
			e1.putString("User_Id", UserID);
			
			// The user type is stored as the fixed value "R", not the UserType from the answer.
			e1.putString("User_Type", "R");
			e1.putString("FirstName", FirstName);
			e1.putString("LastName", LastName);
			e1.putString("EmailID", EmailID);
			e1.putString("Address", Address);
			e1.putString("Company", Company);
			e1.putString("Contact", Contact);
			

			// commit writes synchronously, so the values are saved before the home fragment is
			// created.
			e1.commit();
			locationArray = locationList;
			
			
			Fragment fragmentHome = new HomeFragment();
			FragmentManager fragmentManagerHome = getFragmentManager();
			Bundle bundle = new Bundle();
			// putParcelableArrayList requires LatestEstimatorClass to be Parcelable; the list is
			// passed as it stands, empty if the Locations answer has not yet arrived.
			bundle.putParcelableArrayList("location", locationArray);
			fragmentHome.setArguments(bundle);
			// After the transaction is committed, the host is cast to HomeActivity, so this
			// fragment must be hosted there for drawerOption to be reached.
			fragmentManagerHome.beginTransaction()
					.replace(R.id.frame_container, fragmentHome).commit();
			((HomeActivity) getActivity()).drawerOption();
}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
