package com.jalvaza.classes;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog for the whole app: a new start replaces the one showing.
 */
public class ProgressBarClass {

	private static ProgressDialog progressDialog;

	public static void startLoading(Activity activity) {
		dismissLoading();
		progressDialog = ProgressDialog.show(activity, null, "Loading...");
	}

	public static void dismissLoading() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
