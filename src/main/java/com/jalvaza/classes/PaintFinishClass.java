/*
 * Pairs a PaintFinishDesc with its PaintID, both Strings that stay null until their setters run.
 */
package com.jalvaza.classes;

public class PaintFinishClass {

	
	
		private String PaintFinishDesc;
		private String PaintID;
		public String getPaintFinishDesc() {
			return PaintFinishDesc;
		}
		public void setPaintFinishDesc(String PaintFinishDesc) {
			this.PaintFinishDesc = PaintFinishDesc;
		}
		public String getPaintID() {
			return PaintID;
		}
		public void setPaintID(String PaintID) {
			this.PaintID = PaintID;
		}
		
		
		@Override
		public String toString() {
			// The printed label is RoofingStyleClass, not this class's name, so log lines from it
			// carry that prefix.
			return "RoofingStyleClass [PaintID=" + PaintID
					+ ", PaintFinishDesc=" + PaintFinishDesc + "]";
		}
	
}
