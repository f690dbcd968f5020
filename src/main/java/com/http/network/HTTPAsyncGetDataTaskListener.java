/*
 * Listener that gets a reference string with either the response text and drawable, or a status
 * code and error message.
 */
package com.http.network;

import android.graphics.drawable.Drawable;

public interface HTTPAsyncGetDataTaskListener<S, R, D> {
	void onHTTPAsyncCountryResSuccess(String refStr,String result, Drawable responseDrawable);

	void onHTTPAsyncCountryResError(String refStr, int responseCode,String errorMsg);
}
