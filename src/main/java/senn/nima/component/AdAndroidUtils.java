/*
 * Blocking HTTP helpers for the Android ad service. One method fetches a page of ads through
 * Common.GetJsonObj and maps the JSON into AppAdAndroidList with Gson. The others send GET
 * requests through executeGet that increase download or start counters, keyed by id or by package
 * name. Each method catches its own exceptions, so on failure the list call returns null and the
 * counter calls just return.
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import senn.nima.entities.AppAdAndroidList;

public class AdAndroidUtils {
	
	private static final String TAG = AdAndroidUtils.class.getSimpleName();
	
	public static AppAdAndroidList getAdAndroidList(){
		// Defaults to page 1; the two-argument form then adds a page size of 5.
		return getAdAndroidList(1);
	}
	
	public static AppAdAndroidList getAdAndroidList(int page){
		return getAdAndroidList(page, 5);
	}
	
	public static AppAdAndroidList getAdAndroidList(int page, int pageSize){
		Log.i(TAG, "getAdAndroidList start!");
		try{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The page size is sent under the name limit, so page 2 of size 5 becomes page=2 and
			// limit=5.
			nvps.add(new BasicNameValuePair("page", String.valueOf(page)));
			nvps.add(new BasicNameValuePair("limit", String.valueOf(pageSize)));
			JSONObject jsonObj = Common.GetJsonObj(Api.getAdAndroidUrl(), nvps);
			if(jsonObj != null){
				Log.i(TAG, "response is: " + jsonObj.toString());
				// The JSON object is turned back into a string so that Gson can map it onto
				// AppAdAndroidList.
				AppAdAndroidList adAndroidList = (new Gson()).fromJson(jsonObj.toString(),
						AppAdAndroidList.class);
				return adAndroidList;
			}	
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static void increaseDownloadCountById(int id){
		Log.i(TAG, "increaseDownloadCountById: " +  id);
		try{
			// The id is the only query parameter. The response body is only logged, and a failed
			// request logs null.
			String url = Api.getAdAndroidIncreaseDownloadCountUrl() + "?id=" + id;
			String response = executeGet(url);
			Log.i(TAG, "response: " + response);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void increaseDownloadCountByPackageName(String packageName){
		Log.i(TAG, "increaseDownloadCountByPackageName: " +  packageName);
		try{
			String url = Api.getAdAndroidIncreaseDownloadCountUrl() + "?package_name=" + packageName;
			String response = executeGet(url);
			Log.i(TAG, "response: " + response);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void increaseStartCountById(int id){
		Log.i(TAG, "increaseStartCountById: " +  id);
		try{
			String url = Api.getAdAndroidIncreaseStartCountUrl() + "?id=" + id;
			String response = executeGet(url);
			Log.i(TAG, "response: " + response);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void increaseStartCountByPackageName(String packageName){
		Log.i(TAG, "increaseStartCountByPackageName: " +  packageName);
		try{
			String url = Api.getAdAndroidIncreaseStartCountUrl() + "?package_name=" + packageName;
			String response = executeGet(url);
			Log.i(TAG, "response: " + response);			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A new DefaultHttpClient is built for each call. Only a 200 status with a body yields a
	 * string; any other status, a missing entity or an IOException gives null.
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
