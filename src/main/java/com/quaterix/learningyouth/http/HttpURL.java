package com.quaterix.learningyouth.http;

public class HttpURL {
	
	public static final String URL= "http://203.0.113.70/ThinkCMF/index.php";
	
}
