/*
 * Sends requests to a remote web service and hands each raw reply to one IUserLoginListener. Every
 * public request method follows the same steps: build the endpoint URL with serviceUrl, pass the
 * previous HTTPAsyncClient to resetHTTPAsyncClient, create a new client that reports back to this
 * object, add the same two headers, attach form parameters or a JSON body, then execute. Replies
 * arrive through the two listener interfaces. The success callbacks pass the response string plus
 * the webServiceType given to the constructor, and the error callbacks pass only the error
 * message. Every request uses the same reference tag and the same webServiceType, so a caller
 * can't tell which call a reply belongs to unless it uses a separate UserHelper for each kind of
 * request.
 */
package com.http.helper;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.http.network.HTTPAsyncClient;
import com.http.network.HTTPAsyncGetClient;
import com.http.network.HTTPAsyncLoginListener;
import com.http.network.HTTPAsyncTaskListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callback interfaces with near-identical bodies; the login-listener callbacks
 * reset httpClientGet, while the task-listener callbacks reset httpClient.
 */
public class UserHelper implements HTTPAsyncLoginListener<Boolean, String, Drawable>,HTTPAsyncTaskListener<Boolean, String, Drawable>{
	private static final String TAG = UserHelper.class.getSimpleName()+":";
	/**
	 * Reference tag given to every client this class creates, including calls that are not
	 * registrations; no callback reads refStr, so the tag routes nothing.
	 */
	private static final String GET_REGISTRATION_REQ = "GET_REGISTRATION_REQ";
	/**
	 * May be null. The success callbacks check for null and only log, but the error callbacks call
	 * it directly, so it must be set before any error arrives.
	 */
	private IUserLoginListener userLoginListener;
	/**
	 * Set once in the constructor and echoed unchanged with every successful response, whichever
	 * request produced it.
	 */
	String webserviceType;

	
	/**
	 * Holds only the client of the most recent request; each request method replaces it, and
	 * onHTTPAsyncResSuccess and onHTTPAsyncResError pass it to the reset call.
	 */
	private HTTPAsyncClient httpClient;
	private HTTPAsyncGetClient httpClientGet;

	public UserHelper(IUserLoginListener listener, String webServiceType) {
		Log.i(TAG, "HELPER");
		userLoginListener=listener;
		this.webserviceType=webServiceType;
	}
	/** The service.url system property, else the roofing service's address, with the method appended */
	private static String serviceUrl(String method) {
		// The method name is appended with no separator, so the property value must end with a
		// slash; with a base ending in "/", serviceUrl("Login") gives that base followed by
		// "Login".
		return System.getProperty("service.url", "https://ws.roofing.example/Service.svc/") + method;
	}

