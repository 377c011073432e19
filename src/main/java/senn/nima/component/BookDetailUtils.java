/*
 * Blocking fetches of book details, paged chapter lists and single chapters. Each sends its
 * parameters through Common.GetJsonObj and maps the JSON with Gson, and any exception or null JSON
 * yields null. Only the chapter detail call returns Object, because its reply may carry an error
 * status instead of content.
 */
package senn.nima.component;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import senn.nima.entities.AppBookDetailMore;
import senn.nima.entities.AppChapterDetail;
import senn.nima.entities.AppChapterList;
import senn.nima.entities.ZheStatus;

public class BookDetailUtils {
	private static String guKey = "YOUR_GU_KEY";

	public static AppBookDetailMore getBookDetail(int bookId) {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("bookId",String.valueOf(bookId)));
			JSONObject jsonObj = Common.GetJsonObj(Api.getBookDetailUrl(), nvps);
			if (jsonObj != null) {
				AppBookDetailMore bookDetail = new Gson().fromJson(
						jsonObj.toString(), AppBookDetailMore.class);
				return bookDetail;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static AppChapterList getChapterList(int bookId,int currentPage,int pageSize){
		try{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("bookId", String.valueOf(bookId)));
			nvps.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
			// Values go out unchanged: getChapterList(7, 3, 20) sends bookId=7, page=3 and
			// pageSize=20.
			nvps.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
			JSONObject jsonObj = Common.GetJsonObj(Api.getChapterListUrl(), nvps);
			if (jsonObj != null) {
				AppChapterList chapterList = new Gson().fromJson(jsonObj.toString(),
						AppChapterList.class);
				return chapterList;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static Object GetChapterDetail(int bookId,int chapterId) {
		try{
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    nvps.add(new BasicNameValuePair("bookId", String.valueOf(bookId)));
		    nvps.add(new BasicNameValuePair("chapterId", String.valueOf(chapterId)));
		    
		    Gson gson= new Gson();
		    JSONObject jsonObj = Common.GetJsonObj(
					Api.getChapterDetailUrl(), nvps);
		    
				if(jsonObj!=null){
					// 有errStatus时返回错误状态
					if(jsonObj.has("errStatus")){
						ZheStatus zheStatus=gson.fromJson(jsonObj.toString(), ZheStatus.class);
						return zheStatus;
					}else{
						// Without that key the whole object maps to AppChapterDetail. A caller
						// therefore gets ZheStatus, AppChapterDetail or null, and must test the
						// type with instanceof.
						AppChapterDetail chapterDetail=gson.fromJson(jsonObj.toString(), AppChapterDetail.class);
						return chapterDetail;
					}
				}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	
	
}
