/*
 * Pairs a ThickID with its ThickDesc text, both null until their setters run.
 */
package com.jalvaza.classes;

public class ThicknessClass {
	private String ThickID;
	private String ThickDesc;
	public String getThickID() {
		return ThickID;
	}
	public void setThickID(String thickID) {
		ThickID = thickID;
	}
	public String getThickDesc() {
		return ThickDesc;
	}
	public void setThickDesc(String thickDesc) {
		ThickDesc = thickDesc;
	}
	
	
	@Override
	public String toString() {
		// The printed label is RoofingStyleClass, the same prefix PaintFinishClass uses.
		return "RoofingStyleClass [ThickID=" + ThickID + ", ThickDesc="
				+ ThickDesc + "]";
	}
	
	
}
