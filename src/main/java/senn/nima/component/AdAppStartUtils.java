/*
 * Fetches the app-start ad record and reports app starts, blocking the calling thread.
 * getAdAppStarInfo sends no parameters and maps the JSON into AppAdAppStart with Gson. The counter
 * methods build a GET URL with an id or package_name query and log the reply from executeGet.
 * Exceptions are caught and printed, so the caller gets null or nothing.
 */
package senn.nima.component;

import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import senn.nima.entities.AppAdAppStart;

public class AdAppStartUtils {
	
	private static final String TAG = AdAppStartUtils.class.getSimpleName();
	
	public static AppAdAppStart getAdAppStarInfo(){
		Log.i(TAG, "getAdAppStartList start!");
		try{
			// The list stays empty, so the endpoint is called with no query parameters.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			JSONObject jsonObj = Common.GetJsonObj(Api.getAdAppStartUrl(), nvps);
			if(jsonObj != null){
				Log.i(TAG, "response is: " + jsonObj.toString());
				AppAdAppStart adAppStart = (new Gson()).fromJson(jsonObj.toString(),
						AppAdAppStart.class);
				return adAppStart;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static void increaseStartCountById(int id){
		Log.i(TAG, "increaseStartCountById: " +  id);
		try{
			// Both counter calls use one endpoint and differ only in the query key, id or
			// package_name.
			String url = Api.getAdAppStartIncreaseStartCountUrl() + "?id=" + id;
			String response = executeGet(url);
			Log.i(TAG, "response: " + response);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void increaseStartCountByPackageName(String packageName){
		Log.i(TAG, "increaseStartCountByPackageName: " +  packageName);
		try{
			String url = Api.getAdAppStartIncreaseStartCountUrl() + "?package_name=" + packageName;
			String response = executeGet(url);
			Log.i(TAG, "response: " + response);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the body decoded as UTF-8 for a 200 reply, and null for any other status, a missing
	 * entity or an IOException. Each call opens a fresh client.
	 */
	private static String executeGet(String url){    
        String strResult = null;   
        HttpClient httpClient = new DefaultHttpClient();    
        HttpGet httpGet = new HttpGet(url);    
        try{    
            HttpResponse httpResponse = httpClient.execute(httpGet); 
            if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){   
            	 HttpEntity entity = httpResponse.getEntity();
                 if (entity != null) {
                         strResult = EntityUtils.toString(entity, "UTF-8"); // 要使用UTF-8解析返回页面，否则返回特殊字符
                 }   
            }   
        }catch (IOException e){    
            e.printStackTrace();    
        }   
        return strResult; 
	}
	
}
