package com.jalvaza.classes;

import android.app.AlertDialog;
import android.content.Context;

public class Alert_Dialog {

	/**
	 * Shows an alert with the given title and message and an OK button that closes it.
	 */
	public static void showAlert(Context context, String message, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
