package com.quaterix.learningyouth.http;

public class HttpURL {
	
	// The Java system property learningyouth.url points the app at another server.
	public static final String URL= System.getProperty("learningyouth.url", "http://203.0.113.70/ThinkCMF/index.php");
	
}
