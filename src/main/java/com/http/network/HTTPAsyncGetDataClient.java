/*
 * Runs one HTTP GET or POST request on an AsyncTask background thread and reports the result to a
 * listener on the UI thread. A caller builds it with a reference string, URL and listener, may set
 * the method, context, params, headers and body, then executes it. doInBackground picks a request
 * builder by method, and the builder hands the finished request to executeRequest. executeRequest
 * stores the status code, reason phrase, body text or image drawable and an isSuccess flag in
 * fields. onPostExecute reads those fields to choose the success or error callback, and the
 * getters expose the same fields afterwards.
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
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HTTPAsyncGetDataClient extends AsyncTask<Void, Void, Void> {
	
	static final private String TAG = HTTPAsyncGetDataClient.class.getSimpleName()+":";

	public enum HttpRequestMethod {
		GET, POST
	}
	
	/**
	 * Starts true and is set false only by executeRequest's failure paths, so onPostExecute
	 * reports success unless the request itself failed.
	 */
	private boolean isSuccess = true;

	/**
	 * Receives the outcome; refStr is passed back unchanged on every callback so one listener can
	 * tell several clients apart.
	 */
	private HTTPAsyncGetDataTaskListener<Boolean, String, Drawable> callback; 

	private String responseString;
	/**
	 * Holds the last response stream; executeRequest closes it before returning, so the getter
	 * hands out an already closed stream.
	 */
	private InputStream instream;
	private Drawable responseDrawable;
	/**
	 * Holds the HTTP status, or one of the codes set by executeRequest's catch blocks: 1000 for
	 * SSL errors, 1001 for other I/O errors, 1002 for any other exception, 1003 when closing the
	 * stream fails; it stays 0 if no request ran.
	 */
	private int responseCode;
	private String errorMsg;
	
	private HttpRequestMethod reqMethod;
	private ArrayList<NameValuePair> reqParams;
	private ArrayList<NameValuePair> reqHeaders;
	private String body;
	private String refStr;
	private String reqURL;
	private Context appContext;
	private Bitmap mBitmap;
	
	/**
	 * cancel(true) lets AsyncTask interrupt a running doInBackground; a null client is ignored.
	 */
	public static void resetHTTPAsyncCountryClient(HTTPAsyncGetDataClient httpClient) {
		if (httpClient != null) {
			httpClient.cancel(true);
		}
	}

	public HTTPAsyncGetDataClient( String refStr, String reqURL,
			HTTPAsyncGetDataTaskListener<Boolean, String, Drawable> callback) {

		this.refStr = refStr;
		// reqURL must not be null, since trim() is called on it; leading and trailing spaces are
		// dropped before the query string is added.
		this.reqURL = reqURL.trim();
		this.callback = callback;
		// GET is the default until setRequestMethod is called.
		this.reqMethod = HttpRequestMethod.GET;
		reqParams = new ArrayList<NameValuePair>();
		reqHeaders = new ArrayList<NameValuePair>();
	}
	
	public void setRequestMethod(HttpRequestMethod reqMethod){
		this.reqMethod = reqMethod;
	}
	
	public void setAppContext(Context mContext){
		this.appContext = mContext;
	}

	/**
	 * Params keep insertion order and duplicates; GET appends them to the URL query, while POST
	 * sends them as a UTF-8 form body.
	 */
	public void addParam(String name, String value) {
		reqParams.add(new BasicNameValuePair(name, value));
	}

	public void addHeader(String name, String value) {
		reqHeaders.add(new BasicNameValuePair(name, value));
	}
	
	/**
	 * Used only by POST, where it is sent as application/json and replaces any form entity built
	 * from the params.
	 */
	public void addBodyText(String body) {
		this.body = body;
	}

	@Override
	protected Void doInBackground(Void... params) {

		// A null reqMethod makes this switch throw NullPointerException.
		switch (reqMethod) {
		case GET:
			handleGetRequestMethod();
			break;
		case POST:
			handlePostRequestMethod();
			break;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		// Runs on the UI thread after doInBackground, so listener callbacks can touch views.
		if(isSuccess){
			callbackSuccess();
		}else{
			callbackFailure();
		}
	}

	private void handleGetRequestMethod() {

		// If URL encoding fails, callbackFailure runs at once and no request is sent; isSuccess
		// stays true, so onPostExecute then calls callbackSuccess, which also reports an error
		// because responseCode is still 0.
		String combinedParams = "";
		if (!reqParams.isEmpty()) {

			combinedParams = combinedParams + (reqURL.contains("?") ? "&" : "?");

			for (NameValuePair p : reqParams) {

				String paramString;
				try {
					paramString = p.getName() + "="
							+ URLEncoder.encode(p.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "handleGetRequestMethod(): " + e.getMessage());
					errorMsg = e.getMessage();
					callbackFailure();
					return;
				}

				// Length above 1 means a param is already present, because the string starts as
				// the single separator character.
				if (combinedParams.length() > 1) {

					combinedParams = combinedParams + "&" + paramString;
				} else {

					combinedParams += paramString;
				}
			}
		}

		// Overwrites reqURL, so getRequestURL and the log lines in the callbacks show the full URL
		// with its query.
		reqURL = reqURL + combinedParams;

		HttpGet request = new HttpGet(reqURL);

		for (NameValuePair h : reqHeaders) {
			
			Log.i(TAG, "! addHeader getName"+ h.getName());
			request.addHeader(h.getName(), h.getValue());
		}

		Log.i(TAG, "URL request with POST");
		Log.i(TAG, "URL: " + reqURL);

		executeRequest(request, reqURL);

	}


	private void handlePostRequestMethod() {

		HttpPost request = new HttpPost(reqURL);

		for (NameValuePair h : reqHeaders) {
			request.addHeader(h.getName(), h.getValue());
		}

		if (!reqParams.isEmpty()) {
			try {
				// setEntity replaces any earlier entity, so a non-null body set later wins over
				// these form params.
				request.setEntity(new UrlEncodedFormEntity(reqParams, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG, "handlePostRequestMethod(): " + e.getMessage());
				errorMsg = e.getMessage();
				callbackFailure();
				return;
			}
		}

		// Body text is encoded as UTF-8 and labelled application/json whatever it holds.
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

	private void executeRequest(HttpUriRequest request, String url) {

		HttpParams httpParams = new BasicHttpParams();
		// 30000 ms is used for both the connect timeout and the socket read timeout.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);

		HttpClient client = new DefaultHttpClient(httpParams);
      Log.i(this.getClass().getSimpleName(),"Ignored");
      try {
	   // Registers an https scheme on port 443 using TrustAllSSLSocketFactory.getDefault(). If
	   // that throws one of the checked exceptions caught below, the stack trace is printed and
	   // the registry is left as it was.
	   SchemeRegistry schemeRegistry=client.getConnectionManager().getSchemeRegistry();
	   schemeRegistry.register(new Scheme("https", TrustAllSSLSocketFactory.getDefault(),443));
	
  } catch (KeyManagementException e1) {
	e1.printStackTrace();
} catch (UnrecoverableKeyException e1) {
	e1.printStackTrace();
} catch (NoSuchAlgorithmException e1) {
	e1.printStackTrace();
} catch (KeyStoreException e1) {
	e1.printStackTrace();
}
		

		try {

			HttpResponse httpResponse = client.execute(request);
			
			Header[] responseheader = httpResponse.getAllHeaders();
			for (int i = 0; i < responseheader.length; i++) {

				Log.e("httpResponse",""+responseheader[i]);
			}
			System.out.println("status code ===   "+httpResponse.getStatusLine().getStatusCode());

			// The status and reason phrase are stored for every response; callbackSuccess later
			// treats only 200 as success, so for example a 404 reaches the error callback with its
			// reason phrase.
			responseCode = httpResponse.getStatusLine().getStatusCode();
			errorMsg = httpResponse.getStatusLine().getReasonPhrase();

			HttpEntity entity = httpResponse.getEntity();
			if (entity != null) {
				// A Content-Type containing "image" selects bitmap decoding; any other type, or a
				// missing one, is read as text.
				if(entity.getContentType()!=null && (entity.getContentType().getValue().contains("image")||entity.getContentType().getValue().contains("image/png"))){
					// appContext is needed for getResources() below; without it an image response
					// marks the run failed, and the error callback then gets the HTTP status and
					// reason phrase.
					if(appContext==null){
						responseDrawable =  null;
						responseString = null;
						isSuccess = false;
						return;
					}
					// BufferedHttpEntity reads the whole image into memory before it is decoded.
					BufferedHttpEntity bufferedEntity = new BufferedHttpEntity(entity);
					instream = bufferedEntity.getContent();
					Bitmap bitmap = BitmapFactory.decodeStream(instream);
					
					// decodeStream returns null for bytes it cannot decode, which marks the run
					// failed.
					if(bitmap==null){
						isSuccess = false;
						return;
					}else {
					responseDrawable =   new BitmapDrawable(appContext.getResources(), bitmap);
					responseString = null;
					}
				}else{
				instream = entity.getContent();
				
				// Line breaks are lost here; see convertStreamToString.
				responseString = convertStreamToString(instream);
				responseDrawable = null; 
				}
				// Closing the input stream will trigger connection release
				instream.close();
			}
		} catch (SSLPeerUnverifiedException sslException) {
			// SSLPeerUnverifiedException is a subclass of SSLException, so it must be caught
			// first; the shared code 1000 and the stored message are what tell these two cases
			// apart for the listener.
			responseCode = 1000;
			Log.w(TAG, "executeRequest(): SSLPeerUnverifiedException: " + responseCode);
			Log.w(TAG, "executeRequest(): SslException:" + sslException.getMessage());
			errorMsg = sslException.getMessage();
			isSuccess = false;
			client.getConnectionManager().shutdown();
			return;
		}
		catch (SSLException  sslException) {
			responseCode = 1000;
			Log.w(TAG, "executeRequest(): sslException " + responseCode);
			Log.w(TAG, "executeRequest(): SslException" + sslException.getMessage());
			errorMsg = sslException.getMessage();
			isSuccess = false;
			client.getConnectionManager().shutdown();
			return;
		}
		catch (IOException e) {
			// Reached by I/O errors that are not SSLExceptions, such as timeouts or refused
			// connections, since both SSL catches come first.
			Log.i(this.getClass().getSimpleName(),"ioException");
			errorMsg = e.getMessage();
			responseCode = 1001;
			isSuccess = false;
			client.getConnectionManager().shutdown();
			return;
		} catch (Exception exception) {
			Log.e(TAG, "executeRequest(): Exception:" + exception.getMessage());
			errorMsg = exception.getMessage();
			responseCode = 1002;
			isSuccess = false;
			client.getConnectionManager().shutdown();
			return;
		} finally {
			// The finally block also runs after the returns in the catch blocks; a failed close
			// here overrides earlier results with code 1003 and a failed run.
			if (instream != null) {
				try {
					instream.close();
				} catch (Exception exception) {
					Log.e(TAG, "executeRequest(): Exception:" + exception.getMessage());
					errorMsg = exception.getMessage();
					responseCode = 1003;
					isSuccess = false;
				}
			}
			// A new client is made per request, so shutting its connection manager down releases
			// its connections.
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Decodes with the platform default charset and joins lines with no separator, so "a\nb"
	 * becomes "ab"; the given stream is always closed, even when reading throws.
	 */
	private static String convertStreamToString(InputStream is) throws IOException {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	

	
	/**
	 * Both callbacks log and return without notifying anyone when no listener is set.
	 */
	private void callbackSuccess() {

		if (callback == null) {
			Log.e(TAG, "callbackSuccess(): callback not set");
			return;
		}
		Log.i(TAG, "Response Successful(URL): " + reqURL);
		Log.i(TAG, "RefStr: " + refStr);
		Log.i(TAG, "ResponseCode: " + responseCode);
		Log.i(TAG, "ResponseString: " + responseString);
		Log.i(TAG, "Drawable: " + responseDrawable);

		// Only status 200 counts as success; 201, 204 and redirects that were not followed all go
		// to the error callback.
		if (responseCode == 200) {
			callback.onHTTPAsyncCountryResSuccess(refStr, responseString,responseDrawable);
		} else {
			callback.onHTTPAsyncCountryResError(refStr, responseCode, errorMsg);
		}
	}

	private void callbackFailure() {
		if (callback == null) {
			Log.e(TAG, "callbackFailure(): callback not set");
			return;
		}
		
		Log.i(TAG, "Response Failed(URL): " + reqURL);
		Log.i(TAG, "RefStr: " + refStr);
		Log.i(TAG, "ResponseCode: " + responseCode);
		Log.i(TAG, "Error: " + errorMsg);
		callback.onHTTPAsyncCountryResError(refStr, responseCode,errorMsg);
	}

	/**
	 * The getters reflect the fields set by executeRequest and are meaningful once onPostExecute
	 * has run.
	 */
	public String getResponseString() {
		return responseString;
	}
	
	public Drawable getResponseDrawable() {
		return responseDrawable;
	}

	public String getErrorMessage() {
		return errorMsg;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public InputStream getResponseInputstream() {
		return instream;
	}
	
	public String getRequestURL() {
		return reqURL;
	}
	
	/**
	 * Builds a Drawable from the stream, casts it to BitmapDrawable, compresses its bitmap to JPEG
	 * at quality 100, then decodes those bytes back. The result is kept in mBitmap and returned.
	 * Any exception, including a failed cast or a null drawable, yields null.
	 */
	public Bitmap decodeUri(InputStream instream) {
	    try {
	    	
	    	Drawable d = Drawable.createFromStream(instream, null);
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        final int REQUIRED_SIZE = 500;
	        int width_tmp = o.outWidth, height_tmp = o.outHeight;
	        int scale = 1;
	        if (width_tmp > REQUIRED_SIZE || height_tmp > REQUIRED_SIZE) {
	            // Picks the power of two closest to the ratio of the larger side to REQUIRED_SIZE;
	            // for a larger side of 2000, 500/2000 = 0.25, log(0.25)/log(0.5) = 2, so the scale
	            // is 4.
	            scale = (int)Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE
	               / (double) Math.max(height_tmp, width_tmp)) / Math.log(0.5)));
	        }
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        mBitmap = ((BitmapDrawable)d).getBitmap();
	        ByteArrayOutputStream os = new ByteArrayOutputStream();
	        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
	        
	        mBitmap = BitmapFactory.decodeByteArray( os.toByteArray(), 0, os.toByteArray().length);
	         

	    } catch (Exception e) {
	    	e.printStackTrace();
	    	mBitmap = null;
	    }
	    return mBitmap;
	}
	
}
