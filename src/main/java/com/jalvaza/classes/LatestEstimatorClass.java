/*
 * Carries one saved estimate as ten Strings: RF name and quantity, thickness, UC quantity, PF
 * description, Gutt quantity, date, total price and location name and description. It implements
 * Parcelable so estimates can be passed between Android components. writeToParcel writes the ten
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.jalvaza.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class LatestEstimatorClass implements Parcelable {

	private String RFName;
	private String RFQuantity;
	private String ThickDesc;
	private String UCQuanti;
	private String PFDesc;
	private String GuttQuanti;
	private String EstimatedDate;
	private String TotPrice;
	private String LocName;
	private String LocDesc;

	
	public String getRFName() {
		return RFName;
	}
	public void setRFName(String rFName) {
		RFName = rFName;
	}
	public String getRFQuantity() {
		return RFQuantity;
	}
	public void setRFQuantity(String rFQuantity) {
		RFQuantity = rFQuantity;
	}
	public String getThickDesc() {
		return ThickDesc;
	}
	public void setThickDesc(String thickDesc) {
		ThickDesc = thickDesc;
	}
	public String getUCQuanti() {
		return UCQuanti;
	}
	public void setUCQuanti(String uCQuanti) {
		UCQuanti = uCQuanti;
	}
	public String getPFDesc() {
		return PFDesc;
	}
	public void setPFDesc(String pFDesc) {
		PFDesc = pFDesc;
	}
	public String getGuttQuanti() {
		return GuttQuanti;
	}
	public void setGuttQuanti(String guttQuanti) {
		GuttQuanti = guttQuanti;
	}
	
	public String getEstimatedDate() {
		return EstimatedDate;
	}
	public void setEstimatedDate(String estimatedDate) {
		EstimatedDate = estimatedDate;
	}
	public String getTotPrice() {
		return TotPrice;
	}
	public void setTotPrice(String totPrice) {
		TotPrice = totPrice;
	}
	public String getLocName() {
		return LocName;
	}
	public void setLocName(String locName) {
		LocName = locName;
	}
	public String getLocDesc() {
		return LocDesc;
	}
	public void setLocDesc(String locDesc) {
		LocDesc = locDesc;
	}
	@Override
	public String toString() {
		// Fields print in declaration order, which is not the constructor's argument order.
		return "LatestEstimatorClass [RFName=" + RFName + ", RFQuantity="
				+ RFQuantity + ", ThickDesc=" + ThickDesc + ", UCQuanti="
				+ UCQuanti + ", PFDesc=" + PFDesc + ", GuttQuanti="
				+ GuttQuanti + ", EstimatedDate=" + EstimatedDate
				+ ", TotPrice=" + TotPrice + ", LocName=" + LocName
				+ ", LocDesc=" + LocDesc + "]";
	}
	
	/**
	 * The argument order differs from the field order: LocDesc comes third, between RFQuantity and
	 * thickDesc, while LocName is last, so a caller following the field list would swap values.
	 */
	public LatestEstimatorClass(String RFName, String RFQuantity,
			String LocDesc, String thickDesc, String uCQuanti,
			String pFDesc, String guttQuanti, String EstimatedDate,
			
			String TotPrice, String LocName) {
		super();
		this.RFName = RFName;
		this.RFQuantity = RFQuantity;
		ThickDesc = thickDesc;
		UCQuanti = uCQuanti;
		PFDesc = pFDesc;
		GuttQuanti = guttQuanti;
		this.EstimatedDate = EstimatedDate;
		this.TotPrice = TotPrice;
		this.LocName = LocName;
this.LocDesc = LocDesc;
	}
	
	/**
	 * The empty constructor leaves every field null, for filling through the setters.
	 */
	public LatestEstimatorClass() {
		super();
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so the contents flags are 0.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the parcel format; if two writes were swapped here but not in the
		// Parcel constructor, a date could come back as the price.
		dest.writeString(RFName);
		dest.writeString(RFQuantity);
		dest.writeString(ThickDesc);
		dest.writeString(UCQuanti);
		dest.writeString(PFDesc);
		dest.writeString(GuttQuanti);
		dest.writeString(EstimatedDate);
		dest.writeString(TotPrice);
		dest.writeString(LocName);
		dest.writeString(LocDesc);
		
	}
	
	/**
	 * Reads run in exactly the order writeToParcel wrote them; a new field must be added at the
	 * same spot in both.
	 */
	public LatestEstimatorClass(Parcel in) { 
		   this.RFName = in.readString();
		   this.RFQuantity = in.readString();
		   this.ThickDesc = in.readString();
		   this.UCQuanti = in.readString();
		   this.PFDesc = in.readString();
		   this.GuttQuanti = in.readString();
		   this.EstimatedDate = in.readString();
		   this.TotPrice = in.readString();
		   this.LocName = in.readString();
		   this.LocDesc = in.readString();
		   
		  }

		  /**
		   * Android finds this object by the name CREATOR to rebuild single instances and typed
		   * arrays when unparceling, so it must stay public, static and named so.
		   */
		  public static final Parcelable.Creator<LatestEstimatorClass> CREATOR = new Parcelable.Creator<LatestEstimatorClass>() { 
		   public LatestEstimatorClass createFromParcel(Parcel in) {
		    return new LatestEstimatorClass(in);
		   }

		   public LatestEstimatorClass[] newArray(int size) {
		    return new LatestEstimatorClass[size];
		   } 
		  };
}
