/*
 * Feeds a list view with one row per entry of the pump model array; each row is a stock
 * single-line text item whose whole text is underlined. The constructor keeps five arrays, but
 * getCount, getItem and getView read only the pump model array, so both row count and row text
 * come from it alone. A row view is inflated only when the list passes no convertView to reuse.
 */
package com.jalvaza.adpaters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

@SuppressLint("ResourceAsColor")
public class HomeAdapter extends BaseAdapter {
	Context context;
	String[] pumpModelArray;
	View ColoredView;
	String[] frontArray;
	String[] rearArray;
	private int mSelectedPos = -1;
	String[] frontRearArray;
	int selectedPosition = 0;
	String[] boomReachArray;

	public HomeAdapter(Context applicationContext, String[] pumpModelArray,
			String[] frontArray, String[] rearArray, String[] frontRearArray,
			String[] boomReachArray) {
		this.context = applicationContext;
		this.pumpModelArray = pumpModelArray;
		this.frontArray = frontArray;
		this.rearArray = rearArray;
		this.frontRearArray = frontRearArray;
		this.boomReachArray = boomReachArray;

		System.out.println("" + pumpModelArray + frontArray + rearArray
				+ frontRearArray + boomReachArray);

	}

	static int pos;

	@Override
	public int getCount() {
		// The row count is the pump model array length; an empty array gives an empty list and a
		// null one throws here.
		return pumpModelArray.length;
	}

	@Override
	public Object getItem(int position) {
		return pumpModelArray[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id moves with its row if the array contents change.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = null;

		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false gives the row layout params from the
			// parent while leaving attachment to the list view.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}

		String tempString  = pumpModelArray[position];

			// The TextView cast below works because the root of simple_list_item_1 is a TextView.
			SpannableString spanString = new SpannableString(tempString); 
			// The span runs from 0 to the full length, so a five-character model name is
			// underlined across offsets 0 to 5.
			spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0); 
			((TextView) convertView).setText(spanString);
		
		
		return convertView;
	}
}
