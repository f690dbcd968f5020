/*
 * Listener that gets the reference string with either the response text and drawable, or a status
 * and message.
 */
package com.http.network;

import android.graphics.drawable.Drawable;

public interface HTTPAsyncTaskListener<S, R, D> {
	void onHTTPAsyncResSuccess(String refStr,String result, Drawable responseDrawable);
	void onHTTPAsyncResError(String refStr, int responseCode,String errorMsg);
}
