/*
 * Sends blocking HTTP requests through the Apache client and reads replies as text: regPost
 * form-encodes an optional map, regGet sends a bare GET, and getData turns a response from either
 * one into a string. Each request builds its own client, so no connection state is shared between
 * calls.
 */
package com.quaterix.learningyouth.http;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具类
 */
public class HttpKit {
	/**
	 * 请求 参数可为null
	 * @param url
	 * @param parmer
	 * @return
	 * @throws IOException
	 */
	public static HttpResponse regPost(String  url,Map<String, Object> parmer) throws IOException {
		HttpClient client = new DefaultHttpClient();     
		HttpPost request = new HttpPost(url);//定义一个请求         
		// A null or empty map sends the POST with no body at all.
		if(parmer != null && parmer.size() > 0){
			  List<NameValuePair> nvps = new ArrayList<NameValuePair>();     
			  for (String key : parmer.keySet()) {     
			      // Each value is cast to String, so a non-String value such as an Integer throws
			      // ClassCastException; only the keys are logged.
			      nvps.add(new BasicNameValuePair(key, (String)parmer.get(key)));     
			      Log.i("str", "params:"+key);
			  }     
			  request.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));  
		}
		HttpResponse response = client.execute(request);                        
		return response;  
	}
	public static HttpResponse regGet(String url) throws IOException{
		HttpClient client = new DefaultHttpClient();     
		HttpGet request = new HttpGet(url);//定义一个请求 
		HttpResponse response = client.execute(request);   
		return response;
	}
	
	public static String getData(HttpResponse response) throws IOException{
		HttpEntity entity = response.getEntity();
		// Reads the whole body into memory and then decodes it as UTF-8, whatever charset the
		// server declares.
		byte[] b = EntityUtils.toByteArray(entity);
		return new String(b, "UTF-8");
	}
}
