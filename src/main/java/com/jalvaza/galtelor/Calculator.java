/*
 * Shows a read-only price breakdown built from values passed in the fragment's arguments. When the
 * view is created, it reads each amount as a string from the arguments bundle, parses it as a
 * double, reformats it with two decimals and comma grouping, and writes the results into the
 * layout's text fields, which are then locked against touch focus. Nothing is calculated here:
 * totals, VAT and subtotal arrive already worked out, so the caller must supply every key before
 * the fragment is shown.
 */
package com.jalvaza.galtelor;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galtelor.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Calculator extends Fragment{

	/**
	 * Formatted display strings, filled in onCreateView; Status is kept exactly as received, with
	 * no number formatting.
	 */
	String RQ;
	String UQ;
	String GQ;
	String GuttTotalPrice;
	String GuttUnitPrice;
	String RFTotalPrice;
	String RFUnitPrice;
	String Status;
	String SubTotalPrice;
	String TotalPrice;
	String UCTotalPrice;
	String UCUnitPrice;
	String VATPrice;
	
	/**
	 * Views looked up from the inflated layout; each is filled once and made non-focusable on
	 * touch.
	 */
	EditText roofSheetsQtyEditText;
	EditText roofSheetsUnitEditText;
	EditText underCeilingQtyEditText;
	EditText underCeilingUnitEditText;
	EditText gutteringQutityEditText;
	EditText gutteringUnitEditText;
	EditText subTotalEditText;
	EditText vatEditText;
	EditText totalEditText;
	
	

/**
 * Public no-argument constructor so the framework can re-create the fragment; the values to show
 * must come through setArguments instead.
 */
public Calculator(){}

@Override
public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   
   
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
         Bundle savedInstanceState) {
       
       View rootView = inflater.inflate(R.layout.calculator, container,
                   false);
       
               HomeActivity.title.setText("Calculator");
               
               // The arguments bundle must be set; if it is absent, the first lookup below fails
               // with a NullPointerException.
               Bundle results = this.getArguments();  
               
               // Fixing the separators makes the text use '.' for decimals and ',' for thousands
               // whatever the device locale is.
               DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
               otherSymbols.setDecimalSeparator('.');
               otherSymbols.setGroupingSeparator(',');
           
             
             
             DecimalFormat decimalFormat;
              // The pattern forces two decimals and groups thousands: "1234.5" becomes "1,234.50"
              // and "0" becomes "0.00".
              decimalFormat = new DecimalFormat("#,##0.00",otherSymbols);

               
          // Each key must be present and hold a number: a missing key gives null and a
          // NullPointerException, and text such as "abc" throws NumberFormatException, and either
          // one ends view creation.
          RQ = decimalFormat.format(Double.parseDouble(results.getString("RQ").toString()));
          UQ = decimalFormat.format(Double.parseDouble(results.getString("UQ").toString()));
			GQ = decimalFormat.format(Double.parseDouble(results.getString("GQ").toString()));
			GuttTotalPrice = decimalFormat.format(Double.parseDouble(results.getString("GuttTotalPrice").toString()));
			GuttUnitPrice = decimalFormat.format(Double.parseDouble(results.getString("GuttUnitPrice").toString()));
			RFTotalPrice = decimalFormat.format(Double.parseDouble(results.getString("RFTotalPrice").toString()));
			RFUnitPrice = decimalFormat.format(Double.parseDouble(results.getString("RFUnitPrice").toString()));
			Status = results.getString("Status");
			SubTotalPrice = decimalFormat.format(Double.parseDouble(results.getString("SubTotalPrice").toString()));
			TotalPrice = decimalFormat.format(Double.parseDouble(results.getString("TotalPrice").toString()));
			UCTotalPrice = decimalFormat.format(Double.parseDouble(results.getString("UCTotalPrice").toString()));
			UCUnitPrice = decimalFormat.format(Double.parseDouble(results.getString("UCUnitPrice").toString()));
			VATPrice = decimalFormat.format(Double.parseDouble(results.getString("VATPrice").toString()));
	
					
					roofSheetsQtyEditText = (EditText) rootView.findViewById(R.id.roofSheetsQtyEditText);
					roofSheetsUnitEditText = (EditText) rootView.findViewById(R.id.roofSheetsUnitEditText);
					underCeilingQtyEditText = (EditText) rootView.findViewById(R.id.underCeilingQtyEditText);
					underCeilingUnitEditText = (EditText) rootView.findViewById(R.id.underCeilingUnitEditText);
					gutteringQutityEditText = (EditText) rootView.findViewById(R.id.gutteringQutityEditText);
					gutteringUnitEditText = (EditText) rootView.findViewById(R.id.gutteringUnitEditText);
					subTotalEditText = (EditText) rootView.findViewById(R.id.subTotalEditText);
					vatEditText = (EditText) rootView.findViewById(R.id.vatEditText);
					totalEditText = (EditText) rootView.findViewById(R.id.totalEditText);
					
					roofSheetsQtyEditText.setText(RQ);
					// Turning off touch focus stops the soft keyboard from opening, so the field
					// only displays its value.
					roofSheetsQtyEditText.setFocusableInTouchMode(false);
					
					underCeilingQtyEditText.setText(UQ);
					underCeilingQtyEditText.setFocusableInTouchMode(false);
					
					gutteringQutityEditText.setText(GQ);
					gutteringQutityEditText.setFocusableInTouchMode(false);
					
					roofSheetsUnitEditText.setText(RFTotalPrice);
					roofSheetsUnitEditText.setFocusableInTouchMode(false);
					
					underCeilingUnitEditText.setText(UCTotalPrice);
					underCeilingUnitEditText.setFocusableInTouchMode(false);
					
					gutteringUnitEditText.setText(GuttTotalPrice);
					gutteringUnitEditText.setFocusableInTouchMode(false);
					
					subTotalEditText.setText(SubTotalPrice);
					subTotalEditText.setFocusableInTouchMode(false);
					
					vatEditText.setText(VATPrice);
					vatEditText.setFocusableInTouchMode(false);
					
					totalEditText.setText(TotalPrice);
					totalEditText.setFocusableInTouchMode(false);
		  
 return rootView;
}

}
