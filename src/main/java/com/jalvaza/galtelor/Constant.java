package com.jalvaza.galtelor;

public class Constant {

	public final static String OES_SERVER_URL = "http://services.example/OES_Service.svc/";
}
