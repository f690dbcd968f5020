package com.http.helper;

public interface IUserLoginListener {
	/** Successfully received the response of a request */
    public void onUserLoginSuccess(String results,String webServiceType);
    
    /** An error occurred while performing a request */
    public void onUserLoginError(String errorMsg);
}
