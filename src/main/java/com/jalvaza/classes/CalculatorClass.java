/*
 * Holds one set of price results as plain Strings: unit and total prices for Gutt, RF and UC, a
 * subtotal, a VAT price, an overall total and a status. No arithmetic happens here: each value
 * stays exactly as set, and callers must parse them before adding or comparing. Every field starts
 * as null and stays null until its setter runs.
 */
package com.jalvaza.classes;

public class CalculatorClass {

	
	/**
	 * No field is checked, parsed or derived from another, so a total here need not match its unit
	 * price or the subtotal.
	 */
	private String GuttTotalPrice;
	private String GuttUnitPrice;
	private String RFTotalPrice;
	private String RFUnitPrice;
	/**
	 * Status is stored beside the prices, and nothing in this class reads or sets it from them.
	 */
	private String Status;
	private String SubTotalPrice;
	private String TotalPrice;
	private String UCTotalPrice;
	private String UCUnitPrice;
	private String VATPrice;
	
	
	
	public String getGuttTotalPrice() {
		return GuttTotalPrice;
	}
	public void setGuttTotalPrice(String guttTotalPrice) {
		GuttTotalPrice = guttTotalPrice;
	}
	public String getGuttUnitPrice() {
		return GuttUnitPrice;
	}
	public void setGuttUnitPrice(String guttUnitPrice) {
		GuttUnitPrice = guttUnitPrice;
	}
	public String getRFTotalPrice() {
		return RFTotalPrice;
	}
	public void setRFTotalPrice(String rFTotalPrice) {
		RFTotalPrice = rFTotalPrice;
	}
	public String getRFUnitPrice() {
		return RFUnitPrice;
	}
	public void setRFUnitPrice(String rFUnitPrice) {
		RFUnitPrice = rFUnitPrice;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getSubTotalPrice() {
		return SubTotalPrice;
	}
	public void setSubTotalPrice(String subTotalPrice) {
		SubTotalPrice = subTotalPrice;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public String getUCTotalPrice() {
		return UCTotalPrice;
	}
	public void setUCTotalPrice(String uCTotalPrice) {
		UCTotalPrice = uCTotalPrice;
	}
	public String getUCUnitPrice() {
		return UCUnitPrice;
	}
	public void setUCUnitPrice(String uCUnitPrice) {
		UCUnitPrice = uCUnitPrice;
	}
	public String getVATPrice() {
		return VATPrice;
	}
	public void setVATPrice(String vATPrice) {
		VATPrice = vATPrice;
	}
	
	
	@Override
	public String toString() {
		// Fields print by name in declaration order, and unset ones appear as null.
		return "CalculatorClass [GuttTotalPrice=" + GuttTotalPrice
				+ ", GuttUnitPrice=" + GuttUnitPrice + ", RFTotalPrice="
				+ RFTotalPrice + ", RFUnitPrice=" + RFUnitPrice + ", Status="
				+ Status + ", SubTotalPrice=" + SubTotalPrice + ", TotalPrice="
				+ TotalPrice + ", UCTotalPrice=" + UCTotalPrice
				+ ", UCUnitPrice=" + UCUnitPrice + ", VATPrice=" + VATPrice
				+ "]";
	}
	
}
