/*
 * Login listener with success and error callbacks carrying the reference string, plus a cancel
 * method taking an interrupt flag.
 */
package com.http.network;

import android.graphics.drawable.Drawable;

public interface HTTPAsyncLoginListener<S, R, D> {
	void onHTTPAsyncLoginListenerResSuccess(String refStr,String result, Drawable responseDrawable);

	void onHTTPAsyncLoginListenerResError(String refStr, int responseCode,String errorMsg);
	void cancel(boolean mayInterruptIfRunning);
}
