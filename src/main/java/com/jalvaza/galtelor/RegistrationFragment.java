/*
 * Collects six required sign-up fields, checks them, the email pattern and connectivity, then
 * posts them through UserHelper with this fragment as listener. The reply comes back to
 * onUserLoginSuccess or onUserLoginError, and both dismiss the progress indicator started on
 * submit. A reply that parses as JSON leads to its Status being shown and the fragment being
 * replaced by LoginActivity.
 */
package com.jalvaza.galtelor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.galtelor.R;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.ProgressBarClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationFragment extends Fragment implements IUserLoginListener{
	
	EditText firstnameEditText,companyEditText,lastnameEditText,emailEditText, addressEditText,phoneEditText;
	Button submitBtn;
	
	/**
	 * Only the value taken just before sending decides whether the post goes out.
	 */
	Boolean state;
	
	/**
	 * Created anew for each accepted submit and tagged "Registration".
	 */
	private UserHelper mUserHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.registration, container, false);
		
		// Connectivity is read when the view is built, and again at each submit.
		state=isOnline();
		
		firstnameEditText = (EditText)rootView.findViewById(R.id.firstnameEditText);
		lastnameEditText = (EditText)rootView.findViewById(R.id.lastnameEditText);
		emailEditText = (EditText)rootView.findViewById(R.id.emailEditText);
		companyEditText = (EditText)rootView.findViewById(R.id.companyEditText);
		phoneEditText= (EditText)rootView.findViewById(R.id.phoneEditText);
		addressEditText = (EditText)rootView.findViewById(R.id.addressEditText);
		
		submitBtn = (Button)rootView.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All six fields must be non-empty. Text made only of spaces counts as filled,
				// since the comparison with "" does no trimming.
				if(!firstnameEditText.getText().toString().equals("") && !lastnameEditText.getText().toString().equals("") &&
						!emailEditText.getText().toString().equals("") && !companyEditText.getText().toString().equals("") 
						&& !phoneEditText.getText().toString().equals("") && !addressEditText.getText().toString().equals("")){
					    
					if(isEmailValid(emailEditText.getText().toString())){
						state=isOnline();
						if(state){	
	                        // The indicator stays visible until one of the listener callbacks
	                        // dismisses it.
	                        ProgressBarClass.startLoading(getActivity());
	                        mUserHelper = new UserHelper(RegistrationFragment.this,"Registration");		
	            		    // The arguments go in the order first name, last name, email, address,
	            		    // company, phone, which differs from the order in which the fields are
	            		    // checked.
	            		    mUserHelper.postRegistrationDetails(firstnameEditText.getText().toString(),lastnameEditText.getText().toString(),
	            		    		emailEditText.getText().toString(), addressEditText.getText().toString(), companyEditText.getText().toString(), 
	            		    		phoneEditText.getText().toString());
							}else if(!state){
								Alert_Dialog.showAlert(getActivity(), "Check Internet Connection", "Network Error!");
							}
					}else{
						Alert_Dialog.showAlert(getActivity(), "Invalid email format", "Forgot Password");
					}	
				}else{
					// Only the first empty field in this order is named; an empty company together
					// with an empty phone yields only the company prompt.
					if(firstnameEditText.getText().toString().equals("")){
	            		 Alert_Dialog.showAlert(getActivity(), "Please provide your Firstname", "Registration");
	            	}else if(lastnameEditText.getText().toString().equals("")){
	            		 Alert_Dialog.showAlert(getActivity(), "Please provide your Lastname", "Registration");
	            	}else if(emailEditText.getText().toString().equals("")){
	            		 Alert_Dialog.showAlert(getActivity(), "Please provide your Email", "Registration");
	            	}else if(companyEditText.getText().toString().equals("")){
	           		 Alert_Dialog.showAlert(getActivity(), "Please provide your Company Name", "Registration");
	           	    }else if(phoneEditText.getText().toString().equals("")){
	           		 Alert_Dialog.showAlert(getActivity(), "Please provide your Phone Number", "Registration");
	           	    }else if(addressEditText.getText().toString().equals("")){
	           		 Alert_Dialog.showAlert(getActivity(), "Please provide your Address", "Registration");
	           	 }
				}
			}
		});
		

		return rootView;
	}
	
	/**
	 * Returns false with no active network; a connecting network counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo() == null ? false : cm.getActiveNetworkInfo().isConnectedOrConnecting();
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
	 * Shows errorMsg as given, including the JSON exception message passed in from
	 * onUserLoginSuccess.
	 */
	@Override
    public void onUserLoginError(String errorMsg) {
             ProgressBarClass.dismissLoading();
             Alert_Dialog.showAlert(getActivity(),errorMsg,"Registration");              
    }
 
    @Override
    public void onUserLoginSuccess(String response,String Type) {
             ProgressBarClass.dismissLoading();
             System.out.println("onForgotPAssword Response : "+response);
             try {
                 JSONObject jsonObj = new JSONObject(response);
                 // A reply that is not JSON, or that has no "Status", is shown as an error and the
                 // form stays.
                 Alert_Dialog.showAlert(getActivity(), jsonObj.getString("Status"),"Registration");
         } catch (JSONException e) {
                 e.printStackTrace();
                 onUserLoginError(e.getMessage());
                 return;
         }
             // The switch to the login screen happens whatever Status the reply held. The cast
             // that follows the commit requires the host activity to be a HomeActivity.
             LoginActivity fragmentLogin = new LoginActivity();
		     FragmentManager fragmentManager = getFragmentManager();
		     // No back-stack entry is added, so Back does not bring the registration form back.
		     fragmentManager.beginTransaction().replace(R.id.frame_container, fragmentLogin).commit();
		     ((HomeActivity)getActivity()).drawerOption();
                  
 }
}