	/**
	 * Sends a quote request as a JSON body. For UserType "R" the nested User object carries only
	 * UserID; for any other value it carries the six contact fields instead. Both cases add the
	 * same four call-scheduling fields.
	 */
	public void RequestQuote(String UserType ,String firstName,String lastName, String mailId, String address, String company, String contact,String DayToCall,String TimeToCall,String HearedBy,String Summary,String UserID)
	{
		String urlString = serviceUrl("RequestQuote");
		Log.i(TAG, "RequestQuote(): getting url "+ urlString);

		// On the first request the field is still null when it is passed here.
		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		
		// UserType must not be null, because equals is called on it; the comparison is
		// case-sensitive, so "r" takes the contact-details branch.
		if(UserType.equals("R"))
		{
			JSONObject obj = new JSONObject();
			try 
			{
				obj.put("UserID",  UserID);
			} 
			catch (JSONException e) 
			{
				// A failed put is only printed, and the request is still sent with whatever keys
				// were added before the failure.
				e.printStackTrace();
			}
			
			JSONObject data = new JSONObject();
			try 
			{
				data.put("User", obj);
				data.put("DayToCall",DayToCall);
				data.put("TimeToCall",TimeToCall);
				data.put("HearedBy",HearedBy);
				data.put("Summary",Summary);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			// The body goes out as JSON through addParamJson, unlike the form parameters that most
			// other methods add with addParam.
			httpClient.addParamJson(data);

			httpClient.execute();
		}
		else
		{
			JSONObject obj = new JSONObject();
			try 
			{
				obj.put("FirstName",  firstName);
				obj.put("LastName", lastName);
				obj.put("EmailID", mailId);
				obj.put("Address",  address);
				obj.put("Company", company);
				obj.put("Contact", contact);
			
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			JSONObject data = new JSONObject();
			try 
			{
				data.put("User", obj);
				data.put("DayToCall",DayToCall);
				data.put("TimeToCall",TimeToCall);
				data.put("HearedBy",HearedBy);
				data.put("Summary",Summary);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			httpClient.addParamJson(data);

			httpClient.execute();
		}
		

		
	}
	
	/**
	 * Saves an estimate as a JSON body. Type "Guest" sends name, email and contact inside User;
	 * any other type sends UserID with UserType forced to "R". Both cases send the same six
	 * product and quantity fields, all as strings.
	 */
	public void saveEstimator(String type,String firstName,String lastName, String mailId, String contact, String RFID, String ThickID, String PaintID, String RFQuantity,String UCQuanti,String GuttQuanti,String UserID)
	{
		Log.i(TAG, "RoofingStyle(): getting url ");
		// Writes PaintID to standard output as well as the log.
		System.out.println("PaintID"+PaintID);
		
		String urlString = serviceUrl("RoofEstimator");
		// type must not be null; the comparison is exact, so "guest" is treated as a registered
		// user.
		if(type.equals("Guest"))
		{
			Log.i(TAG, "postUserRegistrationDetails(): getting url "+ urlString);

			HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
			httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
			httpClient.addHeader("Accept", "application/json");
			httpClient.addHeader("Content-Type", "charset=utf-8");
			
			
			JSONObject obj = new JSONObject();
			try 
			{
				obj.put("FirstName",  firstName);
				obj.put("LastName", lastName);
				obj.put("EmailID", mailId);
		
				obj.put("Contact", contact);
			
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			JSONObject data = new JSONObject();
			try 
			{
				data.put("User", obj);
				data.put("RFID",RFID);
				data.put("ThickID",ThickID);
				data.put("PaintID",PaintID);
				data.put("RFQuantity",RFQuantity);
				data.put("UCQuanti",UCQuanti);
				data.put("GuttQuanti",GuttQuanti);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			httpClient.addParamJson(data);

			

			httpClient.execute();
		}
		else
		{
			Log.i(TAG, "postUserRegistrationDetails(): getting url "+ urlString);

			HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
			httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
			httpClient.addHeader("Accept", "application/json");
			httpClient.addHeader("Content-Type", "charset=utf-8");
			
			JSONObject obj = new JSONObject();
			try 
			{
				obj.put("UserID",  UserID);
				// Hard-coded "R", the same value RequestQuote tests for a registered user.
				obj.put("UserType", "R");
				
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			JSONObject data = new JSONObject();
			try 
			{
				data.put("User", obj);
				data.put("RFID",RFID);
				data.put("ThickID",ThickID);
				data.put("PaintID",PaintID);
				data.put("RFQuantity",RFQuantity);
				data.put("UCQuanti",UCQuanti);
				data.put("GuttQuanti",GuttQuanti);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			httpClient.addParamJson(data);

			httpClient.execute();
	
			
			
		}

	}

	
	/**
	 * Sends the two IDs as form parameters; the thickness ID goes under the key FK_THID, not
	 * FK_ThickID.
	 */
	public void PaintFinish(String FK_RFID, String FK_ThickID )
	{
		Log.i(TAG, "Thickness(): getting url ");

		String urlString = serviceUrl("GetPaintFinishByRFID");
		Log.i(TAG, "Thickness(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.addParam("FK_RFID", FK_RFID);
		httpClient.addParam("FK_THID",FK_ThickID);
		httpClient.execute();
		
	}
	
	/**
	 * Asks for the thickness options of one roofing style, sent as the RoofingStyleID parameter.
	 */
	public void Thickness(String RoofingStyleID)
	{
		Log.i(TAG, "Thickness(): getting url ");

		String urlString = serviceUrl("GetThicknessDetailsByRFID");
		Log.i(TAG, "Thickness(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.addParam("RoofingStyleID", RoofingStyleID);
		httpClient.execute();
		
	}
	
	/**
	 * No parameters are added, so only the URL and the headers reach the client.
	 */
	public void RoofingStyle()
	{
		Log.i(TAG, "RoofingStyle(): getting url ");

		String urlString = serviceUrl("GetRoofingStyleDetails");
		Log.i(TAG, "postUserRegistrationDetails(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.execute();
		
	}
	
	

	/**
	 * Requests the latest estimate for one user, sent as the UserID parameter.
	 */
	public void LatestEstimator(String UserID)
	{
		Log.i(TAG, "postUserRegistrationDetails(): getting url ");

		String urlString = serviceUrl("LatestEstimate");
		Log.i(TAG, "postUserRegistrationDetails(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.addParam("UserID", UserID);
		httpClient.execute();
		
	}
	
	/**
	 * Calls the GetHomeDetails endpoint with no parameters.
	 */
	public void RoofingDetails()
	{
		Log.i(TAG, "postUserRegistrationDetails(): getting url ");
		
		String urlString = serviceUrl("GetHomeDetails");
		Log.i(TAG, "postUserRegistrationDetails(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.execute();
		
	}
	
	/**
	 * Calls the GetLocations endpoint with no parameters.
	 */
	public void  GetLocations()
	{
		Log.i(TAG, "postUserRegistrationDetails(): getting url ");

		String urlString = serviceUrl("GetLocations");
		Log.i(TAG, "postUserRegistrationDetails(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.execute();
		
	}
	
	/**
	 * Sends the user name and password as form parameters; the reply text reaches the listener
	 * unparsed.
	 */
	public void Login(String userName,String password)
	{
		Log.i(TAG, "Login(): getting url ");

		String urlString = serviceUrl("Login");
		Log.i(TAG, "changePassword(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		
		httpClient.addParam("UserName", userName);
		httpClient.addParam("Password", password);
		

		httpClient.execute();
	}
	
	/**
	 * Sends only UserID; no local state is cleared here.
	 */
	public void Logout(String userID )
	{
		Log.i(TAG, "Login(): getting url ");

		String urlString = serviceUrl("Logout");
		Log.i(TAG, "changePassword(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		
		httpClient.addParam("UserID", userID);

		httpClient.execute();
	}
	/**
	 * The email address is sent under the key UserName, the same key Login uses.
	 */
	public void ForgotPassword(String email)
	{
		Log.i(TAG, "postUserRegistrationDetails(): getting url ");
	
		String urlString = serviceUrl("ForgotPassword");
		Log.i(TAG, "changePassword(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.addParam("UserName", email);

		httpClient.execute();
		
	}
	/**
	 * Calls the ResetPassword endpoint with the user ID and the new password as form parameters.
	 */
	public void changePassword(String userID,String password)
	{
		Log.i(TAG, "postUserRegistrationDetails(): getting url ");
	
	
		String urlString = serviceUrl("ResetPassword");
		Log.i(TAG, "changePassword(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.addParam("UserID", userID);
		httpClient.addParam("Password", password);
		

		httpClient.execute();
		
	}
	
	/**
	 * Sends the six registration fields as flat form parameters, whereas RequestQuote nests the
	 * same fields inside a JSON User object.
	 */
	public void postRegistrationDetails(String firstName,String lastName, String mailId, String address, String company, String contact)
	{
		String urlString = serviceUrl("UserReg");
		Log.i(TAG, "postUserRegistrationDetails(): getting url "+ urlString);

		HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		httpClient = new HTTPAsyncClient(GET_REGISTRATION_REQ, urlString, this);
		httpClient.addHeader("Accept", "application/json");
		httpClient.addHeader("Content-Type", "charset=utf-8");
		httpClient.addParam("FirstName", firstName);
		httpClient.addParam("LastName", lastName);
		httpClient.addParam("EmailID", mailId);
		httpClient.addParam("Address", address);
		httpClient.addParam("Company", company);
		httpClient.addParam("Contact", contact);

		httpClient.execute();
		
	}
	/**
	 * Does nothing, so a cancel request through this interface never stops a running client.
	 */
	@Override
	public void cancel(boolean mayInterruptIfRunning) 
	{
		
	}
	
	@Override
	public void onHTTPAsyncLoginListenerResSuccess(String refStr,
		 String responseString, Drawable responseDrawable) {
		
		
		    // Resets httpClientGet, which no request method in this class assigns, so the client
		    // kept in httpClient is left as it is on this path.
		    HTTPAsyncGetClient.resetHTTPAsyncGetClient(httpClientGet);
		    // With no listener set, or a null body, the reply is only logged and the caller gets
		    // no callback of either kind.
		    if (userLoginListener == null) {
			Log.e(TAG, "onHTTPAsyncResSuccess(): kap list listener is not set");
		    } else if (responseString == null) {	   		
			Log.w(TAG, "onHTTPAsyncResSuccess(): null response");
		    } else {
			try {
			    // parseJSONResponse forwards the raw string without parsing it, so an invalid JSON
			    // reply still arrives through onUserLoginSuccess.
			    this.parseJSONResponse(responseString);
			} catch (JSONException e) {
			    Log.e(TAG, "onHTTPAsyncResSuccess(): error parsing json response");
			    Log.e(TAG, e.toString());
			    userLoginListener.onUserLoginError("" + e);
			}
		    }
	}
	
	/**
	 * Declares JSONException so that both success callbacks can turn one into onUserLoginError; it
	 * hands over the response together with the webserviceType fixed at construction.
	 */
	private void parseJSONResponse(String response)throws JSONException {
		
		userLoginListener.onUserLoginSuccess(response,webserviceType);
	}

	
	/**
	 * Forwards only errorMsg; refStr and errorCode are dropped, so the listener cannot tell which
	 * request failed or why.
	 */
	@Override
	public void onHTTPAsyncLoginListenerResError(String refStr, int errorCode,
		String errorMsg) {
	    
	    HTTPAsyncGetClient.resetHTTPAsyncGetClient(httpClientGet);
	    userLoginListener.onUserLoginError(errorMsg);
	}
	
	@Override
	public void onHTTPAsyncResSuccess(String refStr, String responseString,
			Drawable responseDrawable) {
		
		
		    // Resets the client of the latest request before delivering the result; if a newer
		    // request has already replaced httpClient, that newer client is the one reset.
		    HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
		    if (userLoginListener == null) {
			Log.e(TAG, "onHTTPAsyncResSuccess(): kap list listener is not set");
		    } else if (responseString == null) {	   		
			Log.w(TAG, "onHTTPAsyncResSuccess(): null response");
		    } else {
			try {
			    this.parseJSONResponse(responseString);
			} catch (JSONException e) {
			    Log.e(TAG, "onHTTPAsyncResSuccess(): error parsing json response");
			    Log.e(TAG, e.toString());
			    userLoginListener.onUserLoginError("" + e);
			}
		    }
	}
	
	@Override
	public void onHTTPAsyncResError(String refStr, int errorCode, String errorMsg) {
	   
	    // Resets the latest client, then forwards the message; unlike the success path there is no
	    // null check, so a null listener throws here.
	    HTTPAsyncClient.resetHTTPAsyncClient(httpClient);
	    userLoginListener.onUserLoginError(errorMsg);
	}
}
