/*
 * Wraps the book-related server endpoints. Each public method builds query parameters, fetches a
 * JSON object through Common.GetJsonObj, and uses Gson to turn one array in it into a typed list;
 * that array is "rows", or "data" for index recommendations. The two short getBookList overloads
 * only fill in defaults and delegate to the five-argument version. Every method catches network,
 * parse and mapping errors, prints the stack trace and returns null, so callers must treat null as
 * failure.
 */
package senn.nima.component;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import senn.nima.entities.AppBookClass;
import senn.nima.entities.AppBookDetail;
import senn.nima.entities.AppBookIndex;
import senn.nima.entities.HotBook;
import senn.nima.entities.KeyValue;

/**
 * 获取书籍信息吧
 */
public class BookUtils {
	/**
	 * 获取书籍列表
	 *
	 * @param currentPage 当前页
	 * @param searchKey   搜索关键字
	 * @return
	 */
	public static List<AppBookDetail> getBookList(int currentPage,
			String searchKey) {
		// Keyword search across all classes: bookClass and gender are both sent as "0" and order
		// as "1".
		return getBookList(currentPage, searchKey, "0", "0", "1");
	}

	/**
	 * 获取书籍列表
	 *
	 * @param currentPage
	 * @param bookClass
	 * @param gender
	 * @return
	 */
	public static List<AppBookDetail> getBookList(int currentPage,
			String bookClass, String gender) {
		// Class and gender browsing with no keyword: searchKey is sent as an empty string, which
		// still adds a "searchKey=" parameter to the URL.
		return getBookList(currentPage, "", bookClass, gender, "1");
	}

	/**
	 * 获取书籍列表
	 *
	 * @param currentPage 当前页
	 * @param searchKey   关键字
	 * @param bookClass   分类
	 * @param gender      性别
	 * @param order       排序
	 * @return
	 */
	public static List<AppBookDetail> getBookList(int currentPage,
			String searchKey, String bookClass, String gender, String order) {
		try {
			// Parameters reach the URL in this order; for example getBookList(2, "3", "0") gives
			// ?bookClass=3&gender=0&searchKey=&page=2&order=1.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("bookClass", bookClass));
			nvps.add(new BasicNameValuePair("gender", gender));
			nvps.add(new BasicNameValuePair("searchKey", searchKey));
			nvps.add(new BasicNameValuePair("page", String.valueOf(currentPage)));
			nvps.add(new BasicNameValuePair("order", order));
			JSONObject jsonObj = Common.GetJsonObj(Api.getBookListUrl(), nvps);
			// A response without a "rows" key returns null rather than an empty list, while an
			// empty "rows" array maps to an empty list.
			if (jsonObj != null && jsonObj.has("rows")) {
				JSONArray jsonArray = jsonObj.getJSONArray("rows");
				if (jsonArray != null) {
					Gson gson = new Gson();
					List<AppBookDetail> bookList = gson.fromJson(
							jsonArray.toString(),
							new TypeToken<List<AppBookDetail>>() {
							}.getType());
					return bookList;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a null response, a missing array or any exception caught above.
		return null;
	}

	/**
	 * 首页书籍推荐和分类书籍推荐
	 *
	 * @param index 推荐位置
	 * @return
	 */
	public static List<AppBookIndex> getBooksAtIndexPage(String index) {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// index selects the recommendation slot and is sent unchanged as the only query
			// parameter.
			nvps.add(new BasicNameValuePair("index", index));
			JSONObject jsonObj = Common.GetJsonObj(
					Api.getBooksAtIndexPageUrl(), nvps);
			if (jsonObj != null) {
				Gson gson = new Gson();
				// Unlike the other methods this reads "data"; getJSONArray throws when the key is
				// absent, and the catch turns that into null.
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				// An empty "data" array returns null here, not an empty list.
				if (jsonArray != null && jsonArray.length() > 0) {

					List<AppBookIndex> books = gson.fromJson(
							jsonArray.toString(),
							new TypeToken<List<AppBookIndex>>() {
							}.getType());
					return books;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取图书分类信息
	 *
	 * @return
	 */
	public static List<AppBookClass> getBookClass() {
		try {
			// With no parameters the request goes to the bare class URL with no query string.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			JSONObject jsonObj = Common.GetJsonObj(
					Api.getBookClassUrl(), nvps);
			if (jsonObj != null) {
				JSONArray jsonArray = jsonObj.getJSONArray("rows");
				if (jsonArray != null) {
					Gson gson = new Gson();
					List<AppBookClass> bookClass = gson.fromJson(
							jsonArray.toString(),
							new TypeToken<List<AppBookClass>>() {
							}.getType());
					return bookClass;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取书单热门图书
	 *
	 * @param gender 性别
	 * @return
	 */
	public static List<HotBook> getHotBooks(int gender) {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// The int gender is sent under the parameter name "sex".
			nvps.add(new BasicNameValuePair("sex", String.valueOf(gender)));
			JSONObject jsonObj = Common.GetJsonObj(Api.getHotBooksUrl(), nvps);
			if (jsonObj != null) {
				JSONArray jsonArray = jsonObj.getJSONArray("rows");
				if (jsonArray != null) {
					Gson gson = new Gson();
					List<HotBook> hotBooks = gson.fromJson(
							jsonArray.toString(),
							new TypeToken<List<HotBook>>() {
							}.getType());
					return hotBooks;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取热搜键值
	 *
	 * @param gender
	 * @return
	 */
	public static List<KeyValue> getHotSearchKeys(int gender) {
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// Same request shape as getHotBooks: gender is sent as "sex" and the result is read
			// from "rows".
			nvps.add(new BasicNameValuePair("sex", String.valueOf(gender)));
			JSONObject jsonObj = Common.GetJsonObj(Api.getHotSearchKeyUrl(),
					nvps);
			if (jsonObj != null) {
				JSONArray jsonArray = jsonObj.getJSONArray("rows");
				if (jsonArray != null) {
					Gson gson = new Gson();
					List<KeyValue> hotSearchKeys = gson.fromJson(
							jsonArray.toString(),
							new TypeToken<List<KeyValue>>() {
							}.getType());
					return hotSearchKeys;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
