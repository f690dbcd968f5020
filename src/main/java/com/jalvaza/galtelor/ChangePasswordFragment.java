/*
 * Lets a signed-in user set a new password. The view reads the stored user id from default shared
 * preferences. The submit button checks both fields, then starts a progress spinner and hands the
 * id and the new password to UserHelper, with this fragment as the listener. Results come back
 * through the listener callbacks, and each of them dismisses the spinner. An error shows its
 * message, while success shows the reply's Status text, swaps in HomeFragment and clears both
 * fields.
 */
package com.jalvaza.galtelor;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtelor.R;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.ProgressBarClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements IUserLoginListener{

String userID;

EditText PasswordEditText;
EditText confirmPassEditText;
TextView forgotpassTxt;
Button submitBtn;

UserHelper helper;


@Override
public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);

}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
 
	View rootView = inflater.inflate(R.layout.change_password, container, false);
	
	// Falls back to an empty string when no id is stored, and that empty value is what gets sent
	// on submit.
	userID = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("User_Id", "");	
	
	PasswordEditText = (EditText) rootView.findViewById(R.id.PasswordEditText);
	confirmPassEditText = (EditText) rootView.findViewById(R.id.confirmPassEditText);
	
	
	submitBtn = (Button) rootView.findViewById(R.id.submitBtn);
	
	submitBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Checks run in order: both fields filled, then length in range, then equality. A
			// request is sent only when all three pass; otherwise a dialog names the first check
			// that failed.
			if (!PasswordEditText.getText().toString().equals("") && !confirmPassEditText.getText().toString().equals("")) {
							
				if (isValidPassword(PasswordEditText.getText().toString())) {
					
					if (PasswordEditText.getText().toString().equals(confirmPassEditText.getText().toString())) {
					
						ProgressBarClass.startLoading(getActivity());
						// A new helper is made on each submit and tagged "Password" as its request
						// type.
						helper = new UserHelper(ChangePasswordFragment.this, "Password");
						helper.changePassword(userID, PasswordEditText.getText().toString());						
						
						
					}else{
						
						Alert_Dialog.showAlert(getActivity(), "The passwords you have provided do not match", "Change Password");
						
					}
					
				}else{
				
					
					Alert_Dialog.showAlert(getActivity(), "Password must have at least 5 characters and less than 20.", "Change Password");
					
				}							

			}
			else if(PasswordEditText.getText().toString().equals("") && confirmPassEditText.getText().toString().equals("")){
				
				Alert_Dialog.showAlert(getActivity(), "Please provide your Password and Confirm Password", "Change Password");
			
			} 
			
			else if(PasswordEditText.getText().toString().equals("")){
				
				Alert_Dialog.showAlert(getActivity(), "Please provide your Password", "Change Password");
			
				
			}else{
				
				Alert_Dialog.showAlert(getActivity(), "Please provide your Confirm Password", "Change Password");
				
			}
			
		}
	});
	
	
	

 	return rootView;
}

/**
 * Accepts 5 to 19 characters: "abcd" (4) fails, "abcde" (5) passes, and a 20-character string
 * fails because the upper bound is exclusive.
 */
private boolean isValidPassword(String pass)
{
	if (pass != null && pass.length() > 4 && pass.length() < 20)
	{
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
	Alert_Dialog.showAlert(getActivity(), errorMsg ,"Error!");
}

@Override
public void onUserLoginSuccess(String response,String Type) {
	ProgressBarClass.dismissLoading();
	String responseData = null;
	System.out.println("onSocialMediaLoginSuccess Response : " + response);	
	try 
	{
		JSONObject json=new JSONObject(response);
		// If the reply is not JSON or has no Status, the stack trace is printed and the dialog
		// opens with a null message.
		responseData = json.getString("Status");
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	Alert_Dialog.showAlert(getActivity(), responseData , "Change Password");

	// Replaces this fragment with the home screen inside frame_container once the result dialog
	// has been shown.
	HomeFragment fragmentHome = new HomeFragment();
	FragmentManager fragmentManagerHome = getFragmentManager();
	fragmentManagerHome.beginTransaction()
	.replace(R.id.frame_container, fragmentHome).commit();
	
	PasswordEditText.setText("");
	confirmPassEditText.setText("");


}


	
}
