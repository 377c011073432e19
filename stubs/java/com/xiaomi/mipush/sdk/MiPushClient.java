// Stand-in for the Xiaomi push SDK's MiPushClient: registration is only logged, no push service is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		Logger.log("registerPush " + context.getPackageName() + " appId=" + appId);
	}
}
