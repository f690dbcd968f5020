/*
 * Runs one HTTP GET or POST on an AsyncTask worker thread and reports the result to a listener.
 * Callers set up the request through the constructor and the add/set methods before execute().
 * doInBackground picks the GET or POST builder, and both hand the request to executeRequest, which
 * fills the shared result fields: status code, text or drawable, error message and isSuccess.
 * onPostExecute then reads those fields. A run that kept isSuccess and got status 200 goes to the
 * success callback; every other outcome goes to the error callback with either the HTTP status or
 * an internal code from 1000 to 1003.
 */
package com.http.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no execute arguments, publishes no progress and returns no result object, so all output
 * travels through the fields below.
 */
public class HTTPAsyncClient extends AsyncTask<Void, Void, Void>{
	
	private static final String TAG = HTTPAsyncClient.class.getSimpleName() + ":";
	private String refStr;
	private String responseString;
	private Drawable responseDrawable;
	
	private String errorMsg;
	private int responseCode;
	private HTTPAsyncTaskListener<Boolean, String, Drawable> callback; 
	private String reqURL;
	public static enum HttpRequestMethod { GET, POST };
	private HttpRequestMethod reqMethod;
	private ArrayList<NameValuePair> reqParams;
	private ArrayList<NameValuePair> reqHeaders;
	/**
	 * Starts true and is set false only on failure paths. A completed request with a non-200
	 * status leaves it true, and callbackSuccess routes that case to the error callback.
	 */
	private boolean isSuccess = true;
	private Context appContext;
	private Bitmap mBitmap;
	private InputStream instream;
	StringEntity se;
	// Request body (For POST and PUT requests)
	private String body;
	JSONObject jsonDataObj;
	/**
	 * Decides where the POST body comes from. When true, the JSON object set through addParamJson
	 * is sent and addParam values are ignored.
	 */
	Boolean hasJsonData = false;


	/**
	 * resetHTTPAsyncClient Method cancels the given HTTP Asynctask instance
	 */
	public static void resetHTTPAsyncClient(HTTPAsyncClient httpClient){
	    if(httpClient!=null){    	
	    	// cancel(true) may interrupt the worker thread. A cancelled AsyncTask skips
	    	// onPostExecute, so the listener hears nothing from this instance. A null argument is
	    	// ignored.
	    	httpClient.cancel(true);
	    }
	}

	/**
	 * Initialise (Default & Required) values
	 */
	public HTTPAsyncClient(String refStr, String reqURL, HTTPAsyncTaskListener<Boolean, String, Drawable> callback) {
		this.refStr = refStr;
		// reqURL must be non-null, because trim() is called on it directly.
		this.reqURL = reqURL.trim();
		this.callback = callback;
		// Default Request Method
		this.reqMethod = HttpRequestMethod.POST;
		reqParams = new ArrayList<NameValuePair>();
		reqHeaders = new ArrayList<NameValuePair>();
	}

	/**
	 * setRequestMethod(HttpRequestMethod) Method Set given HttpRequestMethod value to reqMethod
	 */
	public void setRequestMethod(HttpRequestMethod reqMethod) {
		this.reqMethod = reqMethod;
	}
	
