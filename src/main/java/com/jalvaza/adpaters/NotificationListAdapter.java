/*
 * Backs an expandable list of LatestEstimatorClass estimates, one group per list entry. A group
 * header shows the estimate's date, its TotPrice formatted to two decimals and an arrow that
 * follows the expanded state. Each group has exactly one child, which shows RFName, RFQuantity,
 * ThickDesc, UCQuanti, PFDesc and GuttQuanti of that same estimate. Header and child views are
 * reused when the list passes a convertView and inflated from layout resources otherwise.
 */
package com.jalvaza.adpaters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtelor.R;
import com.jalvaza.classes.LatestEstimatorClass;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class NotificationListAdapter  extends BaseExpandableListAdapter{

	private Context context;
	View ColoredView;
	private ArrayList<LatestEstimatorClass> notificationDataArray;
	
	public NotificationListAdapter(Context context,
			ArrayList<LatestEstimatorClass> notificationDataArray) {
		this.context = context;
		this.notificationDataArray = notificationDataArray;

	}

	@Override
	public int getGroupCount() {
		return this.notificationDataArray.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With one child per group, every child position the list passes to this adapter is 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.notificationDataArray.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each group has a single child showing the same estimate
		return this.notificationDataArray.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is its index within the group, so it is 0 in every group; hasStableIds
		// returning false keeps the list from relying on it.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LatestEstimatorClass objNotificationClass = notificationDataArray.get(groupPosition);
		
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.notification_header,
					null);

		}

		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		// Headers are reused, so the arrow is set on every call and not only after inflation, or a
		// reused header would show the previous group's state.
		arrow.setImageResource(isExpanded ? R.drawable.up_arrow
				: R.drawable.down_arrow);
		
		
		
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.notificationTextView);
		lblListHeader.setText(objNotificationClass.getEstimatedDate());
		
		
		
		TextView NotificationDateTxt = (TextView) convertView
				.findViewById(R.id.notificationDateTextView);		
		// Fixed separators make the price read the same on any device locale: a TotPrice of
		// "1234.5" shows as 1,234.50 and "0.5" as 0.50.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');

		DecimalFormat decim = new DecimalFormat("#,##0.00", symbols);
		// parseDouble throws on a TotPrice that is null or not a number, so every estimate must
		// carry a plain numeric price.
		NotificationDateTxt.setText(decim.format(Double
				.parseDouble(objNotificationClass.getTotPrice())));
		
		LinearLayout llNotification = (LinearLayout) convertView
				.findViewById(R.id.notificationLayout);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.notification_list_item, null);
		}
		
		// The child reads the estimate at groupPosition, the same object its header shows.
		LatestEstimatorClass obj = notificationDataArray.get(groupPosition);
		
		TextView notificationDescriptionText = (TextView) convertView
				.findViewById(R.id.roofingStyle);
		notificationDescriptionText.setText(obj.getRFName());
		
		
		TextView roofingSheets = (TextView) convertView
				.findViewById(R.id.roofingSheets);
		// Values go to setText as stored, with none of the number formatting the header price
		// gets.
		roofingSheets.setText(obj.getRFQuantity());
		
		
		TextView Thickness = (TextView) convertView
				.findViewById(R.id.thickness);
		Thickness.setText(obj.getThickDesc());
		
		TextView underCeiling = (TextView) convertView
				.findViewById(R.id.underceiling);
		underCeiling.setText(obj.getUCQuanti());
		
		
		TextView paintFinish = (TextView) convertView
				.findViewById(R.id.paintFinish);
		paintFinish.setText(obj.getPFDesc());
		
		TextView guttering = (TextView) convertView
				.findViewById(R.id.guttering);
		guttering.setText(obj.getGuttQuanti());
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list report clicks on child rows.
		return true;
	}
}
