/*
 * Pairs an RfID with its RFName, both Strings that stay null until set.
 */
package com.jalvaza.classes;

public class RoofingStyleClass {
	private String RfID;
	private String RFName;
	
	
	public String getRFName() {
		return RFName;
	}
	public void setRFName(String rFName) {
		RFName = rFName;
	}
	public String getRfID() {
		return RfID;
	}
	public void setRfID(String rfID) {
		RfID = rfID;
	}
	
	
	@Override
	public String toString() {
		// Prints the id before the name.
		return "RoofingStyleClass [RfID=" + RfID + ", RFName=" + RFName + "]";
	}
	
	
}
