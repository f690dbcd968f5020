/*
 * Collects a quote request and sends it through UserHelper. For registered users the contact
 * fields are filled from the default shared preferences and locked. onCreateView builds the form:
 * a weekday spinner stores the chosen day in daySelected, and a time picker writes the callback
 * time into its field. The submit handler checks the six required fields, the email pattern and
 * connectivity, then shows a progress indicator and starts the request with this fragment as
 * listener. The reply arrives in onUserLoginSuccess or onUserLoginError, each of which dismisses
 * the indicator; on an accepted status the fragment replaces itself with HomeFragment.
 */
package com.jalvaza.galtelor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.galtelor.R;
import com.jalvaza.adpaters.SpinnerAdapter;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.LatestEstimatorClass;
import com.jalvaza.classes.ProgressBarClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QuoteRequestFragment extends Fragment implements IUserLoginListener{
	
	EditText firstnameEditText,companyEditText,lastnameEditText,emailEditText, addressEditText,phoneEditText,callubackEditText,
	timecallbackEditText,aboutusEditText,summaryEditText;
	Spinner callubackSpinner;
	Button submitBtn;
	/**
	 * Profile values are loaded from preferences in onCreateView, each empty when its key is
	 * absent; daySelected stays null until the spinner reports a selection.
	 */
	String UserType, User_Id, FirstName,LastName,EmailID,Address,Company,Contact,user,daySelected;
	/**
	 * Set when the view is built and overwritten just before each send, so only the fresh value
	 * decides whether a request goes out.
	 */
	Boolean state;
	SpinnerAdapter daysAdapter;
	ArrayList<String> daysitemsList=new ArrayList<String>();
	
	/**
	 * Built anew on every accepted submit and tagged "RequestQuote". It reports back through the
	 * two IUserLoginListener methods at the end of the class.
	 */
	private UserHelper mUserHelper;
	
	/**
	 * Handed to HomeFragment under the "location" key after an accepted reply.
	 */
	ArrayList<LatestEstimatorClass> locationList=new ArrayList<LatestEstimatorClass>();
    ArrayList<LatestEstimatorClass> locationArray;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.quote_request, container, false);
		
		// Connectivity is read when the view is built, and again at each submit.
		state=isOnline();
        // These values feed both the prefill below and the RequestQuote call, which sends UserType
        // and User_Id with every request.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        UserType=prefs.getString("User_Type", "");
        User_Id=prefs.getString("User_Id","");
        FirstName=prefs.getString("FirstName","");
        LastName=prefs.getString("LastName","");
        EmailID=prefs.getString("EmailID","");
        Address=prefs.getString("Address","");
        Company=prefs.getString("Company","");
        Contact=prefs.getString("Contact","");
		
		firstnameEditText = (EditText)rootView.findViewById(R.id.firstnameEditText);
		lastnameEditText = (EditText)rootView.findViewById(R.id.lastnameEditText);
		emailEditText = (EditText)rootView.findViewById(R.id.emailEditText);
		companyEditText = (EditText)rootView.findViewById(R.id.companyEditText);
		phoneEditText= (EditText)rootView.findViewById(R.id.phoneEditText);
		addressEditText = (EditText)rootView.findViewById(R.id.addressEditText);
		callubackSpinner = (Spinner)rootView.findViewById(R.id.callubackSpinner);
		timecallbackEditText = (EditText)rootView.findViewById(R.id.timecallbackEditText);
		aboutusEditText = (EditText)rootView.findViewById(R.id.aboutusEditText);
		summaryEditText = (EditText)rootView.findViewById(R.id.summaryEditText);
		
		// Registered users get their stored details prefilled and locked
		if(UserType.equals("R")){
        firstnameEditText.setText(FirstName);
        firstnameEditText.setFocusableInTouchMode(false);
        lastnameEditText.setText(LastName);
        lastnameEditText.setFocusableInTouchMode(false);
        emailEditText.setText(EmailID);
        emailEditText.setFocusableInTouchMode(false);
        phoneEditText.setText(Contact);
        phoneEditText.setFocusableInTouchMode(false);
        addressEditText.setText(Address);
        addressEditText.setFocusableInTouchMode(false);
        // Company is locked only when a stored value exists, so a registered user without one can
        // still type it, which the required-field check demands.
        if(!"".equals(Company)){
        companyEditText.setText(Company);
        companyEditText.setFocusableInTouchMode(false);
        	}
        }
	
		// Added in this order, so spinner position 0 is Sunday and position 6 is Saturday.
		daysitemsList.add("Sunday");
		daysitemsList.add("Monday");
		daysitemsList.add("Tuesday");
		daysitemsList.add("Wednesday");
		daysitemsList.add("Thursday");
		daysitemsList.add("Friday");
		daysitemsList.add("Saturday");
	    daysAdapter=new SpinnerAdapter(getActivity(), R.layout.spinner_item,daysitemsList);
	    callubackSpinner.setAdapter(daysAdapter);
	    // Until this listener first fires, daySelected is null and goes to RequestQuote as null;
	    // each later pick replaces it with the label, e.g. "Friday" for position 5.
	    callubackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
		                System.out.println("callubackSpinner"+ callubackSpinner.getSelectedItem().toString());
		                daySelected=callubackSpinner.getSelectedItem().toString();
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
		});
	    
	    // TYPE_NULL keeps the soft keyboard from opening, so the field is filled from the time
	    // picker rather than typed.
	    timecallbackEditText.setInputType(InputType.TYPE_NULL);
	    timecallbackEditText.requestFocus();
	    timecallbackEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    timecallbackEditText.setInputType(InputType.TYPE_NULL);
                    Calendar mcurrentTime = Calendar.getInstance();
                    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                    int minute = mcurrentTime.get(Calendar.MINUTE);
                    // The picker opens at the current hour and minute, in 24-hour mode because of
                    // the final true.
                    TimePickerDialog mTimePicker = new TimePickerDialog(getActivity(),
                            new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker,
                                int selectedHour, int selectedMinute) {
                            // The parts are joined without zero padding, so 9:05 is written as
                            // "9:5" while 14:30 stays "14:30".
                            timecallbackEditText.setText(selectedHour +":"+selectedMinute);
                        }
                    }, hour, minute, true);
                    mTimePicker.setTitle("Select Time");
                    mTimePicker.show();
            }
    });
		
	    submitBtn = (Button)rootView.findViewById(R.id.submitBtn);
	    submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				System.out.println("daySelected" + daySelected);
				
				// Only these six fields are required; the callback day and time, the about-us text
				// and the summary may be empty. Text made only of spaces counts as filled, since
				// nothing is trimmed.
				if(!firstnameEditText.getText().toString().equals("") && !lastnameEditText.getText().toString().equals("") &&
						!emailEditText.getText().toString().equals("") &&  !companyEditText.getText().toString().equals("") 
						&& !phoneEditText.getText().toString().equals("") && !addressEditText.getText().toString().equals("")){
					    
					if(isEmailValid(emailEditText.getText().toString())){
						// Rechecked here so that a connection lost after the view was built stops
						// the send.
						state=isOnline();
						if(state){	
	                        // The indicator stays up until one of the two listener callbacks
	                        // dismisses it.
	                        ProgressBarClass.startLoading(getActivity());
	                        mUserHelper = new UserHelper(QuoteRequestFragment.this,"RequestQuote");		
	                    	mUserHelper.RequestQuote(UserType, firstnameEditText.getText().toString(), lastnameEditText.getText().toString(),emailEditText.getText().toString(), addressEditText.getText().toString(),companyEditText.getText().toString(),
	                    			phoneEditText.getText().toString(), daySelected, timecallbackEditText.getText().toString(),aboutusEditText.getText().toString(), summaryEditText.getText().toString(),User_Id);	   
							}else if(!state){
								Alert_Dialog.showAlert(getActivity(), "Check Internet Connection", "Network Error!");
							}
					}else{
						Alert_Dialog.showAlert(getActivity(), "Invalid email format", "Forgot Password");
					}	
				}else{
					// Only the first empty field in this order is named. For example, with the
					// first name filled and both last name and email empty, the alert asks only
					// for the last name.
					if(firstnameEditText.getText().toString().equals("")){
	            		 Alert_Dialog.showAlert(getActivity(), "Please provide your Firstname", "Quote Request");
	            	}else if(lastnameEditText.getText().toString().equals("")){
	            		 Alert_Dialog.showAlert(getActivity(), "Please provide your Lastname", "Quote Request");
	            	}else if(emailEditText.getText().toString().equals("")){
	            		 Alert_Dialog.showAlert(getActivity(), "Please provide your Email", "Quote Request");
	            	}else if(companyEditText.getText().toString().equals("")){
	           		 Alert_Dialog.showAlert(getActivity(), "Please provide your Company Name", "Quote Request");
	           	    }else if(phoneEditText.getText().toString().equals("")){
	           		 Alert_Dialog.showAlert(getActivity(), "Please provide your Phone Number", "Quote Request");
	           	    }else if(addressEditText.getText().toString().equals("")){
	           		 Alert_Dialog.showAlert(getActivity(), "Please provide your Address", "Quote Request");
	           	}
				}
			}
		});

		return rootView;
	}
	
	/**
	 * Returns false when there is no active network; a network that is still connecting counts as
	 * online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() == null ? false : cm
				.getActiveNetworkInfo().isConnectedOrConnecting();
	}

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
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	/**
	 * Shows a fixed network message whatever errorMsg holds, so the JSON failure path in
	 * onUserLoginSuccess reads the same to the user.
	 */
	@Override
    public void onUserLoginError(String errorMsg) {
             ProgressBarClass.dismissLoading();
             Alert_Dialog.showAlert(getActivity(),"Network error please try again later","Request Quote");              
    }
 
    /**
     * Only the two exact Status strings below count as success. Any other Status only dismisses
     * the indicator and leaves the form on screen, while a reply that is not JSON or lacks
     * "Status" goes to onUserLoginError.
     */
    @Override
    public void onUserLoginSuccess(String response,String Type) {
             ProgressBarClass.dismissLoading();
             try {
				JSONObject jsonObject=new JSONObject(response);
				 String Status = jsonObject.getString("Status");
				 System.out.println("Status"+Status); 
				if(Status.equals("Quoted a Request but Mail not sent")||Status.equals("Quoted a Request and Mail sent")){
					 Alert_Dialog.showAlert(getActivity(),Status,"Request Quote"); 	
				HomeFragment fragmentHome = new HomeFragment();
				FragmentManager fragmentManagerHome = getFragmentManager();
				Bundle bundle=new Bundle();
				bundle.putParcelableArrayList("location",locationList);
				fragmentHome.setArguments(bundle);
				// replace removes whatever sits in frame_container, this fragment included. No
				// back-stack entry is added, so Back does not return to the form.
				fragmentManagerHome.beginTransaction().replace(R.id.frame_container, fragmentHome).commit();
				}
			} catch (JSONException e) {
                 e.printStackTrace();
                 onUserLoginError(e.getMessage());
         }
 }
  		   
}
