/*
 * Collects a customer's contact details and roofing choices, asks the server for a price estimate,
 * and passes the priced reply to the Calculator fragment. Three spinners are chained. Opening the
 * view loads the roofing styles. Picking a style fetches the thicknesses for it. Picking a
 * thickness fetches the paint finishes for that style and thickness. Each request builds a new
 * UserHelper tagged with a type string, and every reply comes back through onUserLoginSuccess,
 * which branches on that tag. Submitting validates the form, saves the typed contact details to
 * default shared preferences and sends saveEstimator; the reply either shows a status alert or
 * replaces frame_container with Calculator.
 */
package com.jalvaza.galtelor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.galtelor.R;
import com.jalvaza.adpaters.SpinnerAdapter;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.CalculatorClass;
import com.jalvaza.classes.PaintFinishClass;
import com.jalvaza.classes.ProgressBarClass;
import com.jalvaza.classes.RoofingStyleClass;
import com.jalvaza.classes.ThicknessClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IUserLoginListener lets each UserHelper hand its reply or error back here, along
 * with the tag it was created with.
 */
public class RoofingEstimatorFragment extends Fragment implements IUserLoginListener {

	/**
	 * Replaced by a fresh helper for every request, so only the most recent helper is referenced.
	 */
	private UserHelper mUserHelper;
	EditText firstnameEditText;
	EditText lastnameEditText;
	EditText emailEditText;
	EditText companyEditText;
	EditText phoneEditText;
	EditText addressEditText;
	EditText roofingStyleEditText;
	EditText underCeilingEditText;
	EditText gutteringEditText;
	/**
	 * Copied from shared preferences in onCreateView; missing keys become empty strings.
	 */
	String  User_Id;
	String  UserType;
	String  FirstName;
	String  LastName;
	String  EmailID;
	String  Address;
	String  Company;
	String  Contact;
	/**
	 * Either "R" or "Guest"; sent as the first argument of saveEstimator.
	 */
	String  user;
	Button submitBtn;
	/**
	 * Stays null until the matching spinner leaves its placeholder; all three ids are sent with
	 * the estimate.
	 */
	String styleID;
	String  thicknessID;
	String paintID;
	/**
	 * Result of the most recent connectivity check, taken on view creation and again on each
	 * submit.
	 */
	Boolean state;

	/**
	 * Display lists for the spinners. Index 0 is always "Select", so item i+1 shows model entry i
	 * in the parallel list below.
	 */
	ArrayList<String> styleitemsList;
	ArrayList<String> thicknessitemsList;
	ArrayList<String> paintfinishitemsList;
	SpinnerAdapter styleAdapter; 
	SpinnerAdapter thicknessAdapter;
	SpinnerAdapter paintAdapter;
	Spinner styleSpinner ;
	Spinner thicknessSpinner ;
	Spinner paintSpinner ;

