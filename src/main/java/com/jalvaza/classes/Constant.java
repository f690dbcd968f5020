/*
 * Keeps the base web service address in one shared constant.
 */
package com.jalvaza.classes;

public class Constant {

	public static final String DRS_SERVER_URL = "http://ws.estimates.example/DRS_Service.svc/";
}
