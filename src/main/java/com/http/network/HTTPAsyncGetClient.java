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
import org.apache.http.client.entity.UrlEncodedFormEntity;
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

/**
 * Runs one GET or POST off the UI thread and reports through the callback. The result reaches the
 * callback from onPostExecute; an AsyncTask instance can be executed only once.
 */
public class HTTPAsyncGetClient extends AsyncTask<Void, Void, Void> {

	private static final String TAG = HTTPAsyncGetClient.class.getSimpleName()
			+ ":";

	/**
	 * Accepts null. cancel(true) may interrupt the request, and a cancelled AsyncTask runs
	 * onCancelled instead of onPostExecute, so the callback gets no result.
	 */
	public static void resetHTTPAsyncGetClient(HTTPAsyncGetClient objectHTTPAsyncGetClient) {
		if (objectHTTPAsyncGetClient != null) {
			objectHTTPAsyncGetClient.cancel(true);
		}
	}

	// Public enum for selecting the type of HTTP request
	public enum HttpRequestMethod {
		GET, POST
	};

	// Private Members
	private Context appContext;
	private HttpRequestMethod reqMethod;
	private HTTPAsyncLoginListener<Boolean, String, Drawable> callback;
	private String refStr;
	private String reqURL;
	private ArrayList<NameValuePair> reqParams;
	private ArrayList<NameValuePair> reqHeaders;
	private String body;

	private String responseString;
	private boolean isSuccess = true;
	private int responseCode;
	private String errorMsg;
	private InputStream instream;
	private Drawable responseDrawable;
	private Bitmap mBitmap;

	/**
	 * Constructor Constructor receives a reference string object which will be
	 * returned on the callback method along with the response
	 * 
	 * @param refStr
	 *            Reference string returned to onHTTPAsyncLoginListenerResSuccess
	 *            method
	 * @param reqURL
	 *            String containing URL to make request to
	 * @param callback
	 *            Response callback listener
	 */

	public HTTPAsyncGetClient(String refStr, String reqURL,
			HTTPAsyncLoginListener<Boolean, String, Drawable> callback) {

		this.refStr = refStr;
		// A null URL throws here. The request method defaults to GET until setRequestMethod is
		// called.
		this.reqURL = reqURL.trim();
		this.callback = callback;
		this.reqMethod = HttpRequestMethod.GET;
		this.reqParams = new ArrayList<NameValuePair>();
		this.reqHeaders = new ArrayList<NameValuePair>();
	}

	/**
	 * Set HTTP Request method
	 * 
	 * @param reqMethod
	 */
	public void setRequestMethod(HttpRequestMethod reqMethod) {
		this.reqMethod = reqMethod;
	}

