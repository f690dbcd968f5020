/*
 * Handles a password reset request by email. Submit checks that the field is filled and matches an
 * email pattern, then checks connectivity. Only after both pass does it show a spinner and pass
 * the address to UserHelper, with this fragment as the listener. Results arrive through the
 * listener callbacks, each of which dismisses the spinner. An error shows its message, while
 * success shows the reply's Status text, swaps in the login fragment and clears the field.
 */
package com.jalvaza.galtelor;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.galtelor.R;
import com.jalvaza.classes.Alert_Dialog;
import com.jalvaza.classes.ProgressBarClass;
import com.http.helper.IUserLoginListener;
import com.http.helper.UserHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ForgotPassFragment extends Fragment implements IUserLoginListener{

EditText usernameEditText;
TextView forgotpassTxt;
Button submitBtn;
Boolean state;
UserHelper helper;


@Override
public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);

}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
 
	View rootView = inflater.inflate(R.layout.forgot_password, container, false);
	
	// The value read at view creation is replaced on each click, so a submit always acts on the
	// connectivity at that moment.
	state = isOnline();
	
	usernameEditText = (EditText) rootView.findViewById(R.id.usernameEditText);
	submitBtn = (Button) rootView.findViewById(R.id.submitBtn);
	
	submitBtn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (usernameEditText.getText().toString().equals("")) {
							
				Alert_Dialog.showAlert(getActivity(), "Please provide your Email", "Forgot Password");
				
			}
			
			else{
				
				 if (isEmailValid(usernameEditText.getText().toString())) {
					state = isOnline();
					if(state){
						ProgressBarClass.startLoading(getActivity());
						helper = new UserHelper(ForgotPassFragment.this, "ForgotPass");
						helper.ForgotPassword(usernameEditText.getText().toString());
					}
					
					else if(!state){
						
						Alert_Dialog.showAlert(getActivity(), "Check Internet Connection", "Network Error!");
					}
					
					
				}else{
					Alert_Dialog.showAlert(getActivity(), "Invalid email format", "Forgot Password");
				}
				 
				
			}
			
			
			
		}
	});
	
	
	

 	return rootView;
}

/**
 * Returns true when an active network exists and is connected or connecting, and false when there
 * is no active network. It needs an attached activity, because getActivity supplies the system
 * service.
 */
public boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
      Context.CONNECTIVITY_SERVICE);
    return cm.getActiveNetworkInfo() == null ? false: cm.getActiveNetworkInfo()
      .isConnectedOrConnecting();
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

@Override
public void onUserLoginError(String errorMsg) {
	ProgressBarClass.dismissLoading();
	Alert_Dialog.showAlert(getActivity(), errorMsg ,"Error!");
}

@Override
public void onUserLoginSuccess(String response,String Type) {
	ProgressBarClass.dismissLoading();
	String responseData = null;
	System.out.println("onForgotPAssword Response : " + response);	
	try 
	{
		JSONObject json=new JSONObject(response);
		// A reply that is not JSON or has no Status leaves the message null; the stack trace is
		// printed and the dialog still opens.
		responseData = json.getString("Status");
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
	Alert_Dialog.showAlert(getActivity(), responseData , "Forgot Password");

	// LoginActivity is used here as a fragment and replaces this one in frame_container.
	LoginActivity fragmentLogin = new LoginActivity();
	FragmentManager fragmentManager = getFragmentManager();
	fragmentManager.beginTransaction()
	.replace(R.id.frame_container, fragmentLogin).commit();

	usernameEditText.setText("");


}


	
}
