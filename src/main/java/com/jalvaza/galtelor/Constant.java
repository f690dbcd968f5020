/*
 * Holds one shared constant: the base address of the web service.
 */
package com.jalvaza.galtelor;

public class Constant {

	public final static String OES_SERVER_URL = "https://services.example/OES_Service.svc/";
}