	/**
	 * Set Application context
	 * 
	 * @param appContext
	 *            Set application context. Required to create Drawable from
	 *            Bitmap
	 */
	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	/**
	 * Add parameter to the HTTP request
	 * 
	 * @param name
	 * @param value
	 */
	public void addParam(String name, String value) {
		this.reqParams.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Add headers to the HTTP request
	 * 
	 * @param name
	 * @param value
	 */
	public void addHeader(String name, String value) {
		this.reqHeaders.add(new BasicNameValuePair(name, value));
	}

	public void addBodyText(String body) {
		this.body = body;
	}

	@Override
	protected Void doInBackground(Void... params) {

		switch (this.reqMethod) {
		case POST:
			handlePostRequestMethod();
			break;
		case GET:
			handleGetRequestMethod();
			break;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// isSuccess is cleared by the exception handlers in executeRequest and by an image answer
		// that gives no Drawable. Any other completed exchange takes the success path, which then
		// splits on the status code.
		if (this.isSuccess) {
			callbackSuccess();
		} else {
			callbackFailure();
		}
	}

	/**
	 * Only the values are URL-encoded with UTF-8; names are appended as given.
	 */
	private void handleGetRequestMethod() {
		// Append params to request URL
		String paramString = "";

		if (!this.reqParams.isEmpty()) {
			// The built string starts with "&" when reqURL already has a query, else with "?". For
			// params a=1 and b=x y the result is "&a=1&b=x+y" or "?a=1&b=x+y".
			paramString += this.reqURL.contains("?") ? "&" : "?";

			for (NameValuePair param : this.reqParams) {
				String name = "";
				try {
					name = param.getName() + "="
							+ URLEncoder.encode(param.getValue(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "handleGetRequestMethod(): " + e.getMessage());

					this.errorMsg = e.getMessage();

					callbackFailure();

					return;
				}

				// A length of 1 means only the leading separator is present, so the first pair gets no
				// extra separator.
				if (paramString.length() > 1) {
					paramString += "&" + name;
				} else {
					paramString += name;
				}
			}
		}

		// This changes the stored URL, and getRequestURL returns it with the params included.
		this.reqURL += paramString;

		// Create HTTP object and add headers
		HttpGet httpRequest = new HttpGet(this.reqURL);

		for (NameValuePair header : this.reqHeaders) {

			Log.i(TAG, "! addHeader getName" + header.getName());

			httpRequest.addHeader(header.getName(), header.getValue());
		}

		Log.i(TAG, "URL: " + this.reqURL);

		// Execute request
		executeRequest(httpRequest, this.reqURL);
	}

	private void handlePostRequestMethod() {
		// Create HTTP object and add headers
		HttpPost httpRequest = new HttpPost(this.reqURL);

		for (NameValuePair header : this.reqHeaders) {
			httpRequest.addHeader(header.getName(), header.getValue());
		}

		// Add post params
		
		 if (!this.reqParams.isEmpty()) { UrlEncodedFormEntity formEntity =
		 null; try { formEntity = new UrlEncodedFormEntity(this.reqParams,
		 "UTF-8"); } catch (UnsupportedEncodingException e) {
		 Log.e(TAG, "handlePostRequestMethod(): " + e.getMessage());
		 
		 this.errorMsg = e.getMessage();
		 
		 callbackFailure();
		 
		 return; } httpRequest.setEntity(formEntity); }
		  

		// Add body
		if (this.body != null) {
			StringEntity stringEntity = null;
			try {
				stringEntity = new StringEntity(this.body, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(TAG,
						"handlePostRequestMethod(): " + e.getMessage());

				this.errorMsg = e.getMessage();

				callbackFailure();

				return;
			}

			if (stringEntity != null) {
				stringEntity.setContentType("application/json");
				// setEntity replaces the form entity set above, so when a body is given it is sent
				// as JSON instead of the params.
				httpRequest.setEntity(stringEntity);
			}
		}

		Log.i(TAG, "URL: " + this.reqURL);

		// Execute request
		executeRequest(httpRequest, this.reqURL);
	}

	@SuppressWarnings("deprecation")
	private void executeRequest(HttpUriRequest httpRequest, String url) {
		// Create HTTP client
		HttpParams httpParams = new BasicHttpParams();

		// Set a time out if connect is not established within 30seconds
		int timeoutConnection = 30000;
		// Connecting and each wait for the answer time out after 30000 ms (30 s).
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);


		HttpClient httpClient = new DefaultHttpClient(httpParams);

		try {
			HttpResponse response = httpClient.execute(httpRequest);

			System.out.println("status code ===   "+ response.getStatusLine().getStatusCode());
			this.responseCode = response.getStatusLine().getStatusCode();

			this.errorMsg = response.getStatusLine().getReasonPhrase();
			HttpEntity httpEntity = response.getEntity();

			if (httpEntity != null) {
				// Any Content-Type containing "image" takes the bitmap branch. An entity with no
				// Content-Type header is read as text.
				if (httpEntity.getContentType() != null && (httpEntity.getContentType().getValue()
						.contains("image")
						|| httpEntity.getContentType().getValue()
								.contains("image/png"))) {

					// A Drawable needs the context's Resources, so image responses fail without
					// setAppContext.
					if (this.appContext == null) {

						this.responseDrawable = null;
						this.responseString = null;

						this.isSuccess = false;

						return;
					} else {
						// The whole image body is buffered in memory before it is decoded.
						BufferedHttpEntity buf = new BufferedHttpEntity(
								httpEntity);
						InputStream is = buf.getContent();

						// To Decode a bitmap from a stream
						this.instream = is;
						
						Bitmap bitmap = BitmapFactory.decodeStream(this.instream);

						if (bitmap == null) {
							this.isSuccess = false;
						} else {
							this.responseDrawable = new BitmapDrawable(
									this.appContext.getResources(), bitmap);
							this.responseString = null;
						}
					}
				} else {
					this.instream = httpEntity.getContent();

					this.responseString = convertStreamToString(this.instream);

					this.responseDrawable = null;
				}

				this.instream.close();
			}

		}  catch (SSLPeerUnverifiedException sslException) {
			// This catch must stay before SSLException, its superclass, and SSLException must stay
			// before IOException. Codes 1000 to 1003 are local codes, not HTTP statuses.
			this.responseCode = 1000;
			Log.w(TAG, "executeRequest(): SSLPeerUnverifiedException: "+ this.responseCode);
			Log.w(TAG, "executeRequest(): SslException:"+ sslException.getMessage());

			this.errorMsg = sslException.getMessage();
			this.isSuccess = false;

			httpClient.getConnectionManager().shutdown();
		}
		catch (SSLException sslException) {
			this.responseCode = 1000;
			Log.w(TAG, "executeRequest(): sslException "
					+ this.responseCode);
			Log.w(TAG, "executeRequest(): SslException"
					+ sslException.getMessage());

			this.errorMsg = sslException.getMessage();
			this.isSuccess = false;
			
			httpClient.getConnectionManager().shutdown();
		} catch (IOException ioException) {
			Log.i(this.getClass().getSimpleName(), "ioException");
			this.errorMsg = ioException.getMessage();
			this.responseCode = 1001;
			this.isSuccess = false;
			httpClient.getConnectionManager().shutdown();
		} catch (Exception exception) {

			Log.e(TAG, "executeRequest(): Exception:" + exception.getMessage());

			this.errorMsg = exception.getMessage();
			this.responseCode = 1002;
			this.isSuccess = false;

			httpClient.getConnectionManager().shutdown();
		} finally {
			try {
				if (this.instream != null) {
					this.instream.close();
				}
			} catch (Exception exception) {
				Log.e(TAG, "executeRequest(): Exception:" + exception.getMessage());

				this.errorMsg = exception.getMessage();
				// A failure to close reaches the callback from onPostExecute, as code 1003.
				this.responseCode = 1003;
				this.isSuccess = false;
			}
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * readLine drops the line terminators, so "a\nb" becomes "ab". The platform default charset is
	 * used. A read error is thrown to the caller. The stream is always closed.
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

	private void callbackSuccess() {

		if (this.callback == null) {
			Log.e(TAG, "callbackSuccess(): callback not set");

			return;
		}

		Log.i(TAG, "Response Successful(URL): " + this.reqURL);
		Log.i(TAG, "RefStr: " + this.refStr);
		Log.i(TAG, "ResponseCode: " + this.responseCode);
		Log.i(TAG, "ResponseString: " + this.responseString);
		Log.i(TAG, "Drawable: " + this.responseDrawable);

		// Only status 200 counts as success. Any other status is reported with the reason phrase
		// stored in errorMsg.
		if (this.responseCode == 200) {
			callback.onHTTPAsyncLoginListenerResSuccess(this.refStr,
					this.responseString, this.responseDrawable);
		}else{
			callback.onHTTPAsyncLoginListenerResError(this.refStr, this.responseCode,
					this.errorMsg);
		}
	}

	private void callbackFailure() {

		if (this.callback == null) {
			Log.e(TAG, "callbackFailure(): callback not set");

			return;
		}

		Log.i(TAG, "Response Failed(URL): " + this.reqURL);
		Log.i(TAG, "RefStr: " + this.refStr);
		Log.i(TAG, "ResponseCode: " + this.responseCode);
		Log.i(TAG, "Error: " + this.errorMsg);

		callback.onHTTPAsyncLoginListenerResError(this.refStr,
				this.responseCode, this.errorMsg);
	}

	/**
	 * Returns the response string if a text message was received
	 * 
	 * @return Response string object
	 */
	public String getResponseString() {
		return this.responseString;
	}

	/**
	 * Returns the drawable object if an image was received
	 * 
	 * @return Drawable object with various properties for the image received
	 */
	public Drawable getResponseDrawable() {
		return this.responseDrawable;
	}

	/**
	 * Returns the error message if any error occured
	 * 
	 * @return Error message string
	 */
	public String getErrorMessage() {
		return this.errorMsg;
	}

	public int getResponseCode() {
		return this.responseCode;
	}

	public InputStream getResponseInputstream() {
		return this.instream;
	}

	public String getRequestURL() {
		return this.reqURL;
	}

	/**
	 * Returns the JPEG re-encoding of the decoded drawable at quality 100, so any alpha channel is
	 * lost. On any exception it returns null.
	 */
	public Bitmap decodeUri(InputStream is) {
		try {
			
			Drawable d = Drawable.createFromStream(is, null);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			int scale = 1;
			if (o.outHeight > 500 || o.outWidth > 500) {
				// This picks the power of two nearest to max side / 500. For a 2000 px side,
				// log(0.25)/log(0.5) = 2, giving scale 4.
				scale = (int) Math.pow(
						2,
						(int) Math.round(Math.log(500
								/ (double) Math.max(o.outHeight, o.outWidth))
								/ Math.log(0.5)));
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			// A stream that does not decode to a BitmapDrawable throws ClassCastException here,
			// which the catch below absorbs.
			BitmapDrawable b = (BitmapDrawable) d;
			this.mBitmap = b.getBitmap();

			final ByteArrayOutputStream os = new ByteArrayOutputStream();

			this.mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

			this.mBitmap = BitmapFactory.decodeByteArray(os.toByteArray(), 0,
					os.toByteArray().length);

		} catch (Exception e1) {
			e1.printStackTrace();
			this.mBitmap = null;
		}
		return this.mBitmap;
	}
}