	/**
	 * setAppContext(Context) Method Set given Context to appContext.
	 * <b>Note:</b> This Context used as a specially to parse Image from URL.
	 */
	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}
	
	/**
     * set a JsonObject to be sent instead of reqParams.
     */
    public void addParamJson(JSONObject obj) {
    	// Only the POST path reads this object. GET requests still build their query from addParam
    	// values.
    	hasJsonData = true;
    	jsonDataObj=obj;
    	
    }
	
	public void addParam(String key, String value) {
		reqParams.add(new BasicNameValuePair(key, value));
	}

	public void addHeader(String key, String value) {
		reqHeaders.add(new BasicNameValuePair(key, value));
	}

	public void addBodyText(String body) {
		// In a POST, this text replaces the JSON entity built from params because it is set last.
		// GET ignores it.
		this.body = body;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Runs on the worker thread, so no listener call should be made from here on a normal run.
		switch (reqMethod) {
		case GET:
			handleGetRequestMethod();
			break;
		case POST:
			handlePostRequestMethod();
			break;
		default:
			break;
		}
		return null;
	}

	@Override
    protected void onPostExecute(Void result) {
        // check the Request Status
        if (isSuccess) {
            callbackSuccess();
        } else {
            callbackFailure();
        }
    }
	
	/**
     * build the GET request with the params appended to the URL and execute it
     */
	private void handleGetRequestMethod() {
		String paramString = "";
		for (NameValuePair p : reqParams) {
			try {
				paramString += (paramString.isEmpty() && !reqURL.contains("?") ? "?" : "&") + p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "handleGetRequestMethod(): " + e.getMessage());
				errorMsg = e.getMessage();
				callbackFailure();
				return;
			}
		}
		// reqURL is changed in place, so after a GET, getRequestURL returns the full URL with its
		// query string.
		reqURL += paramString;
		HttpGet request = new HttpGet(reqURL);
		for (NameValuePair h : reqHeaders) {
			request.addHeader(h.getName(), h.getValue());
		}
		Log.i(TAG, "URL request with GET");
		Log.i(TAG, "URL: " + reqURL);
		executeRequest(request, reqURL);
	}
	
	/**
     * build the POST request with JSON content and execute it
     */
    private void handlePostRequestMethod() {
        HttpPost request = new HttpPost(reqURL);
        // Adding Header(s) to HTTP REST Request
        for (NameValuePair h : reqHeaders) {
            request.addHeader(h.getName(), h.getValue());
        }
        
        // Without JSON data, each addParam pair becomes one key of a flat JSON object, with every
        // value kept as a string. If a put fails, that pair is logged and left out.
        JSONObject data = new JSONObject();
        
        if(hasJsonData){
        	data = jsonDataObj;
        }else{
            for (NameValuePair h : reqParams) {
                try {
					data.put(h.getName(), h.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
        
       
        // Adding Params to HTTP REST Request
        if (reqParams != null) {
            try {
            	
                // The JSON is serialized as UTF-8 and labelled application/json.
                se = new StringEntity(data.toString(),"UTF-8");
            	se.setContentType("application/json");
            	request.setEntity(se);
            	
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "handlePostRequestMethod(): " + e.getMessage());
                errorMsg = e.getMessage();
                callbackFailure();
                return;
            }
        }
        // setEntity replaces the JSON entity set above, so addBodyText wins over params and
        // addParamJson. It is still labelled application/json.
        if (body != null) {
            StringEntity entity = null;
            try {
                entity = new StringEntity(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "handlePostRequestMethod(): " + e.getMessage());
                errorMsg = e.getMessage();
                callbackFailure();
                return;
            }
            if (entity != null) {
            	entity.setContentType("application/json");
                request.setEntity(entity);
            }
        }

        Log.i(TAG, "URL request with POST");
        Log.i(TAG, "URL: " + reqURL);
        executeRequest(request, reqURL);
    }
    
    
    /**
     * execute the Request
     */
    
    private void executeRequest(HttpUriRequest request, String url) {
    	HttpParams httpParms = new BasicHttpParams();        
        // Connecting and each wait for the answer time out after 30000 ms (30 s).
        HttpConnectionParams.setConnectionTimeout(httpParms, 30000);
        HttpConnectionParams.setSoTimeout(httpParms, 30000);

        // A fresh client is built for each request. Its connection manager is shut down in the
        // finally block.
        HttpClient client = new DefaultHttpClient(httpParms);

        String clazzName = this.getClass().getSimpleName();

        try {
        	
            // The status code is stored whatever its value. The reason phrase goes into errorMsg
            // even on success, for example "Not Found" for 404, and the error callback reports it.
            HttpResponse httpResponse = client.execute(request);
            // Returns HTTP Response Code
            responseCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("responseCode"+responseCode);
            // Returns Server response
            errorMsg = httpResponse.getStatusLine().getReasonPhrase();
            // Checking response - if exists
            HttpEntity entity = httpResponse.getEntity();
            if (entity != null) {
                // Read the content stream
                // Parse the Content type of the response entity
                if (entity.getContentType() != null && (entity.getContentType().getValue().contains("image") || entity.getContentType().getValue().contains("image/png"))) {
                    // Without a Context no Drawable can be built, so the run fails. responseCode
                    // keeps the real HTTP status, and the finally block still runs after this
                    // return.
                    if (appContext == null) {
                        responseDrawable = null;
                        responseString = null;
                        isSuccess = false;
                        return;
                    }
                    // Buffering loads the whole body into memory before decoding. If BitmapFactory
                    // cannot decode it, decodeStream returns null and the run is marked failed.
                    BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
                    instream = bufferedHttpEntity.getContent();
                    Bitmap bitmap = BitmapFactory.decodeStream(instream);
                    if (bitmap == null) {
                        isSuccess = false;
                    } else {
                        responseDrawable = new BitmapDrawable(appContext.getResources(), bitmap);
                        responseString = null;
                    }
					
                } else {
                    // The text path reads the whole body into responseString.
                    // convertStreamToString closes the stream itself.
                    instream = entity.getContent();
                    responseString = convertStreamToString(instream);
                    responseDrawable = null;
                }
                // Closing input stream.
                instream.close();
            }
        }

        catch(SSLPeerUnverifiedException sslException){
            // SSLPeerUnverifiedException extends SSLException, which extends IOException, so these
            // catch blocks must stay in this order. Otherwise the general ones would catch first
            // and code 1000 would become 1001.
            responseCode=1000;
            Log.w(TAG, "executeRequest(): SSLPeerUnverifiedException: " + responseCode);
            Log.w(TAG, "executeRequest(): SslException:" + sslException.getMessage());
            errorMsg = sslException.getMessage();
            isSuccess = false;
            client.getConnectionManager().shutdown();
        }
        catch(SSLException sslException){
            responseCode=1000;
            Log.w(TAG, "executeRequest(): sslException "+ responseCode);
            Log.w(TAG, "executeRequest(): SslException" + sslException.getMessage());
            errorMsg = sslException.getMessage();
            isSuccess = false;
            client.getConnectionManager().shutdown();
        }

        catch (IOException e) {
            Log.i(clazzName, "ioException");
            // ClientProtocolException, UnsupportedEncodingException
            errorMsg = e.getMessage();
            // Covers timeouts, connection failures and protocol errors, which all report code
            // 1001.
            responseCode=1001;
            isSuccess = false;

            client.getConnectionManager().shutdown();
        } catch (Exception e) {
            // Other Exceptions

            Log.e(TAG, "executeRequest(): Exception:" + e.getMessage());
            errorMsg = e.getMessage();
            // Code 1002 covers any other exception, such as a bad URL or a runtime error while
            // decoding.
            responseCode = 1002;
            isSuccess = false;

            client.getConnectionManager().shutdown();
        }
        finally {
            try {
                // The stream is closed again here because early returns and exceptions bypass the
                // close in the try block. A failing close overwrites the result with code 1003.
                if (instream != null) {
                    instream.close();
                }
            } catch (Exception ex) {
                Log.e(TAG, "executeRequest(): Exception:" + ex.getMessage());
                errorMsg = ex.getMessage();
                responseCode = 1003;
                isSuccess = false;
            }
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads with the platform default charset, and readLine drops line breaks, so "a\nb" comes
     * back as "ab". The input stream is closed even if reading fails.
     */
    private static String convertStreamToString(InputStream inputstream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                inputstream));
        StringBuilder sb = new StringBuilder();
        try {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            try {
                inputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
	
	// Call the Listener's method to inform HTTP Request status with its essentials
	
    /**
     * call the listener's method to inform HTTP Request - <b>success</b>
     */
	private void callbackSuccess() {
		if(callback == null) {
			Log.e(TAG, "callbackSuccess(): callback not set");
		} else {
			Log.i(TAG, "Response Successful(URL): " + reqURL);
			Log.i(TAG, "RefStr: " + refStr);
			Log.i(TAG, "ResponseCode: " + responseCode);
			Log.i(TAG, "Drawable: " + responseDrawable);
			// Only exactly 200 counts as success. A completed 201 or 204, for example, reaches
			// onHTTPAsyncResError with that code and its reason phrase.
			if(responseCode == 200) {
				callback.onHTTPAsyncResSuccess(refStr, responseString, responseDrawable);	
			}
			else {
				callback.onHTTPAsyncResError(refStr, responseCode, errorMsg);
			}
		}
	}

	/**
     * call the listener's method to inform HTTP Request - <b>failure</b>
     */
	private void callbackFailure() {
		if(callback == null) {
			Log.e(TAG, "callbackFailure(): callback not set");
		} else {
			Log.i(TAG, "Response Failed(URL): " + reqURL);
			Log.i(TAG, "RefStr: " + refStr);
			Log.i(TAG, "ResponseCode: " + responseCode);
			Log.i(TAG, "Error: " + errorMsg);
			// Gets either an internal code from 1000 to 1003 or, when an image response fails, the
			// real HTTP status.
			callback.onHTTPAsyncResError(refStr, responseCode, errorMsg);
		}
	}

	/**
     * get the HTTP Response to String, if available
     */
	public String getResponseString() {
		return responseString;
	}

	/**
     * get the HTTP Response to Drawable, if available
     */
	public Drawable getResponseDrawable() {
		return responseDrawable;
	}
	
	/**
	 * get the HTTP Request Error Message, if HTTP failed to request
	 */
	public String getErrorMessage() {
		return errorMsg;
	}

	/**
	 * get the HTTP Response code, or the internal error code if the request failed
	 */
	public int getResponseCode() {
		return responseCode;
	}
	
	/**
	 * Returns the last stream read by executeRequest, which has already been closed by the time
	 * the task finishes.
	 */
	public InputStream getResponseInputstream() {
		return instream;
	}
	
	/**
     * get the HTTP Request URL
     */
	public String getRequestURL() {
		return reqURL;
	}

	/**
	 * Reads a Drawable from the stream, casts it to BitmapDrawable, re-encodes the bitmap as JPEG
	 * at quality 100 and decodes it again, so any transparency is lost. A stream that yields no
	 * Drawable or a different Drawable type throws, and the catch turns that into null.
	 */
	public Bitmap decodeUri(InputStream instream) {
		try {

			Drawable drawable = Drawable.createFromStream(instream,  null);

			/* 
			 * Find the correct scale value. It should be the power of 2.
			 */
			int requiredSize = 500;

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			int scale = 1;
			while (true) {
				if (o.outHeight > requiredSize || o.outWidth > requiredSize) {
					
					// Picks the power of two nearest the ratio. Example: a largest side of 2000
					// gives 500/2000 = 0.25, log(0.25)/log(0.5) = 2, and a scale of 4.
					scale = (int) Math.pow(2, (int) Math.round(Math.log(requiredSize / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));  
					break;      
			    }
			    break;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			mBitmap = ((BitmapDrawable)drawable).getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// Re-encoding stores the result in mBitmap, so each call replaces the bitmap kept from
			// the previous one.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			mBitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);

		} catch (Exception e) {
			e.printStackTrace();
			mBitmap = null;
		}
		// If an exception occurs, this returns null.
		return mBitmap;
	}
}