	/**
	 * Model lists parallel to the display lists, cleared and refilled on each matching reply so
	 * that position-1 lookups stay aligned.
	 */
	ArrayList<RoofingStyleClass> stylelist = new ArrayList<RoofingStyleClass>();
	ArrayList<ThicknessClass> thicknesslist = new ArrayList<ThicknessClass>();
	ArrayList<PaintFinishClass> paintfinishlist = new ArrayList<PaintFinishClass>();
	/**
	 * Gains one entry per SaveEstimator reply that parses fully, and nothing in this class clears
	 * it.
	 */
	ArrayList<CalculatorClass> estimatorlist = new ArrayList<CalculatorClass>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.roofing_estimator, container, false);

		// Checked before anything is requested. When offline, no style request is sent and the
		// style spinner gets no adapter.
		state = isOnline();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		 
	    // Clears the completion flag, which is written again only when a SaveEstimator reply
	    // arrives.
	    prefs.edit().remove("Estimate").commit();

		User_Id = prefs.getString("User_Id", "");
		UserType = prefs.getString("User_Type", "");
		FirstName = prefs.getString("FirstName", "");
		LastName = prefs.getString("LastName", "");
		EmailID = prefs.getString("EmailID", "");
		Address = prefs.getString("Address", "");
		Company = prefs.getString("Company", "");
		Contact  = prefs.getString("Contact", "");


		// Only the exact value "R" counts as registered; an empty or any other stored type sends
		// "Guest".
		if(UserType.equals("R")){

			user = "R"; }else {user = "Guest"; }

		if (state) {
			ProgressBarClass.startLoading(getActivity());
			// The tag "RoofingEstimatorStyle" routes the reply to the style branch of
			// onUserLoginSuccess.
			mUserHelper = new UserHelper(this,"RoofingEstimatorStyle"); 
			mUserHelper.RoofingStyle();
		} else if(!state){

			Alert_Dialog.showAlert(getActivity(), "Check Internet Connection", "Network Error!");
		}


		firstnameEditText = (EditText) rootView.findViewById(R.id.usernameEditText);
		lastnameEditText  = (EditText) rootView.findViewById(R.id.lastnameEditText);
		emailEditText     = (EditText) rootView.findViewById(R.id.emailEditText);
		companyEditText    = (EditText) rootView.findViewById(R.id.companyEditText);
		phoneEditText     = (EditText) rootView.findViewById(R.id.phoneEditText);
		addressEditText    = (EditText) rootView.findViewById(R.id.addressEditText);
		roofingStyleEditText = (EditText) rootView.findViewById(R.id.roofingStyleEditText);
		underCeilingEditText = (EditText) rootView.findViewById(R.id.underCeilingEditText);
		gutteringEditText = (EditText) rootView.findViewById(R.id.gutteringEditText);

		styleSpinner = (Spinner) rootView.findViewById(R.id.roofingStyleSpinner); 
		thicknessSpinner = (Spinner) rootView.findViewById(R.id.thicknessSpinner);
		paintSpinner = (Spinner) rootView.findViewById(R.id.paintSpinner); 
		// Registered users get name, email and phone prefilled and not focusable by touch. Company
		// and address are left as typed.
		if(UserType.equals("R")){

		firstnameEditText.setText(FirstName);
		firstnameEditText.setFocusableInTouchMode(false);
		lastnameEditText.setText(LastName);
		lastnameEditText.setFocusableInTouchMode(false);
		emailEditText.setText(EmailID);
		emailEditText.setFocusableInTouchMode(false);
		phoneEditText.setText(Contact);
		phoneEditText.setFocusableInTouchMode(false);
		}

		// A Spinner also reports its initial selection when an adapter is set, which lands on
		// "Select" and is skipped. Example: items ["Select","Flat","Tile"]; choosing "Tile" gives
		// position 2, so stylelist.get(1) supplies styleID.
		styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(!styleSpinner.getSelectedItem().toString().equals("Select")){
					// position 0 is the "Select" placeholder
					styleID = stylelist.get(position-1).getRfID();
					System.out.println("styleID"+styleID);
					ProgressBarClass.startLoading(getActivity());
					mUserHelper = new UserHelper(RoofingEstimatorFragment.this,
							"Thickness");
					mUserHelper.Thickness(styleID);

				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// Picking a thickness requests the paint finishes for the pair styleID and thicknessID, so
		// the style must already be chosen.
		thicknessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(!thicknessSpinner.getSelectedItem().toString().equals("Select")){
					thicknessID = thicknesslist.get(position-1).getThickID();
					System.out.println("thicknessID"+thicknessID);
					ProgressBarClass.startLoading(getActivity());
					mUserHelper = new UserHelper(RoofingEstimatorFragment.this,
							"PaintFinish"); 
					mUserHelper.PaintFinish(styleID,thicknessID);
				}
			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// A paint finish is the last choice; it only records paintID and sends no request.
		paintSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if(!paintSpinner.getSelectedItem().toString().equals("Select")){
					paintID = paintfinishlist.get(position-1).getPaintID();	
					System.out.println("paintID"+paintID);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		
		submitBtn = (Button) rootView.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every one of the seven text fields must be non-empty and all three spinners must
				// be off "Select". Otherwise the else chain alerts only the first gap, in the
				// order names, email, phone, quantities, then spinners. Company and address are
				// neither required nor sent.
				if(!firstnameEditText.getText().toString().equals("") && !phoneEditText.getText().toString().equals("") 
						&& !lastnameEditText.getText().toString().equals("") 
						&& !emailEditText.getText().toString().equals("")
						&& !roofingStyleEditText.getText().toString().equals("")
						&& !underCeilingEditText.getText().toString().equals("") && !gutteringEditText.getText().toString().equals("") && 
						!styleSpinner.getSelectedItem().toString().equals("Select") && !thicknessSpinner.getSelectedItem().toString().equals("Select") && !paintSpinner.getSelectedItem().toString().equals("Select") )
				{
					// The email format is checked only once every field is present.
					if (isEmailValid(emailEditText.getText().toString())) {
						// Connectivity is read again at each submit.
						state = isOnline();
						if(state)
						{
							ProgressBarClass.startLoading(getActivity());

							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
							SharedPreferences.Editor e = prefs.edit();
							
							// Typed contact details are stored under the Guest keys for every user
							// type before the request goes out.
							e.putString("FirstNameGuest",firstnameEditText.getText().toString());
							e.putString("LastNameGuest",lastnameEditText.getText().toString());
							e.putString("EmailIDGuest", emailEditText.getText().toString());
							e.putString("ContactGuest", phoneEditText.getText().toString());
							
							e.commit();

							mUserHelper = new UserHelper(RoofingEstimatorFragment.this,
									"SaveEstimator"); 
							// Arguments in order: user type, first and last name, email, phone,
							// the three spinner ids, the sheet, under-ceiling and guttering
							// quantities, and User_Id, which is empty when none was stored.
							mUserHelper.saveEstimator(user,firstnameEditText.getText().toString(),lastnameEditText.getText().toString(),emailEditText.getText().toString(),phoneEditText.getText().toString(),styleID,thicknessID,paintID,roofingStyleEditText.getText().toString(),underCeilingEditText.getText().toString(),gutteringEditText.getText().toString(),User_Id);

						} else if (!state) {
							Alert_Dialog.showAlert(getActivity(), "Check Internet Connection", "Network Error!");
						}

					}else{ 

						Alert_Dialog.showAlert(getActivity(), "Invalid email format","Email Error!");
					}
				}else 
					if(firstnameEditText.getText().toString().equals("")){

						Alert_Dialog.showAlert(getActivity(), "Please provide your FirstName ", "Roofing Estimator");
					}else if(lastnameEditText.getText().toString().equals("")){

						Alert_Dialog.showAlert(getActivity(), "Please provide your LastName", "Roofing Estimator");
					}
					else if(emailEditText.getText().toString().equals("")){

						Alert_Dialog.showAlert(getActivity(), "Please provide your Email", "Roofing Estimator");
					}
					else if(phoneEditText.getText().toString().equals("")){

						Alert_Dialog.showAlert(getActivity(), "Please provide your Contact Number", "Roofing Estimator");
					}
					else if(roofingStyleEditText.getText().toString().equals("")){

						Alert_Dialog.showAlert(getActivity(), "Please provide Roofing Sheets ", "Roofing Estimator");
					}
					else if(underCeilingEditText.getText().toString().equals("")){

						Alert_Dialog.showAlert(getActivity(), "Please provide Under Ceiling ", "Roofing Estimator");
					}
					else if(gutteringEditText.getText().toString().equals("")){

						Alert_Dialog.showAlert(getActivity(), "Please provide Guttering ", "Roofing Estimator");
					}
					else if (styleSpinner.getSelectedItem().toString().equals("Select"))

						Alert_Dialog.showAlert(getActivity(),"Please select Roofing Style","Roofing Estimator");

					else if (thicknessSpinner.getSelectedItem().toString().equals("Select"))

						Alert_Dialog.showAlert(getActivity(),"Please select thickness","Roofing Estimator");

					else if (paintSpinner.getSelectedItem().toString().equals("Select"))

						Alert_Dialog.showAlert(getActivity(),"Please select Paint Finish","Roofing Estimator");

			}
		});
		
		
		return rootView;
	}
	public static boolean isEmailValid(String email)
	{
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
	/**
	 * Returns false when there is no active network, and otherwise reports whether that network is
	 * connected or connecting. It needs the fragment to be attached because it goes through
	 * getActivity.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() == null ? false
				: cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}


	@Override
	public void onAttach(Activity activity) {      
		super.onAttach(activity);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Every failed request, whatever its tag, dismisses the progress indicator and shows the same
	 * generic alert; the detail goes only to the log.
	 */
	@Override
	public void onUserLoginError(String errorMsg) {
		ProgressBarClass.dismissLoading();
		Alert_Dialog.showAlert(getActivity(), "Network error please try again later", "Roofing Estimator");
		Log.e("errorMsg : ", errorMsg);
	}

	@Override
	public void onUserLoginSuccess(String response, String Type) {
		ProgressBarClass.dismissLoading();
		System.out.println("Response : "+response);
		if (Type.equals("RoofingEstimatorStyle")) { // RoofingStyle
			ProgressBarClass.dismissLoading();
			// Rebuilt with "Select" first so that a spinner position p maps to stylelist index
			// p-1.
			stylelist.clear();
			styleitemsList= new ArrayList<String>();
			styleitemsList.add("Select");
			
			try {
				// Expects an array of objects with RfID and RFName. If parsing fails midway, the
				// entries read so far stay, and the adapter is still set with them.
				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++) {
					RoofingStyleClass roofingStyleClass = new RoofingStyleClass();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					System.out.println("jsonObj"+jsonObj);
					roofingStyleClass.setRfID(jsonObj.getString("RfID"));
					roofingStyleClass.setRFName(jsonObj.getString("RFName"));

					stylelist.add(roofingStyleClass);
					styleitemsList.add(jsonObj.getString("RFName"));
					System.out.println("roofingStyleItems"+roofingStyleClass);
				}
				System.out.println("stylelist"+stylelist);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			styleAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, styleitemsList);    
			styleSpinner.setAdapter(styleAdapter);

		}else if (Type.equals("Thickness")) { 
			ProgressBarClass.dismissLoading();
			// Same rebuild as for styles, keyed by ThickID and ThickDesc, so position p maps to
			// thicknesslist index p-1.
			thicknesslist.clear();
			thicknessitemsList= new ArrayList<String>();
			thicknessitemsList.add("Select");
			
			try {
				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++) {
					ThicknessClass thicknessClass = new ThicknessClass();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					System.out.println("jsonObj"+jsonObj);
					thicknessClass.setThickID(jsonObj.getString("ThickID"));
					thicknessClass.setThickDesc(jsonObj.getString("ThickDesc"));

					thicknesslist.add(thicknessClass);
					thicknessitemsList.add(jsonObj.getString("ThickDesc"));
					System.out.println("thicknessClass"+thicknessClass);
				}
				System.out.println("thicknessitemsList"+thicknessitemsList);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			thicknessAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, thicknessitemsList);    
			thicknessSpinner.setAdapter(thicknessAdapter);

		}if (Type.equals("PaintFinish")) { 

			// Finishes are keyed by PaintID and PaintFinishDesc and keep the same
			// placeholder-first layout.
			paintfinishlist.clear();
			paintfinishitemsList= new ArrayList<String>();
			paintfinishitemsList.add("Select");
			try {
				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++) {
				PaintFinishClass paintFinishClass = new PaintFinishClass();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					System.out.println("jsonObj"+jsonObj);
					paintFinishClass.setPaintID(jsonObj.getString("PaintID"));
					paintFinishClass.setPaintFinishDesc(jsonObj.getString("PaintFinishDesc"));

					paintfinishlist.add(paintFinishClass);
					paintfinishitemsList.add(jsonObj.getString("PaintFinishDesc"));

				}
				System.out.println("paintfinishitemsList"+paintfinishitemsList);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			paintAdapter = new SpinnerAdapter(getActivity(), R.layout.spinner_item, paintfinishitemsList);    
			paintSpinner.setAdapter(paintAdapter);

		}
		
		// The "Estimate" flag becomes "Done" before the reply is parsed, so it is set even when
		// the reply only carries a refusal status.
		if(Type.equals("SaveEstimator")){	// SaveEstimator
			CalculatorClass Items = new CalculatorClass();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			 SharedPreferences.Editor ed = prefs.edit();
			 ed.putString("Estimate", "Done");
			 ed.commit();
			try {

				// Expects a single object. getString throws when any of the ten keys is missing,
				// and that sends control to the catch below.
				JSONObject jsonObj = new JSONObject(response);
				System.out.println("jsonObj"+jsonObj);

				Items.setStatus(jsonObj.getString("Status"));
				Items.setGuttTotalPrice(jsonObj.getString("GuttTotalPrice"));
				Items.setGuttUnitPrice(jsonObj.getString("GuttUnitPrice"));
				Items.setRFTotalPrice(jsonObj.getString("RFTotalPrice"));
				Items.setRFUnitPrice(jsonObj.getString("RFUnitPrice"));
				Items.setSubTotalPrice(jsonObj.getString("SubTotalPrice"));
				Items.setTotalPrice(jsonObj.getString("TotalPrice"));
				Items.setUCTotalPrice(jsonObj.getString("UCTotalPrice"));
				Items.setUCUnitPrice(jsonObj.getString("UCUnitPrice"));
				Items.setVATPrice(jsonObj.getString("VATPrice"));

				estimatorlist.add(Items);
				System.out.println("paintfinishitemsList"+paintfinishitemsList);
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply without all its prices opens no Calculator: its Status, or the error, is shown.
				Alert_Dialog.showAlert(getActivity(), Items.getStatus() == null ? "Network error please try again later" : Items.getStatus(), "Roofing Estimator");
				return;
			}
			// Two exact status texts are refusals and are only shown as alerts; any other status
			// is treated as a priced estimate.
			if(Items.getStatus().equals("You are Registered User.Please Login for estimate.")){
				Alert_Dialog.showAlert(getActivity(), Items.getStatus(), "Roofing Estimator");
			}else 
				if(Items.getStatus().equals("Price Not available for your selection.")){
				Alert_Dialog.showAlert(getActivity(), Items.getStatus(), "Roofing Estimator");
			}else{
			// The three quantities are read from the text fields when the reply arrives, not when
			// Submit was pressed. They travel as RQ, UQ and GQ alongside the server's prices.
			Calculator fragment = new Calculator();
			Bundle bundle = new Bundle();
			bundle.putString("RQ",roofingStyleEditText.getText().toString());
			bundle.putString("UQ",underCeilingEditText.getText().toString());
			bundle.putString("GQ",gutteringEditText.getText().toString());
			bundle.putString("GuttTotalPrice",Items.getGuttTotalPrice());
			bundle.putString("GuttUnitPrice",Items.getGuttUnitPrice());
			bundle.putString("RFTotalPrice",Items.getRFTotalPrice());
			bundle.putString("RFUnitPrice",Items.getRFUnitPrice());
			bundle.putString("Status",Items.getStatus());
			bundle.putString("SubTotalPrice",Items.getSubTotalPrice());
			bundle.putString("TotalPrice",Items.getTotalPrice());
			bundle.putString("UCTotalPrice",Items.getUCTotalPrice());
			bundle.putString("UCUnitPrice",Items.getUCUnitPrice());
			bundle.putString("VATPrice",Items.getVATPrice());
			fragment.setArguments(bundle);
			// The replace is committed without adding to the back stack, so this form is not
			// restored by going back.
			FragmentManager fragmentManager  = getFragmentManager();
			fragmentManager .beginTransaction()
			.replace(R.id.frame_container, fragment).commit();
			System.out.println("bundle"+bundle);
		}
		
		
		}
		
	}
}
