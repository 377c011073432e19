// Stand-in for the NoHttp download library: initialize only logs, nothing else uses it.
package com.yolanda.nohttp;

import android.app.Application;
import android.util.Log;

public class NoHttp {

	public static void initialize(Application application) {
		Log.d("NoHttp", "initialize " + application.getPackageName());
	}
}
