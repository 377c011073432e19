/*
 * Builds every service endpoint URL by appending a fixed path to one base URI. The base comes from
 * the system property senn.nima.api, with a built-in fallback. Each static getter only
 * concatenates strings, so getBookDetailUrl returns the base followed by /book/detail.
 */
package senn.nima.component;

public class Api {
	/**
	 * The property is read once, when this static field initializes, so it must be set before Api
	 * is first used.
	 */
	private static final String baseUri = System.getProperty("senn.nima.api", "http://203.0.113.10:81/api/v1");

	public static String getBooksAtIndexPageUrl() {
		return baseUri + "/book/index";
	}

	public static String getBookListUrl() {
		return baseUri + "/book/list";
	}

	public static String getBookClassUrl() {
		return baseUri + "/book-category/index";
	}

	public static String getBookDetailUrl() {
		return baseUri + "/book/detail";
	}
	
	public static String getHotBooksUrl(){
		return baseUri + "/book/hot";
	}
	
	public static String getChapterListUrl(){
		return baseUri + "/chapter/list";
	}
	
	public static String getChapterDetailUrl(){
		return baseUri + "/chapter/detail";
	}
	
	public static String getHotSearchKeyUrl(){
		return baseUri + "/search/hot";
	}
	
	public static String getAndroidUpdateInfoUrl(){
		return baseUri + "/update/android";
	}
	
	public static String getAdAndroidUrl(){
		return baseUri + "/ad-android/index";
	}
	
	public static String getAdAndroidIncreaseDownloadCountUrl(){
		return baseUri + "/ad-android/increase-download-count";
	}
	
	public static String getAdAndroidIncreaseStartCountUrl(){
		return baseUri + "/ad-android/increase-start-count";
	}
	
	public static String getAdAppStartUrl(){
		return baseUri + "/ad-app-start/index";
	}
	
	public static String getAdAppStartIncreaseStartCountUrl(){
		return baseUri + "/ad-app-start/increase-start-count";
	}
	
}
