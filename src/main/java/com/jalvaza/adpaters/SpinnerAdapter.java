/*
 * An ArrayAdapter of plain strings; each row is inflated from the given layout resource.
 */
package com.jalvaza.adpaters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, int layout, ArrayList<String> items) {
		super(context, layout, items);
	}
}
